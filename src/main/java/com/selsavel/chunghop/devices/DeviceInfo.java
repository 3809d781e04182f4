/*
 * Pairs a CommonDevice with its timer list and splits that list by each entry's schedule Remark1.
 * Entries marked "-1" are delays and the rest are regular timers, so every timer falls into
 * exactly one of the two filtered lists.
 */
package com.selsavel.chunghop.devices;

import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.common.device.CommonDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
	
	private CommonDevice device;
	private List<TimerInfo> tInfo;
	public DeviceInfo(CommonDevice device){
		this.device = device;
	}
	public CommonDevice getDevice() {
		return device;
	}
	public void setDevice(CommonDevice device) {
		this.device = device;
	}
	public List<TimerInfo> getAllTInfo() {
		return tInfo;
	}

	/**
	 * 过滤掉延时
	 */
	public synchronized List<TimerInfo> getTimeInfo() {
		List<TimerInfo> tList = new ArrayList<TimerInfo>();
		for (TimerInfo tInfo : tInfo) {
			if(!"-1".equals(tInfo.getSchedinfo().Remark1)){//如果不为-1则添加
				tList.add(tInfo);
			}
		}
		return tList;
	}
	
	/**
	 * 只要延时
	 */
	public synchronized List<TimerInfo> getTimeDownInfo() {
		List<TimerInfo> tList = new ArrayList<TimerInfo>();
		for (TimerInfo tInfo : tInfo) {
			if("-1".equals(tInfo.getSchedinfo().Remark1)){//如果为-1则添加
				tList.add(tInfo);
			}
		}
		return tList;
	}

	public synchronized void settInfo(List<TimerInfo> tInfo) {
		if(tInfo == null){
			// A null list is replaced by an empty one, so both filters then return empty lists.
			tInfo = new ArrayList<TimerInfo>();
		}
		this.tInfo = tInfo;
	}
	
	public OSocketDevice ODevice(){
		// Class.cast throws ClassCastException when the wrapped device is of another type, so the
		// caller must pick the accessor that matches the device.
		return OSocketDevice.class.cast(device);
	}
	
	public TSocketDevice TDevice(){
		return TSocketDevice.class.cast(device);
	}
	
	public AirControlDevice ADevice(){
		return AirControlDevice.class.cast(device);
	}
	
	public String getId(){
		return device.getId();
	}

	public String getName() {
		return device.getName();
	}
	
}
