/*
 * Models an air conditioner whose state travels as six-byte frames. readState decodes device
 * reports into fields, setCMDData applies one button-style change and stages a command, and
 * writeState packs the staged header with the current state. Temperature is kept as an offset from
 * 16 degrees, in 0 to 14, and the getter and setter convert it. setCMDData and the temperature
 * accessors are synchronized; the other accessors are not.
 */
package com.selsavel.chunghop.devices;

import com.selsavel.chunghop.global.AppSets;
import com.wifino1.protocol.common.device.CommonDevice;
import com.wifino1.protocol.common.device.Device;
import com.xm.codetection.util.Util;

import java.io.IOException;

public class AirControlDevice extends CommonDevice {

	private static final long serialVersionUID = 4256611276733397149L;

	private byte cmdHead;
	private byte cmdNum;
	private byte cmdCodeH;// 命令码 高8位
	private byte cmdCodeL;// 命令码 低8位
	
	/**
	 * 命令码高8位，和cmdCodeH同值
	 */
	private byte airCodeH;
	/**
	 * 命令码低8位，和cmdCodeL同值
	 */
	private byte airCodeL;
	
	private byte temperature;
	private boolean on;
	private byte mode;
	private byte manualSwingLevel;
	private boolean autoSwing;
	private byte windyLevel;

	private boolean showOff;
	private boolean dismissWindDirection;
	private boolean dismissTemperature;
	private boolean dismissMode;
	private boolean dismissWindLevel;

	final int MAX_TEMPERATURE = 14;
	final int MIN_TEMPERATURE = 0;
	
	public int delayTime = 0;// 延时时间

	public AirControlDevice() {
		super();
		setType(AppSets.AirControlDType);
	}

	@Override
	public Device readState(byte[] data) throws IOException {
		// 0x78 is the byte value of 'x', the header setCMDData writes for timer commands. Bytes 1
		// to 3 are code high, code low and command number. Byte 4 holds temperature in bits 7-4,
		// power in bit 3 and mode in bits 2-0. Byte 5 holds manual swing in bits 4-3, auto swing
		// in bit 2 and wind level in bits 1-0. For example, 0xA9 in byte 4 gives offset 10 (26
		// degrees), on, mode 1.
		if (data.length == 6 && data[0] == (byte) 0x78) {
			this.airCodeH = data[1];
			this.airCodeL = data[2];
			this.cmdNum = data[3];
			int tmp = data[4] & 0xF0;
			temperature = (byte) (tmp >> 4);
			int onTmp = data[4] & 0x08;
			on = ((onTmp >> 3) == 1);
			mode = (byte) (data[4] & 0x07);
			int ms = (int) data[5] & 0x18;
			manualSwingLevel = (byte) (ms >> 3);
			int as = (int) data[5] & 0x04;
			autoSwing = ((as >> 2) == 1);
			windyLevel = (byte) (data[5] & 0x03);
		}
		// The 'V' frame puts the code low byte first and has no command number, so its state bytes
		// sit one place earlier, leaving byte 5 for display flags. Frames of any other length or
		// header change nothing but are still logged.
		if (data.length == 6 && data[0] == 'V') {
			airCodeH = data[2];
			airCodeL = data[1];
			int tmp = data[3] & 0xF0;
			temperature = (byte) (tmp >> 4);
			int onTmp = data[3] & 0x08;
			on = ((onTmp >> 3) == 1);
			mode = (byte) (data[3] & 0x07);
			int ms = (int) data[4] & 0x18;
			manualSwingLevel = (byte) (ms >> 3);
			int as = (int) data[4] & 0x04;
			autoSwing = ((as >> 2) == 1);
			windyLevel = (byte) (data[4] & 0x03);

			showOff = (data[5] & 0x01) == 1;
			dismissWindDirection = ((data[5] & 0x02) >> 1) == 1;
			dismissTemperature = ((data[5] & 0x04) >> 2) == 1;
			dismissMode = ((data[5] & 0x08) >> 3) == 1;
			dismissWindLevel = ((data[5] & 0x16) >> 4) == 1;
		}
		Util.logSE("REC:" + Util.bytesToHexString(data));
		return this;
	}

