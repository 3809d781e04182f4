/*
 * Lists the devices held in GlobalData, followed by one extra "add new device" row. Each device
 * row gets an icon chosen by type, an online or offline label and, when online, its on/off state.
 * One row at a time can be slid left to show the ll_scoll_left panel. Every bind either slides the
 * row or puts it back, because list rows are reused.
 */
package com.selsavel.chunghop.adapter;

import android.content.Context;
import android.view.View;

import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.gia_htw.R;

import dalvolix.adapter_holder.XMBaseAdapter;
import dalvolix.adapter_holder.XMBaseHolder;

public class DeviceListAdapter<T> extends XMBaseAdapter<DeviceInfo> {
	private String[] statuss;
	/**
	 * Pairs of state labels: 0 and 1 for a whole device on or off, 2 and 3 for socket one, 4 and 5
	 * for socket two.
	 */
	private String[] states;
	/**
	 * Icons by index: 0 for an unknown type, 1 one-socket, 2 two-socket, 3 air control.
	 */
	private int drawalbeIds[] = { R.drawable.unknow, R.drawable.icon_one_socket, R.drawable.two_socket,
			R.drawable.air_control_icon };
	/**
	 * -1 means no row is slid. scollength stays -1 until it is first measured in scollLeft.
	 */
	private int scollPostition = -1;
	private int scollength = -1;

	public DeviceListAdapter(Context mContext) {
		super(mContext, GlobalData.getInfos(), R.layout.item_list_device);
		statuss = new String[] { mContext.getString(R.string.offline), mContext.getString(R.string.online) };
		states = new String[] { mContext.getString(R.string.on), mContext.getString(R.string.off),
				mContext.getString(R.string.on1), mContext.getString(R.string.off1), mContext.getString(R.string.on2),
				mContext.getString(R.string.off2) };

	}

	// one extra row for the "add new device" entry
	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public void conVert(XMBaseHolder holder, DeviceInfo t, int position) {
		// A null item stands for the extra add-device row, so its status text is hidden.
		if (t == null) {
			holder.setImageResource(R.id.img_icon, R.drawable.add_device_icon).setViewGone(R.id.tv_status)
					.setText(R.id.tv_name, mContext.getString(R.string.add_new_device));

		} else {
			int type = t.getDevice().getType();

			String state = statuss[t.getDevice().isOnline() ? 1 : 0];
			int imgId;
			// Stays empty for an unknown type, so such a device shows only the online or offline
			// label.
			String s = "";
			if (type == AppSets.OSocketDType) {
				OSocketDevice sockDev = (OSocketDevice) t.getDevice();
				s = sockDev.isOn() ? states[0] : states[1];
				imgId = drawalbeIds[1];
			} else if (type == AppSets.TSocketDType) {
				TSocketDevice dev = (TSocketDevice) t.getDevice();
				imgId = drawalbeIds[2];
				s = ((dev.isOn1() ? states[2] : states[3]) + " " + (dev.isOn2() ? states[4] : states[5])).toString();
			} else if (type == AppSets.AirControlDType) {
				AirControlDevice dev = (AirControlDevice) t.getDevice();
				imgId = drawalbeIds[3];
				s = dev.isOn() ? states[0] : states[1];
			} else {
				imgId = drawalbeIds[0];
			}
			// The state text is left out when the device is offline. For example, an online
			// two-socket device with socket one on and socket two off reads online, on1, off2
			// joined by spaces, and an offline one reads just the offline label and a space.
			state = state + " " + (!t.getDevice().isOnline() ? "" : s);
			holder.setImageResource(R.id.img_icon, imgId).setText(R.id.tv_name, t.getName()).setText(R.id.tv_status, state)
					.setViewVisible(R.id.tv_status);
			// A reused row keeps its old scroll, so each bind must either slide it or reset it.
			if (scollPostition == position) {
				scollLeft(holder);
			} else {
				scollBack(holder);
			}

		}

	}

	public void setScollPostition(int scollPostition) {
		this.scollPostition = scollPostition;
		notifyDataSetChanged();
	}

	private void scollLeft(XMBaseHolder holder) {
		View v = holder.getView(R.id.ll_content);
		// Only slides when the content view is not already placed left of its parent.
		if (v.getLeft() >= 0) {
			if (scollength <= 0) {
				// The distance is three times the arrow width, e.g. a 40 px arrow gives 120 px. A
				// width of 0 before layout leaves it at or below 0, so it is measured again on the
				// next slide.
				scollength = holder.getView(R.id.img_arrow).getWidth() * 3;
			}
			holder.getView(R.id.img_arrow).setVisibility(View.INVISIBLE);
			v.scrollTo(scollength, 0);
			holder.getView(R.id.ll_scoll_left).setVisibility(View.VISIBLE);
		}
	}

	private void scollBack(XMBaseHolder holder) {
		View v = holder.getView(R.id.ll_content);
		// Does nothing for rows that are not scrolled, so a normal bind changes no visibility.
		if (v.getScrollX() != 0) {
			holder.getView(R.id.ll_scoll_left).setVisibility(View.GONE);
			holder.getView(R.id.img_arrow).setVisibility(View.VISIBLE);
			v.scrollTo(0, 0);
		}

	}

}
