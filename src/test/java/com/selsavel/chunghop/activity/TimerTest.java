/*
 * Walks one timer on the lamp (device row 0) through its life, starting from the timer list opened
 * on the socket screen. It adds a 07:30 Monday switch-on timer, changes it to 07:45, disables it
 * with the row's WiperSwitch, and deletes it after confirmation. Every change is checked in the
 * list rows and in the TimerTask objects that app.server holds for LAMP under account "demo".
 * closesAndListShows keeps the order each edit needs: the timer screen must finish, then app.back
 * brings the list forward, and only then is the row count awaited.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavel.chunghop.myview.WiperSwitch;
import com.selsavel.gia_htw.R;
import com.wifino1.protocol.app.object.TimerTask;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** A socket's timers: list, add, edit, disable, delete, the list following the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class TimerTest {

	/**
	 * Id of the device at row 0, whose timers are read from the server.
	 */
	private static final String LAMP = "00ACCF23A10001";

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void addEditDisableAndDeleteATimer() {
		MainActivity main = app.login();
		ListView devices = (ListView) main.findViewById(R.id.lv_devices);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		OSocketActivity socket = app.follow(OSocketActivity.class);
		socket.findViewById(R.id.tv_timer).performClick();
		TimerListAcitiviy timers = app.follow(TimerListAcitiviy.class);
		final ListView list = (ListView) timers.findViewById(R.id.lv_timers);
		// The lamp starts with no timers.
		assertEquals(0, list.getChildCount());

		// add: 07:30 on Mondays, switch on
		timers.findViewById(R.id.ibtn_add).performClick();
		TimerActivity add = app.follow(TimerActivity.class);
		((NumberPicker) add.findViewById(R.id.hour)).setValue(7);
		((NumberPicker) add.findViewById(R.id.minute)).setValue(30);
		// btn_week1 picks Monday as the repeat day, and btn_on makes it a switch-on timer.
		add.findViewById(R.id.btn_week1).performClick();
		add.findViewById(R.id.btn_on).performClick();
		add.findViewById(R.id.btn_save).performClick();
		closesAndListShows(add, list, 1);
		View row = list.getChildAt(0);
		assertEquals("07:30", text(row, R.id.tv_timer));
		assertEquals(timers.getString(R.string.timer_on), text(row, R.id.tv_status));
		// The repeat text is built from string resources as repeat + ":" + the day, so the check
		// does not depend on one language's wording.
		assertEquals(timers.getString(R.string.repeat) + ":" + timers.getString(R.string.week1), text(row, R.id.tv_repeat));
		TimerTask held = app.server.timers("demo", LAMP).get(0);
		assertEquals(7, held.getHour());
		// Choosing a weekday makes the stored timer a repeated one.
		assertTrue(held.isRepeated());

		// edit: 07:45
		list.performItemClick(row, 0, 0);
		TimerActivity edit = app.follow(TimerActivity.class);
		assertEquals(30, ((NumberPicker) edit.findViewById(R.id.minute)).getValue());
		((NumberPicker) edit.findViewById(R.id.minute)).setValue(45);
		edit.findViewById(R.id.btn_save).performClick();
		closesAndListShows(edit, list, 1);
		// The row is fetched from the list again instead of reusing the earlier row view, since
		// the list may have rebuilt its rows.
		AppSession.waitForText((TextView) list.getChildAt(0).findViewById(R.id.tv_timer), "07:45");
		assertEquals(45, app.server.timers("demo", LAMP).get(0).getMinute());

		// disable from the list's switch
		tap(list.getChildAt(0).findViewById(R.id.ss));
		// The switch is tapped with raw touch events rather than performClick. The server change
		// is awaited first, then the switch state the row shows.
		AppSession.waitFor("the timer disabled on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !app.server.timers("demo", LAMP).get(0).isEnabled();
			}
		});
		AppSession.waitFor("the list showing it disabled", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getChecked false means the row now shows the timer as disabled.
				return !((WiperSwitch) list.getChildAt(0).findViewById(R.id.ss)).getChecked();
			}
		});

		// delete
		list.performItemClick(list.getChildAt(0), 0, 0);
		TimerActivity delete = app.follow(TimerActivity.class);
		// Delete asks first, and the positive button of the latest alert confirms it.
		delete.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Zero rows must remain, and the server's timer list for the lamp must be empty.
		closesAndListShows(delete, list, 0);
		assertTrue(app.server.timers("demo", LAMP).isEmpty());
	}

	/** The timer screen answers the server and closes; the list shows count rows. */
	private void closesAndListShows(final Activity screen, final ListView list, final int count) {
		// The wait is labelled with the screen's class name, e.g. "TimerActivity closed".
		AppSession.waitFor(screen.getClass().getSimpleName() + " closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// app.back brings the timer list forward before its rows are counted.
		app.back();
		AppSession.waitFor(count + " timer rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getChildCount() == count;
			}
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(View v) {
		// A down and an up 50 ms apart at (2, 2), near the view's top-left corner, with no move
		// between them.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2f, 2f, 0));
		AppSession.idle();
	}
}
