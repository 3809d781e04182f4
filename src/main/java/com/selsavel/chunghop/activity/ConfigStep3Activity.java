/*
 * Collects the router SSID and password, saves them to shared preferences and starts a Wi-Fi
 * provisioning run through Config. If a scan finds a network whose SSID starts with the device
 * prefix, the run uses TCP_CLIENT mode; otherwise it uses HF_CONFIG mode. The Config callbacks
 * (result, resultHf, breakConfig) set the mac field. dealResult and onResume read it to choose
 * between a failure dialog and reconnecting to the server. After login, the add-device command is
 * sent for that mac, and the later receive hooks end in complite, which returns to MainActivity. A
 * screen wake lock is held from startConfig until the activity pauses or the run breaks.
 */
package com.selsavel.chunghop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.jxm.wificonfigua.Config;
import com.jxm.wificonfigua.other.DeviceInfo;
import com.jxm.wificonfigua.util.WifiHandler;
import com.wifino1.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.wifino1.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.wifino1.protocol.app.cmd.client.CMD24_QueryTimer;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

public class ConfigStep3Activity extends ParActivity implements View.OnClickListener, Config.ConfigHelperListerner {
	private EditText edt_pw;
	private EditText edt_route;
	private Button btn_config;
	private Config mConfig;
	/**
	 * Static, so the same handler is reachable from outside this instance; onCreate assigns it
	 * from WifiHandler.getInstance.
	 */
	public static WifiHandler mWifiHandler;
	/**
	 * Non-null means the last run succeeded and holds the device MAC used for CMD0C; null means
	 * failure, a broken run or no run yet.
	 */
	private String mac;

	private CheckBox ckb_show;
	String str_pw;
	String str_route_ssid;

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Preference keys for the saved SSID, the password and a remember flag; initWIFIData reads the
	 * first two to prefill the fields.
	 */
	String KEY_WIFI = "CWIFI";
	String KEY_PWD = "CPWD";
	String KEY_REM = "CREM";

