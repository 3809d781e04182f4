/*
 * Owns the single socket to the server and its two worker threads. init stores the address, the
 * device classes and the listener, and must run before initConnected, because the reader calls the
 * listener. initConnected connects and starts a ReaderThread, which decodes commands, keeps the
 * login result in userInfo and passes every command on. sendCmd queues encoded frames on one
 * writer thread, so they go out in call order. A read failure nobody asked for closes the socket
 * and reports ERROR_CONNECTION_LOST.
 */
package com.selsavel.network;

import android.util.Log;

import com.wifino1.protocol.app.cmd.ClientCommand;
import com.wifino1.protocol.app.cmd.CommandCodec;
import com.wifino1.protocol.app.cmd.ServerCommand;
import com.wifino1.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.wifino1.protocol.app.object.UserInfo;
import com.wifino1.protocol.common.device.CommonDevice;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one connection to the cloud server. initConnected opens the socket and starts a reader
 * thread that decodes each server command and gives it to the listener; sendCmd encodes a command
 * and writes it on a writer thread, so it may be called from the UI thread.
 */
public class PublicCmdHelper {

	private static final String TAG = "PublicCmdHelper";
	private static final int CONNECT_TIMEOUT = 5000;
	/** Delay of the deferred CMD09 refresh (isWait3sToFreshView). */
	private static final int FRESH_VIEW_DELAY = 3000;
	/** errorMessage code: the connection was lost or could not be read. */
	public static final int ERROR_CONNECTION_LOST = 1;

	private static PublicCmdHelper instance;

	/** The server to use; a CMD52 jump replaces it. */
	public static String host;
	public static int port;

	/** Smallest gap in ms between two CMD08 sends. */
	public int SEND_CMD8_SLEEP_TIME = 0;
	/** While set, a CMD09 result is announced by controlResultTimer instead of at once. */
	public boolean isWait3sToFreshView = false;
	/** The account of the last successful login (CMD03). */
	public UserInfo userInfo;

	/**
	 * Read by the reader thread for every command; init replaces it with a copy of the caller's
	 * list.
	 */
	private List<CommonDevice> deviceTypes = new ArrayList<CommonDevice>();
	private CMDReceiveListener listener;

	/**
	 * Volatile because isConnected reads it without holding the lock.
	 */
	private volatile Socket socket;
	private OutputStream out;
	private ReaderThread reader;
	/**
	 * A single thread keeps frames in the order in which sendCmd was called.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cmd-writer");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Touched only on the writer thread, so it needs no lock.
	 */
	private long lastCmd8Time;
	private Timer controlResultTimer;

	public interface CMDReceiveListener {
		void receiveCMD(ServerCommand cmd);

		void errorMessage(int code);
	}

	public static synchronized PublicCmdHelper getInstance() {
		if (instance == null) {
			instance = new PublicCmdHelper();
		}
		return instance;
	}

	/**
	 * @param deviceTypes one instance of each device class; a device the server lists is made as
	 *            the class whose instance has the same type number
	 * @param option1 kept as given (the app passes false)
	 * @param option2 kept as given (the app passes false)
	 */
	public synchronized void init(String host, int port, boolean option1, boolean option2,
			List<CommonDevice> deviceTypes, CMDReceiveListener listener) {
		PublicCmdHelper.host = host;
		PublicCmdHelper.port = port;
		this.deviceTypes = new ArrayList<CommonDevice>(deviceTypes);
		this.listener = listener;
	}

	/**
	 * Opens the connection and starts reading. Throws when the server cannot be reached.
	 */
	public void initConnected(String host, int port) throws IOException {
		// Connects before taking the lock, so a connect that takes up to CONNECT_TIMEOUT does not
		// block sendCmd or closeSocket; on failure the socket is closed before the exception is
		// rethrown.
		Socket s = new Socket();
		OutputStream o;
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.setTcpNoDelay(true);
			o = new BufferedOutputStream(s.getOutputStream());
		} catch (IOException e) {
			s.close();
			throw e;
		}
		// Stream, socket and reader are published together under the lock, so sendCmd never sees a
		// socket without its stream.
		synchronized (this) {
			out = o;
			socket = s;
			reader = new ReaderThread(s);
			reader.start();
		}
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** Stops the reader thread; what it reads from now on is dropped. */
	public synchronized void releaseThread() {
		if (reader != null) {
			// The flag is set first: a blocked read may still return a command, and the check
			// after the read then drops it.
			reader.stopped = true;
			reader.interrupt();
			reader = null;
		}
	}

