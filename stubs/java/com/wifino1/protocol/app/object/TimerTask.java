/*
 * Replacement, written for this project, of the vendor protocol library's timer schedule
 * (com.wifino1.protocol), which is not available. Only the members the app and the stand-in server use.
 */
package com.wifino1.protocol.app.object;

import java.io.Serializable;
import java.util.List;

/**
 * When a timer runs: a date and time, or weekdays to repeat on (index 0 is Sunday). Remark1 "-1"
 * marks a countdown.
 */
public class TimerTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private boolean enabled;
	private boolean repeated;
	private int repeatOption;
	private int repeatTime;
	@SuppressWarnings("rawtypes")
	private List day;
	private int year;
	private int month;
	private int date;
	private int hour;
	private int minute;
	public String Remark1;

	public TimerTask() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}

	public int getRepeatOption() {
		return repeatOption;
	}

	public void setRepeatOption(int repeatOption) {
		this.repeatOption = repeatOption;
	}

	public int getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(int repeatTime) {
		this.repeatTime = repeatTime;
	}

	@SuppressWarnings("rawtypes")
	public List getDay() {
		return day;
	}

	@SuppressWarnings("rawtypes")
	public void setDay(List day) {
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