	private int code = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_config3);

		findView();

		initData();

		needCheck = false;

		mWifiHandler = WifiHandler.getInstance(context);

		// On a handler message with arg1 19, requests the device list, stops the progress dialog
		// and timer, and opens MainActivity; CLEAR_TOP finishes any activities above an existing
		// MainActivity instance.
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				case 19:
					PublicCmdHelper.getInstance().sendCmd(
							new CMD04_GetAllDeviceList());
					Util.cancelProgressDialog();
					TimerTaskHelper.getInstance().cancelTimer();
					Intent in = new Intent(context, MainActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					break;
				}
			}
		});

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; startConfig acquires it, and onPause and breakConfig release it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"My Lock");
	}

	/**
	 * Set by startConfig and cleared on any failure; complite and the add-device toast act only
	 * while it is true, so list replies outside a configuration run do not navigate away.
	 */
	private boolean isStartConfig = false;

	private void findView() {
		edt_route = (EditText) findViewById(R.id.edt_name);
		edt_pw = (EditText) findViewById(R.id.edt_pw);
		btn_config = (Button) findViewById(R.id.btn_config);
		ckb_show = (CheckBox) findViewById(R.id.ckb_config_showPw);

		btn_config.setOnClickListener(this);

		edt_pw.requestFocus();

		ckb_show.setOnClickListener(this);

	}

	private void initData() {
		initWIFIData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckb_config_showPw:
			// HideReturnsTransformationMethod shows the password in plain text; unchecking masks
			// it again.
			if (ckb_show.isChecked()) {
				edt_pw.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				edt_pw.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;
		case R.id.btn_config:
			str_route_ssid = edt_route.getText().toString().trim();
			str_pw = edt_pw.getText().toString().trim();
			// An empty password is treated as an open network: only the dialog's positive button
			// starts configuration, and the negative button does nothing.
			if (str_pw.equals("") || str_pw == null) {
				Util.showAlertDialog(context, getResources().getString(R.string.do_not_need_pw), null,
								getResources().getString(R.string.do_not_need_pw_sure),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startConfig();
									}
								}, getResources().getString(R.string.do_not_need_pw_no), null);
			}else{
				startConfig();
			}
			
			break;

		default:
			break;
		}
	}

	private void clearWIFISetting() {
		SPUtil.getSharedPreferences(context).edit().clear();
	}

	private void saveWIFISetting(String str_route_ssid, String wifipws) {
		clearWIFISetting();
		SPUtil.getSharedPreferences(context).edit().putString(KEY_WIFI, str_route_ssid)
				.putString(KEY_PWD, wifipws).putBoolean(KEY_REM, true).commit();
	}

	/**
	 * Order matters: the server thread and socket are closed before provisioning, and
	 * initServerConnect reopens them after success. Any earlier Config run is broken off so that
	 * two runs never overlap.
	 */
	private void startConfig() {
		isStartConfig = true;
		Util.showProgressDialog(context, null, getResources().getString(R.string.configurating), null);
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		saveWIFISetting(str_route_ssid, str_pw);
		
		if (mConfig != null) {
			mConfig.breakConfig();
		}

		// Wake-lock errors are swallowed so that they cannot stop configuration.
		try {
			if (!wakeLock.isHeld())
				wakeLock.acquire();
		} catch (Exception e) {
		}

		// Finding a device hotspot selects TCP_CLIENT mode; otherwise HF_CONFIG is used. Both
		// modes pass the same prefix.
		if (!foundDevice("Chunghop_")) {
			mConfig = new Config();
			mConfig.setListerner(this);
			mConfig.startConfig(context, str_route_ssid, str_pw, Config.TYPE_CONFIG.HF_CONFIG,
					"Chunghop_");
		} else {
			Util.showToast(context, getResources().getString(R.string.fing_device_hotspot));
			mConfig = new Config();
			mConfig.setListerner(this);
			mConfig.startConfig(context, str_route_ssid, str_pw, Config.TYPE_CONFIG.TCP_CLIENT,
					"Chunghop_");
		}
	}

	/**
	 * Returns true on the first scan result whose SSID starts with startSSID; a null or empty list
	 * gives false.
	 */
	private boolean foundDevice(String startSSID) {

		mWifiHandler.startScan();
		if (mWifiHandler.getWifiList() != null) {
			for (int i = 0; i < mWifiHandler.getWifiList().size(); i++) {
				String wssid = ((ScanResult) mWifiHandler.getWifiList().get(i)).SSID;
				if (wssid.startsWith(startSSID)) {
					System.out.println("发现设备ssid: "
							+ ((ScanResult) mWifiHandler.getWifiList().get(i)).SSID);
					return true;
				}
			}
		}
		return false;

	}

	@Override
	protected void receiveCMDFF(Message msg) {
		// Closes the progress dialog before the base class handles the CMDFF message.
		Util.cancelProgressDialog();
		super.receiveCMDFF(msg);
	}

	@Override
	protected void onResume() {
		// When Wi-Fi is off or turning off, only the settings prompt is shown. Otherwise the SSID
		// field is overwritten with the current network, replacing the saved value filled in by
		// initWIFIData.
		if (mWifiHandler != null
				&& (mWifiHandler.checkState() == WifiManager.WIFI_STATE_DISABLED
				|| mWifiHandler.checkState() == WifiManager.WIFI_STATE_DISABLING)) {
			showWithoutWifiTip();
		} else {
			try {
				String ssidStr = mWifiHandler.getCurrentWifiInfoSSID();
				edt_route.setText(ssidStr);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// dealResult skips reconnecting while the activity is paused, so a run that succeeded
			// in the background is confirmed here, and OK then reconnects.
			if (mac != null) {
				Util.cancelAllDialog();
				Util.showAlertDialog(context, null,
						getString(R.string.config_success), getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								initServerConnect();
							}
						}, null, null);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			if (wakeLock.isHeld())
				wakeLock.release();
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * 未开启wifitip提示
	 */
	private void showWithoutWifiTip() {
		Util.cancelAllDialog();
		Util.showAlertDialog(context, null,
				getString(R.string.check_wifi_is_on), getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Build.VERSION.SDK_INT > 10) { // 3.0以上打开设置界面，也可以直接用ACTION_WIFI_SETTINGS打开到wifi界面
							startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}

					}
				}, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				});
	}

	@Override
	public void result(final int code, final String msg,
			DeviceInfo macs) {
		System.out.println("配置完，显示结果");
		// A failure, or success without DeviceInfo, clears both mac and isStartConfig, so
		// dealResult shows the failure dialog.
		if(code == 0 && macs != null){
			if(macs.readedMac != null && macs.readedMac.length() == 12){
				mac = macs.readedMac;
			}else{
			// When the device gives no 12-character MAC, the reported hex MAC is reduced by one;
			// for example "ACCF23000002" becomes "accf23000001". The result is lowercase and
			// padded with leading zeros to 12 characters.
			Long i = Long.parseLong(macs.mac, 16);
			 mac = String.format("%012x", i - 1);
			}
		}else{
			mac = null;
			isStartConfig = false;	
		}
		
		// code is used directly as an index into config_error, so every code the callback can
		// report needs an entry there.
		String[] errors = getResources().getStringArray(R.array.config_error);
		dealResult(errors[code]);
	}

	@Override
	protected void receive03_userLoginSuccessSend04(Message msg) {
		// After a successful run, registers the device as its master using "00" plus the mac; for
		// example, "accf23000001" is sent as "00accf23000001". Without a mac, the base login
		// handling runs.
		if(mac != null){
			PublicCmdHelper.getInstance().sendCmd(
				new CMD0C_AddMasterDevice("123", "00" + mac, mac, "", 0));
		}else{
			isStartConfig = false;
			super.receive03_userLoginSuccessSend04(msg);
		}
	}

	@Override
	protected void receive0D_Send04_GetAllDevice() {
		super.receive0D_Send04_GetAllDevice();
		// The toast is posted to the UI thread and appears only during a configuration run.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isStartConfig)
					Util.showToast(context, getResources().getString(R.string.add_device_success));
			}
		});

	}

	/**
	 * Always closes the dialog and timer, but leaves for MainActivity only during a run with a
	 * non-empty mac.
	 */
	protected void complite() {
		Util.cancelProgressDialog();
		TimerTaskHelper.getInstance().cancelTimer();

		if (isStartConfig) {// 配置新设备操作
			if (mac != null && mac.length() > 0) {
				Intent in = new Intent(context, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}

	@Override
	protected void receiveCMD05(Message msg) {
		// With at least one device, queries the timers of the first one; with none, finishes at
		// once. receiveCMD25 also ends in complite.
		if(GlobalData.getSize() > 0){
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
		}else{
			complite();
		}
	}
	
	@Override
	protected void receiveCMD25() {
		complite();
	}

	private void initWIFIData() {
		// Null is the default, so the fields stay blank when nothing was saved.
		edt_route.setText(SPUtil.getString(context, KEY_WIFI, null));
		edt_pw.setText(SPUtil.getString(context, KEY_PWD, null));
	}

	// 回调方法，结果返回
	@Override
	public void resultHf(final int code, final String msg) {
		Util.cancelProgressDialog();
		String res = "";
		if(code == 0){
			res = getString(R.string.config_success);
		}else{
			res = getString(R.string.config_fail_info);
		}
		// In this callback, msg carries the device MAC on success; any other code clears mac,
		// which leads to the failure path.
		mac = code == 0 ? msg:null;
		dealResult(res);

		System.out.println("result:" + code + ", msg:" + msg);
	}

	private void dealResult(final String msg) {
		// Clears dialogs on the calling thread; the branch runs on the UI thread. A null mac shows
		// a failure dialog whose button only closes it.
		Util.cancelAllDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mac == null) {
					isStartConfig = false;
					Util.showAlertDialog(context,
							getString(R.string.config_fail), msg,null, null, 
							getResources().getString(R.string.config_finish_ok), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
				} else {
					if(!isPause){
						initServerConnect();
						Util.showToast(context, msg);
					}
				}
			}
		});
	}

	@Override
	public void breakConfig(int code, String msg, String ssid) {
		System.out.println("config break!!");
		// Clearing mac prevents the login hook from adding a device for a broken run.
		mac = null;
		try {
			if (wakeLock.isHeld())
				wakeLock.release();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		 // Stops a run still in progress when the activity is destroyed.
		 if(mConfig != null){
			 mConfig.breakConfig();
		 }
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Requests the full device list before leaving this screen.
		PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
		super.onBackPressed();
	}
}
