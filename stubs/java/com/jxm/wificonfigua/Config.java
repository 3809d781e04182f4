/*
 * Stand-in, written for this project, of the WiFi configuration library (com.jxm.wificonfigua),
 * which is not available and talks to real devices. This one hands the router's name and password
 * to the first device in devicesInRange and reports that device, or reports that none answered.
 */
package com.jxm.wificonfigua;

import android.content.Context;

import com.jxm.wificonfigua.other.DeviceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Config {

	/** Result code: a device took the settings. */
	public static final int CODE_OK = 0;
	/** Result code: no device answered. */
	public static final int CODE_NO_DEVICE = 1;

	/** How long a run takes before it reports, in ms. */
	static final int RUN_TIME = 300;

	/**
	 * Devices waiting to be configured that a run can reach (a device in configuration mode in
	 * range of the phone). The first one answers a run and leaves the list.
	 */
	public static final List<DeviceInfo> devicesInRange = new CopyOnWriteArrayList<DeviceInfo>();

	public enum TYPE_CONFIG {
		/** The settings are broadcast; the device answers with its MAC. */
		HF_CONFIG,
		/** The phone reaches the device's own hotspot and hands it the settings over TCP. */
		TCP_CLIENT
	}

	public interface ConfigHelperListerner {
		/** End of a TCP_CLIENT run: code 0 and the device, or another code and null. */
		void result(int code, String msg, DeviceInfo d);

		/** End of a HF_CONFIG run: code 0 and the MAC as msg, or another code. */
		void resultHf(int code, String msg);

		/** A run was broken off before it ended. */
		void breakConfig(int code, String msg, String ssid);
	}

	private ConfigHelperListerner listener;
	private Thread run;
	private String ssid;

	public void setListerner(ConfigHelperListerner listener) {
		this.listener = listener;
	}

	/**
	 * Starts a run on its own thread; the listener hears the result on that thread.
	 */
	public synchronized void startConfig(Context context, final String ssid, final String pwd, final TYPE_CONFIG type,
			final String ssidPrefix) {
		breakConfig();
		this.ssid = ssid;
		run = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(RUN_TIME);
				} catch (InterruptedException e) {
					return;
				}
				DeviceInfo found = null;
				synchronized (devicesInRange) {
					if (!devicesInRange.isEmpty()) {
						found = devicesInRange.remove(0);
					}
				}
				synchronized (Config.this) {
					if (run != Thread.currentThread()) {
						return;
					}
					run = null;
				}
				if (listener == null) {
					return;
				}
				if (type == TYPE_CONFIG.TCP_CLIENT) {
					if (found != null) {
						listener.result(CODE_OK, "configured " + ssid, found);
					} else {
						listener.result(CODE_NO_DEVICE, "no device answered", null);
					}
				} else {
					if (found != null) {
						listener.resultHf(CODE_OK, found.mac);
					} else {
						listener.resultHf(CODE_NO_DEVICE, "no device answered");
					}
				}
			}
		}, "wifi-config");
		run.setDaemon(true);
		run.start();
	}

	/** Breaks off a run that has not ended yet. */
	public void breakConfig() {
		Thread t;
		synchronized (this) {
			t = run;
			run = null;
		}
		if (t != null) {
			t.interrupt();
			if (listener != null) {
				listener.breakConfig(CODE_NO_DEVICE, "broken off", ssid);
			}
		}
	}
}
