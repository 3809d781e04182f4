/*
 * Robolectric tests that drive the countdown screens of a one-way and a two-way socket through
 * AppSession. Each test logs in, opens a device row, sets 30 minutes on the picker and saves, then
 * cancels through a confirm dialog. After each step the test waits for the countdown screen to
 * finish and returns with app.back. It then checks the socket screen's remaining-time label and
 * the timers that app.server holds for account "demo". ListView.getChildAt only reaches rows on
 * screen, and the tall screen qualifier keeps the rows used here on screen.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavel.gia_htw.R;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** A countdown on a one-way and on a two-way socket: set it, see the time left, cancel it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class CountdownTest {

	/** 1 h 30 min from now, counted as the socket screens count it (a begun minute counts). */
	private static final String IN_90_MIN_ON = "In 01:3[01] ?\\s*it switches on";

	/**
	 * Each test gets its own AppSession; its server field is read after the UI steps to check what
	 * reached the server side.
	 */
	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void countdownOnOneWaySocket() {
		// Row 0 opens the one-way socket screen; its server timers are read under the id used
		// below.
		OSocketActivity socket = openDevice(0, OSocketActivity.class);
		final TextView left = (TextView) socket.findViewById(R.id.tv_time_down);
		// No countdown is running at the start, so the remaining-time label is empty.
		assertEquals("", left.getText().toString());

		// Tapping the countdown label opens the countdown screen; app.follow hands back that
		// screen so its views can be driven.
		socket.findViewById(R.id.tv_timer_down).performClick();
		TimerDownOActivity set = app.follow(TimerDownOActivity.class);
		((NumberPicker) set.findViewById(R.id.minute)).setValue(30);
		set.findViewById(R.id.btn_set).performClick();
		// Saving must have finished the countdown screen before app.back brings the socket screen
		// forward; only then is its label checked.
		closed(set);
		// String.matches needs the whole label to fit. "In 01:30 it switches on" and "In 01:31 it
		// switches on" both pass, and any whitespace, a line break included, may sit between the
		// minutes and "it".
		waitForMatch(left, IN_90_MIN_ON);
		// The countdown that was just set is stored as the first of the device's timers on the
		// server, with Remark1 "-1".
		assertEquals("-1", app.server.timers("demo", "00ACCF23A10001").get(0).Remark1);

		socket.findViewById(R.id.tv_timer_down).performClick();
		TimerDownOActivity cancel = app.follow(TimerDownOActivity.class);
		cancel.findViewById(R.id.btn_cancel).performClick();
		// While a countdown runs, Cancel asks for confirmation; the positive button of the latest
		// alert confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		closed(cancel);
		// An empty label means no countdown is left, and the device's timer list on the server
		// must be empty too.
		AppSession.waitForText(left, "");
		assertTrue(app.server.timers("demo", "00ACCF23A10001").isEmpty());
	}

	@Test
	public void countdownOnSecondChannelOfTwoWaySocket() {
		// Row 2 opens the two-way socket screen, which has one remaining-time label per channel.
		TSocketActivity socket = openDevice(2, TSocketActivity.class);
		TextView left1 = (TextView) socket.findViewById(R.id.tv_time_down);
		final TextView left2 = (TextView) socket.findViewById(R.id.tv_time_down1);

		socket.findViewById(R.id.ibtn_timer_down).performClick();
		TimerDownTActivity set = app.follow(TimerDownTActivity.class);
		// btn_switch_2 picks the second channel before the time is set. That is why the countdown
		// shows in left2 while left1 stays empty.
		set.findViewById(R.id.btn_switch_2).performClick();
		((NumberPicker) set.findViewById(R.id.minute)).setValue(30);
		set.findViewById(R.id.btn_set).performClick();
		closed(set);
		waitForMatch(left2, IN_90_MIN_ON);
		assertEquals("", left1.getText().toString());

		socket.findViewById(R.id.ibtn_timer_down).performClick();
		TimerDownTActivity cancel = app.follow(TimerDownTActivity.class);
		cancel.findViewById(R.id.btn_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		closed(cancel);
		AppSession.waitForText(left2, "");
		// Cancelling on the second channel leaves no timers for this device on the server.
		assertTrue(app.server.timers("demo", "00ACCF23B10001").isEmpty());
	}

	/**
	 * Logs in, taps the row at this index and returns the screen that opens; the index is passed
	 * as view position and as item id alike.
	 */
	private <T extends Activity> T openDevice(int row, Class<T> screen) {
		MainActivity main = app.login();
		ListView devices = (ListView) main.findViewById(R.id.lv_devices);
		devices.performItemClick(devices.getChildAt(row), row, row);
		return app.follow(screen);
	}

	/** The countdown screen answers the server and closes; the socket screen is in front again. */
	private void closed(final Activity screen) {
		// The condition is labelled with the screen's class name, e.g. "TimerDownOActivity
		// closed". It is true once the screen reports isFinishing, after which app.back brings the
		// socket screen forward.
		AppSession.waitFor(screen.getClass().getSimpleName() + " closed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		app.back();
	}

	private static void waitForMatch(final TextView view, final String regex) {
		AppSession.waitFor("text like " + regex, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The label's text is read again on every check, and the whole of it must match
				// the regex, not just a part.
				return view.getText().toString().matches(regex);
			}
		});
	}
}
