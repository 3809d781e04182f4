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
 * Deletes a timer; answered by CMD23.
 */
public class CMD22_DelTimer extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String timerId;

	public CMD22_DelTimer() {
		super(0x22);
	}

	public CMD22_DelTimer(String timerId) {
		this();
		this.timerId = timerId;
	}

	public String getTimerId() {
		return timerId;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, timerId);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		timerId = CommandCodec.readString(in);
	}
}
