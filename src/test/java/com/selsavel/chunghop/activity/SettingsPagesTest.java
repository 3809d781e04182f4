/*
 * Logs in, switches MainActivity to the settings tab, and checks that the tab is selected and
 * shows the account "demo". It then opens "About us" from ll_2 and "Help" from ll_3. For each
 * screen it checks, through Robolectric's WebView shadow, that the last URL loaded is the matching
 * English constant in AppSets.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.selsavel.chunghop.AboutUsActivity;
import com.selsavel.chunghop.HelpActivity;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "About us" and "Help" open from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	@Rule
	public final AppSession app = new AppSession();

	@Test
	public void aboutUsAndHelpOpenFromTheSettingsPage() {
		MainActivity main = app.login();
		main.findViewById(R.id.tab_settings).performClick();
		AppSession.idle();
		assertTrue(main.findViewById(R.id.tab_settings).isSelected());
		assertEquals("demo", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());

		main.findViewById(R.id.ll_2).performClick();
		AboutUsActivity about = app.follow(AboutUsActivity.class);
		// getLastLoadedUrl reports the most recent loadUrl on the WebView.
		assertEquals(AppSets.ABOUT_US_URL_EN, shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		about.findViewById(R.id.titie_left).performClick();
		// The title's left view finishes the about screen, and app.back then brings MainActivity
		// forward so ll_3 can be tapped.
		assertTrue(about.isFinishing());
		app.back();

		main.findViewById(R.id.ll_3).performClick();
		HelpActivity help = app.follow(HelpActivity.class);
		assertEquals(AppSets.MORE_INFO_URL_EN, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
