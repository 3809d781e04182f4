/*
 * Screen that loads the help page into its WebView, choosing the Chinese or English address from
 * the default locale.
 */
package com.selsavel.chunghop;

import android.os.Bundle;
import android.webkit.WebView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;

import java.util.Locale;

/**
 * Shows the help pages (AppSets.MORE_INFO_URL, or MORE_INFO_URL_EN outside Chinese).
 */
public class HelpActivity extends ParActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		needCheck = false;
		WebView webview = (WebView) findViewById(R.id.webview);
		// The country is ignored, so any Chinese locale gets MORE_INFO_URL.
		boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
		webview.loadUrl(chinese ? AppSets.MORE_INFO_URL : AppSets.MORE_INFO_URL_EN);
	}
}
