/*
 * Shows the account page with the app version, account name and email, and opens the
 * change-password, about or help screen, or leaves by turning off auto-login and finishing the
 * host activity. The layout is inflated in onCreateView, and the annotated view fields are filled
 * by XMAutoBindView.bindViews in onActivityCreated. The fields are read only after that call, and
 * onClick handles the ids of the three rows and the exit button.
 */
package com.selsavel.chunghop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavel.chunghop.AboutUsActivity;
import com.selsavel.chunghop.ChangePwdActivity;
import com.selsavel.chunghop.HelpActivity;
import com.selsavel.chunghop.LoginActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.xm.codetection.util.Util;

public class Fragment_C extends Fragment implements
        View.OnClickListener{

    /**
     * Only the rows and the exit button carry isSelfClickListener = true, and those are the ids
     * onClick switches on.
     */
    @FindView(isSelfClickListener = true)
    private LinearLayout ll_1, ll_2, ll_3;
    @FindView
    private TextView tv_account, tv_version, tv_email;
    @FindView(isSelfClickListener = true)
    private Button btn_exit;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_c, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding must come before the setText calls below, which use the bound fields.
        XMAutoBindView.bindViews(this);
        tv_version.setText(Util.getVersionName(getActivity()));
        // Name and email come from the userInfo held by the PublicCmdHelper singleton.
        tv_account.setText(PublicCmdHelper.getInstance().userInfo.getName());
        tv_email.setText(PublicCmdHelper.getInstance().userInfo.getEmail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_1:// 修改密码
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.ll_2:// 关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.ll_3:// 帮助
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.btn_exit:// 退出登陆
                LoginActivity.isAutoLogin = false;//不再自动登录
                // Only the host activity is finished; no logout command is sent to the server
                // here.
                getActivity().finish();
                break;
        }
    }
}
