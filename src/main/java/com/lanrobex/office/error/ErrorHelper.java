/*
 * Reports errors and messages from an Activity, either by posting a message to the UI thread with
 * an optional dismiss listener or by finishing the activity. When finishing with a message, it
 * first launches ErrorActivity carrying that message. The show paths run through showMessageOnUi
 * and a ShowMessageRunnable. Each of showMessageOnUi, showErrorThen and the runnable's run catches
 * any Throwable and calls the listener with onDismiss(null). This way a caller's follow-up, such
 * as FinishOnDismiss closing the activity, still happens when showing fails.
 */
package com.lanrobex.office.error;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.ooxml.OOXMLException;

public class ErrorHelper {

	/**
	 * Intent extra key under which showMessageAndExit hands the message text to ErrorActivity.
	 */
	public static final String ERROR_EXTRA_KEY = "com.lanrobex.office.error";

	public static void noOp(){

	}

	private static class DismissClickListener implements
			DialogInterface.OnClickListener {
		public Dialog dialog;


		/**
		 * Dismisses the held dialog once and drops the reference, so later clicks do nothing until
		 * a dialog is assigned again.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog = null;
			}
		}
	}


	public static void showMessageOnUi(Activity activity, String message,
			DialogInterface.OnDismissListener onDismissListener) {
		try {
			activity.runOnUiThread(new ShowMessageRunnable(activity, message,
					onDismissListener));
		} catch (Throwable t) {
			if (onDismissListener != null)
				onDismissListener.onDismiss(null);
		}
	}


	public static void showError(Activity activity, Throwable t) {
		// Passes no listener, so nothing follows the message; the stack trace is printed after the
		// show is requested.
		showErrorThen(activity, t, null);
		t.printStackTrace();
	}


	public static void showErrorThen(Activity activity, Throwable t,
			DialogInterface.OnDismissListener onDismissListener) {
		try {
			showMessageOnUi(activity, getErrorMessage(activity, t),
					onDismissListener);
		} catch (Throwable ex) {
			if (onDismissListener != null)
				onDismissListener.onDismiss(null);
		}
	}


	public static void showMessageAndExit(Activity activity, String errMsg) {
		System.gc();
		System.gc();
		System.gc();

		// A null message finishes the activity without opening ErrorActivity; any other text, an
		// empty one included, is sent to ErrorActivity first.
		if (errMsg == null) {
			activity.finish();
		} else {
			Intent intent = new Intent(activity, ErrorActivity.class);
			intent.putExtra(ERROR_EXTRA_KEY, errMsg);
			activity.startActivity(intent);
			activity.finish();
		}
	}


	public static void exitWithError(Activity activity, Throwable t) {
		String msg = getErrorMessage(activity, t);
		showMessageAndExit(activity, msg);
	}


	public static void exitWithMessage(Activity activity, String msg) {
		showMessageAndExit(activity, msg);
	}


	public static void exitOnError(Activity activity, Throwable t)
	  {
	    exitWithError(activity, t);
	  }

	
	public static void showMessageThenExit(Activity activity, String message) {
		// FinishOnDismiss ends the activity when the message is dismissed, or at once if showing
		// fails, since the failure paths call onDismiss(null).
		showMessageOnUi(activity, message, new FinishOnDismiss(activity));
	}


	public static void showErrorThenExit(Activity activity, Throwable t) {
		// Same finish-on-dismiss follow-up as showMessageThenExit, with the message built from the
		// throwable.
		showErrorThen(activity, t, new FinishOnDismiss(activity));
	}

	
	public static String getErrorMessage(Context context, Throwable t) {
		// Follows the chain of nested OOXMLException causes until one has no inner exception or
		// the current throwable is of another type.
		while (t instanceof OOXMLException) {
			if (((OOXMLException) t).getException() == null)
				break;
			t = ((OOXMLException) t).getException();
		}
		return "";
	}

	private static class FinishOnDismiss implements
			DialogInterface.OnDismissListener {
		Activity activity;

		public FinishOnDismiss(Activity activity) {
			this.activity = activity;
		}


		public void onDismiss(DialogInterface dialog) {
			activity.finish();
		}

	}

	private static class ShowMessageRunnable implements Runnable {
		Activity activity;

		String message;

		DialogInterface.OnDismissListener listener;


		private static void showMessage(Activity activity, String message,
				DialogInterface.OnDismissListener listener) {

		}


		public ShowMessageRunnable(Activity activity, String message,
				DialogInterface.OnDismissListener listener) {
			super();
			this.activity = activity;
			this.message = message;
			this.listener = listener;
		}


		public void run() {
			// A failure while showing still fires the listener, with a null dialog, so callers
			// relying on dismissal are not left waiting.
			try {
				showMessage(activity, message, listener);
			} catch (Throwable t) {
				if (listener != null)
					listener.onDismiss(null);
			}
		}

	}

}
