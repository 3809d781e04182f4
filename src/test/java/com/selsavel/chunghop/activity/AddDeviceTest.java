/*
 * Goes through the add-device screens with the WiFi manager's shadow and checks step three's
 * dialogs for WiFi being off and for an empty password. It then puts a device in
 * Config.devicesInRange so the configuration succeeds. The main list, the toast and the server's
 * record must all show the new device.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jxm.wificonfigua.Config;
import com.jxm.wificonfigua.other.DeviceInfo;
import com.selsavel.gia_htw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding a device through the WiFi configuration steps. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h900dp")
public class AddDeviceTest {

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void configuredDeviceIsBoundAndListed() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo network = ShadowWifiInfo.newInstance();
		shadowOf(network).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(network);
		// The SSID is set while WiFi is off, so step three opens with its WiFi-off dialog.
		wifi.setWifiEnabled(false);

		MainActivity main = app.login();
		ListView list = (ListView) main.findViewById(R.id.lv_devices);
		// Row 6 comes after the demo account's six devices and opens the add flow.
		list.performItemClick(list.getChildAt(6), 6, 6);
		app.follow(ConfigStep1Activity.class).findViewById(R.id.btn_next).performClick();
		app.follow(ConfigStep21Activity.class).findViewById(R.id.btn_next).performClick();
		ConfigStep3Activity step3 = app.follow(ConfigStep3Activity.class);

		// WiFi is off: the screen says so; the user turns it on and comes back
		assertEquals("WiFi is off. Please turn it on.", message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		// The dialog's positive button only starts the system settings screen; the test turns WiFi
		// on itself.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(step3).getNextStartedActivity().getAction());
		wifi.setWifiEnabled(true);
		// Leaving and returning runs pause, stop, restart and resume on step three, after which
		// the SSID field shows the connected network.
		app.leaveAndReturn();
		EditText ssid = (EditText) step3.findViewById(R.id.edt_name);
		EditText password = (EditText) step3.findViewById(R.id.edt_pw);
		assertEquals("HomeNet", ssid.getText().toString());

		// no password: the screen asks whether the network has none
		password.setText("");
		step3.findViewById(R.id.btn_config).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Does the network have no password?", shadowOf(ask).getTitle().toString());
		// The negative answer keeps the user on step three without configuring.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// a device in configuration mode answers; the app binds it and shows the list
		Config.devicesInRange.add(new DeviceInfo(null, "ACCF23D10001"));
		password.setText("secret12");
		step3.findViewById(R.id.btn_config).performClick();
		main = app.follow(MainActivity.class);
		assertTrue(ShadowToast.showedToast("The device has been added"));
		list = (ListView) main.findViewById(R.id.lv_devices);
		// Eight rows: the six devices, the new one at position 6 and the add row.
		assertEquals(8, list.getChildCount());
		assertEquals("ACCF23D10001", ((TextView) list.getChildAt(6).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Online Off", ((TextView) list.getChildAt(6).findViewById(R.id.tv_status)).getText().toString());
		// The server keeps the device under its name with 00 in front.
		assertEquals("ACCF23D10001", app.server.deviceName("demo", "00ACCF23D10001"));
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
