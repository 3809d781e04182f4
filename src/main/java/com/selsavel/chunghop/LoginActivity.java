/*
 * Shows the login screen, restores saved credentials and logs in to the server through the shared
 * PublicCmdHelper. onCreate fills the fields from preferences and sets up the helper with three
 * device types and a CMDReceiveListenerImpl. A login tap stores the credentials in GlobalData and
 * starts the connection. Server replies come back through receive callbacks inherited from
 * ParActivity: login success saves preferences, CMD05 either queries the first device's timer or
 * opens MainActivity, CMD25 opens MainActivity, and CMDFF closes the connection. onStart can log
 * in without a tap when a password is already filled in.
 */
package com.selsavel.chunghop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.CMDReceiveListenerImpl;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD24_QueryTimer;
import com.wifino1.protocol.app.cmd.server.CMDFF_ServerException;
import com.wifino1.protocol.common.device.CommonDevice;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends ParActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; when true, onStart logs in without a tap
     * if a password is present.
     */
    public static boolean isAutoLogin = true;
    private EditText edt_name; // 输入用户名的输入框
    private EditText edt_pw; // 输入密码的输入框
    private Button btn_login; // 登录按钮
    private Button btn_regist; // 注册按钮
    private TextView tv_forget_pw;
    private CheckBox cb_remember;
    private String account;
    private String password;

    private void findView() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_pw = (EditText) findViewById(R.id.edt_pw);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        tv_forget_pw = (TextView) findViewById(R.id.tv_forget_pw);
        btn_login.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_forget_pw.setOnClickListener(this);
        cb_remember = (CheckBox) findViewById(R.id.ckb_remember);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // A launcher start with ACTION_MAIN into a task that already has other activities finishes
        // at once, so tapping the icon does not stack a second login screen.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        findView();
        initData();
        needCheck = false;
        List<CommonDevice> deviceTypes = new ArrayList<CommonDevice>();
        deviceTypes.add(new OSocketDevice());
        deviceTypes.add(new TSocketDevice());
        deviceTypes.add(new AirControlDevice());
        // The helper is set up here, before any login tap, with the host and port from AppSets and
        // the three device types above.
        PublicCmdHelper.getInstance().init(AppSets.HOST, AppSets.PORT, false, false, deviceTypes,
                new CMDReceiveListenerImpl());
        PublicCmdHelper.getInstance().SEND_CMD8_SLEEP_TIME = 1000;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                account = edt_name.getText().toString();
                password = edt_pw.getText().toString();
                // Account is checked before password, so when both are empty only the account
                // toast is shown.
                if (account.length() > 0) {
                    if (password.length() > 0) {
                        // Credentials go into GlobalData before the connection is started.
                        GlobalData.usernameL = account;
                        GlobalData.passwordL = password;
                        initServerConnect(); // 初始化和服务器的链接
                    } else {
                        Util.showToast(context, getString(R.string.password_not_null));
                    }
                } else {
                    Util.showToast(context, getString(R.string.account_not_null));
                }
                break;
            case R.id.tv_forget_pw:
                Intent intent1 = new Intent(LoginActivity.this, FindPwActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Every path that leaves the login flow calls this, so the dialog is dismissed and the
     * TimerTaskHelper timer is cancelled.
     */
    private void cancelProgressDialog() {
        Util.cancelProgressDialog();
        TimerTaskHelper.getInstance().cancelTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While appExit is set, auto-login is skipped and onResume finishes the screen.
        if (!appExit) {
            String pwd = et2String(edt_pw);
            if (isAutoLogin && pwd.length() > 0) {
                // An open connection skips reconnecting and runs the success handler with a null
                // message; otherwise a simulated tap goes through the same empty-field checks as a
                // real one.
                if (PublicCmdHelper.getInstance().isConnected()) {
                    receive03_userLoginSuccessSend04(null);
                } else {
                    btn_login.performClick();
                }
            } else {
                // Without "remember", the password is cleared so it does not stay in the field.
                if (!cb_remember.isChecked()) {
                    edt_pw.setText("");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appExit) {
            // The flag is reset before finishing, so the next login screen does not close at once.
            appExit = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Device info is cleared so receiveCMD05 sees only devices reported after this login.
        GlobalData.clearDeviceInfos();
        cb_remember.setChecked(SPUtil.getBoolean(context, AppSets.KEY_remember, false));
        edt_name.setText(SPUtil.getString(context, AppSets.KEY_username, ""));
        // The password is restored only when "remember" was saved as checked.
        if (cb_remember.isChecked()) {
            edt_pw.setText(SPUtil.getString(context, AppSets.KEY_password, ""));
        }
    }

    /**
     * 登录成功
     */
    @Override
    protected void receive03_userLoginSuccessSend04(Message msg) {
        // Preferences are saved before the parent handler continues the login.
        remember();
        super.receive03_userLoginSuccessSend04(msg);
    }

    @Override
    protected void receiveCMD05(Message msg) {
        // With one or more devices, a timer query for the device at index 0 is sent and navigation
        // waits for receiveCMD25; with none, MainActivity opens at once.
        if (GlobalData.getSize() > 0) {
            PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
        } else {
            cancelProgressDialog();
            startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    protected void receiveCMD25() {
        cancelProgressDialog();
        startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void receiveCMD52() {
        super.receiveCMD52();
    }

    @Override
    protected void receiveCMDFF(Message msg) {
        // The worker thread is released and the socket closed on every CMDFF; the parent handler
        // runs only when the payload is a CMDFF_ServerException.
        PublicCmdHelper.getInstance().releaseThread();
        PublicCmdHelper.getInstance().closeSocket();
        cancelProgressDialog();
        if (msg.obj != null && msg.obj instanceof CMDFF_ServerException) {
            super.receiveCMDFF(msg);
        }
        cancelProgressDialog();
    }

    /**
     * 记住密码
     */
    private synchronized void remember() {
        // Username is always saved; the password is saved only when the box is checked, and
        // otherwise an empty string overwrites any stored one. commit writes synchronously.
        SPUtil.getEditor(context).putBoolean(AppSets.KEY_autoLogin, cb_remember.isChecked())
                .putBoolean(AppSets.KEY_remember, cb_remember.isChecked())
                .putString(AppSets.KEY_username, edt_name.getText().toString())
                .putString(AppSets.KEY_password, cb_remember.isChecked() ? edt_pw.getText().toString() : "").commit();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of just finishing this activity.
        System.exit(0);
    }
}
