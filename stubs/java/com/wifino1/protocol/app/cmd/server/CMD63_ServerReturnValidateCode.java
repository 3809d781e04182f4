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
 * Answer to CMD62: the code was mailed; uuid names the request.
 */
public class CMD63_ServerReturnValidateCode extends ServerCommand {

	private String uuid;

	public CMD63_ServerReturnValidateCode() {
		super(0x63);
	}

	public CMD63_ServerReturnValidateCode(String uuid) {
		this();
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, uuid);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		uuid = CommandCodec.readString(in);
	}
}
