/*
 * Second step of password recovery: takes the uuid, account, email and code passed in by the
 * previous screen and sends them with a new password in a CMD64 request. onClick checks the two
 * password fields, then sends at once if PublicCmdHelper reports a connection, or else starts one
 * on a background thread; receive74_doLogin, overridden here, also sends the request. A
 * TimerTaskHelper timer started with TIME_DELAY guards both the connection and the request. Going
 * back, a server error and every handler reply each release the network thread, close the socket
 * and cancel that timer. A reply with arg1 101 returns to LoginActivity with auto login off.
 */
package com.selsavel.chunghop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class FindPw2Activity extends ParActivity implements View.OnClickListener{
	/*上一个界面的传递的数据 */
	private String  uuid,account,email,code;
	
	/* 用户输入的数据*/
	private String pwd;
	
	/*输入输入 用户密码 */
	private EditText edt_regist_pw;
	/*再次输入 用户密码*/
	private EditText edt_regist_pw_again;
	private Button btn_regist;//注册
	private ImageView titie_left; //左上角的返回
	/** 登陆线程 */
	private Thread loginThread;
	private final int TIME_DELAY = 30000;
	private void findView(){
		titie_left = (ImageView)findViewById(R.id.titie_left);
		titie_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPw2Activity.this.onBackPressed();
			}
		});
		edt_regist_pw = (EditText) findViewById(R.id.et_pw);
		edt_regist_pw_again = (EditText) findViewById(R.id.et_pw_again);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pw2);
		findView();
		
		// If there are no extras, getExtras returns null and the NullPointerException is caught
		// here, leaving the four fields null, and they are later sent as null in CMD64.
		try {
			// 获得需要的数据
			Bundle b = this.getIntent().getExtras();
			uuid = b.getString("uuid");
			account = b.getString("account");
			email = b.getString("email");
			code = b.getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		needCheck = false;
		setCallbackListerner(viewListerner);
	}
	@Override
	public void onBackPressed() {
		// Tears down the network thread, socket, timeout and dialogs before finish(), so no
		// pending timer or connection outlives the screen.
		PublicCmdHelper.getInstance().releaseThread(); // 释放网络线程
		PublicCmdHelper.getInstance().closeSocket(); // 关闭网络连接
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelAllDialog();
		finish();
	}
	/**
	 * 找回密码-第二步
	 */
	private void doFindPassword2(){
		Util.showProgressDialog(context, null,
				getRes(R.string.processing), null);
		// Unless a reply or an error cancels it first, this task fires after TIME_DELAY, moves to
		// the UI thread to change dialogs, and swaps the progress dialog for a no-response alert.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				FindPw2Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TimerTaskHelper.getInstance().cancelTimer();
						Util.cancelProgressDialog();
						Util.showAlertDialog(context, "获取失败，服务器无响应。", null, null, null,
								"确定", null);
					}
				});

			}
		}, TIME_DELAY, -1);
		CMD64_ForgetPassWithVerifySetup2 cmd64=new CMD64_ForgetPassWithVerifySetup2
				(account, email, null, pwd,uuid, code);
		PublicCmdHelper.getInstance().sendCmd(cmd64);
	}
	@Override
	protected void receive74_doLogin() {
		 // 开始请求
		doFindPassword2();
	}
	@Override
	protected void receiveCMDFF(Message msg) {

		// The timeout and connection are torn down before the base class handles the error.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		PublicCmdHelper.getInstance().releaseThread(); //释放网络线程
		PublicCmdHelper.getInstance().closeSocket(); //关闭网络连接		
		
		super.receiveCMDFF(msg);
	}
	@Override
	public void onClick(View v) {
		if (v == btn_regist) {
			pwd = et2String(edt_regist_pw);
			String pwdA = et2String(edt_regist_pw_again);
			// Fields are compared untrimmed, so "abcd" and "abcd " count as different. The 4–12
			// check runs before the empty check, so an empty password is caught there first unless
			// checkStringIlligal accepts it.
			if (!Util.checkStringIlligal(pwd, 4, 12)) {
				Util.showToast(context, getString(R.string.password_illegal));
			} else if (pwd.length() <= 0) {
				Util.showToast(context,
						getString(R.string.password_not_null));
			} else if (!pwd.equals(pwdA)) {
				Util.showToast(context,
						getString(R.string.password_again_error));
			} else {
				// 网络操作
				if (PublicCmdHelper.getInstance().isConnected()) {// 已经连接
					doFindPassword2();

				} else {// 进行连接
					initConnect();
				}
			}
		}

	}
	
	/** 释放连接线程 */
	private void releaseLoginThread() {
		// interrupt can throw SecurityException, hence the try; the field is cleared either way so
		// initServerConnect can store a new thread.
		if (loginThread != null) {
			try {
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
	}
	/**初始化连接*/
	void initConnect(){
		// Started before the connect thread, so a connection that neither succeeds nor throws
		// within TIME_DELAY still reaches receiveE1_connectFail.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				receiveE1_connectFail();
			}
		}, TIME_DELAY, -1);
		FindPw2Activity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Util.showProgressDialog(context, null, getRes(R.string.connecting), null);
			}
		});
		initServerConnect(); 
	}
	/** 初始化服务器连接 */
	@Override
	protected void initServerConnect() {
		releaseLoginThread();
		loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String ip = AppSets.HOST;
				int port = AppSets.PORT;
				// Locking on context keeps two connect threads from interleaving one thread's
				// close with another's initConnected.
				synchronized (context) {
					// The previous reader thread and socket are torn down before connecting again.
					PublicCmdHelper.getInstance().releaseThread(); //断开网络连接线程
					PublicCmdHelper.getInstance().closeSocket(); //关闭socket连接
					try {
						PublicCmdHelper.getInstance().initConnected(ip, port);// 网络连接
					} catch (Exception e) {
						Log.e("error", null, e);
						// A thrown connect failure is reported straight away instead of waiting
						// for the timer.
						receiveE1_connectFail();
					}
				}
			}
		});
		loginThread.start();
	}
	/** 连接失败 */
	@Override
	protected void receiveE1_connectFail() {
		super.receiveE1_connectFail();
	}
	/**
	 * 异步操作-消息处理机制
	 */
	OnHandlerCallbackListerner viewListerner = new OnHandlerCallbackListerner() {
		
		@Override
		public void viewOperator(Message msg) {
			// Any handler reply ends the exchange: the connection, timer and dialogs are torn down
			// before arg1 is examined, whatever its value.
			PublicCmdHelper.getInstance().releaseThread();//关闭读取数据的子线程
			PublicCmdHelper.getInstance().closeSocket(); //关闭网络连接
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelAllDialog();
			
			switch (msg.arg1) {
			// 101 is the only code acted on; it sends the user back to LoginActivity with the
			// screens above it cleared.
			case 101:
				Util.showToast(context, getString(R.string.pwd_change_success));
				//抛到登录页面
				LoginActivity.isAutoLogin = false;// 不自动登陆了
				Intent intent = new Intent(context,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			default:
				break;
			}
			
		}
	};
}
