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
 * Registers a new account; answered by CMD0B, or CMDFF when the name is taken.
 */
public class CMD0A_Register extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String user;
	private String pwd;
	private String phone;
	private String email;

	public CMD0A_Register() {
		super(0x0A);
	}

	public CMD0A_Register(String user, String pwd, String phone, String email) {
		this();
		this.user = user;
		this.pwd = pwd;
		this.phone = phone;
		this.email = email;
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, user);
		CommandCodec.writeString(out, pwd);
		CommandCodec.writeString(out, phone);
		CommandCodec.writeString(out, email);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		user = CommandCodec.readString(in);
		pwd = CommandCodec.readString(in);
		phone = CommandCodec.readString(in);
		email = CommandCodec.readString(in);
	}
}
