/*
 * Base fragment that keeps a server session alive while it is resumed and drives the login
 * handshake from server notifications. A main-looper Handler is registered with NotificationCenter
 * from onResume to onPause. Each message's arg1 picks a step that answers with the next command
 * (the CMD73 command, a CMD02 login, a CMD04 device-list request), until arg1 5 or 37 cancels the
 * connect timer and calls the initView hook. initServerConnect arms a 20-second timeout, shows a
 * progress dialog and starts a retrying connect thread. Failures end in receiveE1_connectFail,
 * which tears down the socket and offers a reconnect dialog when the network is off.
 */
package com.selsavel.chunghop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.gia_htw.R;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD02_Login;
import com.wifino1.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.wifino1.protocol.app.cmd.server.CMDFF_ServerException;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class ParFragment extends Fragment {

	/**
	 * Host activity captured in onCreate; every toast and dialog below uses it, so it is null
	 * until onCreate has run.
	 */
	protected Context context;

	/**
	 * Milliseconds (20 s) the connect timer waits before its task dismisses the progress dialog
	 * and takes the connect-fail path.
	 */
	public static final int INITSERVER_TIMEOUT = 20 * 1000;

	/**
	 * Built on the main looper, so handleMessage and everything it calls run on the UI thread; it
	 * is null after onDestroy, which is why registration is guarded.
	 */
	private Handler handler;

	/**
	 * Receives every message the switch does not claim, plus arg1 255 after the error toast; when
	 * null those messages are dropped.
	 */
	private OnHandlerCallbackListerner callbackListerner;

	public interface OnHandlerCallbackListerner {
		void viewOperator(Message msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHandler needs getActivity() to be non-null for the main looper, which holds once the
		// fragment is attached.
		initHandler();
		context = getActivity();
	}

	@Override
	public void onStart() {
		View pView = getView();
		pView.findViewById(R.id.bg);
		pView.findViewById(R.id.login_bg);
		super.onStart();
	}

	@Override
	public void onResume() {
		Util.logSE("Frament: onResume!");
		// The handler is registered before a possible reconnect is started, so notifications from
		// the new connection can reach it.
		if (handler != null)
			NotificationCenter.AddNotifyHandler(handler);
		if (!PublicCmdHelper.getInstance().isConnected()) {
			initServerConnect();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Util.logSE("Frament: onPause!");
		// Unregistering while paused stops this fragment from running login steps or showing
		// dialogs while it is not in front.
		if (handler != null)
			NotificationCenter.removeNotifyHandler(handler);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	public void setCallbackListerner(
			OnHandlerCallbackListerner callbackListerner) {
		this.callbackListerner = callbackListerner;
	}

	private void initHandler() {
		handler = new Handler(getActivity().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// arg1 selects the protocol step; each case either sends the next command or ends
				// the connect phase, and unlisted values fall through to the listener.
				switch (msg.arg1) {
				case 1:
					// login server...
					receive01_setLoginParam();
					break;
				case 3:
					// login success... send cmd04 to get device..
					receive03_userLoginSuccessSend04();
					break;
				case 5:
					receiveCMD05(msg);
					break;
				case 116:
					System.out.println("ParActivity::ARG1_74");
					receive74_doLogin();
					break;
				case 13:
					receive0D_Send04_GetAllDevice();
					break;
				case 124:
					receiveCMD7C();
					break;
				case 37:
					receiveCMD25();
					break;

				case -3:
					// connection has broken..
					receiveE1_connectFail();
					break;
				case 255:
					// server reported an exception; also passed on to the listener
					receiveCMDFF(msg);
				default:
					if (callbackListerner != null) {
						callbackListerner.viewOperator(msg);
					}
					break;
				}
			}

		};
	}

	void receiveCMDFF(Message msg) {
		CMDFF_ServerException ff = (CMDFF_ServerException) msg.obj;
		// The code indexes this array directly, so any code outside its bounds throws and is
		// caught below, where the last entry is the fallback; with 5 entries, code 2 shows
		// errors[2] and code 9 shows errors[4].
		String[] errors = getResources().getStringArray(R.array.error_code_msg);
		try {
			Util.showToast(context, errors[ff.getCode()]);
		} catch (Exception e) {
			Util.showToast(context, errors[errors.length - 1]);
		}
	}

	void receiveCMD7C() {

	}

	void receiveCMD25() {
		// Same ending as receiveCMD05: the connect timeout must be cancelled here or its task
		// would later run the failure path on a working session.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		initView();
	}

	/**
	 * Empty hook that subclasses override to fill their views once arg1 5 or 37 ends the connect
	 * phase.
	 */
	protected void initView() {

	}

	void receive0D_Send04_GetAllDevice() {
		PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
	}

	void receiveCMD05(Message msg) {
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		initView();
	}

	void receiveE1_connectFail() {
		// This can run on the timer or connect thread, so only non-UI teardown happens here and
		// the dialog is posted by notNetWork; it is offered only while the fragment is attached
		// and Util.detect reports false.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		FragmentActivity activity = getActivity();
		if (activity != null && !Util.detect(activity)) {
			notNetWork();
		}
	}

	void notNetWork() {
		FragmentActivity activity = getActivity();
		// The fragment may already be detached when a background failure arrives, and without an
		// activity there is nothing to show the dialog on.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util.showAlertDialog(context, "警告", "网络没有打开，请手动打开后重新连接", "连接",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button restarts the whole connect sequence,
								// including a fresh timeout; the negative button has no listener
								// and only closes the dialog.
								initServerConnect();
								dialog.dismiss();
							}

						}, "取消", null);

			}

		});
	}

	void initServerConnect() {
		// The timeout is armed first, so a connect thread that hangs is still cut off after
		// INITSERVER_TIMEOUT.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {

			@Override
			public void run() {
				Util.cancelProgressDialog();
				receiveE1_connectFail();
			}
		}, INITSERVER_TIMEOUT, -1);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Other dialogs are cleared first so that a retry does not stack a second progress
				// dialog over the old one or over the reconnect alert.
				Util.cancelAllDialog();
				Util.showProgressDialog(context, null, "连接中...", null);
			}
		});
		// Only one attempt may run: the old thread is flagged and interrupted so its sleep ends
		// early and it skips the failure callback, and then it is replaced.
		if (connect2ServerThread != null) {
			connect2ServerThread.isStop = true;
			try {
				connect2ServerThread.interrupt();
			} catch (Exception e) {
			}
			connect2ServerThread = null;
		}
		connect2ServerThread = new Connect2ServerThread();
		connect2ServerThread.start();
	}

	class Connect2ServerThread extends Thread {
		public boolean isStop = false;

		// up to three connect attempts; returns at once on success
		@Override
		public void run() {

			// Counts failed attempts: three failures with a 2 s pause after each mean about 6 s of
			// waiting before the loop ends. An interrupted sleep leaves t unchanged, so isStop is
			// what ends the loop.
			int t = 0;
			while (t < 3 && !isStop) {
				try {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					PublicCmdHelper.getInstance().initConnected(AppSets.HOST,
							AppSets.PORT);

					return;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						sleep(2000);
						t++;
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			// Reached after three failures or a stop request; the timer and dialog are cleared in
			// both cases, but only a thread that was not stopped reports failure.
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			if (isStop) {
				return;
			}
			receiveE1_connectFail();
		}
	}

	void receive01_setLoginParam() {
		System.out.println("NetWorkHelper::CMD01_ServerLoginPermit");
		PublicCmdHelper.getInstance().sendCmd(AppSets.getCMD73(true));
	}

	void receiveUploadDevicePhotoSuccess(Message msg) {

	}

	void receiveLoadDevicePhotoSuccess(Message msg) {

	}

	void receive74_doLogin() {
		// Credentials come from GlobalData and must be set before this step runs.
		CMD02_Login cmd02_Login = new CMD02_Login(GlobalData.usernameL,
				GlobalData.passwordL, CMD02_Login.getSystemOffset(), 0);
		PublicCmdHelper.getInstance().sendCmd(cmd02_Login);
	}

	void receive03_userLoginSuccessSend04() {
		PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
	}

	/**
	 * The attempt currently running, kept so initServerConnect can stop it before starting
	 * another.
	 */
	private Connect2ServerThread connect2ServerThread;

}
