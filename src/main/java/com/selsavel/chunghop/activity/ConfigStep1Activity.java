/*
 * First screen of the add-device flow; its only action moves on to ConfigStep21Activity.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.gia_htw.R;

/**
 * First page of adding a device: tells the user to put the device into configuration mode.
 */
public class ConfigStep1Activity extends ParActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config1);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This activity is not finished, so pressing Back on the next step returns here.
				startActivity(new Intent(context, ConfigStep21Activity.class));
			}
		});
	}
}