	public synchronized void closeSocket() {
		// Marks the reader stopped before closing, so the read failure that the close causes is
		// not reported as a lost connection. A reader on an older socket is left alone.
		if (reader != null && reader.socket == socket) {
			reader.stopped = true;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.w(TAG, "close", e);
			}
		}
		socket = null;
		out = null;
	}

	/**
	 * Sends a command to the server; does nothing while not connected.
	 */
	public void sendCmd(ClientCommand cmd) {
		final byte[] frame;
		try {
			// Encoding runs on the caller's thread outside the lock; a command that cannot be
			// encoded is logged and dropped.
			frame = CommandCodec.encode(cmd);
		} catch (IOException e) {
			Log.e(TAG, "cannot encode command " + (cmd.CMDByte & 0xFF), e);
			return;
		}
		final OutputStream target;
		synchronized (this) {
			if (!isConnected()) {
				Log.w(TAG, "not connected, command " + (cmd.CMDByte & 0xFF) + " dropped");
				return;
			}
			// The stream is captured now. If the socket closes before the task runs, the write
			// fails and is only logged.
			target = out;
		}
		final boolean isCmd8 = cmd.CMDByte == 0x08;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				if (isCmd8) {
					// Waits out the rest of the gap since the last CMD08. With a gap of 500 ms, a
					// previous send at 1000 and now 1200, it sleeps 300 ms; the default gap of 0
					// never waits.
					long wait = lastCmd8Time + SEND_CMD8_SLEEP_TIME - System.currentTimeMillis();
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							return;
						}
					}
					lastCmd8Time = System.currentTimeMillis();
				}
				try {
					target.write(frame);
					target.flush();
				} catch (IOException e) {
					// a lost connection is reported by the reader thread
					Log.w(TAG, "write failed", e);
				}
			}
		});
	}

	/** Announces the last CMD09 (code 9) after FRESH_VIEW_DELAY, unless started again first. */
	public synchronized void startControlResultTimer() {
		// Cancelling first keeps at most one announcement pending, so each repeated call pushes it
		// back by FRESH_VIEW_DELAY.
		cancelControlResultTimer();
		controlResultTimer = new Timer(true);
		controlResultTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				NotificationCenter.sendResult2Handler(9);
			}
		}, FRESH_VIEW_DELAY);
	}

	public synchronized void cancelControlResultTimer() {
		if (controlResultTimer != null) {
			controlResultTimer.cancel();
			controlResultTimer = null;
		}
	}

	private class ReaderThread extends Thread {
		final Socket socket;
		volatile boolean stopped;

		ReaderThread(Socket socket) {
			super("cmd-reader");
			setDaemon(true);
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (!stopped) {
					ServerCommand cmd = CommandCodec.readServerCommand(in, deviceTypes);
					// Checked again after the blocking read, so a command that arrives after a
					// stop request is discarded.
					if (stopped) {
						break;
					}
					if (cmd == null) {
						continue;
					}
					if (cmd instanceof CMD03_ServerLoginRespond && ((CMD03_ServerLoginRespond) cmd).isResult()) {
						// Set before the listener runs, so the listener already sees the new
						// account.
						userInfo = ((CMD03_ServerLoginRespond) cmd).getInfo();
					}
					try {
						listener.receiveCMD(cmd);
					} catch (RuntimeException e) {
						Log.e(TAG, "command " + (cmd.CMDByte & 0xFF) + " failed", e);
					}
				}
			} catch (IOException e) {
				if (!stopped) {
					Log.w(TAG, "connection lost", e);
					synchronized (PublicCmdHelper.this) {
						// Closes only if this reader's socket is still the current one, so an old
						// reader never closes a newer connection; the listener is told afterwards,
						// outside the lock.
						if (PublicCmdHelper.this.socket == socket) {
							closeSocket();
						}
					}
					listener.errorMessage(ERROR_CONNECTION_LOST);
				}
			}
		}
	}
}
