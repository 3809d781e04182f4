/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The server refused a command: code says why (the app shows error_code_msg[code]) and CMDCode
 * is the number of the refused command.
 */
public class CMDFF_ServerException extends ServerCommand {

	private int code;
	private int cmdCode;

	public CMDFF_ServerException() {
		super(0xFF);
	}

	public CMDFF_ServerException(int code, int cmdCode) {
		this();
		this.code = code;
		this.cmdCode = cmdCode;
	}

	public int getCode() {
		return code;
	}

	public int getCMDCode() {
		return cmdCode;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(code);
		out.writeInt(cmdCode);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		code = in.readInt();
		cmdCode = in.readInt();
	}
}
