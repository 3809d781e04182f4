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
 * First step of password recovery: the server mails a code and answers CMD63 with the request's uuid.
 */
public class CMD62_ForgetPassWithVerifySetup1 extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String account;
	private String email;
	private String phone;

	public CMD62_ForgetPassWithVerifySetup1() {
		super(0x62);
	}

	public CMD62_ForgetPassWithVerifySetup1(String account, String email, String phone) {
		this();
		this.account = account;
		this.email = email;
		this.phone = phone;
	}

	public String getAccount() {
		return account;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, account);
		CommandCodec.writeString(out, email);
		CommandCodec.writeString(out, phone);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		account = CommandCodec.readString(in);
		email = CommandCodec.readString(in);
		phone = CommandCodec.readString(in);
	}
}