	@Override
	public byte[] writeState() throws IOException {
		byte[] data = new byte[6];
		data[0] = cmdHead;
		data[1] = cmdCodeH;
		data[2] = cmdCodeL;
		data[3] = cmdNum;
		// Mirrors the layout readState decodes; mode and windyLevel are added unshifted, so they
		// must fit their low 3 and 2 bits. Offset 10, on, mode 1 gives 0xA0 + 0x08 + 1 = 0xA9.
		int temperatureBits = (temperature & 0xff) << 4;
		int onBit = on ? 1 : 0;
		int byte4 = temperatureBits + (onBit << 3) + mode;
		data[4] = (byte) byte4;
		int manualSwingBits = manualSwingLevel << 3;
		int autoSwingBit = autoSwing ? 1 : 0;
		int byte5 = manualSwingBits + (autoSwingBit << 2) + windyLevel;
		data[5] = (byte) byte5;
		Util.logSE("WRI:" + Util.bytesToHexString(data));
		return data;
	}

	/**
	 * Updates local state to what the press should produce, so a following writeState sends the
	 * header and the new state together. The given codes also replace the stored air code.
	 */
	public synchronized AirControlDevice setCMDData(int codeH, int codeL, CMDCONTROL method, boolean isTimer) {
		cmdHead = (byte) (isTimer ? 'x' : 'V');
		cmdCodeH = (byte) codeH;
		cmdCodeL = (byte) codeL;
		airCodeH = cmdCodeH;// 命令码跟默认代码一样
		airCodeL = cmdCodeL;
		cmdNum = (byte) method.getValue();
		switch (method) {
		case CMDCONTROLONOFF:
			on = !on;
			break;
		case CMDCONTROLTEMPUP:
			System.out.println("温度加前："+ this.temperature + "; Current:"
					+ Thread.currentThread());
			// Keeps the offset within 0..14: a stored 14 stays 14, a 5 becomes 6, and anything
			// below 0 snaps to 0.
			if (this.temperature < this.MIN_TEMPERATURE) {
				this.temperature = MIN_TEMPERATURE;
			} else if (this.temperature < this.MAX_TEMPERATURE) {
				this.temperature++;
			} else {
				this.temperature = MAX_TEMPERATURE;
			}
			System.out.println("温度加后："+ this.temperature + "; Current:"
					+ Thread.currentThread());
			break;
		case CMDCONTROLTEMPDOWN:
			System.out.println("温度减前："+ this.temperature + "; Current:"
					+ Thread.currentThread());
			// The same clamp downward: 0 stays 0, and a value above 14 snaps to 14.
			if (this.temperature > this.MAX_TEMPERATURE) {
				this.temperature = MAX_TEMPERATURE;
			} else if (this.temperature > this.MIN_TEMPERATURE) {
				this.temperature--;
			} else {
				this.temperature = MIN_TEMPERATURE;
			}
			System.out.println("温度减后："+ this.temperature + "; Current:"
					+ Thread.currentThread());
			break;
		case CMDCONTROLWINDPOWER:
			// The wind level cycles 0,1,2,3,0. In mode 2 it is then forced to 1, and in mode 3 a 0
			// is raised to 1, so stepping from 3 in mode 3 lands on 1.
			windyLevel = (byte) ((windyLevel + 1) % 4);
			if (mode == 2) {
				// 如果是除湿模式，则风力固定为低
				setWindyLevel(1);
			} else if (mode == 3) {
				// 如果是制热模式，则风力最少是低风
				if (windyLevel <= 0)
					windyLevel = 1;
			}
			break;
		case CMDCONTROLMODE:
			// Mode cycles 0 to 4, and entering mode 2 or 3 applies the same wind-level rule as the
			// wind step.
			mode = (byte) ((mode + 1) % 5);
			if (mode == 2) {
				// 如果是除湿模式，则风力固定为低
				windyLevel = 1;
			} else if (mode == 3) {
				// 如果是制热模式，则风力最少是低风
				if (windyLevel <= 0)
					windyLevel = 1;
			}
			break;
		case CMDCONTROLAUTOSWING:
			autoSwing = !autoSwing;
			break;
		case CMDCONTROLMANUALSWING:
			// While auto swing is on, the first manual-swing press only turns it off; later
			// presses cycle the level 0 to 3.
			if (autoSwing) {
				autoSwing = false;
			} else {
				manualSwingLevel = (byte) ((manualSwingLevel + 1) % 4);
			}
			break;
		}
		return this;
	}
	
