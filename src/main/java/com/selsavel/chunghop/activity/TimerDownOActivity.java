/*
 * Edits a countdown timer for an OSocketDevice. The device and an optional existing TimerInfo come
 * from the intent extras, and that TimerInfo decides between adding and editing a timer. Two
 * pickers give an hours and minutes offset, and two buttons give the on/off target. On set, the
 * offset is added to the current time to make a one-shot date and time, which is sent as an add or
 * modify command. The cancel button can send a delete command for a stored timer. Replies reach
 * the base-class callback listener, which closes the screen on success, while receiveCMD25
 * refreshes the device.
 */
package com.selsavel.chunghop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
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
 * onCreate keeps a fixed order: read the extras, range the pickers, attach the listeners, then
 * call initView, which needs the pickers ranged and the mode already known.
 */
public class TimerDownOActivity extends ParActivity {

	public enum Operate{
		OperateAdd,		//添加
		OperateEdit		//编辑
	}
	
	@FindView private Button btn_cancel, btn_set;
	@FindView private RelativeLayout rel_title;
	@FindView private ImageButton titie_left, ibtn_sel_timeon, ibtn_sel_timeoff;
	private OSocketDevice device;
	private TimerInfo info;
	/**
	 * Becomes OperateEdit only when the extras hold a "timerInfo" object; the set button then
	 * modifies that timer instead of adding a new one.
	 */
	private Operate operate = Operate.OperateAdd;
	
	/**
	 * Target state sent with the timer; it stays in step with the two selector buttons only when
	 * changed through setOn.
	 */
	private boolean on;
	
	private NumberPicker hour;
	private NumberPicker minute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_down1);
		XMAutoBindView.bindViews(this);
		
		findViewById(R.id.hour);
		Bundle bundle = this.getIntent().getExtras();
		// Precondition: the extras carry a "device" entry, because initView and the set button
		// call methods on it directly.
		device = (OSocketDevice)bundle.get("device");
		Object obj = bundle.get("timerInfo");
		if(obj != null){
			info = (TimerInfo)obj;
			operate = Operate.OperateEdit;
		}
		
		hour	= (NumberPicker) findViewById(R.id.hour);
		minute	= (NumberPicker) findViewById(R.id.minute);
		// Both pickers start at 0, hours reach 23 and minutes 59, so the largest countdown is 23 h
		// 59 min.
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
				// The all-false day array keeps the task one-shot; the device gets the target
				// state before the command is built from it.
				if(operate == Operate.OperateAdd){
					tt = createTimerTask(null, new boolean[7]);
					device.setCmdValue(on);
					PublicCmdHelper.getInstance().sendCmd(new CMD18_AddTimerTask(tt, device));
				}else{
					// Edit mode rewrites the existing schedinfo object in place, so any id it
					// already holds is kept for the modify command.
					tt = createTimerTask(info.getSchedinfo(), new boolean[7]);
					device.setCmdValue(on);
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
					TimerDownOActivity.this.onBackPressed();
					break;
				/*编辑定时正确返回*/
				case 33:
					Util.showToast(context, getString(R.string.edit_time_success));
					TimerDownOActivity.this.onBackPressed();
					break;
				/*删除定时正确返回*/
				case 35:
					Util.showToast(context, getString(R.string.delete_time_success));
					TimerDownOActivity.this.onBackPressed();
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		// New timers default to one hour ahead and to the opposite of the device's current state,
		// so pressing set schedules a flip.
		if(operate == Operate.OperateAdd){
			setTimer(1, 0);/*1小时后 0分*/
			/*默认与当前开关状态不同*/
			setOn(!device.isOn());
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
				// The device stored in the timer's control info, not the live one, decides which
				// on/off button starts selected.
				setOnByDevice(dev);
			}
		}
		
	}

	private void setOnByDevice(CommonDevice dev){
		// Any type other than these two is cast to TSocketDevice; socket 1 and socket 12 read
		// outlet 1, socket 2 reads outlet 2, and any other value leaves the state unchanged.
		if(dev.getType() == AppSets.OSocketDType){
			setOn(((OSocketDevice)dev).isOn());
		}else if(dev.getType() == AppSets.AirControlDType){
			setOn(((AirControlDevice)dev).isOn());
		}else{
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
	 * 
	 * <p/>Description:设置开关状态
	 * @param on :true表示on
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

	/**
	 * 
	 * <p/>Description:创建定时任务
	 * @param task
	 * @param days
	 * @return
	 */
	private TimerTask createTimerTask(TimerTask task, boolean[] days){
		if(task == null){
			task = new TimerTask();
		}
		// The fire time is now plus the picker offset; Calendar.add carries overflow, so 22:30
		// plus 1 h 45 min gives 00:15 on the next day, with month and year rolling too when
		// needed.
		Calendar ca = Calendar.getInstance();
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
	protected void receiveCMD25() {
		//从服务器更新成功
		TimerTaskHelper.getInstance().cancelTimer();
		/*关闭进度条1*/
		Util.cancelProgressDialog();
		// If the lookup throws, the old device object is kept; if it returns null, the screen
		// leaves with an error message.
		try {
			device = (OSocketDevice)getDeviceByDid(device.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(device == null){
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}
}
