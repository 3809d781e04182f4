/*
 * Logs in as "demo" and checks the six device rows, by name and status, plus the trailing "Add a
 * new device" row. It then drives the swipe menu: a left swipe on row 0 reveals "Edit name", whose
 * dialog renames the device. A left swipe on row 1 reveals "Delete", whose confirm dialog removes
 * that device. Each change is checked twice: in the list once it updates, and in app.server under
 * the device's id. swipeLeft feeds raw touch events to the list, so the test depends on the list
 * reading a horizontal drag as a swipe.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavel.gia_htw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The device list, renaming and deleting a device through the list's swipe menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class DeviceListTest {

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void listShowsDevicesAndRenamesAndDeletesThem() {
		MainActivity main = app.login();
		final ListView list = (ListView) main.findViewById(R.id.lv_devices);
		// Seven children: six devices plus the add row, all of which must be on screen for
		// getChildAt to reach them.
		assertEquals(7, list.getChildCount());
		assertRow(list, 0, "Desk lamp", "Online Off");
		assertRow(list, 1, "Heater", "Online On");
		// A two-way socket shows one state per channel, as "1: off 2: off".
		assertRow(list, 2, "Kitchen strip", "Online 1: off 2: off");
		assertRow(list, 3, "Garden strip", "Online 1: on 2: off");
		assertRow(list, 4, "Living room AC", "Online Off");
		assertRow(list, 5, "Bedroom AC", "Online On");
		assertEquals("Add a new device", text(list.getChildAt(6), R.id.tv_name));

		// swipe the lamp's row open, "Edit name", type the new name
		swipeLeft(list, 0);
		// requireText is given the swiped row and the menu title to tap.
		AppSession.requireText(list.getChildAt(0), "Edit name").performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		// The rename dialog's custom view is the EditText itself, filled in with the current name.
		EditText name = (EditText) org.robolectric.Shadows.shadowOf(rename).getView();
		assertEquals("Desk lamp", name.getText().toString());
		name.setText("Reading lamp");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first row is read again on each check until it shows the new name.
		AppSession.waitFor("the new name", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Reading lamp".equals(text(list.getChildAt(0), R.id.tv_name));
			}
		});
		// The server keeps the new name under the lamp's id.
		assertEquals("Reading lamp", app.server.deviceName("demo", "00ACCF23A10001"));

		// swipe the heater's row open, "Delete", confirm
		swipeLeft(list, 1);
		AppSession.requireText(list.getChildAt(1), "Delete").performClick();
		// The delete confirmation is taken as the latest dialog of any kind and cast to
		// AlertDialog.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete this device?", org.robolectric.Shadows.shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.waitFor("the list without the heater", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Six children are left after the delete: five devices and the add row.
				return list.getChildCount() == 6;
			}
		});
		// The kitchen strip moves up to index 1. The server no longer has a name for the heater's
		// id, so deviceName gives null.
		assertRow(list, 1, "Kitchen strip", "Online 1: off 2: off");
		assertNull(app.server.deviceName("demo", "00ACCF23A10002"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertRow(ListView list, int position, String name, String status) {
		View row = list.getChildAt(position);
		assertEquals(name, text(row, R.id.tv_name));
		assertEquals(status, text(row, R.id.tv_status));
	}

	/** A finger drawn from right to left across a row. */
	private static void swipeLeft(ListView list, int position) {
		View row = list.getChildAt(position);
		// The vertical centre of the row keeps every event of the gesture inside that row.
		float y = row.getTop() + row.getHeight() / 2f;
		// The finger starts 10 px in from the right edge, moves to half of that, and ends at x =
		// 20. For a list 720 px wide that is 710, then 355, then 20.
		float right = list.getWidth() - 10f;
		// All four events share one down time, and their event times step by 50 ms.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
		// In SwipeMenuListView's onTouchEvent, this move already passes the touch slop
		// horizontally with no vertical change, so the gesture becomes a swipe here.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20f, y, 0));
		// The up event lands left of the down point, so the list opens this row's menu.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 20f, y, 0));
		AppSession.idle();
	}
}
