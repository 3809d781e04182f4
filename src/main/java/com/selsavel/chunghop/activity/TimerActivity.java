/*
 * Screen for creating or editing a scheduled on/off timer for one device, which it receives
 * through the intent extras. A "timerInfo" extra switches it from add mode to edit mode, and
 * initView then fills the pickers, weekday buttons, on/off choice and socket choice from that
 * timer. The click handlers keep their choices in the days, on and twoSocket fields. Save reads
 * those fields, builds a TimerTask and sets the device command, then sends an add or modify
 * command; delete sends a delete command after confirmation. When the handler callback reports one
 * of three results, the screen shows a toast and closes.
 */
package com.selsavel.chunghop.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TimerActivity extends ParActivity implements View.OnClickListener {


    /**
     * OperateAdd is the default, and onCreate switches to OperateEdit only when a timerInfo extra
     * is present; the mode decides between CMD18 and CMD20 on save and whether the delete button
     * is shown.
     */
    public enum Operate {
        OperateAdd, OperateEdit
    }

    private Operate operate = Operate.OperateAdd;


    /**
     * Timer being edited; it stays null in add mode, where the delete button that dereferences it
     * is hidden.
     */
    private TimerInfo info;

    @FindView
    private ImageView img_timerStatusBg;
    @FindView
    private NumberPicker hour;
    @FindView
    private NumberPicker minute;
    @FindView
    private ImageButton titie_left;
    @FindView
    private Button btn_save;

    @FindView
    private Button btn_week1;
    @FindView
    private Button btn_week2;
    @FindView
    private Button btn_week3;
    @FindView
    private Button btn_week4;
    @FindView
    private Button btn_week5;
    @FindView
    private Button btn_week6;
    @FindView
    private Button btn_week7;
    @FindView
    private Button btn_on;
    @FindView
    private Button btn_off;
    @FindView
    private Button btn_delete;
    @FindView
    private LinearLayout ll_socket_selecte;
    @FindView
    private RelativeLayout rel_title;
    @FindView
    private Button btn_1;
    @FindView
    private Button btn_2;
    @FindView
    private Button btn_both;

    /**
     * Index 0 holds btn_week7 and indexes 1 to 6 hold btn_week1 to btn_week6, so a button's index,
     * its tag and its slot in days always match.
     */
    private Button[] arrayBtnWeek;

    /**
     * Outlet choice for a two-socket device; setCMD_CONTROL_SOCKET turns null into socket 1, and
     * save reads it only for TSocketDType devices.
     */
    private TSocketDevice.CMD_CONTROL_SOCKET twoSocket;

    private CommonDevice device;
    /**
     * Target state the timer applies; it is written only through setOn so the status image and
     * button colours stay in step.
     */
    private boolean on;

    /**
     * One flag per weekday, in the same order as arrayBtnWeek; if any flag is true,
     * createTimerTask makes the task repeating.
     */
    private boolean[] days = new boolean[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        XMAutoBindView.bindViews(this);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle must exist and hold a CommonDevice under "device"; every later type
        // check dereferences it.
        device = (CommonDevice) bundle.get("device");

        Object obj = bundle.get("timerInfo");
        if (obj != null) {
            info = (TimerInfo) obj;
            operate = Operate.OperateEdit;
        }
        // setNumerPicker sets the minimum to 0, so hour ranges over 0 to 23 and minute over 0 to
        // 59.
        setNumerPicker(hour);
        hour.setMaxValue(23);
        setNumerPicker(minute);
        minute.setMaxValue(59);

        arrayBtnWeek = new Button[]{btn_week7, btn_week1, btn_week2,
                btn_week3, btn_week4, btn_week5, btn_week6};

        // 第一个day给星期日(值为0)
        btn_week7.setTag(0);
        btn_week7.setOnClickListener(this);
        for (int i = 1; i < arrayBtnWeek.length; i++) {
            // The tags must equal the array index, because onClick passes the tag straight to
            // changeWeekRepeat as an index into arrayBtnWeek and days.
            arrayBtnWeek[i].setTag(i);
            arrayBtnWeek[i].setOnClickListener(this);
        }


        btn_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(true);
            }
        });
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(false);
            }
        });

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
            }
        });
        btn_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_12);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK, sends CMD22 with the id of the task being edited and closes the dialog;
                // Cancel passes no listener.
                Util.showAlertDialog(context, getString(R.string.delete_this_timer_),
                        null, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PublicCmdHelper.getInstance().sendCmd(new CMD22_DelTimer(info.getSchedinfo().getId()));
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.cancel), null
                );
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode builds a fresh TimerTask. Edit mode passes the existing schedinfo to
                // createTimerTask, which changes that object in place and keeps any field it does
                // not set. Both branches load on (and, for two sockets, twoSocket) into the
                // device's command; for any other device type dev stays null and is sent as null.
                if (operate == Operate.OperateAdd) {
                    TimerTask tt = createTimerTask(null, days);

                    CommonDevice dev = null;
                    if (device.getType() == AppSets.AirControlDType) {
                        AirControlDevice air = (AirControlDevice) device;
                        // For the air-control device the on/off command code is chosen first, and
                        // the returned object then receives the target state.
                        air.setDefaultCodeCMDData(AirControlDevice.CMDCONTROL.CMDCONTROLONOFF, true)
                                .setOn(on);
                        dev = air;
                    } else if (device.getType() == AppSets.TSocketDType) {
                        TSocketDevice two = (TSocketDevice) device;
                        two.setCmdCodeAndCmdValue(twoSocket, on);
                        dev = two;
                    } else if (device.getType() == AppSets.OSocketDType) {
                        OSocketDevice one = (OSocketDevice) device;
                        one.setCmdValue(on);
                        dev = one;
                    }

                    PublicCmdHelper.getInstance().sendCmd(new CMD18_AddTimerTask(tt, dev));
                } else {
                    TimerTask tt = createTimerTask(info.getSchedinfo(),
                            days);

                    CommonDevice dev = null;
                    if (device.getType() == AppSets.AirControlDType) {
                        AirControlDevice air = (AirControlDevice) device;
                        air.setDefaultCodeCMDData(AirControlDevice.CMDCONTROL.CMDCONTROLONOFF, true)
                                .setOn(on);
                        dev = air;
                    } else if (device.getType() == AppSets.TSocketDType) {
                        TSocketDevice two = (TSocketDevice) device;
                        two.setCmdCodeAndCmdValue(twoSocket, on);
                        dev = two;
                    } else if (device.getType() == AppSets.OSocketDType) {
                        OSocketDevice one = (OSocketDevice) device;
                        one.setCmdValue(on);
                        dev = one;
                    }

                    PublicCmdHelper.getInstance().sendCmd(new CMD20_ModifyTimer(tt, dev));
                }
            }
        });
        initView();

        setCallbackListerner(new OnHandlerCallbackListerner() {
            @Override
            public void viewOperator(Message msg) {
                // Only arg1 values 25, 33 and 35 are handled; each shows its success toast and
                // leaves the screen, and any other value is ignored.
                switch (msg.arg1) {
                    case 25:
                        Util.showToast(context, getString(R.string.add_time_success));
                        TimerActivity.this.onBackPressed();
                        break;
                    case 33:
                        /**编辑成功**/
                        Util.showToast(context, getString(R.string.edit_time_success));
                        TimerActivity.this.onBackPressed();
                        break;
                    case 35:
                        /**删除成功**/
                        Util.showToast(context, getString(R.string.delete_time_success));
                        TimerActivity.this.onBackPressed();
                        break;
                }
            }
        });
    }

    /**
     * Resets enabled, repeated, repeatOption and repeatTime on every call, so an edited task gets
     * its repeat flags recomputed from days rather than kept. With no weekday chosen, a time at or
     * before now moves to tomorrow. Example: at 14:30, nowTime = 870; a picked 09:15 gives setTime
     * = 555, and 870 >= 555, so the date becomes tomorrow. Picking exactly 14:30 also moves it to
     * tomorrow. A repeating task keeps today's date. A null days array leaves the task's day list
     * untouched.
     */
    private TimerTask createTimerTask(TimerTask task, boolean[] days) {
        TimerTask schedinfo = task;
        if (task == null) {
            schedinfo = new TimerTask();
        }
        Calendar now = Calendar.getInstance();

        schedinfo.setEnabled(true);
        schedinfo.setRepeated(false);
        schedinfo.setRepeatOption(0);
        schedinfo.setRepeatTime(0);
        if (days != null) {
            List<Boolean> temp = new ArrayList<Boolean>();
            for (int i = 0; i < days.length; i++) {
                temp.add(days[i]);
                if (days[i]) {
                    // A single selected weekday is enough to mark the task as repeating with
                    // repeatTime -1.
                    schedinfo.setRepeatTime(-1); // 重复
                    schedinfo.setRepeated(true);
                }
            }
            schedinfo.setDay(temp);
        }

        int hourT = hour.getValue();
        int minT = minute.getValue();

        if (!schedinfo.isRepeated()) {
            int nowTime = now.get(Calendar.HOUR_OF_DAY) * 60
                    + now.get(Calendar.MINUTE);
            int setTime = hourT * 60 + minT;
            if (nowTime >= setTime) {
                // Calendar.add rolls over the month and year, so 31 December becomes 1 January of
                // the next year.
                now.add(Calendar.DATE, 1);
            }
        }

        schedinfo.setYear(now.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        schedinfo.setMonth(now.get(Calendar.MONTH) + 1);
        schedinfo.setDate(now.get(Calendar.DATE));

        schedinfo.setHour(hourT);
        schedinfo.setMinute(minT);

        return schedinfo;
    }

    private void setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET twoSocketType) {
        // Exactly one of the three outlet buttons ends up selected, matching the stored value.
        this.twoSocket = twoSocketType == null ? TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1 : twoSocketType;
        btn_1.setSelected(this.twoSocket == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
        btn_2.setSelected(this.twoSocket == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
        btn_both.setSelected(this.twoSocket == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_12);
    }

    @Override
    protected void initView() {

        if (operate == Operate.OperateAdd) {
            // 当作为添加时, 需要隐藏删除按钮
            btn_delete.setVisibility(View.GONE);
            // 初始化时间所显示的默认值
            Calendar c = Calendar.getInstance();
            setTimer(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

            if (device != null) {
                if (device.getType() == AppSets.TSocketDType) {
                    // 双控插座
                    ll_socket_selecte.setVisibility(View.VISIBLE);
                    setCMD_CONTROL_SOCKET(((TSocketDevice) device)
                            .getControlSocket());
                    setOn(false);
                } else {
                    ll_socket_selecte.setVisibility(View.GONE);
                }
            }
            setOn(true);
        }

        if (info != null) {
            TimerTask task = info.getSchedinfo();

            if (task != null) {
                setTimer(task.getHour(), task.getMinute());
                setRepeat(task.getDay());
            }


            // getCtrlinfo() is dereferenced without a check, so an edited timer must carry control
            // info.
            CommonDevice dev = info.getCtrlinfo().getDevice();
            if (dev != null) {
                setOnByDevice(dev);
                if (dev.getType() == AppSets.TSocketDType) {
                    // 双控插座
                    ll_socket_selecte.setVisibility(View.VISIBLE);
                    setCMD_CONTROL_SOCKET(((TSocketDevice) dev)
                            .getControlSocket());
                } else {
                    ll_socket_selecte.setVisibility(View.GONE);
                }
                setOnByDevice(dev);
            }
        }
    }

    private void setRepeat(List<Boolean> day) {
        // A null list or one without exactly seven entries leaves days and the button highlights
        // as they were.
        if (day == null || day.size() != 7) {
            return;
        }
        days = new boolean[7];
        for (int i = 0; i < days.length; i++) {
            boolean isT = day.get(i);
            days[i] = isT;
            arrayBtnWeek[i].setSelected(isT);
        }
    }

    /**
     * Any type other than the single socket or air control is cast to TSocketDevice. For the "both
     * sockets" choice, outlet 1's state stands for the pair.
     */
    private void setOnByDevice(CommonDevice dev) {
        if (dev.getType() == AppSets.OSocketDType) {
            //单控插座
            setOn(((OSocketDevice) dev).isOn());
        } else if (dev.getType() == AppSets.AirControlDType) {
            //空调
            setOn(((AirControlDevice) dev).isOn());
        } else {
            //双控插座
            TSocketDevice ts = (TSocketDevice) dev;
            switch (ts.getControlSocket()) {
                case CMD_CONTROL_SOCKET_1:
                    setOn(ts.isOn1());
                    break;
                case CMD_CONTROL_SOCKET_2:
                    setOn(ts.isOn2());
                    break;
                case CMD_CONTROL_SOCKET_12:
                    setOn(ts.isOn1());
                    break;
            }
        }
    }

    private void setOn(boolean on) {
        this.on = on;
        // The active button's text turns white and the other's grey (160, 160, 160), while the
        // background image's selected state follows on.
        img_timerStatusBg.setSelected(on);
        btn_on.setTextColor(on ? Color.argb(255, 255, 255, 255) : Color
                .argb(255, 160, 160, 160));
        btn_off.setTextColor(!on ? Color.argb(255, 255, 255, 255) : Color
                .argb(255, 160, 160, 160));
    }

    private void setTimer(int hours, int mins) {
        hour.setValue(hours);
        minute.setValue(mins);
    }

    private void setNumerPicker(NumberPicker np) {
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
    }

    /**
     * 星期(重复)选项处理
     *
     * @param index 星期对应索引
     */
    private void changeWeekRepeat(int index) {
        // days takes its value from the button's new selected state, so the array and the
        // highlight cannot drift apart.
        Button btn = arrayBtnWeek[index];
        btn.setSelected(!btn.isSelected());
        days[index] = btn.isSelected();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set in onCreate; a tag of 7 is treated as index 0.
        int tag = (Integer) v.getTag();
        if (tag == 7) {
            tag = 0;
        }
        changeWeekRepeat(tag);
    }

    @Override
    protected void receiveCMD25() {
        TimerTaskHelper.getInstance().cancelTimer();
        Util.cancelProgressDialog();

        try {
            // If the lookup throws, device keeps its previous value; if it returns null, the
            // screen returns to the main activity with the device_been_bind message.
            device = getDeviceByDid(device.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device == null) {
            // 出现删除设备等错误信息后返回到主界面
            dataErrorBackMainActivity(getString(R.string.device_been_bind));
        }

    }
}
