/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Answer to CMD10: whether the device was removed, and which.
 */
public class CMD11_ServerDelDeviceResult extends ServerCommand {

	private boolean result;
	private CommonDevice device;

	public CMD11_ServerDelDeviceResult() {
		super(0x11);
	}

	public CMD11_ServerDelDeviceResult(boolean result, CommonDevice device) {
		this();
		this.result = result;
		this.device = device;
	}

	public boolean isResult() {
		return result;
	}

	public CommonDevice getDevice() {
		return device;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(result);
		CommandCodec.writeDevice(out, device);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		result = in.readBoolean();
		device = CommandCodec.readDevice(in, deviceTypes);
	}
}
