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
import java.util.TimeZone;

/**
 * Logs in; answered by CMD03, or CMDFF when the account or password is wrong.
 */
public class CMD02_Login extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String user;
	private String pwd;
	private int offset;
	private int option;

	public CMD02_Login() {
		super(0x02);
	}

	/**
	 * @param offset the phone's time zone offset in minutes (getSystemOffset)
	 */
	public CMD02_Login(String user, String pwd, int offset, int option) {
		this();
		this.user = user;
		this.pwd = pwd;
		this.offset = offset;
		this.option = option;
	}

	/** The phone's current offset from UTC, in minutes. */
	public static int getSystemOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, user);
		CommandCodec.writeString(out, pwd);
		out.writeInt(offset);
		out.writeInt(option);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		user = CommandCodec.readString(in);
		pwd = CommandCodec.readString(in);
		offset = in.readInt();
		option = in.readInt();
	}
}
