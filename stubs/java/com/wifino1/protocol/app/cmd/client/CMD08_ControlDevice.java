/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.client;

import com.wifino1.protocol.app.cmd.ClientCommand;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Sends a device the state frame it gives (writeState, taken when the command is made); answered
 * by CMD09. A timer keeps one of these as the control it runs (TimerInfo.getCtrlinfo).
 */
public class CMD08_ControlDevice extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private CommonDevice device;
	private byte[] state;

	public CMD08_ControlDevice() {
		super(0x08);
	}

	public CMD08_ControlDevice(CommonDevice device) throws IOException {
		this(device, device.writeState());
	}

	public CMD08_ControlDevice(CommonDevice device, byte[] state) {
		this();
		this.device = device;
		this.state = state;
	}

	public CommonDevice getDevice() {
		return device;
	}

	/** The state frame this control sends. */
	public byte[] getState() {
		return state;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeDevice(out, device, state);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		CommandCodec.DeviceRecord r = CommandCodec.readDeviceRecord(in, deviceTypes);
		device = r.device;
		state = r.state;
	}
}
