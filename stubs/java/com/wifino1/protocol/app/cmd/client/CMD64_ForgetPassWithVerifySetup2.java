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
 * Second step of password recovery: sets the new password when uuid and code match; answered by CMD65.
 */
public class CMD64_ForgetPassWithVerifySetup2 extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String account;
	private String email;
	private String phone;
	private String newPwd;
	private String uuid;
	private String code;

	public CMD64_ForgetPassWithVerifySetup2() {
		super(0x64);
	}

	public CMD64_ForgetPassWithVerifySetup2(String account, String email, String phone, String newPwd, String uuid, String code) {
		this();
		this.account = account;
		this.email = email;
		this.phone = phone;
		this.newPwd = newPwd;
		this.uuid = uuid;
		this.code = code;
	}

	public String getAccount() {
		return account;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public String getUuid() {
		return uuid;
	}

	public String getCode() {
		return code;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, account);
		CommandCodec.writeString(out, email);
		CommandCodec.writeString(out, phone);
		CommandCodec.writeString(out, newPwd);
		CommandCodec.writeString(out, uuid);
		CommandCodec.writeString(out, code);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		account = CommandCodec.readString(in);
		email = CommandCodec.readString(in);
		phone = CommandCodec.readString(in);
		newPwd = CommandCodec.readString(in);
		uuid = CommandCodec.readString(in);
		code = CommandCodec.readString(in);
	}
}
