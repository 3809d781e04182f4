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
 * Renames a device; answered by CMD13.
 */
public class CMD12_ModifyDevice extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String name;
	private String remark;

	public CMD12_ModifyDevice() {
		super(0x12);
	}

	public CMD12_ModifyDevice(String deviceId, String name, String remark) {
		this();
		this.deviceId = deviceId;
		this.name = name;
		this.remark = remark;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, deviceId);
		CommandCodec.writeString(out, name);
		CommandCodec.writeString(out, remark);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		deviceId = CommandCodec.readString(in);
		name = CommandCodec.readString(in);
		remark = CommandCodec.readString(in);
	}
}
