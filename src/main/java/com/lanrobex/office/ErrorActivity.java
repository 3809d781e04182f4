/*
 * Displays an error text from the starting intent in a single TextView built in code, with no
 * layout resource.
 */
package com.lanrobex.office;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrobex.office.error.ErrorHelper;

/**
 * Shows the message that ErrorHelper.showMessageAndExit passes under ErrorHelper.ERROR_EXTRA_KEY.
 */
public class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent.
		String message = getIntent().getStringExtra(ErrorHelper.ERROR_EXTRA_KEY);
		TextView view = new TextView(this);
		view.setText(message);
		setContentView(view);
	}
}
