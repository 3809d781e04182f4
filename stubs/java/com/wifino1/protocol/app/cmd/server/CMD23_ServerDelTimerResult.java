/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Answer to CMD22: the schedule of the deleted timer.
 */
public class CMD23_ServerDelTimerResult extends ServerCommand {

	private TimerTask schedinfo;

	public CMD23_ServerDelTimerResult() {
		super(0x23);
	}

	public CMD23_ServerDelTimerResult(TimerTask schedinfo) {
		this();
		this.schedinfo = schedinfo;
	}

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeTask(out, schedinfo);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		schedinfo = CommandCodec.readTask(in);
	}
}