	/**
	 * Reuses the stored air code, which each decoded frame refreshes, so the command goes out
	 * under the last code reported or set.
	 */
	public AirControlDevice setDefaultCodeCMDData(CMDCONTROL method, boolean isTimer) {
		return setCMDData(airCodeH, airCodeL, method, isTimer);
	}

	public byte getAirCodeH() {
		return airCodeH;
	}

	public void setAirCodeH(byte airCodeH) {
		this.airCodeH = airCodeH;
	}

	public byte getAirCodeL() {
		return airCodeL;
	}

	public void setAirCodeL(byte airCodeL) {
		this.airCodeL = airCodeL;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getManualSwingLevel() {
		return manualSwingLevel;
	}

	public void setManualSwingLevel(byte manualSwingLevel) {
		this.manualSwingLevel = manualSwingLevel;
	}

	public boolean isAutoSwing() {
		return autoSwing;
	}

	public void setAutoSwing(boolean autoSwing) {
		this.autoSwing = autoSwing;
	}

	public boolean isShowOff() {
		return showOff;
	}

	public void setShowOff(boolean showOff) {
		this.showOff = showOff;
	}

	public boolean isDismissWindDirection() {
		return dismissWindDirection;
	}

	public void setDismissWindDirection(boolean dismissWindDirection) {
		this.dismissWindDirection = dismissWindDirection;
	}

	public boolean isDismissTemperature() {
		return dismissTemperature;
	}

	public void setDismissTemperature(boolean dismissTemperature) {
		this.dismissTemperature = dismissTemperature;
	}

	public boolean isDismissMode() {
		return dismissMode;
	}

	public void setDismissMode(boolean dismissMode) {
		this.dismissMode = dismissMode;
	}

	public boolean isDismissWindLevel() {
		return dismissWindLevel;
	}

	public void setDismissWindLevel(boolean dismissWindLevel) {
		this.dismissWindLevel = dismissWindLevel;
	}

	public byte getCmdHead() {
		return cmdHead;
	}

	public void setCmdHead(byte cmdHead) {
		this.cmdHead = cmdHead;
	}

	public byte getCmdNum() {
		return cmdNum;
	}

	public void setCmdNum(byte cmdNum) {
		this.cmdNum = cmdNum;
	}

	public byte getCmdCodeH() {
		return cmdCodeH;
	}

	public void setCmdCodeH(byte cmdCodeH) {
		this.cmdCodeH = cmdCodeH;
	}

	public byte getCmdCodeL() {
		return cmdCodeL;
	}

	public void setCmdCodeL(int cmdCodeL) {
		this.cmdCodeL = (byte) cmdCodeL;
	}

	public void setWindyLevel(int windyLevel) {
		this.windyLevel = (byte) windyLevel;
	}

	public byte getWindyLevel() {
		return windyLevel;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	/**
	 * Converts the offset back to degrees, e.g. offset 10 returns 26; setTemperature subtracts the
	 * same 16.
	 */
	public synchronized byte getTemperature() {
		return (byte) (temperature + 16);
	}

	public synchronized  void setTemperature(int temperature) {
		this.temperature = (byte) (temperature - 16);
	}

	/**
	 * Each value is the command number stored in cmdNum and sent as byte 3.
	 */
	public enum CMDCONTROL {
		CMDCONTROLONOFF(13), 
		CMDCONTROLTEMPUP(12),
		CMDCONTROLTEMPDOWN(10), 
		CMDCONTROLWINDPOWER(11), 
		CMDCONTROLMODE(9), 
		CMDCONTROLAUTOSWING(7), 
		CMDCONTROLMANUALSWING(6);

		private final int value;

		private CMDCONTROL(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
