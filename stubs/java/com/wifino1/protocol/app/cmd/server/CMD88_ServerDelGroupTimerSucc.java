/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * A group timer was deleted.
 */
public class CMD88_ServerDelGroupTimerSucc extends ServerCommand {

	private String groupId;

	public CMD88_ServerDelGroupTimerSucc() {
		super(0x88);
	}

	public CMD88_ServerDelGroupTimerSucc(String groupId) {
		this();
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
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
