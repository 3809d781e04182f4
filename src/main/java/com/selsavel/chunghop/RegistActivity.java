/*
 * Registration screen that validates a name, password and email, then opens its own server
 * connection. onClick stores the checked fields and calls initConnect, which arms a 30-second
 * timeout, shows a cancellable progress dialog and starts one connect attempt on a background
 * thread. When receive74_doLogin is invoked, this class sends CMD0A_Register with the stored
 * fields. A message with arg1 11 reaching viewOperator closes the connection, saves the
 * credentials and returns to LoginActivity. Connect failures and server errors close the socket
 * and cancel the timer and dialog.
 */
package com.selsavel.chunghop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD0A_Register;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class RegistActivity extends ParActivity implements View.OnClickListener {

    /**
     * Milliseconds (30 s) before the timer task armed in initConnect takes the connect-fail path.
     */
    private final int DELAY_SERVER_TIMEOUT = 30 * 1000;
	/**
	 * The background connect attempt; it is replaced on each initServerConnect and interrupted
	 * when the progress dialog is cancelled.
	 */
	private Thread loginThread;
	private EditText et_name;
	private EditText edt_regist_email;
	private EditText edt_regist_pw;
	private Button btn_regist;
	/**
	 * Copies of the validated input made in onClick; the registration command and the saved
	 * credentials both read them later.
	 */
	private String register_pwd;
	private String register_email;
	private String register_username;

	private void findView() {
		et_name = (EditText) findViewById(R.id.edt_regist_name);
		edt_regist_email = (EditText) findViewById(R.id.edt_regist_tel);
		edt_regist_pw = (EditText) findViewById(R.id.et_regist_pw);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
	}

	ParActivity.OnHandlerCallbackListerner viewListerner = new ParActivity.OnHandlerCallbackListerner() {

		@Override
		public void viewOperator(Message msg) {
			switch (msg.arg1) {
			case 11:
				// arg1 11 is treated as success, as the toast shows. The session is closed first,
				// then the credentials are stored with auto-login off and remember on, and
				// CLEAR_TOP returns to an existing LoginActivity instead of stacking a new one.
				PublicCmdHelper.getInstance().releaseThread();
				PublicCmdHelper.getInstance().closeSocket();
				TimerTaskHelper.getInstance().cancelTimer();
				Util.cancelProgressDialog();
				SPUtil.getEditor(context).putBoolean(AppSets.KEY_autoLogin, false)
						.putBoolean(AppSets.KEY_remember, true)
						.putString(AppSets.KEY_username, register_username).putString(AppSets.KEY_password, register_pwd)
						.commit();
				Toast.makeText(context,
						getString(R.string.register_success), Toast.LENGTH_LONG).show();
				LoginActivity.isAutoLogin = false;
				Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
                break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist2);
		needCheck = false;
		findView();
		// Messages passed on by the inherited handler are routed to viewListerner.
		setCallbackListerner(viewListerner);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Tears down the connection threads and socket before the default back handling.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		super.onBackPressed();
	}

	@Override
	protected void initView() {

	}

	private void releaseLoginThread() {
		// Does nothing when no thread exists; clearing the reference keeps a later call from
		// interrupting the same thread again.
		if (loginThread != null) {
			try {
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
	}

	void initConnect() {
		// The timeout is armed before the dialog and the connect thread, so it covers the whole
		// attempt; cancelling the dialog disarms it along with the socket and the thread.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {

			@Override
			public void run() {
				receiveE1_connectFail();
			}
		}, DELAY_SERVER_TIMEOUT, -1);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util.showProgressDialog(context, null,
						getString(R.string.connecting),
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								PublicCmdHelper.getInstance().releaseThread();
								PublicCmdHelper.getInstance().closeSocket();
								TimerTaskHelper.getInstance().cancelTimer();
								releaseLoginThread();
							}
						});
			}
		});
		initServerConnect();
	}

	@Override
	protected void initServerConnect() {
		// This override makes a single attempt with no retry loop; an earlier attempt's thread is
		// interrupted first.
		releaseLoginThread();
		loginThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking on context makes overlapping attempts take turns, so one thread's close
				// and reconnect cannot interleave with another's.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					try {
						PublicCmdHelper.getInstance().initConnected(AppSets.HOST, AppSets.PORT);
					} catch (Exception e) {
						// A failed connect goes straight to the failure path instead of waiting
						// out the 30 s timeout.
						receiveE1_connectFail();
					}
					return;
				}
			}
		});
		loginThread.start();
	}

	@Override
	protected void receiveE1_connectFail() {
		super.receiveE1_connectFail();
	}

	@Override
	protected void receive74_doLogin() {
		// Sends CMD0A_Register with the stored name, password and email and an empty third
		// argument; a send failure cancels the timer and dialog and posts the failure toast
		// through runOnUiThread.
		try {
			PublicCmdHelper.getInstance().sendCmd(
					new CMD0A_Register(register_username, register_pwd, "",
							register_email));
		} catch (Exception e) {
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Util.showToast(context, getText(R.string.login_register_fail)
							.toString());
				}
			});
			Looper.getMainLooper();
			e.printStackTrace();

		}
	}

	@Override
	protected void receiveCMDFF(Message msg) {
		// The session, timer and dialog are cleared before the inherited error handling, so a
		// rejected registration leaves neither the connection nor the spinner behind.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		super.receiveCMDFF(msg);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_regist) {
			// All three inputs are trimmed first, so "  bob " is checked as "bob"; the checks run
			// in order and only the first one that fails shows its toast.
			String pwd = et2String(edt_regist_pw).trim();
			String email = et2String(edt_regist_email).trim();
			String username = et2String(et_name).trim();
			if (username.length() <= 0) {
				Util.showToast(context, getString(R.string.account_not_null));
			} else if (!Util.checkStringIlligal(username, 2, 12)) {
				Util.showToast(context, getString(R.string.account_not_legal));
			} else if (!Util.checkStringIlligal(pwd, 4, 12)) {
				Util.showToast(context, getString(R.string.password_illegal));

			} else if (email.length() <= 0 || !email.contains("@")) {
				Util.showToast(context, getString(R.string.email_error));
			} else if (pwd.length() > 0) {
				// The fields are stored before connecting because receive74_doLogin builds the
				// registration command from them later.
				register_username = username;
				register_email = email;
				register_pwd = pwd;
				initConnect();
			} else
				Util.showToast(context, getString(R.string.password_not_null));
		}
	}
}
