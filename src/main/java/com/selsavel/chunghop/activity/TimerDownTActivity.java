/*
 * Edits a countdown timer for one outlet of a TSocketDevice. The device and an optional existing
 * TimerInfo come from the intent extras, and that TimerInfo decides between adding and editing a
 * timer. Pickers give an hours and minutes offset, two buttons give the on/off target, and two
 * more choose the outlet. On set, the offset is added to the current time to make an absolute date
 * and time, the device's command code and value are set from the chosen outlet and state, and an
 * add or modify command is sent. Delete, the reply handling and the device refresh in receiveCMD25
 * work as in the single-socket screen.
 */
package com.selsavel.chunghop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice.CMD_CONTROL_SOCKET;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.wifino1.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.wifino1.protocol.app.cmd.client.CMD22_DelTimer;
import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.common.device.CommonDevice;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 
 * <p/>Description:		//双插座定时
 */
public class TimerDownTActivity extends ParActivity {

	public enum Operate{
		OperateAdd,		//添加
		OperateEdit		//编辑
	}
	
	@FindView private Button btn_cancel, btn_set, btn_switch_1,btn_switch_2;
	@FindView private RelativeLayout rel_title;
	@FindView private ImageButton titie_left, ibtn_sel_timeon, ibtn_sel_timeoff;
	@FindView private ImageView img_timerStatusBg;
	/**
	 * Precondition: the extras carry a "device" entry, because the set button calls it directly.
	 */
	private TSocketDevice device;
	private TimerInfo info;
	/**
	 * Becomes OperateEdit only when the extras hold a "timerInfo" object; set then modifies that
	 * timer in place instead of adding one.
	 */
	private Operate operate = Operate.OperateAdd;
	
	private boolean on;
	/**
	 * Every entry stays false in this class, so tasks built from it are one-shot; a true entry
	 * would mark the task repeated.
	 */
	private boolean[] days = new boolean[7];
	/**
	 * The outlet the timer drives; written only through setCMD_CONTROL_SOCKET, which turns null
	 * into socket 1.
	 */
	private CMD_CONTROL_SOCKET twoSocket;
	
