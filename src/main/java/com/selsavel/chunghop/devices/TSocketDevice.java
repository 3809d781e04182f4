/*
 * Models a two-outlet socket using three-byte frames headed by 0x34. readState updates the outlet
 * flags from a device report, either through a channel selector or directly. setCmdCodeAndCmdValue
 * stages which outlets to switch and to what state, and writeState packs that. A selector read
 * from a report is also kept in controlSocket, so a later writeState reuses it unless a command
 * replaces it.
 */
package com.selsavel.chunghop.devices;

import com.selsavel.chunghop.global.AppSets;
import com.wifino1.protocol.common.device.CommonDevice;
import com.wifino1.protocol.common.device.Device;

import java.io.IOException;

public class TSocketDevice extends CommonDevice {
	
	private static final long serialVersionUID = 4256611276733397149L;
	
	private boolean on1;
	private boolean on2;
	private CMD_CONTROL_SOCKET controlSocket;
	private boolean cmdStatus;

	
	
	public TSocketDevice() {
		super();
		setType(AppSets.TSocketDType);
	}

	@Override
	public Device readState(byte[] data) throws IOException {
		if (data.length == 3 && data[0] == (byte) 0x34) {
			// A byte 1 above 1 is a channel selector (0x04 for both, 0x02 for the first, otherwise
			// the second), and byte 2 is then applied to the selected flags.
			if(data[1] > 1){
				controlSocket = data[1] == 0x04 ? CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_12 : 
					data[1] == 0x02 ? CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1 : CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2;	
				// For the both-outlets selector both branches run; any byte above 1 other than
				// 0x04 and 0x02, 0x03 included, counts as the second outlet.
				if (controlSocket != CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2) {
					on1 = (data[2] == 0x01);
				}
				if (controlSocket != CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1) {
					on2 = (data[2] == 0x01);
				}
			}else{
				// Bytes 1 and 2 are the two outlet states. Java bytes are signed, so values from
				// 0x80 up also land here and read as off.
				on1 = (data[1] == 0x01);
				on2 = (data[2] == 0x01);
			}
		}
		return this;
	}

	@Override
	public byte[] writeState() throws IOException {
		byte[] data = new byte[3];
		data[0] = 0x34;
		// controlSocket must already be set, by a command or a selector frame, when this runs.
		data[1] = (byte) controlSocket.getValue();//单路 二路控制
		data[2] = (byte) (cmdStatus ? 0x01 : 0x00);
		return data;
	}
	
	public boolean isOn1() {
		return on1;
	}

	public void setOn1(boolean on1) {
		this.on1 = on1;
	}

	public boolean isOn2() {
		return on2;
	}

	public void setOn2(boolean on2) {
		this.on2 = on2;
	}

	public enum CMD_CONTROL_SOCKET {
		CMD_CONTROL_SOCKET_1(0X02),
		CMD_CONTROL_SOCKET_2(0X03),
		CMD_CONTROL_SOCKET_12(0X04);
		
		private final int value;
		
		private CMD_CONTROL_SOCKET(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	public TSocketDevice setCmdCodeAndCmdValue(
			CMD_CONTROL_SOCKET controlSocket, boolean cmdValue) {
		this.controlSocket = controlSocket;
		this.cmdStatus = cmdValue;
		return this;
	}

	public CMD_CONTROL_SOCKET getControlSocket() {
		return controlSocket;
	}

	public void setControlSocket(CMD_CONTROL_SOCKET controlSocket) {
		this.controlSocket = controlSocket;
	}

	public boolean getCmdStatus() {
		return cmdStatus;
	}

	public void setCmdStatus(boolean cmdStatus) {
		this.cmdStatus = cmdStatus;
	}
	
	
}
