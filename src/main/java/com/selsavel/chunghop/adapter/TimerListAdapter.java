/*
 * Renders each timer of a device as its HH:MM time, an enabled switch, the action text for the
 * device type and the days it repeats. The adapter listens to every row's switch and keeps the
 * row's TimerInfo as the switch tag, so OnChanged can find which timer was toggled. When the state
 * really changes, it updates the timer's enabled flag and sends CMD20_ModifyTimer through
 * PublicCmdHelper.
 */
package com.selsavel.chunghop.adapter;

import android.app.Activity;
import android.content.Context;

import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.myview.WiperSwitch;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.common.device.CommonDevice;
import com.xm.codetection.util.Util;

import java.util.List;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;

public class TimerListAdapter<T> extends XMBaseAdapter<TimerInfo> implements WiperSwitch.OnChangedListener {
	/**
	 * Index i of a timer's day list maps to entry i here, so the first day uses week7 and the next
	 * six use week1 to week6.
	 */
	int[] repeatWeekStrings = new int[] { R.string.week7, R.string.week1, R.string.week2, R.string.week3, R.string.week4,
			R.string.week5, R.string.week6 };
	/**
	 * Index 0 is the off text and 1 the on text, picked by the device's isOn.
	 */
	int[] ids = { R.string.timer_off, R.string.timer_on };

	public TimerListAdapter(Context mContext, List<TimerInfo> mDatas) {
		// The context must be an Activity, because of the cast. The last argument is 10/25 of the
		// screen width, e.g. 1080 px gives 432.
		super(mContext, mDatas, R.layout.item_list_time, Util.getScreenSize((Activity) mContext).x * 10 / 25);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void conVert(XMBaseHolder holder, TimerInfo t, int position) {

		TimerTask task = t.getSchedinfo();
		CommonDevice d = t.getCtrlinfo().getDevice();
		holder.setText(R.id.tv_timer, getTime(task.getHour(), task.getMinute()));
		WiperSwitch sw = (WiperSwitch) holder.getView(R.id.ss);
		// Set before the listener and tag, and OnChanged ignores a state equal to isEnabled, so a
		// rebind sends no command.
		sw.setChecked(task.isEnabled());
		sw.setOnChangedListener(this);
		sw.setTag(t);
		String status = "";

		if (d.getType() == AppSets.OSocketDType) {
			status = mContext.getString(ids[((OSocketDevice) d).isOn() ? 1 : 0]);
		} else if (d.getType() == AppSets.AirControlDType) {
			status = mContext.getString(ids[((AirControlDevice) d).isOn() ? 1 : 0]);
		} else if (d.getType() == AppSets.TSocketDType) {
			// Any other device type leaves the status empty.
			status = twoSocketStatus((TSocketDevice) d);
		}
		holder.setText(R.id.tv_status, status);
		holder.setText(R.id.tv_repeat,
				new StringBuilder().append(mContext.getString(R.string.repeat)).append(":").append(getRepeatsStringByTask(task)).toString());

	}

	private String getTime(int hour, int min) {

		StringBuilder temp = new StringBuilder();
		// Pads single digits with a zero: hour 7 and minute 5 give 07:05, while 12:30 stays as it
		// is.
		temp.append(hour > 9 ? hour : "0" + hour);
		temp.append(":");
		temp.append(min > 9 ? min : "0" + min);
		return temp.toString();
	}

	private String twoSocketStatus(TSocketDevice dev) {
		String s = "";
		if (dev == null) {
			return "";
		}
		// Stays all_on when the control socket value matches none of the cases.
		int id = R.string.all_on;
		switch (dev.getControlSocket()) {
		case CMD_CONTROL_SOCKET_1:
			id = dev.isOn1() ? R.string.first_on : R.string.first_off;

			break;
		case CMD_CONTROL_SOCKET_2:
			id = dev.isOn2() ? R.string.two_on : R.string.two_off;

			break;


		case CMD_CONTROL_SOCKET_12:
			// For both sockets the text follows socket one's state only.
			id = dev.isOn1() ? R.string.all_on : R.string.all_off;

			break;
		default:
			break;
		}
		s = mContext.getString(id).toString();
		return s;
	}

	private String getRepeatsStringByTask(TimerTask tt) {
		StringBuilder sb = new StringBuilder();
		@SuppressWarnings("unchecked")
		List<Boolean> days = tt.getDay();
		// A null list or one with fewer than seven entries shows never.
		if (days != null && days.size() >= 7) {
			for (int i = 0; i < 7; i++) {
				// Day names are joined with no separator, e.g. entries 1 and 3 true give week1
				// followed by week3.
				if (days.get(i)) {
					sb.append(mContext.getString(repeatWeekStrings[i]));
				}
			}
		}
		if (sb.length() == 0) {
			sb.append(mContext.getString(R.string.never));
		}
		return sb.toString();
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean CheckState) {
		try {
			TimerInfo info = (TimerInfo) wiperSwitch.getTag();
			// Only a real change to the timer's flag sends a command.
			if (CheckState != info.getSchedinfo().isEnabled()) {
				info.getSchedinfo().setEnabled(CheckState);
				PublicCmdHelper.getInstance().sendCmd(new CMD20_ModifyTimer(info.getSchedinfo(), info.getCtrlinfo()));
			}

		} catch (Exception e) {

			// Any failure, such as a missing tag or a send error, is only logged. The switch keeps
			// its new position.
			e.printStackTrace();
		}
	}
}
