/*
 * Replacement, written for this project, of a command of the vendor's protocol library
 * (com.wifino1.protocol), which is not available. Its byte encoding is this project's own (CommandCodec).
 */
package com.wifino1.protocol.app.cmd.server;

import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ArrayList;

/**
 * Answer to CMD24: the asked device's id and its timers (countdowns included).
 */
public class CMD25_ServerQueryTimerResult extends ServerCommand {

	private String devid;
	private List<TimerInfo> timerList;

	public CMD25_ServerQueryTimerResult() {
		super(0x25);
	}

	public CMD25_ServerQueryTimerResult(String devid, List<TimerInfo> timerList) {
		this();
		this.devid = devid;
		this.timerList = timerList;
	}

	public String getDevid() {
		return devid;
	}

	/** Null when the server sent no list. */
	public List<TimerInfo> getTimerList() {
		return timerList;
	}

	@Override
	public void write(DataOutputStream out) throws IOException {
		CommandCodec.writeString(out, devid);
		out.writeInt(timerList == null ? -1 : timerList.size());
		if (timerList != null) {
			for (TimerInfo t : timerList) {
				CommandCodec.writeTimer(out, t);
			}
		}
	}

	@Override
	public void read(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		devid = CommandCodec.readString(in);
		int n = in.readInt();
		timerList = null;
		if (n >= 0) {
			timerList = new ArrayList<TimerInfo>();
			for (int i = 0; i < n; i++) {
				timerList.add(CommandCodec.readTimer(in, deviceTypes));
			}
		}
	}
}
