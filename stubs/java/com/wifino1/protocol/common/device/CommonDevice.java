/*
 * Replacement, written for this project, of the vendor protocol library's CommonDevice
 * (com.wifino1.protocol), which is not available. Only the members the app and the stand-in server use.
 */
package com.wifino1.protocol.common.device;

import java.io.IOException;

/**
 * A device as the server lists it: id, name, type and online flag, plus a state frame that each
 * device type reads and writes itself.
 */
public abstract class CommonDevice extends Device {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int type;
	private boolean online;

	public CommonDevice() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/** Takes in a state frame as the device reports it. */
	public abstract Device readState(byte[] data) throws IOException;

	/** Gives the state frame to send to the device. */
	public abstract byte[] writeState() throws IOException;
}
