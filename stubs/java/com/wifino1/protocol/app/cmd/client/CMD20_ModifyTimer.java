/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.client;

import com.wifino1.protocol.app.cmd.ClientCommand;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Changes the timer with the task's id; answered by CMD21. The control is the device with the state frame it gives when
 * the command is made.
 */
public class CMD20_ModifyTimer extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private TimerTask task;
	private CMD08_ControlDevice control;

	public CMD20_ModifyTimer() {
		super(0x20);
	}

	public CMD20_ModifyTimer(TimerTask task, CommonDevice device) {
		this();
		this.task = task;
		try {
			this.control = new CMD08_ControlDevice(device);
		} catch (IOException e) {
			throw new IllegalArgumentException("the device gives no state frame", e);
		}
	}

	/** Keeps the control a listed timer already has. */
	public CMD20_ModifyTimer(TimerTask task, CMD08_ControlDevice control) {
		this();
		this.task = task;
		this.control = control;
	}

	public TimerTask getTask() {
		return task;
	}

	public CMD08_ControlDevice getControl() {
		return control;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeTask(out, task);
		control.write(out);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		task = CommandCodec.readTask(in);
		control = new CMD08_ControlDevice();
		control.read(in, deviceTypes);
	}
}
