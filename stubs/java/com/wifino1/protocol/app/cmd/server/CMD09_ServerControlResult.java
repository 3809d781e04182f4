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
 * Answer to CMD08: the device with its new state.
 */
public class CMD09_ServerControlResult extends ServerCommand {

	private CommonDevice device;

	public CMD09_ServerControlResult() {
		super(0x09);
	}

	public CMD09_ServerControlResult(CommonDevice device) {
		this();
		this.device = device;
	}

	public CommonDevice getDevice() {
		return device;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeDevice(out, device);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		device = CommandCodec.readDevice(in, deviceTypes);
	}
}
