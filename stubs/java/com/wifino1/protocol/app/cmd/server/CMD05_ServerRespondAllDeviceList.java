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
import java.util.ArrayList;

/**
 * Answer to CMD04: every device on the account.
 */
public class CMD05_ServerRespondAllDeviceList extends ServerCommand {

	private List<CommonDevice> deviceList = new ArrayList<CommonDevice>();

	public CMD05_ServerRespondAllDeviceList() {
		super(0x05);
	}

	public CMD05_ServerRespondAllDeviceList(List<CommonDevice> deviceList) {
		this();
		this.deviceList = deviceList;
	}

	public List<CommonDevice> getDeviceList() {
		return deviceList;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		out.writeInt(deviceList.size());
		for (CommonDevice d : deviceList) {
			CommandCodec.writeDevice(out, d);
		}
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		int n = in.readInt();
		deviceList = new ArrayList<CommonDevice>();
		for (int i = 0; i < n; i++) {
			deviceList.add(CommandCodec.readDevice(in, deviceTypes));
		}
	}
}
