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
 * Asks for a device's timers; answered by CMD25 with the same device id.
 */
public class CMD24_QueryTimer extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String deviceId;

	public CMD24_QueryTimer() {
		super(0x24);
	}

	public CMD24_QueryTimer(String deviceId) {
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
