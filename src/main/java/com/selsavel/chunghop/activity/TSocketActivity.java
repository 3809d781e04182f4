/*
 * Shows a two-outlet socket, looked up by the did from the launching intent, with one toggle per
 * outlet plus buttons for the timer list and the countdown editor. Each toggle sends a command
 * naming its outlet code and the inverted state of that outlet, then flips only that outlet's
 * local flag and redraws through initView, which re-fetches the device. A single countdown timer
 * is rendered on whichever outlet's label its device copy targets, and the other label is cleared.
 * The 60 s label refresh runs between onResume and onPause, and a one-shot 3 s refresh is
 * requested by handler messages.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD08_ControlDevice;
import com.wifino1.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TSocketActivity extends ParActivity {

	@FindView
	private TextView title;
	@FindView
	private ImageButton ibtn_on_1, ibtn_on_2, ibtn_timer, ibtn_timer_down;

	@FindView
	private TextView tv_state, tv_state1, tv_time_down, tv_time_down1;

	private String did;
	private TSocketDevice device;
	private Timer refreshTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_socket);
		XMAutoBindView.bindViews(this);

		ibtn_on_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!device.isOnline()) {
					Util.showToast(context, getString(R.string.device_not_online));
					return;
				}

				try {
					// The outlet code CMD_CONTROL_SOCKET_1 picks the outlet, and !isOn1 the new
					// state; after a send without IOException only on1 flips, e.g. true becomes
					// false.
					PublicCmdHelper.getInstance().sendCmd(
							new CMD08_ControlDevice(device
									.setCmdCodeAndCmdValue(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1,
											!device.isOn1())));
					device.setOn1(device.isOn1() ? false : true);
					initView();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		ibtn_on_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!device.isOnline()) {
					Util.showToast(context, getString(R.string.device_not_online));
					return;
				}

				try {
					// Same as outlet 1 but with code CMD_CONTROL_SOCKET_2 and the on2 flag.
					PublicCmdHelper.getInstance().sendCmd(
							new CMD08_ControlDevice(device
									.setCmdCodeAndCmdValue(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2,
											!device.isOn2())));
					device.setOn2(device.isOn2() ? false : true);
					initView();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		ibtn_timer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAcitivtyWithDid(TimerListAcitiviy.class, device.getId());

			}
		});
		ibtn_timer_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The editor receives the current device and the current countdown TimerInfo as
				// extras.
				Intent it = new Intent(context, TimerDownTActivity.class);
				it.putExtra("device", getDeviceByDid(did));
				it.putExtra("timerInfo", getTimerDown(did));
				startActivity(it);
			}
		});

		did = getExtraDid();
		initView();

		setCallbackListerner(new OnHandlerCallbackListerner() {
			@Override
			public void viewOperator(Message msg) {
				// msg.arg1 selects the action; only 37 is handled here and not in the
				// single-socket screen.
				switch (msg.arg1) {
				case 19:
					// Unlike case 17, this reloads by did without first checking the current
					// device.
					device = (TSocketDevice) getDeviceByDid(did);
					initView();
					break;
				case 9:
					startTimer();
					break;
				case 17:
					if (device != null) {
						device = (TSocketDevice) getDeviceByDid(device.getId());
						if (device == null) {
							finish();
						}

					}
					break;
				// Does the same view work as receiveCMD25 without calling the parent handler.
				case 37:
					initTimeDown();
					ibtn_timer.setSelected(isExitTimer(device.getId()));
					break;
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// Starting here and cancelling in onPause confines the minute refresh to the visible
		// screen.
		startTimerDown();
		ibtn_timer.setSelected(isExitTimer(device.getId()));
		super.onResume();
	}

	@Override
	protected void onPause() {
		cancelTimerDown();
		super.onPause();
	}

	@Override
	protected void receiveCMD25() {
		// Refreshes both countdown labels and the timer indicator before the parent handles the
		// event.
		initTimeDown();
		ibtn_timer.setSelected(isExitTimer(device.getId()));
		super.receiveCMD25();
	}

	private Timer timerDown;

	private void startTimerDown() {
		// Cancelling first keeps a single repeating timer; the label is drawn at once, then every
		// 60000 ms.
		cancelTimerDown();
		initTimeDown();
		timerDown = new Timer();
		timerDown.schedule(new TimerTask() {
			@Override
			public void run() {
				initTimeDown();
			}
		}, 60000, 60000);
	}

	private void cancelTimerDown() {
		if (timerDown != null) {
			timerDown.cancel();
			timerDown = null;
		}
	}

	/**
	 * synchronized guards only the post; the label work runs on the UI thread.
	 */
	private synchronized void initTimeDown() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Holds the switch_will_off string id, substituted when the targeted outlet's
				// stored flag is off.
				int state1 = R.string.switch_will_off;
				int state;

				TimerInfo timerInfo = getTimerDown(did);
				// Without a countdown timer both labels are cleared and calcCountDownTime is not
				// called.
				if (timerInfo == null) {
					tv_time_down.setText("");
					tv_time_down1.setText("");
				} else {
					int[] timeLeft = calcCountDownTime(timerInfo);
					// The socket driven by the countdown is read from the timer's device
					if (((TSocketDevice) timerInfo.getCtrlinfo().getDevice()).getControlSocket() == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1) {
						state = R.string.switch_will_on;
						if (!((TSocketDevice) timerInfo.getCtrlinfo().getDevice()).isOn1()) {
							state = state1;
						}


						// E.g. timer on outlet 1 with isOn1 true: the label gets switch_after, the
						// two time parts joined by a colon, then switch_will_on directly with no
						// space, unlike the single-socket text.
						tv_time_down.setText(getString(R.string.switch_after) + Util.numberToString(timeLeft[0], 2) + ":"
								+ Util.numberToString(timeLeft[1], 2) + getString(state));


						tv_time_down1.setText("");
					} else {
						// Any outlet code other than CMD_CONTROL_SOCKET_1 is rendered on the
						// second label, using on2.
						state = R.string.switch_will_on;
						if (!((TSocketDevice) timerInfo.getCtrlinfo().getDevice()).isOn2()) {
							state = state1;
						}


						tv_time_down1.setText(getString(R.string.switch_after) + Util.numberToString(timeLeft[0], 2) + ":"
								+ Util.numberToString(timeLeft[1], 2) + getString(state));


						tv_time_down.setText("");
					}
				}
			}
		});

	}

	@Override
	protected void initView() {
		// Re-fetched on every call, so toggles and incoming updates are read from the shared
		// device store.
		device = (TSocketDevice) this.getDeviceByDid(did);
		if (headPopMenu == null) {
			headPopMenu = new HeadPopMenu(this);
		}
		if (headPopMenu != null) {
			headPopMenu.setDevice(device);
		}
		if (device != null) {
			title.setText(device.getName());
			ibtn_on_1.setSelected(device.isOn1());
			ibtn_on_2.setSelected(device.isOn2());
			tv_state.setText(device.isOn1() ? R.string.switch_on_1 : R.string.switch_off_1);
			tv_state1.setText(device.isOn2() ? R.string.switch_on_2 : R.string.switch_off_2);

		} else {
			// A null device leaves the screen with the device_been_bind message.
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}

	}

	private void startTimer() {
		// Only one one-shot refresh is kept; a new request within 3 s replaces the pending one.
		cancelTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer thread, so initView is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView();
					}
				});
			}
		}, 3000);

	}

	private void cancelTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending refresh so initView is not posted after the activity is destroyed.
		cancelTimer();
		super.onDestroy();
	}

}
