/*
 * Debug hooks: the bitmap, stream and context methods do nothing, and printStackTrace prints the
 * current call stack by throwing and catching an Exception.
 */
package com.lanrobex.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

public class DebugUtils
{
	public static boolean enabled = true;

	public static void saveBitmap(Bitmap bitmap, String title)
	{
	}

	public static void saveStream(InputStream tbg, String title)
	{
	}

	public static void logContext(Context context)
	{
	}
	
	public static void printStackTrace() {
		try {
			throw new Exception();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
