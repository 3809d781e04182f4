/*
 * Replacement, written for this project, of the vendor protocol library's TimerInfo
 * (com.wifino1.protocol), which is not available. Only the members the app and the stand-in server use.
 */
package com.wifino1.protocol.app.object;

import com.wifino1.protocol.app.cmd.client.CMD08_ControlDevice;

import java.io.Serializable;

/**
 * A timer as the server lists it: its schedule and the control it sends to the device when it runs.
 */
public class TimerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private TimerTask schedinfo;
	private CMD08_ControlDevice ctrlinfo;

	public TimerInfo(TimerTask schedinfo, CMD08_ControlDevice ctrlinfo) {
		this.schedinfo = schedinfo;
		this.ctrlinfo = ctrlinfo;
	}

	public TimerTask getSchedinfo() {
		return schedinfo;
	}

	public CMD08_ControlDevice getCtrlinfo() {
		return ctrlinfo;
	}
}
