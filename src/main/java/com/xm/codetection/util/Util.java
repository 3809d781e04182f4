/*
 * Screen helpers that any thread may call. runOnMain either runs a UI action at once or posts it
 * to a Handler on the main looper. The progress dialog and the open alert dialogs are kept in
 * static fields, so cancelProgressDialog and cancelAllDialog can close them later from anywhere.
 * The network, string, version and logging helpers are plain static functions that fall back to
 * false, "" or null when they fail.
 */
package com.xm.codetection.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Toasts, dialogs, network and string helpers shared by the screens. Dialog and toast calls may
 * come from any thread; they run on the main thread.
 */
public class Util {

	private static final String TAG = "XM";

	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
	 * thread posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** the one progress dialog that is shown at a time */
	private static ProgressDialog progressDialog;

	/** alert dialogs that are showing, so that cancelAllDialog can close them */
	private static final List<Dialog> dialogs = new ArrayList<Dialog>();

	private static void runOnMain(Runnable r) {
		// A call already on the main thread runs at once rather than being posted; its dialog is
		// therefore showing by the time the method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	public static void showToast(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A null button text leaves that button out; a null listener only closes the dialog.
	 */
	public static void showAlertDialog(final Context context, final String title, final String message,
			final String positiveText, final DialogInterface.OnClickListener positive, final String negativeText,
			final DialogInterface.OnClickListener negative) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// An Activity that is finishing gets no dialog, since showing a window over a
				// closing Activity can fail.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (title != null) {
					builder.setTitle(title);
				}
				if (message != null) {
					builder.setMessage(message);
				}
				if (positiveText != null) {
					builder.setPositiveButton(positiveText, positive);
				}
				if (negativeText != null) {
					builder.setNegativeButton(negativeText, negative);
				}
				final AlertDialog dialog = builder.create();
				// Removing the dialog from the list when it closes keeps dialogs holding only
				// windows that are still open. The add happens inside the same main-thread run, so
				// cancelAllDialog never sees a closed dialog that is still listed.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						synchronized (dialogs) {
							dialogs.remove(dialog);
						}
					}
				});
				synchronized (dialogs) {
					dialogs.add(dialog);
				}
				dialog.show();
			}
		});
	}

	/**
	 * Replaces the progress dialog that is showing, if any.
	 */
	public static void showProgressDialog(final Context context, final String title, final String message,
			final DialogInterface.OnCancelListener cancelListener) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The old dialog is closed before the finishing check, so a request for a
				// finishing Activity still clears the previous progress dialog.
				dismissProgress();
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setTitle(title);
				dialog.setMessage(message);
				// With no cancel listener the dialog ignores the Back key, and only
				// cancelProgressDialog or cancelAllDialog can close it.
				dialog.setCancelable(cancelListener != null);
				dialog.setOnCancelListener(cancelListener);
				progressDialog = dialog;
				dialog.show();
			}
		});
	}

	/**
	 * Called only from code that runs on the main thread, which is why it reads and clears
	 * progressDialog without locking.
	 */
	private static void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// its window is already gone
			}
			progressDialog = null;
		}
	}

	public static void cancelProgressDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
			}
		});
	}

	public static void cancelAllDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				List<Dialog> open;
				synchronized (dialogs) {
					// Copies the list and clears it under the lock, then dismisses outside the
					// lock, because each dismiss fires onDismiss, which takes the same lock and
					// removes from the list.
					open = new ArrayList<Dialog>(dialogs);
					dialogs.clear();
				}
				for (Dialog d : open) {
					try {
						d.dismiss();
					} catch (Exception e) {
						// its window is already gone
					}
				}
			}
		});
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean detect(Context context) {
		try {
			// Any failure, such as a missing service or a missing permission, is reported as no
			// network.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when s is min to max characters long and holds only letters, digits and underscores.
	 */
	public static boolean checkStringIlligal(String s, int min, int max) {
		// A null string, or a length outside [min, max], is rejected before the pattern is tried.
		// With min 0 the empty string passes, because the pattern uses *.
		if (s == null || s.length() < min || s.length() > max) {
			return false;
		}
		return s.matches("[A-Za-z0-9_]*");
	}

	/**
	 * Pads n with zeros to the given width: (7, 3) gives "007".
	 */
	public static String numberToString(int n, int width) {
		// The width goes straight into the format, so (7, 3) builds "%03d"; a number wider than
		// width is printed in full, for example (1234, 3) gives "1234".
		return String.format("%0" + width + "d", n);
	}

	public static Point getScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The external storage folder, or "" when there is none.
	 */
	public static String getSDCardPath(Context context) {
		try {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} catch (Throwable e) {
			return "";
		}
	}

	public static void logSE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logSO(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static String bytesToHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// The mask turns a signed byte into 0..255, so -1 prints as "ff" and not as a negative
			// value; every byte becomes exactly two characters.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
