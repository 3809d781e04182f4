/*
 * Models a single-outlet socket with two-byte frames headed by 0x12. readState takes the power
 * state from byte 1, and writeState sends the staged command value.
 */
package com.selsavel.chunghop.devices;

import com.selsavel.chunghop.global.AppSets;
import com.wifino1.protocol.common.device.CommonDevice;
import com.wifino1.protocol.common.device.Device;

import java.io.IOException;

public class OSocketDevice extends CommonDevice {
	
	private static final long serialVersionUID = 4256611276733397149L;
	
	private boolean on;
	private boolean cmdValue;

	public boolean isOn() {
		return on;
	}

	public OSocketDevice setCmdValue(boolean cmdValue) {
		this.cmdValue = cmdValue;
		return this;
	}

	public OSocketDevice setOn(boolean on) {
		this.on = on;
		return this;
	}
	
	
	public OSocketDevice() {
		super();
		setType(AppSets.OSocketDType);
	}

	@Override
	public Device readState(byte[] data) throws IOException {
		if (data.length == 2 && data[0] == 0x12) {
			on = data[1] == 0x01;
		}
		return this;
	}

	@Override
	public byte[] writeState() throws IOException {
		byte[] data = new byte[2];
		data[0] = 0x12;
		// Sends cmdValue, not on. The on flag changes only through readState or setOn, so staging
		// a command leaves the reported state alone.
		data[1] = (byte) (cmdValue ? 0x01 : 0x00);
		return data;
	}
}
