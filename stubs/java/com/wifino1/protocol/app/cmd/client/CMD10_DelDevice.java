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
 * Removes a device from the account; answered by CMD11.
 */
public class CMD10_DelDevice extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String deviceId;

	public CMD10_DelDevice() {
		super(0x10);
	}

	public CMD10_DelDevice(String deviceId) {
		this();
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, deviceId);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		deviceId = CommandCodec.readString(in);
	}
}
