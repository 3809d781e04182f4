/*
 * Creates or opens directories for temporary files and wraps them in TempDirectory.
 * createTempDirectory builds a hidden name from the last element of prefixPath and the current
 * thread id, and appends a counter until the name is unused. Paths under external storage get
 * their directory in a hidden package-named folder there. Any other path uses the app's private
 * internal temp directory.
 */
package com.lanrobex.tempfiles;

import android.content.Context;

import com.lanrobex.util.FileUtils;

import java.io.File;

/**
 * Utilities for creating temporary files.
 */
public class TempFiles
{
	public static TempDirectory openDirectory(String path)
	{
		File dir = new File(path);
		dir.mkdirs();
		// mkdirs returns false when the directory already exists, so the outcome is checked with
		// isDirectory instead.
		if (!dir.isDirectory() || !dir.exists())
		{
			throw new AssertionError();
		}

		return new TempDirectory(dir);
	}

	public static TempDirectory createTempDirectory(Context context,
			String prefixPath)
	{
		File file = new File(prefixPath);
		// For prefixPath ending in "doc.txt" on thread 12, the base is ".doc.txt.12.tmp", and the
		// first unused of ".doc.txt.12.tmp0", ".doc.txt.12.tmp1", … is taken.
		String name = "." + file.getName() + "."
				+ Thread.currentThread().getId() + ".tmp";
		File dir = null;

		boolean success = false;

		if (prefixPath.startsWith(FileUtils.getExternalStorageRoot()))
		{
			// path on the SD card: use the package folder there.
			File tempDir = getPackageTempDir(context);
			int i = 0;
			do
			{
				dir = new File(tempDir, name + i);
				i++;
			}
			while (dir.exists());
			success = dir.mkdirs();

		}
		else if (!success)
		{
			File tempDir = getInternalTempDir(context);

			int i = 0;
			do
			{
				dir = new File(tempDir, name + i);
				i++;
			}
			while (dir.exists());
			success = dir.mkdirs();
		}

		if (!success) {
			throw new RuntimeException("Unable to create temp package.");
		}
		// EditApp removes the temp directory when it terminates.
		com.lanrobex.edit.config.TempFiles.needsCleanup = true;

		return new TempDirectory(dir);
	}

	public static File getPackageTempDir(Context context)
	{
		return new File(FileUtils.getExternalStorageRoot() + "."
				+ context.getPackageName());
	}

	public static File getInternalTempDir(Context context)
	{
		return context.getDir("temp", Context.MODE_PRIVATE);
	}
}
