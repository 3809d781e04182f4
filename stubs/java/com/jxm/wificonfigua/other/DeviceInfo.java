/*
 * Stand-in, written for this project, of the WiFi configuration library's device record
 * (com.jxm.wificonfigua), which is not available. Only the members the app uses.
 */
package com.jxm.wificonfigua.other;

/**
 * A device that answered a WiFi configuration run.
 */
public class DeviceInfo {

	/** The MAC as the device itself reported it (12 hex characters), or null. */
	public String readedMac;
	/** The MAC in hex as the configuration run saw it. */
	public String mac;

	public DeviceInfo(String readedMac, String mac) {
		this.readedMac = readedMac;
		this.mac = mac;
	}
}