	/**
	 * Bound by the annotation; both start at 0, hours reach 23 and minutes 59.
	 */
	@FindView private NumberPicker hour;
	@FindView private NumberPicker minute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_down2);
		XMAutoBindView.bindViews(this);
		
		Bundle bundle = this.getIntent().getExtras();
		device = (TSocketDevice)bundle.get("device");
		
		Object obj = bundle.get("timerInfo");
		if(obj != null){
			info = (TimerInfo)obj;
			operate = Operate.OperateEdit;
		}
		
		setNumerPicker(hour);	
		hour.setMaxValue(23);
		setNumerPicker(minute);
		minute.setMaxValue(59);
		ibtn_sel_timeon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOn(true);
			}
		});
		ibtn_sel_timeoff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOn(false);
			}
		});
		
		// Each outlet button sets the status image selection and the chosen socket together;
		// setSwitch1 alone does not change twoSocket.
		btn_switch_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSwitch1(true);
				setCMD_CONTROL_SOCKET(CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
			}
		});
		
		btn_switch_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSwitch1(false);
				setCMD_CONTROL_SOCKET(CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete is offered only for a stored timer with a non-empty id; in add mode this
				// button does nothing.
				if(info != null && info.getSchedinfo().getId() != null && info.getSchedinfo().getId().length() > 0){
					Util.showAlertDialog(context, 
							getString(R.string.delete_this_timer_),
							null, 
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The screen stays open after sending and closes only when the
									// delete success reply reaches the callback.
									PublicCmdHelper.getInstance().sendCmd(new CMD22_DelTimer(info.getSchedinfo().getId()));
									dialog.dismiss();
								}
							},
							getString(R.string.cancel), 
							null);
				}
			}
		});
		
		btn_set.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimerTask tt = null;
				if(operate == Operate.OperateAdd){
					tt = createTimerTask(null, days);
					// The device's command code and value come from the chosen outlet and target
					// state before the command is built from the device.
					device.setCmdCodeAndCmdValue(twoSocket, on);
					PublicCmdHelper.getInstance().sendCmd(new CMD18_AddTimerTask(tt, device));
				}else{
					// Edit mode rewrites the existing schedinfo object in place, so any id it
					// already holds is kept for the modify command.
					tt = createTimerTask(info.getSchedinfo(), days);
					device.setCmdCodeAndCmdValue(twoSocket, on);
					PublicCmdHelper.getInstance().sendCmd(
							new CMD20_ModifyTimer(tt, device));
				}
			}
		});
		initView();
		setCallbackListerner(new OnHandlerCallbackListerner() {
			
			@Override
			public void viewOperator(Message msg) {
				// Only arg1 values 25, 33 and 35 close the screen, each after a toast; any other
				// value leaves it open.
				switch (msg.arg1) {
				/*添加定时正确返回*/
				case 25:
					Util.showToast(context, getString(R.string.add_time_success));
					TimerDownTActivity.this.onBackPressed();
					break;
				/*编辑定时正确返回*/
				case 33:
					Util.showToast(context, getString(R.string.edit_time_success));
					TimerDownTActivity.this.onBackPressed();
					break;
				/*删除定时正确返回*/
				case 35:
					Util.showToast(context, getString(R.string.delete_time_success));
					TimerDownTActivity.this.onBackPressed();
					break;
				default:
					break;
				}
			}
		});
		
	}

	private TimerTask createTimerTask(TimerTask task, boolean[] days){
		if(task == null){
			task = new TimerTask();
		}
		task.setEnabled(true);
		task.setRepeated(false);
		task.setRepeatOption(0);
		task.setRepeatTime(0);
		task.Remark1 = "-1";
		if(days != null){
			List<Boolean> temp = new ArrayList<Boolean>();
			// Any true entry marks the task repeated with repeat time -1; when every entry is
			// false, the one-shot values set above remain.
			for(int i=0; i<days.length; i++){
				temp.add(Boolean.valueOf(days[i]));
				if(days[i]){
					task.setRepeatTime(-1);
					task.setRepeated(true);
				}
			}
			task.setDay(temp);
		}
		int hourT = hour.getValue(), minT = minute.getValue();
		// The fire time is now plus the picker offset, with Calendar carrying overflow: 23:50 plus
		// 0 h 20 min gives 00:10 on the next day.
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.HOUR_OF_DAY, hourT);
		ca.add(Calendar.MINUTE, minT);
		task.setYear(ca.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added to store January as 1.
		task.setMonth(ca.get(Calendar.MONTH) + 1);
		task.setDate(ca.get(Calendar.DAY_OF_MONTH));
		task.setHour(ca.get(Calendar.HOUR_OF_DAY));
		task.setMinute(ca.get(Calendar.MINUTE));
		return task;
	}
	
	@Override
	protected void initView() {
		// Add mode defaults to one hour ahead and the device's current outlet, and it always ends
		// with the on target selected.
		if(operate == Operate.OperateAdd){
			setTimer(1, 0);/*1小时后 0分*/
			if(device != null){
				setCMD_CONTROL_SOCKET(device.getControlSocket()); 
				setOn(false);
			
			}
			setOn(true);
		}
		if(info != null){
			TimerTask ts = info.getSchedinfo();
			if(ts != null){
				// calcCountDownTime, from the base class, gives hours in index 0 and minutes in
				// index 1, which go straight into the pickers.
				int[] time = calcCountDownTime(info);
				setTimer(time[0], time[1]);
			}
			CommonDevice dev = info.getCtrlinfo().getDevice();
			if(dev != null){
				// The stored device is cast to TSocketDevice before setOnByDevice checks its type,
				// so the outlet choice comes from the timer's own control info.
				setCMD_CONTROL_SOCKET(((TSocketDevice)dev).getControlSocket());
				setOnByDevice(dev);
			}
		}
	}

	@Override
	protected void receiveCMD25() {
		//从服务器更新成功
		TimerTaskHelper.getInstance().cancelTimer();
		/*关闭进度条1*/
		Util.cancelProgressDialog();
		// If the lookup throws, the old device object is kept; if it returns null, the screen
		// leaves with an error message.
		try {
			device = (TSocketDevice)getDeviceByDid(device.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(device == null){
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	/**
	 * 
	 * <p/>Description:根据设备设置开关状态
	 * @param dev
	 */
	private void setOnByDevice(CommonDevice dev){
		if(dev.getType() == AppSets.OSocketDType){
			setOn(((OSocketDevice)dev).isOn());
		}else if(dev.getType() == AppSets.AirControlDType){
			setOn(((AirControlDevice)dev).isOn());
		}else{
			// Any type other than the two checked ones is cast here; socket 1 and socket 12 read
			// outlet 1, socket 2 reads outlet 2, and any other value leaves the state unchanged.
			TSocketDevice tSocketDevice = (TSocketDevice)dev;
			switch (tSocketDevice.getControlSocket()) {
			case CMD_CONTROL_SOCKET_1:
				setOn(tSocketDevice.isOn1());
				break;
			case CMD_CONTROL_SOCKET_2:
				setOn(tSocketDevice.isOn2());
				break;
			case CMD_CONTROL_SOCKET_12:
				setOn(tSocketDevice.isOn1());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Changes only the selected state of the status background image.
	 */
	private void setSwitch1(boolean b){
		img_timerStatusBg.setSelected(b);
	}
	
	/**
	 * 
	 * <p/>Description:设置开关状态
	 * @param on
	 */
	private void setOn(boolean on){
		this.on = on;
		ibtn_sel_timeon.setSelected(this.on);
		ibtn_sel_timeoff.setSelected(!this.on);
	}

	/**
	 * 
	 * <p/>Description:设置小时和分
	 * @param hours
	 * @param mins
	 */
	private void setTimer(int hours, int mins){
		hour.setValue(hours);
		minute.setValue(mins);
	}

	private void setNumerPicker(NumberPicker np){
		np.setMinValue(0);
		np.setFocusable(true);
	    np.setFocusableInTouchMode(true);
	}
	
	private void setCMD_CONTROL_SOCKET(CMD_CONTROL_SOCKET socket){
		twoSocket = socket == null ? CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1 : socket;
		// With socket 12 or any value other than 1 and 2, neither outlet button is shown as
		// selected.
		btn_switch_1.setSelected(twoSocket == CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
		btn_switch_2.setSelected(twoSocket == CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
	}
}
