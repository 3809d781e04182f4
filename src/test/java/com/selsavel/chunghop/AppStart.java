/*
 * Uses AppSession by hand rather than as a rule, so the server start and the closing of every
 * screen are explicit, with stop in a finally block. It prints the application class and every
 * visible text view on the login screen. It then logs in as demo and prints each device row's name
 * and, where shown, its status.
 */
package com.selsavel.chunghop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavel.chunghop.activity.AppSession;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.gia_htw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the program: the stand-in cloud server on 127.0.0.1:327 and the app from its launcher
 * (LoginActivity, under the manifest's CrashApplication), prints what the login screen shows, then
 * logs in with the demo account and prints the device list. Run with
 * {@code mvn -q test -Dtest=AppStart} (not part of the test run: the name is no test name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppSession app = new AppSession();
		app.start();
		try {
			LoginActivity login = app.openLogin();
			System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
			System.out.println("login screen (" + login.getClass().getName() + "):");
			// The walk starts at the decor view, so text anywhere in the window is listed, not
			// only in the content layout.
			print(login, login.getWindow().getDecorView());

			((EditText) login.findViewById(R.id.edt_name)).setText("demo");
			((EditText) login.findViewById(R.id.edt_pw)).setText("demo123");
			login.findViewById(R.id.btn_login).performClick();
			MainActivity main = app.follow(MainActivity.class);
			System.out.println("logged in as demo; device list:");
			ListView list = (ListView) main.findViewById(R.id.lv_devices);
			// getChildCount counts only the rows the ListView has laid out, so rows beyond those
			// are not printed.
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				TextView status = (TextView) row.findViewById(R.id.tv_status);
				System.out.println("  " + ((TextView) row.findViewById(R.id.tv_name)).getText()
						+ (status != null && status.getVisibility() == View.VISIBLE ? "  [" + status.getText() + "]" : ""));
			}
		} finally {
			app.stop();
		}
	}

	/**
	 * Prints one line per visible TextView, depth first. An invisible or gone view returns at
	 * once, so nothing under it is printed either.
	 */
	private static void print(Activity screen, View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// A view without an id has a non-positive id (View.NO_ID is -1) and prints as a dash.
			String id = v.getId() > 0 ? screen.getResources().getResourceEntryName(v.getId()) : "-";
			// A line reads like  EditText edt_name: "demo" (hint "..."), with [x] or [ ] added for
			// check boxes.
			StringBuilder line = new StringBuilder("  ").append(v.getClass().getSimpleName()).append(' ').append(id)
					.append(": \"").append(t.getText()).append('"');
			if (t instanceof EditText && t.getHint() != null) {
				line.append(" (hint \"").append(t.getHint()).append("\")");
			}
			if (t instanceof CheckBox) {
				line.append(((CheckBox) t).isChecked() ? " [x]" : " [ ]");
			}
			System.out.println(line);
		}
		// A TextView is never a ViewGroup, so only containers are walked into.
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(screen, g.getChildAt(i));
			}
		}
	}
}
