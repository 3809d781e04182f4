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
 * Asks for every device on the account; answered by CMD05.
 */
public class CMD04_GetAllDeviceList extends ClientCommand {

	private static final long serialVersionUID = 1L;


	public CMD04_GetAllDeviceList() {
		super(0x04);
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
	}
}
