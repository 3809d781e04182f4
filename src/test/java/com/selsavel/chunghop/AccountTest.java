/*
 * Drives the account screens end to end through the AppSession rule. Each test clicks buttons,
 * follows the screen the app starts next and checks toasts, prefilled fields and what the server
 * recorded. Typing into and reading fields goes through LoginTest's type and text helpers. The
 * refusal test checks the server's connection count, which shows the validation happens before
 * anything is sent.
 */
package com.selsavel.chunghop;

import static com.selsavel.chunghop.LoginTest.text;
import static com.selsavel.chunghop.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.selsavel.chunghop.activity.AppSession;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.gia_htw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Register, recover the password, change it, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AccountTest {

	/**
	 * Each test gets a fresh server and an empty screen stack; after the test, every screen is
	 * destroyed and the server stopped.
	 */
	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void registerThenLogIn() {
		LoginActivity login = app.openLogin();
		login.findViewById(R.id.btn_regist).performClick();
		RegistActivity regist = app.follow(RegistActivity.class);
		type(regist, R.id.edt_regist_name, "alice");
		// The field named for a phone number takes the email address; the next test shows that the
		// at-sign check applies to it.
		type(regist, R.id.edt_regist_tel, "alice@example.com");
		type(regist, R.id.et_regist_pw, "secret1");
		regist.findViewById(R.id.btn_regist).performClick();
		LoginActivity back = app.follow(LoginActivity.class);
		// The success toast is read after the login screen has started, and it is still the latest
		// toast at that point.
		assertEquals(regist.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		// Back on the login screen, both fields hold the new account's name and password.
		assertEquals("alice", text(back, R.id.edt_name));
		assertEquals("secret1", text(back, R.id.edt_pw));

		back.findViewById(R.id.btn_login).performClick();
		MainActivity main = app.follow(MainActivity.class);
		// no device yet: only the "add a device" row
		assertEquals(1, ((ListView) main.findViewById(R.id.lv_devices)).getCount());
	}

	@Test
	public void anEmailWithoutAtSignIsRefused() {
		LoginActivity login = app.openLogin();
		login.findViewById(R.id.btn_regist).performClick();
		RegistActivity regist = app.follow(RegistActivity.class);
		type(regist, R.id.edt_regist_name, "bob");
		type(regist, R.id.edt_regist_tel, "bob.example.com");
		type(regist, R.id.et_regist_pw, "secret1");
		regist.findViewById(R.id.btn_regist).performClick();
		// One idle is enough here: the refusal needs no server reply, as the zero connection count
		// below shows, so the toast is already posted.
		AppSession.idle();
		assertEquals(regist.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.server.connections());
	}

	@Test
	public void recoverThePasswordWithTheMailedCode() {
		LoginActivity login = app.openLogin();
		login.findViewById(R.id.tv_forget_pw).performClick();
		final FindPwActivity find = app.follow(FindPwActivity.class);
		type(find, R.id.et_account, "demo");
		type(find, R.id.edt_email, "demo@example.com");
		find.findViewById(R.id.tv_send_email).performClick();
		// The code request goes to the server, so the test polls for the toast for up to 30 s
		// instead of idling once.
		AppSession.waitFor("the code sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find.getString(R.string.code_be_send).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// mailedCode gives the code the server generated for the account; null would mean no mail
		// was sent.
		String code = app.server.mailedCode("demo");
		assertNotNull(code);
		type(find, R.id.edt_regist_code, code);
		find.findViewById(R.id.btn_regist).performClick();

		FindPw2Activity reset = app.follow(FindPw2Activity.class);
		type(reset, R.id.et_pw, "fresh42");
		type(reset, R.id.et_pw_again, "fresh42");
		reset.findViewById(R.id.btn_regist).performClick();
		LoginActivity again = app.follow(LoginActivity.class);
		assertEquals(reset.getString(R.string.pwd_change_success), ShadowToast.getTextOfLatestToast());

		// Logging in with the new password shows the reset reached the server; logIn fails if the
		// main screen does not start.
		logIn(again, "demo", "fresh42");
	}

	@Test
	public void changeThePasswordFromTheSettingsPage() {
		// app.login signs in with the demo account, whose password demo123 goes into the
		// old-password field below.
		MainActivity main = app.login();
		main.findViewById(R.id.tab_settings).performClick();
		AppSession.idle();
		// ll_1 is the settings row that opens the password change screen.
		main.findViewById(R.id.ll_1).performClick();
		ChangePwdActivity change = app.follow(ChangePwdActivity.class);
		type(change, R.id.et_oldPwd, "demo123");
		type(change, R.id.et_newPwd, "other9");
		type(change, R.id.et_newAgain, "other9");
		change.findViewById(R.id.btn_change).performClick();
		// A successful password change sends the user back to the login screen.
		LoginActivity login = app.follow(LoginActivity.class);
		assertEquals(change.getString(R.string.change_pwd_success), ShadowToast.getTextOfLatestToast());

		logIn(login, "demo", "other9");
	}

	@Test
	public void logOutFromTheSettingsPage() throws Exception {
		final LoginActivity login = app.openLogin();
		type(login, R.id.edt_name, "demo");
		type(login, R.id.edt_pw, "demo123");
		((CheckBox) login.findViewById(R.id.ckb_remember)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = app.follow(MainActivity.class);

		main.findViewById(R.id.tab_settings).performClick();
		AppSession.idle();
		main.findViewById(R.id.btn_exit).performClick();
		assertEquals(true, main.isFinishing());
		// back pops the finished main screen and resumes the login screen below it.
		app.back();
		// back at the login screen with the remembered account, and it does not log in by itself
		assertEquals(login, app.top());
		assertEquals("demo123", text(login, R.id.edt_pw));
		// For 1.5 s of real time the main looper keeps running, with short sleeps in between,
		// which leaves room for any delayed or background automatic login. No screen may be
		// started in that time.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			AppSession.idle();
			Thread.sleep(50);
		}
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	/**
	 * Types the account and password, clicks login and requires the main screen to start within
	 * follow's 30 s.
	 */
	private void logIn(LoginActivity login, String user, String pwd) {
		type(login, R.id.edt_name, user);
		type(login, R.id.edt_pw, pwd);
		login.findViewById(R.id.btn_login).performClick();
		app.follow(MainActivity.class);
	}
}
