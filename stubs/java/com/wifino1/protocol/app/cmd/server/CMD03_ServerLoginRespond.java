/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.object.UserInfo;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Answer to CMD02: whether the login holds, and the account.
 */
public class CMD03_ServerLoginRespond extends ServerCommand {

	private boolean result;
	private UserInfo info;

	public CMD03_ServerLoginRespond() {
		super(0x03);
	}

	public CMD03_ServerLoginRespond(boolean result, UserInfo info) {
		this();
		this.result = result;
		this.info = info;
	}

	public boolean isResult() {
		return result;
	}

	public UserInfo getInfo() {
		return info;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(result);
		CommandCodec.writeString(out, info.getName());
		CommandCodec.writeString(out, info.getEmail());
		out.writeInt(info.getIconVer());
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		result = in.readBoolean();
		String name = CommandCodec.readString(in);
		String email = CommandCodec.readString(in);
		info = new UserInfo(name, email, in.readInt());
	}
}
