/*
 * Path and URI helpers centred on the external storage root. equals compares two paths
 * case-insensitively only when both lie under that root, and exactly otherwise. uriEquals sends
 * two file URIs through equals and compares any other URIs with Uri.equals. moveFile renames a
 * file and falls back to copying its bytes.
 */
package com.lanrobex.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{
	public static boolean equals(String s1, String s2)
	{
		boolean result;
		if (s1 == s2)
		{
			result = true;
		}
		else if (s1 == null || s2 == null)
		{
			result = false;
		}
		else
		{
			String sdcard = getExternalStorageRoot();
			// If the root is "/sdcard/", then "/sdcard/A.txt" equals "/sdcard/a.txt", but
			// "/data/A" and "/data/a" differ.
			boolean sdcard1 = s1.startsWith(sdcard);
			boolean sdcard2 = s2.startsWith(sdcard);

			if (sdcard1 && sdcard2)
			{
				// on an SD card, treat this case insensitive.
				result = s1.equalsIgnoreCase(s2);
			}
			else
			{
				result = s1.equals(s2);
			}
		}
		return result;
	}

	public static boolean uriEquals(Uri uri1, Uri uri2)
	{
		boolean result;
		if (uri1 == uri2) { // Includes case of null == null
			result = true;
		} else if (uri1 == null || uri2 == null) {
            result = false;
		} else {
			if (isFileUri(uri1) && isFileUri(uri2)) {
				result = equals(uri1.getPath(), uri2.getPath());
			} else {
				result = uri1.equals(uri2);
			}
		}
		return result;
	}

	public static String getExternalStorageRoot()
	{
		String root = Environment.getExternalStorageDirectory().getPath();
		// The trailing slash makes startsWith match whole directory names only, so "/sdcard/" does
		// not prefix "/sdcard2/x".
		if (!root.endsWith("/"))
		{
			root += "/";
		}
		return root;
	}

	public static String getExternalStoragePath()
	{
		String root = Environment.getExternalStorageDirectory().getPath();
		if (root.endsWith("/"))
		{
			// At most one trailing slash is removed.
			root = root.substring(0, root.length() - 1);
		}
		return root;
	}

	public static boolean isFileUri(Uri uri)
	{
		return uri != null ? "file".equalsIgnoreCase(uri.getScheme()) : false;
	}

	public static boolean isReadOnly(Uri uri)
	{
		final File file = new File(uri.getPath());
		return !file.canWrite();
	}

	/**
	 * Moves a file from source to destination by renaming it, or copies its
	 * contents when renaming fails.
	 *
	 * @throws IOException
	 */
	public static void moveFile(File src, File destination) throws IOException
	{
		// A missing source is first created empty, along with its parent directories, so the move
		// yields an empty destination instead of failing.
		if (!src.exists())
		{
			src.getParentFile().mkdirs();
			src.createNewFile();
		}
		// renameTo can fail, for example across file systems; after the copy, src is left in
		// place.
		if (!src.renameTo(destination))
		{
			// rename failed, copy the contents instead
			FileInputStream fis = new FileInputStream(src);
			FileOutputStream fos = new FileOutputStream(destination);
			byte[] buffer = new byte[8196];
			int ret;
			while (0 <= (ret = fis.read(buffer)))
			{
				fos.write(buffer, 0, ret);
			}
			fis.close();
			fos.close();
		}
	}
}
