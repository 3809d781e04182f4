/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Answer to CMD64: the new password is set.
 */
public class CMD65_ServerForgetPassResult extends ServerCommand {

	private boolean result;

	public CMD65_ServerForgetPassResult() {
		super(0x65);
	}

	public CMD65_ServerForgetPassResult(boolean result) {
		this();
		this.result = result;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(result);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		result = in.readBoolean();
	}
}
