/*
 * Shows one switchable socket, looked up by the did from the launching intent, and lets the user
 * toggle it, open its timer list or open its countdown editor. A toggle sends a control command
 * first, then flips the local on flag and redraws through initView, which re-fetches the device on
 * every call. Two java.util.Timer fields drive refreshes: a one-shot 3 s refresh requested by
 * handler messages, and a 60 s countdown-label refresh that runs only between onResume and
 * onPause. Both timers post their view work back through runOnUiThread.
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
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD08_ControlDevice;
import com.wifino1.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单插座
 */
public class OSocketActivity extends ParActivity
{

	@FindView
	private TextView title;
	@FindView
	private ImageButton ibtn_on;
	@FindView
	private TextView tv_state, tv_timer, tv_timer_down, tv_time_down;

	/**
	 * Read once in onCreate and used as the lookup key on every initView.
	 */
	private String did;
	/**
	 * Replaced by each initView; null when the lookup by did fails.
	 */
	private OSocketDevice device;

	/**
	 * At most one pending one-shot refresh exists, because startTimer cancels the previous one
	 * first.
	 */
	private Timer refreshTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o_socket);
		// Must follow setContentView so the @FindView fields are filled before listeners are
		// attached to them.
		XMAutoBindView.bindViews(this);

		ibtn_on.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if(!device.isOnline())
				{
					Util.showToast(context, getString(R.string.device_not_online));
					return;
				}

				try
				{
					// The command carries the inverted current state, e.g. isOn true gives
					// setCmdValue(false); the local flag flips only if sendCmd returns without
					// IOException.
					PublicCmdHelper.getInstance().sendCmd(new CMD08_ControlDevice(device.setCmdValue(!device.isOn())));
					device.setOn(device.isOn() ? false : true);
					initView();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		});
		tv_timer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startAcitivtyWithDid(TimerListAcitiviy.class, device.getId());

			}
		});
		tv_timer_down.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(context, TimerDownOActivity.class);
				it.putExtra("device", getDeviceByDid(did));
				it.putExtra("timerInfo", getTimerDown(did));
				startActivity(it);
			}
		});
		// did must be set before initView, which looks the device up by it; the listeners above
		// read device only when clicked.
		did = getExtraDid();
		initView();
		
		setCallbackListerner(new OnHandlerCallbackListerner() {
			@Override
			public void viewOperator(Message msg)
			{
				
				
				// msg.arg1 selects the action: 19 reloads and redraws, 9 schedules the delayed
				// refresh, and 17 closes the screen once the device can no longer be found.
				switch (msg.arg1) {
				case 19:
					if(device != null){
						device = (OSocketDevice) getDeviceByDid(device.getId());
						initView();
					}
					break;

				case 9:
					startTimer();
					break;
                 case 17:
                	 if(device != null){
                    	 device = (OSocketDevice) getDeviceByDid(device.getId());
                    	if(device == null){
                    		finish();
                    	}
                	 
                    }
                	 break;
				}		
			}
		});
		
	}

	@Override
	protected void onResume()
	{
		// Restarted on every resume and cancelled in onPause, so the countdown label is only
		// refreshed while the screen is visible.
		startTimerDown();
		tv_timer.setSelected(isExitTimer(device.getId()));
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		cancelTimerDown();
		super.onPause();
	}

	/**
	 * Refreshes the countdown label and the timer-indicator selection before passing the event to
	 * the parent handler.
	 */
	protected void receiveCMD25()
	{
	
		initTimeDown();
		tv_timer.setSelected(isExitTimer(device.getId()));
		super.receiveCMD25();
	}

	private void startTimer()
	{
		// Cancelling first means repeated requests within 3 s push the single refresh back instead
		// of stacking.
		cancelTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the Timer's own thread, so the view update is posted to the UI
				// thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						initView();
					}
				});
			}
		}, 3000);

	}

	private void cancelTimer()
	{
		if(refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		cancelTimer();
		super.onDestroy();
	}

	private Timer timerDown;

	private void startTimerDown()
	{
		cancelTimerDown();
		// The label is drawn immediately, then every 60000 ms starting 60000 ms later, so it
		// changes once a minute.
		initTimeDown();
		timerDown = new Timer();
		timerDown.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				initTimeDown();
			}
		}, 60000, 60000);
	}

	private void cancelTimerDown()
	{
		if(timerDown != null)
		{
			timerDown.cancel();
			timerDown = null;
		}
	}

	/**
	 * synchronized covers only posting the Runnable; the body runs later on the UI thread.
	 */
	private synchronized void initTimeDown()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				TimerInfo timerInfo = getTimerDown(did);
				int[] timeLeft = calcCountDownTime(timerInfo);
				if(timeLeft == null)
				{
					tv_time_down.setText("");
				}
				else
				{

					int state = R.string.switch_will_off;
					// The wording comes from the on flag stored in the timer's own device copy,
					// not the live device; e.g. timeLeft {1, 5} with that flag on gives
					// switch_after, 1 and 5 each through numberToString with width 2 joined by a
					// colon, a space, then switch_will_on.
					if(((OSocketDevice) timerInfo.getCtrlinfo().getDevice()).isOn())
					{
						state = R.string.switch_will_on;
					}
					tv_time_down.setText(getString(R.string.switch_after) + Util.numberToString(timeLeft[0], 2) + ":" + Util.numberToString(timeLeft[1], 2) + " " + getString(state));
				}
			}
		});

	}

	@Override
	protected void initView()
	{

		device = (OSocketDevice) this.getDeviceByDid(did);
		// The menu is built once, then given the freshly fetched device on each call, even when
		// that device is null.
		if(headPopMenu == null)
		{
			headPopMenu = new HeadPopMenu(this);
		}
		if(headPopMenu != null)
		{
			headPopMenu.setDevice(device);
		}
		if(device != null)
		{
			title.setText(device.getName());
			ibtn_on.setSelected(device.isOn());
			tv_state.setText(device.isOn() ? R.string.switch_on : R.string.switch_off);
		}
		else
		{
			// A failed lookup leaves the screen through dataErrorBackMainActivity with the
			// device_been_bind message.
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}

	}

}
