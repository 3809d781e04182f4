/*
 * Logs in, opens the device at list row 4 and presses the controls one by one. After each press it
 * waits until the server holds the expected six-byte state, then checks the screen. The second
 * test walks the code matching screens: the brand list, stepping codes up and down, the timed
 * search, and back to the control screen, polling the server for the code after each change. Every
 * test leaves through the screen's back button.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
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

/** The air conditioner's controls, and matching its IR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class AirControlTest {

	/**
	 * The server-side id of the device opened from row 4, owned by the demo account.
	 */
	private static final String AC = "00ACCF23C10001";

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void controlsChangeTheAirConditioner() {
		AirControlActivity ac = openAirConditioner();
		TextView temp = (TextView) ac.findViewById(R.id.tv_number);
		assertEquals("Code:001", text(ac, R.id.tv_code));
		// Before power on, the temperature shows as two dashes.
		assertEquals("--", temp.getText().toString());

		// each frame the server keeps: 'V', code low, code high, temperature-16 | on | mode, swing | wind, flags
		ac.findViewById(R.id.ibtn_on_off).performClick();
		// Each press is sent to the server; waiting for the stored state first means the screen
		// checks that follow see the answered command.
		waitForState(0xA8, 0x01);
		assertEquals("26", temp.getText().toString());
		assertTrue(ac.findViewById(R.id.tv_auto).isEnabled());

		ac.findViewById(R.id.ibtn_up).performClick();
		waitForState(0xB8, 0x01);
		assertEquals("27", temp.getText().toString());

		// Up then down gives back the same state bytes as after power on: 26 to 27 to 26.
		ac.findViewById(R.id.ibtn_down).performClick();
		waitForState(0xA8, 0x01);
		assertEquals("26", temp.getText().toString());

		ac.findViewById(R.id.ibtn_run).performClick();
		waitForState(0xA9, 0x01);
		assertTrue(ac.findViewById(R.id.tv_cold).isEnabled());
		assertFalse(ac.findViewById(R.id.tv_auto).isEnabled());

		ac.findViewById(R.id.ibtn_windy_power).performClick();
		waitForState(0xA9, 0x02);
		assertEquals(R.drawable.wind_level_6, image(ac, R.id.img_wind_power));

		ac.findViewById(R.id.ibtn_manual).performClick();
		waitForState(0xA9, 0x0A);
		assertEquals(R.drawable.manual_swing_2, image(ac, R.id.img_status_manual));

		ac.findViewById(R.id.ibtn_auto_swing).performClick();
		waitForState(0xA9, 0x0E);
		assertTrue(ac.findViewById(R.id.img_status_auto).isSelected());

		// the screen reloads the device the server sent back
		AppSession.waitFor("the reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ac.device != null && ac.device.isAutoSwing() && ac.device.getWindyLevel() == 2
						&& ac.device.getMode() == 1 && ac.device.getTemperature() == 26;
			}
		});
		assertEquals("26", temp.getText().toString());
		leave(ac);
	}

	@Test
	public void irCodeMatchingStepsThroughTheBrandsCodesAndKeepsTheChosenOne() {
		AirControlActivity ac = openAirConditioner();
		ac.findViewById(R.id.ibtn_set).performClick();
		AirMatchStep1Activity match = app.follow(AirMatchStep1Activity.class);
		TextView brand = (TextView) match.findViewById(R.id.et_account);
		TextView code = (TextView) match.findViewById(R.id.tv_title);
		assertEquals("Gree", brand.getText().toString());
		assertEquals("Current code:001", code.getText().toString());
		assertFalse(match.findViewById(R.id.ibtn_on_off).isEnabled());

		// pick the brand: Daikin's codes are 37-48,681
		brand.performClick();
		AirMatchStep2Activity brands = app.follow(AirMatchStep2Activity.class);
		ListView list = (ListView) brands.findViewById(R.id.lv_airProduct);
		assertEquals("Daikin", ((TextView) list.getChildAt(3).findViewById(R.id.tv_pname)).getText().toString());
		// Clicking row 3 finishes the brand screen, and back returns to the matching screen with
		// the brand filled in.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertTrue(brands.isFinishing());
		app.back();
		assertEquals("Daikin", brand.getText().toString());

		// Choosing the brand sets the code to 037: btn_down steps it up to 038 and then 039, and
		// btn_up steps it back to 038.
		match.findViewById(R.id.btn_down).performClick();
		assertEquals("Current code:038", code.getText().toString());
		match.findViewById(R.id.btn_down).performClick();
		assertEquals("Current code:039", code.getText().toString());
		match.findViewById(R.id.btn_up).performClick();
		assertEquals("Current code:038", code.getText().toString());
		waitForCode(38);

		// the search sends the next code every 4 s until it is stopped
		match.findViewById(R.id.btn_begin).performClick();
		// The search steps once within waitForText's 30 s; the second click stops it and deselects
		// the button.
		AppSession.waitForText(code, "Current code:039");
		match.findViewById(R.id.btn_begin).performClick();
		assertFalse(match.findViewById(R.id.btn_begin).isSelected());
		waitForCode(39);

		// the function buttons now try the chosen code
		assertTrue(match.findViewById(R.id.ibtn_on_off).isEnabled());
		match.findViewById(R.id.ibtn_on_off).performClick();
		// titie_left is the back button: the matching screen finishes and the control screen then
		// shows the chosen code.
		match.findViewById(R.id.titie_left).performClick();
		assertTrue(match.isFinishing());
		app.back();
		assertEquals("Code:039", text(ac, R.id.tv_code));
		waitForCode(39);
		leave(ac);
	}

	/** Back from the screen, which stops its pending reloads. */
	private void leave(AirControlActivity ac) {
		ac.findViewById(R.id.titie_left).performClick();
		assertTrue(ac.isFinishing());
		app.back();
	}

	private AirControlActivity openAirConditioner() {
		MainActivity main = app.login();
		ListView list = (ListView) main.findViewById(R.id.lv_devices);
		list.performItemClick(list.getChildAt(4), 4, 4);
		return app.follow(AirControlActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(android.app.Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the image was loaded from, which can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits until the server reports the living room AC with code 1 and these state bytes. */
	private void waitForState(int state, int swingWind) {
		// Bytes 1 and 2 hold code 1, low byte first; the last byte is 0 in every state checked.
		final byte[] want = { 'V', 0x01, 0x00, (byte) state, (byte) swingWind, 0 };
		AppSession.waitFor("state " + Arrays.toString(want), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Arrays.equals(want, app.server.deviceState("demo", AC));
			}
		});
		assertArrayEquals(want, app.server.deviceState("demo", AC));
	}

	/** Waits until the server reports the living room AC with this IR code. */
	private void waitForCode(final int code) {
		AppSession.waitFor("code " + code, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				byte[] s = app.server.deviceState("demo", AC);
				// The two code bytes form an unsigned 16-bit number, low byte first. Masking with
				// 0xFF keeps a byte above 0x7F from turning negative. Bytes 0x27 and 0x00 give 39.
				return ((s[2] & 0xFF) << 8 | (s[1] & 0xFF)) == code;
			}
		});
	}
}
