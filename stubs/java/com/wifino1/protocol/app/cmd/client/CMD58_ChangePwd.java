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
 * Changes the logged-in account's password; answered by CMD59.
 */
public class CMD58_ChangePwd extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String user;
	private String newPwd;
	private String oldPwd;

	public CMD58_ChangePwd() {
		super(0x58);
	}

	public CMD58_ChangePwd(String user, String newPwd, String oldPwd) {
		this();
		this.user = user;
		this.newPwd = newPwd;
		this.oldPwd = oldPwd;
	}

	public String getUser() {
		return user;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, user);
		CommandCodec.writeString(out, newPwd);
		CommandCodec.writeString(out, oldPwd);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		user = CommandCodec.readString(in);
		newPwd = CommandCodec.readString(in);
		oldPwd = CommandCodec.readString(in);
	}
}
