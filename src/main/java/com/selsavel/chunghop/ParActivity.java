/*
 * Base activity for the app's screens that keeps the server connection and login sequence running
 * and gives subclasses shared helpers. On resume it registers a main-looper handler with
 * NotificationCenter. When needCheck is set and PublicCmdHelper reports no connection, it also
 * starts a background connect with a 20-second timeout and automatic retries. On pause the handler
 * is removed. The handler routes each message by arg1 to an overridable receive method, and the
 * default methods chain the replies: login permit, login, device list, then a timer query for the
 * first device. Other helpers look devices up in GlobalData, convert week arrays and drive the
 * title-bar rename/delete pop menu.
 */
package com.selsavel.chunghop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.gia_htw.R;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD02_Login;
import com.wifino1.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.wifino1.protocol.app.cmd.client.CMD10_DelDevice;
import com.wifino1.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.wifino1.protocol.app.cmd.client.CMD24_QueryTimer;
import com.wifino1.protocol.app.cmd.server.CMDFF_ServerException;
import com.wifino1.protocol.app.object.TimerInfo;
import com.wifino1.protocol.app.object.TimerTask;
import com.wifino1.protocol.common.device.CommonDevice;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ParActivity extends Activity implements HeadPopMenu.MyPopViewListener {
    public final int CMD52_SLEEP_TIME = 1000;
    /**
     * Milliseconds. initServerConnect uses it as the timeout for the whole connect-and-login run,
     * because in the default handlers the timer it starts is only cancelled on failure or after
     * the device list or timer reply is handled.
     */
    public static final int INITSERVER_TIMEOUT = 20000;

    /**
     * Subclasses set this false before onResume to skip the connection check; the handler is
     * registered either way.
     */
    public boolean needCheck = true; //Whether the current Activity need check service connect!
    /**
     * Static, so once set, every activity of this class that later restarts finishes itself in
     * onRestart, which lets a whole back stack close.
     */
    public static boolean appExit = false;

    /**
     * Static and shared by all these activities: when false, every message goes to
     * callbackListerner and none of the default receive methods run from the handler.
     */
    public static boolean useDefaultHandlerHandle = true;//否则可以通过设置监听接口进行回调处理
    private OnHandlerCallbackListerner callbackListerner;
    private Handler handler;
    protected boolean isPause = false;

    private Connect2ServerThread connect2ServerThread;

    protected Context context;
    /**
     * Counts automatic reconnects in receiveE1_connectFail; it goes back to zero only when that
     * method gives up.
     */
    int reconnectTime = 0;

    public final String EXTRA_KEY_PAR = "parent";
    public final String PAR_SOCKET = "socket";
    public final String PAR_SWTICH = "switch";
    public final String EXTRA_KEY_DEVICE_ID = "device_id";
    public final String EXTRA_KEY_TIMER_INFO_ON = "timerInfo_on";
    public final String EXTRA_KEY_TIMER_INFO_OFF = "timerInfo_on";
    public final String KEY_CURRENCY_POSITION = "currency_position";

    @Override
    public void click(int key, final CommonDevice device) {

        switch (key) {
            case 1://修改名字
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headPopMenu.dismiss();
                        inputTitleDialog(device.getName(), device.getId());

                    }
                });

                break;
            case 2://删除
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        headPopMenu.dismiss();

                        Util.showAlertDialog(ParActivity.this, getString(R.string.delete_device_), null, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only sends the delete request; nothing in GlobalData is changed
                                // by this method.
                                PublicCmdHelper.getInstance().sendCmd(new CMD10_DelDevice(device.getId()));
                                dialog.dismiss();
                            }
                        }, getString(R.string.cancel), null);

                    }
                });


                break;

        }
    }

    /**
     * The field is prefilled with the current name. Pressing OK sends whatever text is in it,
     * including an empty string, as a CMD12 modify request with an empty third argument.
     */
    private void inputTitleDialog(String oldName, String did) {

        final EditText nameInput = new EditText(this);
        nameInput.setFocusable(true);
        nameInput.setHint(R.string.enter_device_name);
        nameInput.setSingleLine();
        nameInput.setText(oldName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.edit_name)).setView(
                nameInput).setNegativeButton(
                getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String inputName = nameInput.getText().toString();
                        CMD12_ModifyDevice cmd12 = new CMD12_ModifyDevice(did, inputName, "");
                        PublicCmdHelper.getInstance().sendCmd(cmd12);
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

    protected HeadPopMenu headPopMenu;

    private View titie_right;

    @Override
    protected void onStart() {
        // Wiring happens once per activity instance because titie_right stays set after it is
        // found; layouts without that view get no menu, and the lookup repeats on each start.
        if (titie_right == null) {
            titie_right = findViewById(R.id.titie_right);
            if (titie_right != null) {
                titie_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The popup is created lazily and then reused, while the listener is set
                        // again on every show.
                        if (headPopMenu == null) {
                            headPopMenu = new HeadPopMenu(ParActivity.this);
                        }

                        headPopMenu.setListener(ParActivity.this);
                        headPopMenu.showAtLocation((View) findViewById(R.id.ll_main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 5, 5);

                    }
                });
            }
        }

        findViewById(R.id.bg);
        findViewById(R.id.login_bg);

        super.onStart();
    }

    /**
     * Reads the "did" extra written by startAcitivtyWithDid; an intent without extras throws
     * inside the try, and the method returns null.
     */
    protected String getExtraDid() {
        String did = null;
        try {
            did = getIntent().getExtras().getString("did");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return did;
    }

    /**
     * Linear search of GlobalData by id where the first match wins. A null did never matches
     * because equals is called on the stored id. Any exception during the scan is printed and
     * gives null.
     */
    protected CommonDevice getDeviceByDid(String did) {

        try {
            for (int i = 0; i < GlobalData.getSize(); i++) {
                if (GlobalData.getInfo(i).getId().equals(did)) {
                    return GlobalData.getInfo(i).getDevice();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True as soon as any TimerInfo of the first device with this id has an enabled schedule. An
     * unknown id, a device with no enabled timers, or an exception all give false.
     */
    protected boolean isExitTimer(String did) {
        boolean isExitTimerOn = false;
        try {
            loop:
            for (int i = 0; i < GlobalData.getSize(); i++) {
                if (GlobalData.getInfo(i).getId().equals(did)) {
                    for (TimerInfo info : GlobalData.getInfo(i).getTimeInfo()) {
                        if (info.getSchedinfo().isEnabled()) {
                            return true;
                        }

                    }
                    break loop;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExitTimerOn;
    }

    /**
     * Returns the first enabled entry from the device's count-down list whose Remark1 is the
     * string "-1", or null; only the first device with a matching id is searched.
     */
    protected TimerInfo getTimerDown(String did) {
        try {
            loop:
            for (int i = 0; i < GlobalData.getSize(); i++) {
                if (GlobalData.getInfo(i).getId().equals(did)) {
                    for (TimerInfo info : GlobalData.getInfo(i).getTimeDownInfo()) {
                        if (info.getSchedinfo().isEnabled()) {
                            if (info.getSchedinfo().Remark1.equals("-1")) {
                                return info;
                            }
                        }

                    }
                    break loop;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a Date from the task's year (Date counts years from 1900), 1-based month, day, hour
     * and minute, keeping the current seconds and milliseconds so the difference is whole minutes;
     * one minute is then added. Example: now 10:15:30 and a task at 12:40 the same day give 2 h 25
     * min plus 1 min, so {2, 26}. A target more than a minute past yields zero or negative parts,
     * since integer division truncates toward zero.
     */
    protected int[] calcCountDownTime(TimerInfo info) {
        if (info == null) {
            return null;
        }
        TimerTask task = info.getSchedinfo();


        Date date = new Date();

        long nowTime = date.getTime();
        date.setYear(task.getYear() - 1900);
        date.setMonth(task.getMonth() - 1);
        date.setDate(task.getDate());
        date.setHours(task.getHour());
        date.setMinutes(task.getMinute());

        long timeDown = date.getTime();
        long durationTime = timeDown - nowTime + 60 * 1000;
        int hour = (int) (durationTime / 1000 / 60 / 60);
        int min = (int) (durationTime / 1000 / 60 % 60);

        return new int[]{hour, min};
    }

    /**
     * Same lookup as getDeviceByDid, but returns the GlobalData entry itself rather than its
     * device.
     */
    protected DeviceInfo getDeviceInfoByDid(String did) {
        try {
            for (int i = 0; i < GlobalData.getSize(); i++) {
                if (GlobalData.getInfo(i).getId().equals(did)) {
                    return GlobalData.getInfo(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void startAcitivtyWithDid(Class<?> cl, String did) {
        Intent intent = new Intent(this, cl);
        intent.putExtra("did", did);
        startActivity(intent);
    }

    protected void startAcitivty(Class<Activity> cl) {
        Intent intent = new Intent(this, cl);
        startActivity(intent);
    }

    /**
     * The handler uses the main looper, so every receive method and listener call below runs on
     * the UI thread, whichever thread posted the message.
     */
    private void initHandler() {

        handler = new Handler(this.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                if (!useDefaultHandlerHandle) {
                    if (callbackListerner != null) {
                        callbackListerner.viewOperator(msg);
                    }
                } else {
                    // The positive arg1 values are the decimal forms of the hex codes in the
                    // method names; for example, 116 is 0x74 and 255 is 0xFF.
                    switch (msg.arg1) {
                        case 255:
                            receiveCMDFF(msg);
                            break;
                        case 1:
                            receive01_setLoginParam();
                            break;
                        case 116:
                            System.out.println("ParActivity::ARG1_74");
                            receive74_doLogin();
                            break;
                        case 3:
                            receive03_userLoginSuccessSend04(msg);
                            break;
                        case 13:
                            receive0D_Send04_GetAllDevice();
                            break;
                        case 5:
                            receiveCMD05(msg);
                            break;
                        case 37:
                            receiveCMD25();
                            break;
                        case 82:
                            receiveCMD52();
                            break;
                        case 156:
                            receiveCMD9C();
                            break;
                        case -16://头像下载
                            receiveLoadPhotoSuccess(msg);
                            break;
                        case -17://头像下载失败
                            receiveLoadPhotoFail(msg);
                            break;
                        case -19:
                            receiveUploadPhotoFail(msg);
                            break;
                        case -3://网络状态错误
                            receiveE1_connectFail();
                            break;
                        // Any unmatched code goes to the listener, which is how subclasses get
                        // other commands without overriding this switch.
                        default:
                            if (callbackListerner != null) {
                                callbackListerner.viewOperator(msg);
                            }
                            break;
                    }
                }
                // Returning false tells Handler the message was not consumed, so the handler's own
                // handleMessage is still called after this callback.
                return false;
            }
        });

    }

    public void setCallbackListerner(OnHandlerCallbackListerner callbackListerner) {
        this.callbackListerner = callbackListerner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        initHandler();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setBackButtonIfExit();
    }

    private void setBackButtonIfExit() {
        View v = findViewById(R.id.titie_left);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Because this check is in onRestart, an activity that was only paused, or that is newly
        // created, does not finish on appExit.
        if (ParActivity.appExit) {
            finish();
        } else {
            Log.v(" par--onRestart", "onrestart");
        }
    }

    @Override
    protected void onResume() {
        // Registering here and removing in onPause means only activities between onResume and
        // onPause receive notifications from NotificationCenter.
        isPause = false;
        NotificationCenter.AddNotifyHandler(handler);
        System.out.println("ParActivity:Add handler! " + NotificationCenter.notifyHandlerSize());
        if (this.needCheck) {
            if (!PublicCmdHelper.getInstance().isConnected()) {
                initServerConnect();
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        isPause = true;
        NotificationCenter.removeNotifyHandler(handler);
        System.out.println("ParActivity::Remove handler! " + NotificationCenter.notifyHandlerSize());
        super.onPause();

    }

    protected void initView() {

    }

    /**
     * Shows the optional toast and returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP finishes the
     * activities above an existing MainActivity in the task instead of stacking a new one.
     */
    protected void dataErrorBackMainActivity(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (msg != null) {
                    Util.showToast(context, msg);
                }
                Intent in = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }

        });
    }

    protected String et2String(EditText et) {
        return et.getText().toString();
    }

    /**
     * Rotates the array left by one in place and returns the same array: {Sun, Mon, ..., Sat}
     * becomes {Mon, ..., Sat, Sun}. An empty array throws at the read of week[0]; a single element
     * is left as is.
     */
    protected String[] reverMondayAndSunday(String[] week) {
        String sun = week[0];
        for (int i = 0; i < week.length; i++) {
            if (i == week.length - 1) {
                week[i] = sun;
            } else {
                week[i] = week[i + 1];
            }
        }
        return week;
    }

    /**
     * true maps to 1, and false stays at the array default 0; a null element throws when unboxed.
     */
    protected int[] arrayReverBoolean2Int(List<Boolean> reWeek) {
        int[] temp = new int[reWeek.size()];
        for (int i = 0; i < reWeek.size(); i++) {
            if (reWeek.get(i)) {
                temp[i] = 1;
            }
        }

        return temp;
    }

    /**
     * Only exactly 1 maps to true, so values such as 2 or -1 become false.
     */
    protected List<Boolean> arrayReverInt2Boolean(int[] reWeek) {
        List<Boolean> temp = new ArrayList<Boolean>();
        for (int i = 0; i < reWeek.length; i++) {
            temp.add(reWeek[i] == 1);
        }
        return temp;
    }

//==================================================================================================================
//                         default handler methods to deal with the CMD information.
//                         思路是：默认处理每个命令的行为，自Activity可以重写这个函数，来改变这个行为。
//==================================================================================================================

    protected void receive0D_Send04_GetAllDevice() {
        // Asks again for the full device list; the reply continues through receiveCMD05.
        PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
    }

    /**
     * Order matters. The timeout starts first so a blocked attempt still ends in
     * receiveE1_connectFail. The progress dialog is posted to the UI thread. Any previous thread
     * is flagged and interrupted before a new one starts, so it does not report its own failure.
     * The -1 argument is passed to TimerTaskHelper as given.
     */
    protected void initServerConnect() {

        TimerTaskHelper.getInstance().startTimer(new java.util.TimerTask() {

            @Override
            public void run() {
                Util.cancelProgressDialog();
                receiveE1_connectFail();
            }
        }, INITSERVER_TIMEOUT, -1);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.cancelAllDialog();
                Util.showProgressDialog(context, null, getString(R.string.connecting), null);
            }
        });

        if (connect2ServerThread != null) {
            // Setting isStop before the interrupt makes the old thread return without calling
            // connecteFail when it wakes in its retry loop.
            connect2ServerThread.isStop = true;
            try {
                connect2ServerThread.interrupt();
            } catch (Exception e) {

            }
            connect2ServerThread = null;
        }
        connect2ServerThread = new Connect2ServerThread() {
            @Override
            public void connecteFail() {

                receiveE1_connectFail();

            }
        };

        connect2ServerThread.start();
    }

    protected void receive01_setLoginParam() {
        System.out.println("NetWorkHelper::CMD01_ServerLoginPermit");
        // Reply to the server's login permit; the server's 0x74 answer then triggers
        // receive74_doLogin.
        PublicCmdHelper.getInstance().sendCmd(AppSets.getCMD73(true));

    }

    protected void receive74_doLogin() {
        // Uses credentials already stored in GlobalData, so they must be filled in before the
        // connection reaches this step.
        CMD02_Login cmd02_Login = new CMD02_Login(GlobalData.usernameL, GlobalData.passwordL, CMD02_Login.getSystemOffset(), 0);
        PublicCmdHelper.getInstance().sendCmd(cmd02_Login);

    }

    protected void receiveCMD9C() {

    }

    protected void notNetWork() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Util.showAlertDialog(context, getString(R.string.alert), getString(R.string.alert_info), getString(R.string.connect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initServerConnect();
                        dialog.dismiss();
                    }
                }, getString(R.string.cancel), null);

            }
        });
    }

    protected void receiveLoadPhotoSuccess(Message msg) {
        initView();

    }

    protected void receiveLoadDevicePhotoSuccess(Message msg) {

    }

    protected void receiveLoadPhotoFail(Message msg) {
        Util.showToast(context, "下载头像失败");
    }

    protected void receiveUploadPhotoSuccess(Message msg) {
        initView();
    }

    protected void receiveUploadDevicePhotoSuccess(Message msg) {

    }

    protected void receiveUploadPhotoFail(Message msg) {
        Util.showToast(context, "上传头像失败");
    }

    /**
     * Reached from the timeout task, the connect thread's failure hook and the -3 message, so it
     * may run off the UI thread. It tears down the socket and timer. It then offers a manual
     * reconnect when Util.detect returns false, or else retries. Counting: reconnectTime goes from
     * 0 to 6 across six retries, and the next failure finds it above 5, stops and resets it, so
     * seven attempts are made in all.
     */
    protected void receiveE1_connectFail() {

        System.out.println("连接失败！！receiveE1_connectFail（）");
        PublicCmdHelper.getInstance().releaseThread();
        PublicCmdHelper.getInstance().closeSocket();
        TimerTaskHelper.getInstance().cancelTimer();
        Util.cancelProgressDialog();

        if (!Util.detect(this)) {
            notNetWork();
        } else {
            if (reconnectTime > 5) {
                TimerTaskHelper.getInstance()
                        .cancelTimer();
                Util.cancelProgressDialog();
                reconnectTime = 0;
            } else {
                reconnectTime++;
                initServerConnect();
            }
        }

    }

    protected void receive03_userLoginSuccessSend04(Message msg) {
        PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
    }

    /**
     * With at least one device, the chain continues by querying timers for the device at index 0,
     * whose reply lands in receiveCMD25; with none, loading ends here.
     */
    protected void receiveCMD05(Message msg) {
        if (GlobalData.getSize() > 0) {
            PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
        } else {

            TimerTaskHelper.getInstance().cancelTimer();
            Util.cancelProgressDialog();
            initView();
        }
    }

    /**
     * End of the login chain: stops the timeout started in initServerConnect, hides the progress
     * dialog and lets the subclass refresh.
     */
    protected void receiveCMD25() {

        TimerTaskHelper.getInstance()
                .cancelTimer();
        Util.cancelProgressDialog();
        initView();
    }

    protected void receiveCMD52() {

    }

    /**
     * msg.obj must be a CMDFF_ServerException, or the cast throws before the try. The error code
     * indexes error_code_msg, and a negative, too-large or failing lookup shows the array's last
     * entry. Example: with ten entries, code 3 shows entry 3 and code 12 shows entry 9.
     */
    protected void receiveCMDFF(Message msg) {
        CMDFF_ServerException ff = (CMDFF_ServerException) msg.obj;
        String[] errors = getResources().getStringArray(R.array.error_code_msg);
        try {
            Util.showToast(context, errors[ff.getCode()]);
        } catch (Exception e) {
            Util.showToast(context, errors[errors.length - 1]);
        }


    }

    /**
     * if Data error, show Dialog to inform the user!
     */
    void showDataErrorComfirFinish() {

        // Has only a confirm button, and confirming runs onBackPressed to leave the screen.
        Util.showAlertDialog(context, getString(R.string.alert), getString(R.string.alert_info_data_error), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                onBackPressed();
            }
        }, null, null);
    }

    protected String getRes(int id) {
        // getText may return styled text; toString drops the styling.
        return getText(id).toString();
    }

    /**
     * Static, so the thread holds no activity reference of its own; the anonymous subclass in
     * initServerConnect captures the activity through connecteFail.
     */
    public static class Connect2ServerThread extends Thread {
        public boolean isStop = false;

        public void run() {

            // On success nothing more happens here; the timeout and dialog stay active until the
            // login chain finishes or fails.
            boolean isOk = connecting();

            if (!isOk) {
                TimerTaskHelper.getInstance().cancelTimer();
                Util.cancelProgressDialog();
                if (!isStop) {
                    connecteFail();
                }

            }

        }

        /**
         * 这里是3次连接服务器的方法！可以完成拨号时间的等待，表示更耐心些！
         */
        public boolean connecting() {
            // initConnected returning without an exception counts as connected. Each attempt first
            // releases the previous thread and socket, and each failure waits two seconds, so
            // three failures take about six seconds before false is returned.
            int i = 0;
            while (i < 3) {
                // Checked at the top of each loop, so a stop request takes effect before the next
                // attempt but does not cut short one already running.
                if (isStop) {
                    return false;
                }
                try {
                    PublicCmdHelper.getInstance().releaseThread();
                    PublicCmdHelper.getInstance().closeSocket();

                    PublicCmdHelper.getInstance().initConnected(AppSets.HOST, AppSets.PORT);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        sleep(2000);
                        // an interrupted wait does not count as an attempt
                        i++;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

            return false;

        }

        /**
         * Empty default; initServerConnect overrides it to start the failure handling.
         */
        public void connecteFail() {

        }

    }

    /**
     * Receives messages the default switch does not match, or every message when
     * useDefaultHandlerHandle is false; calls arrive on the main thread.
     */
    public interface OnHandlerCallbackListerner {
        public void viewOperator(Message msg);
    }
}
