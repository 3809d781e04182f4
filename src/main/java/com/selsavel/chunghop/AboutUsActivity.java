/*
 * Screen that loads a single web page into its WebView, choosing the address by the device
 * language.
 */
package com.selsavel.chunghop;

import android.os.Bundle;
import android.webkit.WebView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;

import java.util.Locale;

/**
 * Shows the company page (AppSets.ABOUT_US_URL, or ABOUT_US_URL_EN outside Chinese).
 */
public class AboutUsActivity extends ParActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		needCheck = false;
		WebView webview = (WebView) findViewById(R.id.webview);
		// Only the language code is compared, so zh_CN and zh_TW both get the Chinese page.
		boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
		webview.loadUrl(chinese ? AppSets.ABOUT_US_URL : AppSets.ABOUT_US_URL_EN);
	}
}
