/*
 * Part of the replacement, written for this project, of the vendor protocol library
 * (com.wifino1.protocol). A device of a type that has no class of its own: it keeps its state frame as is.
 */
package com.wifino1.protocol.common.device;

public class RawDevice extends CommonDevice {

	private static final long serialVersionUID = 1L;

	private byte[] state = new byte[0];

	public RawDevice() {
	}

	public RawDevice(String id, String name, int type, boolean online, byte[] state) {
		setId(id);
		setName(name);
		setType(type);
		setOnline(online);
		this.state = state.clone();
	}

	@Override
	public Device readState(byte[] data) {
		state = data.clone();
		return this;
	}

	@Override
	public byte[] writeState() {
		return state.clone();
	}
}
