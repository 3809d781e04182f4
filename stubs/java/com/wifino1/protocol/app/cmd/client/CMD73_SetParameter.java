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
 * The app's parameters, sent after CMD01; answered by CMD74.
 */
public class CMD73_SetParameter extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private int appId;
	private String locale;
	private String platform;
	private String deviceToken;
	private boolean push;
	private String extra;
	/** The phone's clock in ms, 0 when not set. */
	private long phoneTime;

	public CMD73_SetParameter() {
		super(0x73);
	}

	public CMD73_SetParameter(int appId, String locale, String platform, String deviceToken, boolean push,
			String extra) {
		this();
		this.appId = appId;
		this.locale = locale;
		this.platform = platform;
		this.deviceToken = deviceToken;
		this.push = push;
		this.extra = extra;
	}

	/** Sends the phone's clock along. */
	public void setPhoneTime() {
		phoneTime = System.currentTimeMillis();
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(appId);
		CommandCodec.writeString(out, locale);
		CommandCodec.writeString(out, platform);
		CommandCodec.writeString(out, deviceToken);
		out.writeBoolean(push);
		CommandCodec.writeString(out, extra);
		out.writeLong(phoneTime);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		appId = in.readInt();
		locale = CommandCodec.readString(in);
		platform = CommandCodec.readString(in);
		deviceToken = CommandCodec.readString(in);
		push = in.readBoolean();
		extra = CommandCodec.readString(in);
		phoneTime = in.readLong();
	}
}
