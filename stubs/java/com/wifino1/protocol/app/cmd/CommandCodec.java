/*
 * Part of the replacement, written for this project, of the vendor's protocol library
 * (com.wifino1.protocol). The byte encoding below is this project's own, used both ways by the app
 * (com.selsavel.network.PublicCmdHelper) and by the stand-in cloud server (standin.cloud).
 *
 * Frame: int length (of what follows), command byte, fields. Fields: strings as a presence byte and
 * UTF; ints, booleans and longs as DataOutputStream writes them. A device is its type, id, name,
 * online flag and state frame (int length + bytes). A timer schedule and a timer list entry are
 * written by writeTask and writeTimer.
 */
package com.wifino1.protocol.app.cmd;

import com.wifino1.protocol.app.cmd.client.*;
import com.wifino1.protocol.app.cmd.server.*;
import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.common.device.CommonDevice;
import com.wifino1.protocol.common.device.RawDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CommandCodec {

	/** Largest frame accepted; a longer length means the stream is out of step. */
	private static final int MAX_FRAME = 1 << 20;

	private CommandCodec() {
	}

	/** A device read from a frame, with the state bytes it came with. */
	public static final class DeviceRecord {
		public final CommonDevice device;
		public final byte[] state;

		DeviceRecord(CommonDevice device, byte[] state) {
			this.device = device;
			this.state = state;
		}
	}

	// ---------------------------------------------------------------- frames

	public static byte[] encode(ClientCommand cmd) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(cmd.CMDByte);
		cmd.write(out);
		out.flush();
		return frame(bytes.toByteArray());
	}

	public static byte[] encode(ServerCommand cmd) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(cmd.CMDByte);
		cmd.write(out);
		out.flush();
		return frame(bytes.toByteArray());
	}

	private static byte[] frame(byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(body.length + 4);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
		return bytes.toByteArray();
	}

	private static DataInputStream nextFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 1 || length > MAX_FRAME) {
			throw new IOException("bad frame length " + length);
		}
		byte[] body = new byte[length];
		in.readFully(body);
		return new DataInputStream(new ByteArrayInputStream(body));
	}

	/**
	 * Reads the next server command; null for a command number this side does not know. Throws
	 * EOFException when the stream ends.
	 */
	public static ServerCommand readServerCommand(DataInputStream in, List<CommonDevice> deviceTypes)
			throws IOException {
		DataInputStream body = nextFrame(in);
		ServerCommand cmd = newServerCommand(body.readByte() & 0xFF);
		if (cmd != null) {
			cmd.read(body, deviceTypes);
		}
		return cmd;
	}

	/**
	 * Reads the next client command; null for a command number this side does not know. Devices
	 * are read as RawDevice.
	 */
	public static ClientCommand readClientCommand(DataInputStream in) throws IOException {
		DataInputStream body = nextFrame(in);
		ClientCommand cmd = newClientCommand(body.readByte() & 0xFF);
		if (cmd != null) {
			cmd.read(body, new ArrayList<CommonDevice>());
		}
		return cmd;
	}

	private static ServerCommand newServerCommand(int cmdByte) {
		switch (cmdByte) {
		case 0x01: return new CMD01_ServerLoginPermit();
		case 0x03: return new CMD03_ServerLoginRespond();
		case 0x05: return new CMD05_ServerRespondAllDeviceList();
		case 0x07: return new CMD07_ServerRespondDeviceStatus();
		case 0x09: return new CMD09_ServerControlResult();
		case 0x0B: return new CMD0B_ServerRegisterResult();
		case 0x0D: return new CMD0D_ServerAddMasterDeviceResult();
		case 0x11: return new CMD11_ServerDelDeviceResult();
		case 0x13: return new CMD13_ServerModifyDeviceResult();
		case 0x19: return new CMD19_ServerAddTimerResult();
		case 0x21: return new CMD21_ServerModifyTimerResult();
		case 0x23: return new CMD23_ServerDelTimerResult();
		case 0x25: return new CMD25_ServerQueryTimerResult();
		case 0x52: return new CMD52_ServerJump();
		case 0x59: return new CMD59_ServerChangePwdResult();
		case 0x63: return new CMD63_ServerReturnValidateCode();
		case 0x65: return new CMD65_ServerForgetPassResult();
		case 0x6D: return new CMD6D_ServerRespIRMode();
		case 0x6E: return new CMD6E_ServerIRBindSetup1();
		case 0x70: return new CMD70_ServerBingSucc();
		case 0x72: return new CMD72_ServerVerifyCodeSucc();
		case 0x74: return new CMD74_ServerSetParameterResult();
		case 0x88: return new CMD88_ServerDelGroupTimerSucc();
		case 0x8A: return new CMD8A_ServerModifyGroupTImerSucc();
		case 0xFF: return new CMDFF_ServerException();
		default: return null;
		}
	}

	private static ClientCommand newClientCommand(int cmdByte) {
		switch (cmdByte) {
		case 0x02: return new CMD02_Login();
		case 0x04: return new CMD04_GetAllDeviceList();
		case 0x08: return new CMD08_ControlDevice();
		case 0x0A: return new CMD0A_Register();
		case 0x0C: return new CMD0C_AddMasterDevice();
		case 0x10: return new CMD10_DelDevice();
		case 0x12: return new CMD12_ModifyDevice();
		case 0x18: return new CMD18_AddTimerTask();
		case 0x20: return new CMD20_ModifyTimer();
		case 0x22: return new CMD22_DelTimer();
		case 0x24: return new CMD24_QueryTimer();
		case 0x58: return new CMD58_ChangePwd();
		case 0x62: return new CMD62_ForgetPassWithVerifySetup1();
		case 0x64: return new CMD64_ForgetPassWithVerifySetup2();
		case 0x73: return new CMD73_SetParameter();
		case 0x8B: return new CMD8B_QueryGroupTimer();
		default: return null;
		}
	}

	// ---------------------------------------------------------------- fields

	public static void writeString(DataOutputStream out, String s) throws IOException {
		out.writeBoolean(s != null);
		if (s != null) {
			out.writeUTF(s);
		}
	}

	public static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	public static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			b = new byte[0];
		}
		out.writeInt(b.length);
		out.write(b);
	}

	public static byte[] readBytes(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0 || n > MAX_FRAME) {
			throw new IOException("bad length " + n);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	/** Writes a device with the given state frame. */
	public static void writeDevice(DataOutputStream out, CommonDevice d, byte[] state) throws IOException {
		out.writeInt(d.getType());
		writeString(out, d.getId());
		writeString(out, d.getName());
		out.writeBoolean(d.isOnline());
		writeBytes(out, state);
	}

	/** Writes a device with the state frame it gives itself. */
	public static void writeDevice(DataOutputStream out, CommonDevice d) throws IOException {
		writeDevice(out, d, d.writeState());
	}

	/**
	 * Reads a device: an instance of the class of the device type with the same type number, or a
	 * RawDevice when there is none, filled with the state frame.
	 */
	public static DeviceRecord readDeviceRecord(DataInputStream in, List<CommonDevice> deviceTypes)
			throws IOException {
		int type = in.readInt();
		String id = readString(in);
		String name = readString(in);
		boolean online = in.readBoolean();
		byte[] state = readBytes(in);
		CommonDevice d = null;
		if (deviceTypes != null) {
			for (CommonDevice proto : deviceTypes) {
				if (proto.getType() == type) {
					try {
						d = proto.getClass().getDeclaredConstructor().newInstance();
					} catch (ReflectiveOperationException e) {
						throw new IOException("cannot make a device of type " + type, e);
					}
					break;
				}
			}
		}
		if (d == null) {
			d = new RawDevice();
		}
		d.setId(id);
		d.setName(name);
		d.setType(type);
		d.setOnline(online);
		d.readState(state);
		return new DeviceRecord(d, state);
	}

	public static CommonDevice readDevice(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		return readDeviceRecord(in, deviceTypes).device;
	}

	@SuppressWarnings("rawtypes")
	public static void writeTask(DataOutputStream out, TimerTask t) throws IOException {
		writeString(out, t.getId());
		out.writeBoolean(t.isEnabled());
		out.writeBoolean(t.isRepeated());
		out.writeInt(t.getRepeatOption());
		out.writeInt(t.getRepeatTime());
		List day = t.getDay();
		out.writeInt(day == null ? -1 : day.size());
		if (day != null) {
			for (Object o : day) {
				out.writeBoolean(Boolean.TRUE.equals(o));
			}
		}
		out.writeInt(t.getYear());
		out.writeInt(t.getMonth());
		out.writeInt(t.getDate());
		out.writeInt(t.getHour());
		out.writeInt(t.getMinute());
		writeString(out, t.Remark1);
	}

	public static TimerTask readTask(DataInputStream in) throws IOException {
		TimerTask t = new TimerTask();
		t.setId(readString(in));
		t.setEnabled(in.readBoolean());
		t.setRepeated(in.readBoolean());
		t.setRepeatOption(in.readInt());
		t.setRepeatTime(in.readInt());
		int n = in.readInt();
		if (n >= 0) {
			List<Boolean> day = new ArrayList<Boolean>();
			for (int i = 0; i < n; i++) {
				day.add(in.readBoolean());
			}
			t.setDay(day);
		}
		t.setYear(in.readInt());
		t.setMonth(in.readInt());
		t.setDate(in.readInt());
		t.setHour(in.readInt());
		t.setMinute(in.readInt());
		t.Remark1 = readString(in);
		return t;
	}

	/** A timer list entry: the schedule, then the control's device and state frame. */
	public static void writeTimer(DataOutputStream out, TimerInfo info) throws IOException {
		writeTask(out, info.getSchedinfo());
		writeDevice(out, info.getCtrlinfo().getDevice(), info.getCtrlinfo().getState());
	}

	public static TimerInfo readTimer(DataInputStream in, List<CommonDevice> deviceTypes) throws IOException {
		TimerTask task = readTask(in);
		DeviceRecord r = readDeviceRecord(in, deviceTypes);
		return new TimerInfo(task, new CMD08_ControlDevice(r.device, r.state));
	}
}
