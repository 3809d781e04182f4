/*
 * First step of password recovery. The user enters an account and an email and requests a
 * verification code, then enters the code and moves to FindPw2Activity with the account, email,
 * code and uuid. Requesting a code sends CMD62 at once when already connected, or else initConnect
 * connects on a background thread, and the overridden receive74_doLogin also sends it. A handler
 * reply with arg1 99 stores the uuid and starts a countdown from 59 on tTel that disables the send
 * label. A server error with code 98 clears the uuid and stops that countdown. The TimerTaskHelper
 * timeout, socket and network thread are torn down on back, on a server error and on every handler
 * reply.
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
import android.widget.TextView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.wifino1.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.wifino1.protocol.app.cmd.server.CMDFF_ServerException;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwActivity extends ParActivity implements View.OnClickListener {
	private String account,email;//账号,邮箱
	private EditText  edt_email,et_account;//邮箱，账号输入框
	private TextView tv_send_email;//发送邮件
	private EditText edt_regist_code; //下一步的 时候的验证码
	private Button btn_next;//下一步
	private ImageView titie_left; //左上角的返回
	/**
	 * Stays null until a code reply arrives; Next is refused while it is null, and server code 98
	 * resets it.
	 */
	private String uuid = null;
	/** 登陆线程 */
	private Thread loginThread;
	private Timer tTel;
	private final int TIME_DELAY = 30000;
	/** 倒计时 定时器时间间隔 */
	private int durationTime = 1000;
	/** 重新发送 倒计时 */  
	private short countDownTel = 59;
	
	private void findView(){
		titie_left = (ImageView)findViewById(R.id.titie_left);
		titie_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPwActivity.this.onBackPressed();
			}
		});
		edt_email = (EditText)findViewById(R.id.edt_email);
		et_account = (EditText)findViewById(R.id.et_account);
		tv_send_email = (TextView)findViewById(R.id.tv_send_email);
		tv_send_email.setOnClickListener(this);
		edt_regist_code = (EditText) findViewById(R.id.edt_regist_code);
		btn_next = (Button) findViewById(R.id.btn_regist);
		btn_next.setOnClickListener(this);
	}
	/** 开始计时 */
	private void startTelTimer() {

		// Cancelling first means only one Timer ticks, so a second call does not make the
		// countdown run twice as fast.
		cancelTelTimer();
		tv_send_email.setClickable(false);
		tTel = new Timer();
		// TimerTask runs on the Timer's own thread, so each tick posts to the UI thread to change
		// the label. Trace: ticks 1 to 59 show "59s" down to "1s"; tick 60 sees 0, resets to 59,
		// restores the label text and cancels.
		tTel.schedule(new TimerTask() {
			@Override
			public void run() {
				FindPwActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (countDownTel > 0) {
							tv_send_email.setText(countDownTel+ "s" + getRes(R.string.re_send_phone));
							countDownTel--;
						} else {
							countDownTel = 59;
							tv_send_email.setText(getRes(R.string.get_vercode));
							cancelTelTimer();
						}

					}
				});
			}
		}, durationTime, durationTime);
	}
	/** 关闭计时 */
	private void cancelTelTimer() {
		// 按钮恢复成原来的。
		tv_send_email.setClickable(true);

		if (tTel != null) {
			tTel.cancel();
		}
		tTel = null;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pw);
		findView();
		needCheck = false;
		setCallbackListerner(viewListerner);
		tv_send_email.setText(getRes(R.string.get_vercode));

	}
	@Override
	public void onBackPressed() {
		PublicCmdHelper.getInstance().releaseThread(); // 释放网络线程
		PublicCmdHelper.getInstance().closeSocket(); // 关闭网络连接
		cancelTelTimer();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelAllDialog();
		finish();
	}
	/**
	 * 找回密码
	 */
	private void doFindPassword(String email,String account){
		Util.showProgressDialog(context, null,
				getRes(R.string.processing), null);
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				FindPwActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TimerTaskHelper.getInstance().cancelTimer();
						Util.cancelProgressDialog();
						Util.showAlertDialog(context, getString(R.string.timeout), null, null, null,
								getString(R.string.ok), null);
					}
				});

			}
		}, TIME_DELAY, -1);
		CMD62_ForgetPassWithVerifySetup1 cmd62=new CMD62_ForgetPassWithVerifySetup1(account, email, null);
		PublicCmdHelper.getInstance().sendCmd(cmd62);
	}
	@Override
	protected void receive74_doLogin() {
		 // 开始请求
		doFindPassword(email,account);
	}
	@Override
	protected void receiveCMDFF(Message msg) {
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		PublicCmdHelper.getInstance().releaseThread(); //释放网络线程
		PublicCmdHelper.getInstance().closeSocket(); //关闭网络连接	
		// Code 98 makes the user request a new code, since Next is refused while uuid is null.
		CMDFF_ServerException cmdff=(CMDFF_ServerException)msg.obj;
		 if(cmdff.getCMDCode()==98){
			 // 清空uuid，需要用户重新获取验证码
			 uuid = null;
			 //取消倒计时，同时恢复按钮
			 cancelTelTimer();
		 }
		super.receiveCMDFF(msg);
	}
	@Override
	public void onClick(View v) {
		if(v==btn_next){//下一步
			// Next works only after a code reply. The account and email passed on are the ones
			// captured at the last send, not whatever the fields show now.
			if(uuid==null){ 
				Util.showToast(this, getString(R.string.do_get_code));
			}else {
			//获取输入框的内容
			String code = et2String(edt_regist_code);
			if (code.length()<=0){
				Util.showToast(context, getString(R.string.code_not_null));
			} else{
			// 把下一界面需要的数据打包
			Intent i = new Intent(this, FindPw2Activity.class);
				Bundle b = new Bundle();
				b.putString("account", account);
				b.putString("email", email);
				b.putString("code", code);
				b.putString("uuid", uuid);
				i.putExtras(b);
				// 开始跳转
				startActivity(i);
				}
			}	
			
		}
		else if (v==tv_send_email) { //发送验证码
			email=et2String(edt_email);
			account = et2String(et_account);
			if(account.length()<=0){
				Util.showToast(this,getString(R.string.account_not_null));
			}else if (email.length() > 0&&email.contains("@")) {
				if (PublicCmdHelper.getInstance().isConnected()) {// 已经连接
					doFindPassword(email,account);

				} else {// 进行连接
					initConnect();
				}			
			}else{
				Util.showToast(context, getString(R.string.email_error));
			}
		}
	}
	/** 释放连接线程 */
	private void releaseLoginThread() {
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
		// Started before connecting, so a connection that hangs past TIME_DELAY still reaches
		// receiveE1_connectFail.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				receiveE1_connectFail();
			}
		}, TIME_DELAY, -1);
		FindPwActivity.this.runOnUiThread(new Runnable() {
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
				// Serialises connect attempts, and the old reader thread and socket are closed
				// before the new connection.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread(); //断开网络连接线程
					PublicCmdHelper.getInstance().closeSocket(); //关闭socket连接
					try {
						PublicCmdHelper.getInstance().initConnected(ip, port);// 网络连接
					} catch (Exception e) {
						Log.e("error", null, e);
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
		// Can be called from the timeout task or from the connect thread on an exception; it
		// restores the send label before the base class handles the failure.
		cancelTelTimer();
		super.receiveE1_connectFail();
	}
	/**
	 * 异步操作-消息处理机制
	 */
	OnHandlerCallbackListerner viewListerner = new OnHandlerCallbackListerner() {
		
		@Override
		public void viewOperator(Message msg) {
			// Every reply closes the connection and cancels the timeout and dialogs before arg1 is
			// checked.
			PublicCmdHelper.getInstance().releaseThread();//关闭读取数据的子线程
			PublicCmdHelper.getInstance().closeSocket(); //关闭网络连接
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelAllDialog();
			
			switch (msg.arg1) {
			// 99 is the only code handled; its obj carries the uuid that step two needs, after
			// which the send label stays locked for the countdown.
			case 99:
				//得到 ,检验码
				CMD63_ServerReturnValidateCode cmd99 =(CMD63_ServerReturnValidateCode) msg.obj;
				uuid = cmd99.getUuid();
				//设置按钮，倒计时内不响应操作
				startTelTimer();
				Util.showToast(context, getString(R.string.code_be_send));
				break;

			default:
				break;
			}
			
		}
	};
}
