/*
 * Every setting lives in one private preferences file named "settings". Each getter opens that
 * file through getSharedPreferences and returns the caller's default when the key is missing.
 * Callers that write take getEditor and must apply or commit the edits themselves.
 */
package com.xm.codetection.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one preferences file.
 */
public class SPUtil {

	private static final String NAME = "settings";

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	public static String getString(Context context, String key, String def) {
		return getSharedPreferences(context).getString(key, def);
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return getSharedPreferences(context).getBoolean(key, def);
	}
}
