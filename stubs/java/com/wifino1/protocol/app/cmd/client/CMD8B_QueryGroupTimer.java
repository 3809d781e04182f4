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
 * Asks for the timers of a device group.
 */
public class CMD8B_QueryGroupTimer extends ClientCommand {

	private static final long serialVersionUID = 1L;

	private String groupId;

	public CMD8B_QueryGroupTimer() {
		super(0x8B);
	}

	public CMD8B_QueryGroupTimer(String groupId) {
		this();
		this.groupId = groupId;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, groupId);
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		groupId = CommandCodec.readString(in);
	}
}
