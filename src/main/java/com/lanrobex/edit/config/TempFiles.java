package com.lanrobex.edit.config;

import com.lanrobex.edit.EditApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFiles {
	/**
	 * TEMP_DIR_NAME names the application directory that is removed on
	 * cleanup. It is the directory that tempfiles.TempFiles opens for documents.
	 */
	private static String TEMP_DIR_NAME = "temp";

	/**
	 * Flag to determine if the temporary directory needs to be removed Set to
	 * true when data is written to the directory, and back to false when it is
	 * deleted.
	 */
	public static boolean needsCleanup = false;

	/**
	 * Callback method to delete temporary files used during the application's run.
	 */
	public static void cleanupTempFiles() {
		// Deletes the "temp" app dir, which holds the document temp directories and the pics
		// folder that createTempFile writes to.
		if (needsCleanup) {
			EditApp app = EditApp.getInstance();
			File appTempDir = app.getDir(TEMP_DIR_NAME, 0);

			// Stays set if deletion fails, so a later call retries.
			needsCleanup = deleteRecursively(appTempDir) ? false : true;
		}
	}

	public static void deleteDirIfExists(File tempDir) {
		if (tempDir.exists())
			TempFiles.deleteRecursively(tempDir);
	}

	/**
	 * The name must contain a dot; the part before the first dot is the prefix and the next part
	 * the extension, so "a.b.jpg" yields extension "b".
	 */
	public static String createTempFileFor(String suffix) throws IOException {
		String splits[] = suffix.split("\\.");
		return createTempFile(splits[0], splits[1]);
	}

	public static String createTempFile(String prefix, String suffix)
			throws IOException {
		EditApp app = EditApp.getInstance();
		File appTempDir = new File(app.getDir(TEMP_DIR_NAME, 0), "pics");
		appTempDir.mkdir();

		// Enable cleanup on app termination
		needsCleanup = true;
		// createTempFile requires a prefix of at least three characters, else it throws
		// IllegalArgumentException.
		File destFile = File.createTempFile(prefix, "." + suffix, appTempDir);
		return destFile.getAbsolutePath();
	}

	/**
	 * listFiles returns null for a missing or unreadable directory, which makes this loop throw;
	 * the result reports only whether the top-level delete succeeded.
	 */
	private static boolean deleteRecursively(File file) {
		File[] files = file.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				deleteRecursively(f);
			} else {
				f.delete();
			}
		}
		return file.delete();
	}

	private TempFiles() {
	}

	public static byte[] readBytes(int fileOffset, int numBytes, String path)
			throws IOException {
		File file = new File(path);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		byte[] b = new byte[numBytes];
		raf.seek(fileOffset);
		// A single read may fill fewer than numBytes near the end of the file, leaving trailing
		// zeros.
		raf.read(b);
		raf.close();
		return b;
	}

	public static String writeTempFile(String prefix, String suffix, byte[] data)
			throws IOException {
		String filename = TempFiles.createTempFile(prefix, suffix);
		FileOutputStream fos = new FileOutputStream(new File(filename));
		fos.write(data);
		fos.flush();
		fos.close();
		return filename;
	}
}
