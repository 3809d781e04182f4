/*
 * Replacement, written for this project, of the client command base of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. The byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd;

import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * A command the app sends to the server.
 */
public abstract class ClientCommand implements Serializable {

	private static final long serialVersionUID = 1L;

	public byte CMDByte;

	protected ClientCommand(int cmdByte) {
		CMDByte = (byte) cmdByte;
	}

	/** Writes the fields after the command byte. */
	public abstract void write(DataOutputStream out) throws IOException;

	/** Reads the fields after the command byte; devices are made from the given device types. */
	public abstract void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException;
}
