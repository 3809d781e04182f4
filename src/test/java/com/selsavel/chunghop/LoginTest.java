/*
 * Logs in through the AppSession rule and checks what follows: the main screen's rows, whether the
 * password is stored, an automatic login on the next start, and refusals with and without a server
 * round trip. Its package-level type and text helpers are shared with AccountTest.
 */
package com.selsavel.chunghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.selsavel.chunghop.activity.AppSession;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.xm.codetection.util.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Log in; "remember" keeps the password and the next start logs in by itself; refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class LoginTest {

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void logsInAndNextStartLogsInWithTheRememberedPassword() throws Exception {
		LoginActivity login = app.openLogin();
		type(login, R.id.edt_name, "demo");
		type(login, R.id.edt_pw, "demo123");
		((CheckBox) login.findViewById(R.id.ckb_remember)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = app.follow(MainActivity.class);
		// six devices and the "add a device" row
		assertEquals(7, ((ListView) main.findViewById(R.id.lv_devices)).getCount());

		// the next start of the app
		app.stop();
		app.start();
		LoginActivity next = app.openLogin();
		assertEquals("demo", text(next, R.id.edt_name));
		assertEquals("demo123", text(next, R.id.edt_pw));
		// There is no click here: the login screen itself must start the main screen using the
		// stored account.
		app.follow(MainActivity.class);
	}

	@Test
	public void withoutRememberThePasswordIsNotStored() {
		LoginActivity login = app.openLogin();
		type(login, R.id.edt_name, "demo");
		type(login, R.id.edt_pw, "demo123");
		login.findViewById(R.id.btn_login).performClick();
		app.follow(MainActivity.class);
		// With remember unticked, the stored password reads as the empty default.
		assertEquals("", SPUtil.getString(login, "password", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		final LoginActivity login = app.openLogin();
		type(login, R.id.edt_name, "demo");
		type(login, R.id.edt_pw, "demo124");
		login.findViewById(R.id.btn_login).performClick();
		AppSession.waitFor("the error toast", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The toast text comes from the server's reply, not from a string resource.
				return "Wrong password".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(login).peekNextStartedActivity());
		// A refused login leaves the shared command connection closed.
		assertFalse(PublicCmdHelper.getInstance().isConnected());
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedWithoutConnecting() {
		LoginActivity login = app.openLogin();
		// First click: both fields are empty, and the account is checked first. Second click:
		// there is an account but no password.
		login.findViewById(R.id.btn_login).performClick();
		AppSession.idle();
		assertEquals(login.getString(R.string.account_not_null), ShadowToast.getTextOfLatestToast());

		type(login, R.id.edt_name, "demo");
		login.findViewById(R.id.btn_login).performClick();
		AppSession.idle();
		assertEquals(login.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
		// Neither refusal made a connection.
		assertEquals(0, app.server.connections());
	}

	/**
	 * Both helpers cast the found view to EditText, so an id that names another kind of view
	 * throws a ClassCastException.
	 */
	static void type(android.app.Activity screen, int id, String s) {
		((EditText) screen.findViewById(id)).setText(s);
	}

	static String text(android.app.Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}
}
