/*
 * Process-wide static store for the login name and password, a first-start flag, and the list of
 * DeviceInfo entries. Each list accessor locks on the single list object. Callers that scan the
 * list in several steps lock on the same object, obtained through getInfos, so their scans cannot
 * interleave with these accessors. The list object is created once and is never reassigned.
 */
package com.selsavel.chunghop.global;

import com.selsavel.chunghop.devices.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {
	public static String usernameL = null;
	public static String passwordL = null;
	private static List<DeviceInfo> infos = new ArrayList<DeviceInfo>();
	public static boolean isAppFirstStart = true;
	
	/**
	 * Returns the live list, not a copy. Iterating it or indexing it across several calls needs
	 * the caller to hold a lock on it.
	 */
	public static List<DeviceInfo> getInfos() {
		synchronized (GlobalData.infos) {
			return infos;
		}
	}
	
	/**
	 * The contents are copied into the existing list, so the object that callers lock on
	 * never changes.
	 */
	public static void setInfos(List<DeviceInfo> infos) {
		// The identity check matters: passing the stored list itself would clear it before the
		// copy, leaving it empty.
		synchronized (GlobalData.infos) {
			if (infos != GlobalData.infos) {
				GlobalData.infos.clear();
				GlobalData.infos.addAll(infos);
			}
		}
	}

	public static DeviceInfo getInfo(int pos) {
		synchronized (GlobalData.infos) {
			return infos.get(pos);
		}
	}

	public static void addInfo(DeviceInfo info) {
		synchronized (GlobalData.infos) {
			infos.add(info);
		}
	}

	public static int getSize() {
		synchronized (GlobalData.infos) {
			return infos.size();
		}
	}

	public static void clearDeviceInfos() {
		synchronized (GlobalData.infos) {
			infos.clear();
		}
	}

	public static void removeInfos(DeviceInfo info) {
		synchronized (GlobalData.infos) {
			infos.remove(info);
		}
	}

	/**
	 * The int overload removes by position through List.remove(int), and an index out of range
	 * throws IndexOutOfBoundsException. The DeviceInfo overload removes by equals.
	 */
	public static void removeInfos(int postion) {
		synchronized (GlobalData.infos) {
			infos.remove(postion);
		}
	}

	public static void replaceInfo(DeviceInfo info, int pos) {
		synchronized (GlobalData.infos) {
			infos.set(pos, info);
		}
	}
}
