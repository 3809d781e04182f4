/*
 * Opens a one-way socket (list row 0) and a two-way socket (row 2), then taps their power buttons.
 * Each tap is checked twice: against the state bytes app.server holds for the device, and against
 * the text of the screen's state labels. waitForState turns the expected ints into a byte array
 * and waits until the server's state for the device equals it. Only after that is the label text
 * awaited.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavel.gia_htw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** Switching a one-way socket and each channel of a two-way socket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SocketTest {

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void oneWaySocketSwitchesOnAndOff() {
		OSocketActivity socket = openDevice(0, OSocketActivity.class);
		TextView state = (TextView) socket.findViewById(R.id.tv_state);
		// The same power button switches on and off, and its selected flag follows the socket
		// state.
		View power = socket.findViewById(R.id.ibtn_on);
		assertEquals("Desk lamp", ((TextView) socket.findViewById(R.id.title)).getText().toString());
		assertEquals("The socket is off", state.getText().toString());

		power.performClick();
		// After switching on, the lamp's frame on the server is 0x12 then 1; switching off gives
		// 0x12 then 0.
		waitForState("00ACCF23A10001", 0x12, 1);
		AppSession.waitForText(state, "The socket is on");
		assertTrue(power.isSelected());

		power.performClick();
		waitForState("00ACCF23A10001", 0x12, 0);
		AppSession.waitForText(state, "The socket is off");
		assertFalse(power.isSelected());
	}

	@Test
	public void twoWaySocketSwitchesEachChannel() {
		TSocketActivity socket = openDevice(2, TSocketActivity.class);
		TextView state1 = (TextView) socket.findViewById(R.id.tv_state);
		TextView state2 = (TextView) socket.findViewById(R.id.tv_state1);
		assertEquals("Socket 1 is off", state1.getText().toString());
		assertEquals("Socket 2 is off", state2.getText().toString());

		socket.findViewById(R.id.ibtn_on_1).performClick();
		// The last two bytes follow the channels in order. Tapping channel 1 gives 1, 0; then
		// channel 2 gives 1, 1; then channel 1 again gives 0, 1, leaving channel 2 on.
		waitForState("00ACCF23B10001", 0x34, 1, 0);
		AppSession.waitForText(state1, "Socket 1 is on");
		assertEquals("Socket 2 is off", state2.getText().toString());

		socket.findViewById(R.id.ibtn_on_2).performClick();
		waitForState("00ACCF23B10001", 0x34, 1, 1);
		AppSession.waitForText(state2, "Socket 2 is on");

		socket.findViewById(R.id.ibtn_on_1).performClick();
		waitForState("00ACCF23B10001", 0x34, 0, 1);
		AppSession.waitForText(state1, "Socket 1 is off");
		assertEquals("Socket 2 is on", state2.getText().toString());
	}

	/** Logs in and taps the device's row in the list. */
	private <T extends android.app.Activity> T openDevice(int position, Class<T> screen) {
		MainActivity main = app.login();
		ListView list = (ListView) main.findViewById(R.id.lv_devices);
		// The row index is passed as view position and as item id alike.
		list.performItemClick(list.getChildAt(position), position, position);
		return app.follow(screen);
	}

	/** Waits until the server holds this state frame for the device. */
	private void waitForState(final String id, final int... frame) {
		final byte[] want = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) {
			// The cast keeps the low 8 bits, so 0x34 stays 0x34 and 1 stays 1.
			want[i] = (byte) frame[i];
		}
		AppSession.waitFor("state " + Arrays.toString(frame), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Arrays.equals is false while the server has no state for the device (null) or
				// holds a frame of another length.
				return Arrays.equals(want, app.server.deviceState("demo", id));
			}
		});
		// The assert repeats the final check so that a mismatch reports both arrays.
		assertArrayEquals(want, app.server.deviceState("demo", id));
	}
}
