/*
 * Exposes the running Application through a static accessor set in onCreate, and deletes temp
 * files when the process terminates.
 */
package com.lanrobex.edit;

import android.app.Application;

import com.lanrobex.edit.config.TempFiles;

public class EditApp extends Application {
	private static EditApp instance = null;

	public static EditApp getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onTerminate() {
		TempFiles.cleanupTempFiles();
		super.onTerminate();
	}
	
	
	
}
