/*
 * Each test writes a text file in a known encoding to a temporary folder, opens it through
 * Documents.open, and compares the loaded text and, where given, the statistics. The decoding is
 * GBK unless the char_encoding key in the char_encoding_settings preferences names another
 * charset.
 */
package com.lanrobex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanrobex.edit.EditApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A plain text file opens in the example Activity, decoded as GBK unless the
 * preferences name another encoding, and its statistics are counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class PlainTextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The folder rule removes the file after each test, so file names can repeat across tests.
	 */
	private File write(String name, String text, String encoding) throws IOException {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(encoding));
		out.close();
		return file;
	}

	@Test
	public void opensGbkTextAndCountsIt() throws Exception {
		File file = write("notes.txt", "第一段 hello world\r\nSecond paragraph here\n", "GBK");

		DocumentActivity activity = Documents.open(file, null);

		// The \r\n is read as one paragraph break, "\n". Words: 3 CJK characters plus hello,
		// world, Second, paragraph and here make 8. Characters: 3 + 5 + 5 + 6 + 9 + 4 = 32.
		assertEquals("第一段 hello world\nSecond paragraph here\n", Documents.text(activity));
		// pages, words (each CJK character is a word), characters without spaces, lines, paragraphs
		assertArrayEquals(new long[] { 1, 8, 32, 2, 2 }, Documents.statistics(activity));
	}

	@Test
	public void decodesWithTheEncodingFromPreferences() throws Exception {
		// commit() writes the preference before the Activity starts, so the reader sees UTF-8 when
		// it opens the file.
		RuntimeEnvironment.getApplication().getSharedPreferences("char_encoding_settings", Context.MODE_PRIVATE)
				.edit().putString("char_encoding", "UTF-8").commit();
		File file = write("utf8.txt", "编码 UTF-8\n", "UTF-8");

		DocumentActivity activity = Documents.open(file, null);

		// Without the preference the same bytes would be decoded as GBK, and the Chinese
		// characters would not survive.
		assertEquals("编码 UTF-8\n", Documents.text(activity));
	}
}
