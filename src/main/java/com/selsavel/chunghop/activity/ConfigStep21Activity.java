/*
 * Shows a bundled HTML page in a WebView, with a button that opens ConfigStep3Activity. Zoom
 * controls are turned off and the background is transparent. Any progress dialog from Util is
 * closed when the screen pauses.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.gia_htw.R;
import com.xm.codetection.util.Util;

public class ConfigStep21Activity extends ParActivity {

	private WebView webview;
	private Button btn_next;

	private void findView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		webview = (WebView) findViewById(R.id.webview);

		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ConfigStep3Activity.class));
			}
		});

		webview.getSettings().setBuiltInZoomControls(false);// 设置内置缩放控件
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// 载入显示内容
		webview.loadUrl("file:///android_asset/about.html");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config21);
		// Set before findView, on the field inherited from ParActivity.
		needCheck = true;
		findView();
	}

	@Override
	protected void onPause() {
		// Closes any open progress dialog so it does not stay on screen after this activity leaves
		// the foreground.
		Util.cancelProgressDialog();
		super.onPause();
	}
}
