/*
 * Shows the timers of one device in a list and opens TimerActivity to add a timer or edit a tapped
 * one. The timer list comes from the device info found by did and is reloaded on create, on every
 * resume and whenever receiveCMD25 runs. A handler callback drops the timer whose schedule id
 * matches a server delete result. The infos field and the adapter share one list, and initData
 * replaces it with the device's own list through setDatas.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.adapter.TimerListAdapter;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.gia_htw.R;
import com.wifino1.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.wifino1.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimerListAcitiviy extends ParActivity {
	@FindView
	private ImageButton ibtn_add;
	/**
	 * Device id read from the launching intent, used both to load the timers and to pass the
	 * device on to TimerActivity.
	 */
	private String did;
	@FindView
	private ListView lv_timers;
	/**
	 * Starts empty so the adapter has a list before initData swaps in the device's timers.
	 */
	private List<TimerInfo> infos = new ArrayList<TimerInfo>();
	private TimerListAdapter<TimerInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_list);
		XMAutoBindView.bindViews(this);
		adapter = new TimerListAdapter<TimerInfo>(context, infos);
		lv_timers.setAdapter(adapter);
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				// timer deleted on the server
				case 35:
					Util.showToast(context, getString(R.string.delete_time_success));
					CMD23_ServerDelTimerResult cmd23 = (CMD23_ServerDelTimerResult) msg.obj;
					for (int i = 0; i < infos.size(); i++) {
						// Timers are matched by their schedule id, not by object identity, since
						// the result object comes from the server.
						if (infos.get(i).getSchedinfo().getId().equals(cmd23.getSchedinfo().getId())) {
							infos.remove(i);
							// The adapter is refreshed right after each removal.
							adapter.setDatas(infos);
						}
					}
					break;

				default:
					break;
				}

			}
		});
		did = getExtraDid();
		// Must run after the adapter is created above, because initData hands the loaded list to
		// it.
		initData();

		ibtn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TimerActivity.class);
				intent.putExtra("device", getDeviceByDid(did));
				startActivity(intent);
			}
		});

		lv_timers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TimerActivity.class);
				intent.putExtra("device", getDeviceByDid(did));
				// Unlike the add button, this also passes the tapped timer, cast to Serializable
				// so it fits into the intent extras.
				intent.putExtra("timerInfo", ((Serializable) infos.get(position)));
				startActivity(intent);
			}
		});
	}

	private void initData() {
		try {
			infos = getDeviceInfoByDid(did).getTimeInfo();
			adapter.setDatas(infos);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while loading, such as no device info for did, sends the user away
			// with the device_been_bind message instead of showing a stale list.
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	@Override
	protected void onResume() {
		// Reloading here makes timers added or changed in TimerActivity show when the user
		// returns.
		initData();
		super.onResume();
	}

	@Override
	protected void receiveCMD25() {
		super.receiveCMD25();
		initData();
	}
}
