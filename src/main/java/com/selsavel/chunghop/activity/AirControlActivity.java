/*
 * Shows and controls one air-conditioner device: it looks the device up by the id passed in, draws
 * its mode, temperature, swing, wind level and code, and turns button presses into control
 * commands. A press applies the command to the local device object, redraws, sends a CMD08 packet,
 * and schedules a one-shot 3-second refresh that re-reads the device and redraws. Callback
 * messages (arg1 17, 9, 19) and timer replies also re-read the device. initData re-fetches the
 * device, hands it to the header menu and calls initView, which closes the screen when no device
 * is found.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.chunghop.myview.WiperSwitchTemp;
import com.selsavel.chunghop.myview.WiperSwitchTemp.OnChangedListener;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD08_ControlDevice;
import com.wifino1.protocol.app.cmd.client.CMD24_QueryTimer;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AirControlActivity extends ParActivity implements
		android.view.View.OnClickListener, HeadPopMenu.MyPopViewListener {

	@FindView
	private ImageButton ibtn_auto_swing, ibtn_down, ibtn_manual, ibtn_on_off,
			ibtn_run, ibtn_set, ibtn_up, ibtn_windy_power, ibtn_timer;

	@FindView
	private TextView tv_auto, tv_cold, tv_dehumidify, tv_heating, tv_swing,
			tv_code, tv_number, title, tv_auto_status;

	@FindView
	private ImageView img_wind_power, img_status_manual, img_status_auto,
			img_have_time;
	@FindView
	private LinearLayout ll_tvs;
	@FindView
	private WiperSwitchTemp switch1;

	/**
	 * Each timer runs a single task 3000 ms after it is scheduled; the refresh task sets
	 * timerRefresh back to null, which case 9 uses to tell whether a refresh is still pending.
	 */
	private Timer timerRefresh, countDownTimer;
	/**
	 * imgsLevels is indexed by wind level 0..3; imgsManuals uses index 0 for auto or blank and
	 * manual level n at index n + 1.
	 */
	private int[] imgsLevels, imgsManuals;
	/**
	 * onClick picks cmdNum 1..7 and reads cmdNums[cmdNum - 1], so this order must match it:
	 * ibtn_down sets 4, which gives index 3, CMDCONTROLTEMPDOWN.
	 */
	private CMDCONTROL[] cmdNums;

	public AirControlDevice device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_control);
		XMAutoBindView.bindViews(this);

		Typeface type = Typeface.createFromAsset(getAssets(), "DS-DIGI.TTF");
		tv_number.setTypeface(Typeface.create(type, Typeface.BOLD));
		tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);

		imgsManuals = new int[] { R.drawable.manual_swing,
				R.drawable.manual_swing_1, R.drawable.manual_swing_2,
				R.drawable.manual_swing_3, R.drawable.manual_swing_all

		};

		imgsLevels = new int[] { R.drawable.wind_level_0,
				R.drawable.wind_level_3, R.drawable.wind_level_6,
				R.drawable.wind_level_9 };

		cmdNums = new CMDCONTROL[] { CMDCONTROL.CMDCONTROLTEMPUP,
				CMDCONTROL.CMDCONTROLONOFF, CMDCONTROL.CMDCONTROLMODE,
				CMDCONTROL.CMDCONTROLTEMPDOWN, CMDCONTROL.CMDCONTROLWINDPOWER,
				CMDCONTROL.CMDCONTROLMANUALSWING,
				CMDCONTROL.CMDCONTROLAUTOSWING };

		ibtn_auto_swing.setOnClickListener(this);
		ibtn_down.setOnClickListener(this);
		ibtn_manual.setOnClickListener(this);
		ibtn_on_off.setOnClickListener(this);
		ibtn_run.setOnClickListener(this);
		ibtn_set.setOnClickListener(this);
		ibtn_timer.setOnClickListener(this);
		ibtn_up.setOnClickListener(this);
		ibtn_windy_power.setOnClickListener(this);

		// Redrawing on toggle makes setTemp show the value either raw or as 32 + 1.8 × value,
		// depending on the switch state.
		switch1.setOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(WiperSwitchTemp wiperSwitch, boolean CheckState) {
				initView();
			}
		});

		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				// Re-reads the device by its current id and closes the screen if it is gone;
				// nothing happens when device is already null.
				case 17:
					if (device != null) {
						device = (AirControlDevice) getDeviceByDid(device
								.getId());
						if (device == null) {
							finish();
						}
					}
					break;
				// If a refresh is pending it is restarted, pushing the redraw another 3 s out;
				// otherwise the screen refreshes at once.
				case 9:
					if (timerRefresh != null) {
						startTimerRefresh();
					} else {
						initData();
					}
					break;
				// Like case 17, this checks device for null before reading its id.
				case 19:
					if (device != null) {
						device = (AirControlDevice) getDeviceByDid(device.getId());
					}
					initView();
					break;
				default:
					break;
				}
			}
		});
		// An id that matches no device leaves device null, so initData reaches initView, which
		// shows a toast and finishes.
		device = (AirControlDevice) getDeviceByDid(getExtraDid());
		initData();
	}

	@Override
	protected void onResume() {
		initView();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		cancelCountDownTimer();
		cancelTimer();
		super.onBackPressed();
	}

	@Override
	protected void initView() {
		// Without a device the screen cannot be drawn, so it shows a toast and closes.
		if (device != null) {
			ibtn_timer.setSelected(isExitTimer(device.getId()));
			img_have_time.setVisibility(ibtn_timer.isSelected() ? View.VISIBLE
					: View.INVISIBLE);
			title.setText(device.getName());
			setMode(device.getMode());
			setTemp(device.getTemperature());
			setSwingAutoAndManual(device.isAutoSwing(),
					device.getManualSwingLevel());
			setWindPower(device.getWindyLevel());
			// Runs after the setters above so it can blank the fields the device marks as hidden,
			// overwriting what they drew.
			showInit();
			setCode(device.getAirCodeH(), device.getAirCodeL());
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Util.showToast(context,
							getString(R.string.device_been_bind));
				}
			});
			finish();
		}
	}

	private void setCode(byte h, byte l) {
		// Joins the two bytes as an unsigned 16-bit big-endian value: h = 0x02, l = 0xA9 gives 512
		// + 169 = 681.
		int num = ((h & 0xFF) << 8) + (l & 0xFF);
		if (num > 999) {
			tv_code.setText(getString(R.string.code_air) + ":" + num);
		} else {
			tv_code.setText(getString(R.string.code_air) + ":"
					+ Util.numberToString(num, 3));
		}
		System.out.println("code:" + num);
		// Code 681 disables the mode button; every other code enables it.
		if (num == 681) {
			ibtn_run.setEnabled(false);
		} else {
			ibtn_run.setEnabled(true);
		}
	}

	private void initData() {
		if (device != null) {
			device = (AirControlDevice) getDeviceByDid(device.getId());
		}
		// The header menu is created once and reused; each call only rebinds it to the freshly
		// read device.
		if (headPopMenu == null) {
			headPopMenu = new HeadPopMenu(this);
		}
		if (headPopMenu != null) {
			headPopMenu.setDevice(device);
		}
		initView();
	}

	private void setTemp(int tem) {
		// Zero or below shows "--" in grey, which showInit uses to blank the field; with the
		// switch checked, 25 shows as (int)(32 + 45) = 77.
		if (tem <= 0) {
			tv_number.setText("--");
			tv_number.setTextColor(Color.argb(255, 160, 160, 160));
		} else {
			tv_number.setText(""
					+ (switch1.getChecked() ? (int) (32 + 1 * 1.8 * tem) : tem));
			tv_number.setTextColor(Color.argb(255, 50, 50, 50));
		}
	}

	/**
	 * 根据设备状态，初始化界面
	 */
	private void showInit() {
		if (device.isOn()) {
			if (device.isDismissMode()) {
				setMode(-1);
			}
			if (device.isDismissTemperature()) {
				setTemp(0);
			}
			if (device.isDismissWindDirection()) {
				img_status_auto.setSelected(false);
				img_status_manual.setImageResource(imgsManuals[0]);
			}
			if (device.isDismissWindLevel()) {
				setWindPower(-1);
			}
		} else {
			// When the device is off and isShowOff is false, every field is blanked; otherwise the
			// same per-field hide flags as the on state apply.
			if (!device.isShowOff()) {
				setMode(-1);
				setTemp(0);
				img_status_auto.setSelected(false);
				img_status_manual.setImageResource(imgsManuals[0]);
				setWindPower(-1);
			} else {
				if (device.isDismissMode()) {
					setMode(-1);
				}
				if (device.isDismissTemperature()) {
					setTemp(0);
				}
				if (device.isDismissWindDirection()) {
					img_status_auto.setSelected(false);
					img_status_manual.setImageResource(imgsManuals[0]);
				}
				if (device.isDismissWindLevel()) {
					setWindPower(-1);
				}
			}
		}
	}

	private void setMode(int mode) {
		// Modes 0..4 each enable one label; any other value, such as -1 from showInit, disables
		// all five.
		tv_auto.setEnabled(mode == 0);
		tv_cold.setEnabled(mode == 1);
		tv_dehumidify.setEnabled(mode == 2);
		tv_swing.setEnabled(mode == 3);
		tv_heating.setEnabled(mode == 4);
		// In mode 2 the wind power button is disabled.
		ibtn_windy_power.setEnabled(mode != 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code ibtn_set uses to open the match screen, so the device is re-read
		// on return and onResume then redraws it.
		if (requestCode == 100) {
			if (device != null) {
				device = (AirControlDevice) getDeviceByDid(device.getId());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setWindPower(int level) {
		// Out-of-range levels, such as -1, show the level-0 image with the auto text hidden; level
		// 0 itself shows the auto text.
		if (level >= 0 && level <= 3) {
			tv_auto_status.setVisibility(level == 0 ? View.VISIBLE
					: View.INVISIBLE);
			img_wind_power.setImageResource(imgsLevels[level]);
		} else {
			tv_auto_status.setVisibility(View.INVISIBLE);
			img_wind_power.setImageResource(imgsLevels[0]);
		}
	}

	private void setSwingAutoAndManual(boolean isAuto, int manualSwingLevel) {
		img_status_auto.setSelected(isAuto);
		if (isAuto) {
			img_status_manual.setImageResource(imgsManuals[0]);
		} else {
			// imgsManuals has five entries, so a manual level outside -1..3 throws
			// ArrayIndexOutOfBoundsException.
			img_status_manual
					.setImageResource(imgsManuals[manualSwingLevel + 1]);
		}
	}

	@Override
	protected void onRestart() {
		// A delayTime above 1000 schedules one redraw after a fixed 3000 ms, and delayTime is then
		// cleared so it triggers only once.
		if (device != null && device.delayTime > 1000) {
			startTimerCountDown(device.delayTime);
			device.delayTime = 0;
		}
		super.onRestart();
	}

	private void startTimerCountDown(int delayTime) {
		// Replaces any pending countdown; cancelCountDownTimer also zeroes device.delayTime.
		cancelCountDownTimer();
		countDownTimer = new Timer();
		countDownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			}
		}, 3000);
	}

	private void cancelCountDownTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (device != null) {
			device.delayTime = 0;
		}
	}

	private void startTimerRefresh() {
		cancelTimer();
		timerRefresh = new Timer();
		timerRefresh.schedule(new TimerTask() {

			@Override
			public void run() {
				// The work is posted to the UI thread because views are touched; the task re-reads
				// the device, clears delayTime and marks the refresh as done.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initData();
						if (device != null) {
							device.delayTime = 0;
						}
						timerRefresh = null;
					}
				});
			}
		}, 3000);
	}

	private void cancelTimer() {
		if (timerRefresh != null) {
			timerRefresh.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Timer and set open other screens and return early; the other buttons set a command
		// number 1..7 for cmdNums.
		int cmdNum = 0;
		switch (v.getId()) {
		case R.id.ibtn_timer:
			Intent itt1 = new Intent(context, TimerListAcitiviy.class);
			itt1.putExtra("did", device.getId());
			startActivity(itt1);
			return;
		case R.id.ibtn_up:
			cmdNum = 1;
			break;
		case R.id.ibtn_down:
			cmdNum = 4;
			break;
		case R.id.ibtn_manual:
			cmdNum = 6;
			break;
		case R.id.ibtn_auto_swing:
			cmdNum = 7;
			break;
		case R.id.ibtn_on_off:
			cmdNum = 2;
			break;
		case R.id.ibtn_run:
			cmdNum = 3;
			break;
		case R.id.ibtn_windy_power:
			cmdNum = 5;
			break;
		case R.id.ibtn_set:
			if (device != null && device.isOnline()) {
				Intent itt = new Intent(context, AirMatchStep1Activity.class);
				itt.putExtra("did", device.getId());
				startActivityForResult(itt, 100);
			} else {
				Util.showToast(context, getString(R.string.device_not_online));
			}
			return;
		}

		// The refresh timer starts first, then the command is applied locally and drawn at once,
		// and the packet is sent; 3 s later the refresh re-reads the device's real state. An
		// IOException is printed, and the steps after the failing call are skipped.
		if (device != null && device.isOnline()) {
			CMDCONTROL num = cmdNums[cmdNum - 1];
			try {
				startTimerRefresh();
				device = device.setDefaultCodeCMDData(num, false);
				initView();
				PublicCmdHelper.getInstance().sendCmd(
						new CMD08_ControlDevice(device));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Util.showToast(context, getString(R.string.device_not_online));
		}
	}

	@Override
	protected void receiveCMD05(Message msg) {
		// With entries in GlobalData, it queries the timers of the first entry's id; otherwise it
		// stops the helper timer, closes the progress dialog and refreshes the screen.
		if (GlobalData.getSize() > 0) {
			PublicCmdHelper.getInstance().sendCmd(
					new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
		} else {
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			initData();
		}
	}
}
