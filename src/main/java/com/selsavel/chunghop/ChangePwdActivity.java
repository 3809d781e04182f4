/*
 * Screen for changing the logged-in user's password. onCreate binds the three password fields and
 * the button through annotations and registers a handler callback; onClick trims and checks the
 * inputs and, when they pass, sends a CMD58_ChangePwd carrying the user's name and the new and old
 * passwords. When the handler later reports arg1 89, it shows a success toast, turns off auto
 * login and returns to LoginActivity with CLEAR_TOP so the screens above it close.
 */
package com.selsavel.chunghop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.wifino1.protocol.app.cmd.client.CMD58_ChangePwd;
import com.xm.codetection.util.Util;

public class ChangePwdActivity extends ParActivity implements View.OnClickListener {
	@FindView(id=R.id.et_oldPwd)
	private EditText et_oldPwd;
	@FindView(id=R.id.et_newPwd)
	private EditText et_newPwd;
	@FindView(id=R.id.et_newAgain)
	private EditText et_newAgain;
	@FindView(isSelfClickListener=true)
	private Button btn_change;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		XMAutoBindView.bindViews(this);
		setCallbackListerner(new OnHandlerCallbackListerner() {
			
			@Override
			public void viewOperator(Message msg) {
				// Only code 89 is acted on; any other code falls through to default and does
				// nothing.
				switch (msg.arg1) {

				case 89:
					Util.showToast(context, getString(R.string.change_pwd_success));
					// Set before LoginActivity starts, so the static flag is already false when
					// that screen runs.
					LoginActivity.isAutoLogin = false;
					Intent intent = new Intent(context,
							LoginActivity.class);
					// 回到登录页，并关闭其上的Activity
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;

				default:
					break;
				}
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		String oldPwd = et2String(et_oldPwd).trim();
		String newPwd = et2String(et_newPwd).trim();
		String newAgain = et2String(et_newAgain).trim();
		// Checks run in order and only the first failure shows a toast. Because the 4–12 check
		// comes before the empty check, an empty new password reaches the empty-check toast only
		// if checkStringIlligal accepts it.
		if (oldPwd.length()<= 0) {
			Util.showToast(context, getString(R.string.password_not_null));
		}else if(!Util.checkStringIlligal(newPwd, 4, 12)) {
			Util.showToast(context, getString(R.string.new_password_illegal));
		}  else if (newPwd.length()<= 0) {
			Util.showToast(context, getString(R.string.new_pwd_not_null));
		} else if (!newPwd.equals(newAgain)) {
			Util.showToast(context, getString(R.string.password_again_error));
		} else {
			// The reply is not awaited here; the callback set in onCreate handles any message with
			// arg1 89.
			PublicCmdHelper
			.getInstance()
			.sendCmd(
					new CMD58_ChangePwd(PublicCmdHelper.getInstance().userInfo.getName(), newPwd,oldPwd));
		}
	}
}
