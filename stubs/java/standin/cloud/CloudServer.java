/*
 * Stand-in, written for this project, of the smart-home app's cloud server, which is not available.
 * It listens on 127.0.0.1 port 327 (or a given address), speaks the byte encoding of
 * com.wifino1.protocol.app.cmd.CommandCodec, keeps accounts, devices and timers in memory and plays
 * the devices' side: a control changes the state the device reports.
 *
 * Start: java standin.cloud.CloudServer [host [port]]
 */
package standin.cloud;

import com.wifino1.protocol.app.cmd.ClientCommand;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.app.cmd.client.*;
import com.wifino1.protocol.app.cmd.server.*;
import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.app.object.UserInfo;
import com.wifino1.protocol.common.device.CommonDevice;
import com.wifino1.protocol.common.device.RawDevice;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServer {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 327;

	/** Device types the server knows the state frames of. */
	public static final int ONE_WAY_SOCKET = 119;
	public static final int TWO_WAY_SOCKET = 136;
	public static final int AIR_CONDITIONER = 153;

	/** CMDFF codes; the app shows error_code_msg[code]. */
	public static final int ERR_SERVER = 0;
	public static final int ERR_NO_ACCOUNT = 1;
	public static final int ERR_WRONG_PASSWORD = 2;
	public static final int ERR_ACCOUNT_EXISTS = 3;
	public static final int ERR_WRONG_CODE = 4;
	public static final int ERR_EMAIL_MISMATCH = 5;
	public static final int ERR_NO_DEVICE = 6;
	public static final int ERR_NO_TIMER = 7;
	public static final int ERR_NOT_LOGGED_IN = 8;

	/** The demo account every new server holds. */
	public static final String DEMO_USER = "demo";
	public static final String DEMO_PASSWORD = "demo123";
	public static final String DEMO_EMAIL = "demo@example.com";

	private static class Account {
		final String name;
		String password;
		final String email;
		final Map<String, RawDevice> devices = new LinkedHashMap<String, RawDevice>();
		/** Timers and countdowns by device id. */
		final Map<String, List<TimerInfo>> timers = new HashMap<String, List<TimerInfo>>();

		Account(String name, String password, String email) {
			this.name = name;
			this.password = password;
			this.email = email;
		}

		List<TimerInfo> timersOf(String deviceId) {
			List<TimerInfo> list = timers.get(deviceId);
			if (list == null) {
				list = new ArrayList<TimerInfo>();
				timers.put(deviceId, list);
			}
			return list;
		}
	}

	/** A password recovery request: the account and the code mailed for it. */
	private static class Recovery {
		final String account;
		final String code;

		Recovery(String account, String code) {
			this.account = account;
			this.code = code;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Configured devices that are not on an account yet, by MAC (upper case) → type. */
	private final Map<String, Integer> devicesInField = new LinkedHashMap<String, Integer>();
	private final Map<String, Recovery> recoveries = new HashMap<String, Recovery>();
	private final Map<String, String> mailedCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextTimerId = 1;

	private ServerSocket serverSocket;
	private Thread acceptThread;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private int connections;

	/** A server holding the demo account with two devices of each type. */
	public CloudServer() {
		Account demo = new Account(DEMO_USER, DEMO_PASSWORD, DEMO_EMAIL);
		addDevice(demo, "00ACCF23A10001", "Desk lamp", ONE_WAY_SOCKET, new byte[] { 0x12, 0 });
		addDevice(demo, "00ACCF23A10002", "Heater", ONE_WAY_SOCKET, new byte[] { 0x12, 1 });
		addDevice(demo, "00ACCF23B10001", "Kitchen strip", TWO_WAY_SOCKET, new byte[] { 0x34, 0, 0 });
		addDevice(demo, "00ACCF23B10002", "Garden strip", TWO_WAY_SOCKET, new byte[] { 0x34, 1, 0 });
		// 'V' frame: code low, code high, temperature (offset from 16) | power | mode, swing | wind, flags
		addDevice(demo, "00ACCF23C10001", "Living room AC", AIR_CONDITIONER,
				new byte[] { 'V', 0x01, 0x00, (byte) 0xA0, 0x01, 0 });
		addDevice(demo, "00ACCF23C10002", "Bedroom AC", AIR_CONDITIONER,
				new byte[] { 'V', 0x02, 0x00, (byte) 0x98, 0x02, 0 });
		accounts.put(demo.name, demo);
		devicesInField.put("ACCF23D10001", ONE_WAY_SOCKET);
		devicesInField.put("ACCF23D10002", TWO_WAY_SOCKET);
		devicesInField.put("ACCF23D10003", AIR_CONDITIONER);
	}

	private static void addDevice(Account a, String id, String name, int type, byte[] state) {
		a.devices.put(id, new RawDevice(id, name, type, true, state));
	}

	private static byte[] initialState(int type) {
		switch (type) {
		case ONE_WAY_SOCKET:
			return new byte[] { 0x12, 0 };
		case TWO_WAY_SOCKET:
			return new byte[] { 0x34, 0, 0 };
		case AIR_CONDITIONER:
			return new byte[] { 'V', 0x01, 0x00, (byte) 0xA0, 0x01, 0 };
		default:
			return new byte[0];
		}
	}

	// ------------------------------------------------------------------ start and stop

	/** Listens on host:port (port 0 takes a free one) and serves each connection on its own thread. */
	public synchronized void start(String host, int port) throws IOException {
		if (serverSocket != null) {
			throw new IllegalStateException("already started");
		}
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		serverSocket = ss;
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop(ss);
			}
		}, "cloud-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public synchronized int getPort() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	/** Closes the listening socket and every connection. */
	public void stop() {
		ServerSocket ss;
		Thread t;
		synchronized (this) {
			ss = serverSocket;
			t = acceptThread;
			serverSocket = null;
			acceptThread = null;
		}
		if (ss == null) {
			return;
		}
		try {
			ss.close();
		} catch (IOException ignored) {
		}
		for (Socket s : clients) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		clients.clear();
		try {
			t.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			final Socket s;
			try {
				s = ss.accept();
			} catch (IOException e) {
				return;
			}
			clients.add(s);
			synchronized (this) {
				connections++;
			}
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					new Session(s).run();
				}
			}, "cloud-session");
			t.setDaemon(true);
			t.start();
		}
	}

	// ------------------------------------------------------------------ what tests and the start may read

	/** How many connections the server has taken since it started. */
	public synchronized int connections() {
		return connections;
	}

	/** The last verification code mailed for the account, or null. */
	public synchronized String mailedCode(String account) {
		return mailedCodes.get(account);
	}

	/** The schedules of a device's timers and countdowns, as the server holds them. */
	public synchronized List<TimerTask> timers(String account, String deviceId) {
		List<TimerTask> out = new ArrayList<TimerTask>();
		Account a = accounts.get(account);
		if (a != null) {
			for (TimerInfo t : a.timersOf(deviceId)) {
				out.add(t.getSchedinfo());
			}
		}
		return out;
	}

	/** The state frame a device reports, or null when the account has no such device. */
	public synchronized byte[] deviceState(String account, String deviceId) {
		Account a = accounts.get(account);
		RawDevice d = a == null ? null : a.devices.get(deviceId);
		return d == null ? null : d.writeState();
	}

	/** The name of a device on the account, or null. */
	public synchronized String deviceName(String account, String deviceId) {
		Account a = accounts.get(account);
		RawDevice d = a == null ? null : a.devices.get(deviceId);
		return d == null ? null : d.getName();
	}

	// ------------------------------------------------------------------ one connection

	private class Session {
		private final Socket socket;
		private OutputStream out;
		private Account account;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				socket.setTcpNoDelay(true);
				out = new BufferedOutputStream(socket.getOutputStream());
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				send(new CMD01_ServerLoginPermit());
				while (true) {
					ClientCommand cmd = CommandCodec.readClientCommand(in);
					if (cmd == null) {
						continue;
					}
					List<ServerCommand> answers;
					synchronized (CloudServer.this) {
						answers = answer(cmd);
					}
					for (ServerCommand a : answers) {
						send(a);
					}
				}
			} catch (EOFException e) {
				// the app closed the connection
			} catch (IOException e) {
				// connection dropped or server stopped
			} finally {
				clients.remove(socket);
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}

		private void send(ServerCommand cmd) throws IOException {
			out.write(CommandCodec.encode(cmd));
			out.flush();
		}

		private List<ServerCommand> answer(ClientCommand cmd) {
			List<ServerCommand> answers = new ArrayList<ServerCommand>();
			int code = cmd.CMDByte & 0xFF;
			switch (code) {
			case 0x73:
				answers.add(new CMD74_ServerSetParameterResult());
				return answers;
			case 0x02:
				answers.add(login((CMD02_Login) cmd));
				return answers;
			case 0x0A:
				answers.add(register((CMD0A_Register) cmd));
				return answers;
			case 0x62:
				answers.add(recoverStep1((CMD62_ForgetPassWithVerifySetup1) cmd));
				return answers;
			case 0x64:
				answers.add(recoverStep2((CMD64_ForgetPassWithVerifySetup2) cmd));
				return answers;
			case 0x8B:
				// group timers: the server holds none
				return answers;
			default:
				break;
			}
			if (account == null) {
				answers.add(new CMDFF_ServerException(ERR_NOT_LOGGED_IN, code));
				return answers;
			}
			switch (code) {
			case 0x04:
				answers.add(new CMD05_ServerRespondAllDeviceList(new ArrayList<CommonDevice>(account.devices.values())));
				break;
			case 0x08:
				answers.add(control((CMD08_ControlDevice) cmd));
				break;
			case 0x0C:
				answers.add(bind((CMD0C_AddMasterDevice) cmd));
				break;
			case 0x10:
				answers.add(delete((CMD10_DelDevice) cmd));
				break;
			case 0x12:
				answers.add(rename((CMD12_ModifyDevice) cmd));
				break;
			case 0x18:
				answers.add(addTimer((CMD18_AddTimerTask) cmd));
				break;
			case 0x20:
				answers.add(modifyTimer((CMD20_ModifyTimer) cmd));
				break;
			case 0x22:
				answers.add(deleteTimer((CMD22_DelTimer) cmd));
				break;
			case 0x24: {
				String id = ((CMD24_QueryTimer) cmd).getDeviceId();
				List<TimerInfo> list = account.devices.containsKey(id) ? new ArrayList<TimerInfo>(account.timersOf(id))
						: new ArrayList<TimerInfo>();
				answers.add(new CMD25_ServerQueryTimerResult(id, list));
				break;
			}
			case 0x58:
				answers.add(changePassword((CMD58_ChangePwd) cmd));
				break;
			default:
				answers.add(new CMDFF_ServerException(ERR_SERVER, code));
				break;
			}
			return answers;
		}

		private ServerCommand login(CMD02_Login cmd) {
			Account a = accounts.get(cmd.getUser());
			if (a == null) {
				return new CMDFF_ServerException(ERR_NO_ACCOUNT, 0x02);
			}
			if (!a.password.equals(cmd.getPwd())) {
				return new CMDFF_ServerException(ERR_WRONG_PASSWORD, 0x02);
			}
			account = a;
			return new CMD03_ServerLoginRespond(true, new UserInfo(a.name, a.email, 0));
		}

		private ServerCommand register(CMD0A_Register cmd) {
			if (cmd.getUser() == null || accounts.containsKey(cmd.getUser())) {
				return new CMDFF_ServerException(ERR_ACCOUNT_EXISTS, 0x0A);
			}
			accounts.put(cmd.getUser(), new Account(cmd.getUser(), cmd.getPwd(), cmd.getEmail()));
			return new CMD0B_ServerRegisterResult(true);
		}

		private ServerCommand recoverStep1(CMD62_ForgetPassWithVerifySetup1 cmd) {
			Account a = accounts.get(cmd.getAccount());
			if (a == null) {
				return new CMDFF_ServerException(ERR_NO_ACCOUNT, 0x62);
			}
			if (a.email == null || !a.email.equalsIgnoreCase(cmd.getEmail())) {
				return new CMDFF_ServerException(ERR_EMAIL_MISMATCH, 0x62);
			}
			String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			String uuid = UUID.randomUUID().toString();
			recoveries.put(uuid, new Recovery(a.name, code));
			mailedCodes.put(a.name, code);
			System.out.println("cloud: mail to " + a.email + ": verification code " + code);
			return new CMD63_ServerReturnValidateCode(uuid);
		}

		private ServerCommand recoverStep2(CMD64_ForgetPassWithVerifySetup2 cmd) {
			Recovery r = cmd.getUuid() == null ? null : recoveries.get(cmd.getUuid());
			Account a = accounts.get(cmd.getAccount());
			if (r == null || a == null || !r.account.equals(a.name) || !r.code.equals(cmd.getCode())
					|| cmd.getNewPwd() == null) {
				return new CMDFF_ServerException(ERR_WRONG_CODE, 0x64);
			}
			recoveries.remove(cmd.getUuid());
			a.password = cmd.getNewPwd();
			return new CMD65_ServerForgetPassResult(true);
		}

		private ServerCommand changePassword(CMD58_ChangePwd cmd) {
			if (!account.name.equals(cmd.getUser()) || !account.password.equals(cmd.getOldPwd())) {
				return new CMDFF_ServerException(ERR_WRONG_PASSWORD, 0x58);
			}
			account.password = cmd.getNewPwd();
			return new CMD59_ServerChangePwdResult(true);
		}

		private ServerCommand control(CMD08_ControlDevice cmd) {
			RawDevice d = account.devices.get(cmd.getDevice().getId());
			if (d == null) {
				return new CMDFF_ServerException(ERR_NO_DEVICE, 0x08);
			}
			d.readState(applyControl(d.getType(), d.writeState(), cmd.getState()));
			return new CMD09_ServerControlResult(d);
		}

		private ServerCommand bind(CMD0C_AddMasterDevice cmd) {
			String id = cmd.getDeviceId();
			if (account.devices.containsKey(id)) {
				return new CMD0D_ServerAddMasterDeviceResult(true);
			}
			String mac = id != null && id.startsWith("00") ? id.substring(2).toUpperCase(Locale.ROOT) : null;
			Integer type = mac == null ? null : devicesInField.get(mac);
			if (type == null) {
				return new CMDFF_ServerException(ERR_NO_DEVICE, 0x0C);
			}
			addDevice(account, id, cmd.getDeviceName(), type, initialState(type));
			return new CMD0D_ServerAddMasterDeviceResult(true);
		}

		private ServerCommand delete(CMD10_DelDevice cmd) {
			RawDevice d = account.devices.remove(cmd.getDeviceId());
			if (d == null) {
				return new CMDFF_ServerException(ERR_NO_DEVICE, 0x10);
			}
			account.timers.remove(d.getId());
			return new CMD11_ServerDelDeviceResult(true, d);
		}

		private ServerCommand rename(CMD12_ModifyDevice cmd) {
			RawDevice d = account.devices.get(cmd.getDeviceId());
			if (d == null) {
				return new CMDFF_ServerException(ERR_NO_DEVICE, 0x12);
			}
			d.setName(cmd.getName());
			return new CMD13_ServerModifyDeviceResult(true, d);
		}

		private ServerCommand addTimer(CMD18_AddTimerTask cmd) {
			RawDevice d = account.devices.get(cmd.getControl().getDevice().getId());
			if (d == null) {
				return new CMDFF_ServerException(ERR_NO_DEVICE, 0x18);
			}
			TimerTask task = cmd.getTask();
			task.setId("T" + (nextTimerId++));
			account.timersOf(d.getId()).add(new TimerInfo(task, cmd.getControl()));
			return new CMD19_ServerAddTimerResult(d);
		}

		private ServerCommand modifyTimer(CMD20_ModifyTimer cmd) {
			String timerId = cmd.getTask().getId();
			for (Map.Entry<String, List<TimerInfo>> e : account.timers.entrySet()) {
				List<TimerInfo> list = e.getValue();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getSchedinfo().getId().equals(timerId)) {
						list.set(i, new TimerInfo(cmd.getTask(), cmd.getControl()));
						return new CMD21_ServerModifyTimerResult(account.devices.get(e.getKey()));
					}
				}
			}
			return new CMDFF_ServerException(ERR_NO_TIMER, 0x20);
		}

		private ServerCommand deleteTimer(CMD22_DelTimer cmd) {
			for (List<TimerInfo> list : account.timers.values()) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getSchedinfo().getId().equals(cmd.getTimerId())) {
						return new CMD23_ServerDelTimerResult(list.remove(i).getSchedinfo());
					}
				}
			}
			return new CMDFF_ServerException(ERR_NO_TIMER, 0x22);
		}
	}

	/**
	 * The device's side of a control: the state frame it reports after taking the sent frame.
	 * One-way socket: 0x12, on. Two-way socket: reports 0x34, on1, on2; takes 0x34, channel
	 * (2 first, 3 second, 4 both), on. Air conditioner: takes head, code high, code low, command,
	 * state, swing/wind; reports 'V', code low, code high, state, swing/wind, flags.
	 */
	static byte[] applyControl(int type, byte[] current, byte[] sent) {
		switch (type) {
		case ONE_WAY_SOCKET:
			if (sent.length == 2 && sent[0] == 0x12) {
				return new byte[] { 0x12, (byte) (sent[1] == 1 ? 1 : 0) };
			}
			return current;
		case TWO_WAY_SOCKET:
			if (sent.length == 3 && sent[0] == 0x34 && current.length == 3) {
				byte on = (byte) (sent[2] == 1 ? 1 : 0);
				switch (sent[1]) {
				case 2:
					return new byte[] { 0x34, on, current[2] };
				case 3:
					return new byte[] { 0x34, current[1], on };
				case 4:
					return new byte[] { 0x34, on, on };
				default:
					return new byte[] { 0x34, (byte) (sent[1] == 1 ? 1 : 0), on };
				}
			}
			return current;
		case AIR_CONDITIONER:
			if (sent.length == 6) {
				return new byte[] { 'V', sent[2], sent[1], sent[4], sent[5], 0 };
			}
			return current;
		default:
			return sent.clone();
		}
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : DEFAULT_HOST;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		CloudServer server = new CloudServer();
		server.start(host, port);
		System.out.println("cloud stand-in listening on " + host + ":" + server.getPort() + " (account "
				+ DEMO_USER + " / " + DEMO_PASSWORD + ")");
		Thread.currentThread().join();
	}
}
