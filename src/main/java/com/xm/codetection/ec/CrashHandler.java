/*
 * Installs itself, through getInstance().init(context), as the default handler for exceptions that
 * no thread catches, and remembers whichever handler was there before. On a crash it logs the
 * trace, adds a line with the time and thread name and then the stack trace to crash.log under
 * getFilesDir(), and then passes the same throwable to the earlier handler.
 */
package com.xm.codetection.ec;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Catches exceptions no thread handled: writes the stack trace to the log and to crash.log in
 * the app's files folder, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Lazily creates the one shared instance; synchronized so that two threads calling it at once
	 * cannot each build their own.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * Must run before any crash arrives, because uncaughtException reads context to find the files
	 * folder.
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would save this handler as its own predecessor, and
		// uncaughtException would then call itself again and again.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		try {
			// The true flag opens the file for appending, so each crash is added after the entries
			// already there.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			pw.println(new java.util.Date() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// the log above still holds it
		}
		// This is null when no handler was set before init, and then handling stops after logging
		// and writing the file.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
