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
 * Binds a configured device to the logged-in account; answered by CMD0D.
 */
public class CMD0C_AddMasterDevice extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String devicePwd;
	private String deviceId;
	private String deviceName;
	private String remark;
	private int option;

	public CMD0C_AddMasterDevice() {
		super(0x0C);
	}

	public CMD0C_AddMasterDevice(String devicePwd, String deviceId, String deviceName, String remark, int option) {
		this();
		this.devicePwd = devicePwd;
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.remark = remark;
		this.option = option;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, devicePwd);
		CommandCodec.writeString(out, deviceId);
		CommandCodec.writeString(out, deviceName);
		CommandCodec.writeString(out, remark);
		out.writeInt(option);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		devicePwd = CommandCodec.readString(in);
		deviceId = CommandCodec.readString(in);
		deviceName = CommandCodec.readString(in);
		remark = CommandCodec.readString(in);
		option = in.readInt();
	}
}
