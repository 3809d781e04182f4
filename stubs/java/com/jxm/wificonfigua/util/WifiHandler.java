/*
 * Stand-in, written for this project, of the WiFi configuration library's WiFi helper
 * (com.jxm.wificonfigua), which is not available. It asks Android's WifiManager.
 */
package com.jxm.wificonfigua.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiHandler {

	private static WifiHandler instance;

	private final Context appContext;
	private final WifiManager wifiManager;

	private WifiHandler(Context appContext) {
		this.appContext = appContext;
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiHandler getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new WifiHandler(app);
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void startScan() {
		wifiManager.startScan();
	}

	/** The last scan's results (android.net.wifi.ScanResult). */
	@SuppressWarnings("rawtypes")
	public List getWifiList() {
		return wifiManager.getScanResults();
	}

	/** One of WifiManager.WIFI_STATE_*. */
	public int checkState() {
		return wifiManager.getWifiState();
	}

	/** The name of the network the phone is on, without quotes; null when there is none. */
	@SuppressWarnings("deprecation")
	public String getCurrentWifiInfoSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return null;
		}
		String ssid = info.getSSID();
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
