/*
 * Opens the file named by the system property doc, or else the bundled example.txt, and passes on
 * the password property when one is given. It waits for loading and a new statistics pass, then
 * prints the counts.
 */
package com.lanrobex.api;

import static org.junit.Assert.assertTrue;

import com.lanrobex.edit.EditApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The README's example run: opens the file named by -Ddoc (by default the bundled example.txt) in
 * DocumentActivity and prints its statistics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class ExampleRun {

	@Test
	public void printStatistics() {
		// The default path is relative, so it resolves only when the working directory is the
		// module root.
		File file = new File(System.getProperty("doc", "src/test/resources/example.txt"));
		assertTrue("no such file: " + file, file.isFile());
		// A missing password property is null, so the file is opened as unprotected.
		DocumentActivity activity = Documents.open(file.getAbsoluteFile(), System.getProperty("password"));
		long[] stats = Documents.statistics(activity);
		// The order of the values is pages, words, characters, lines and paragraphs, as
		// documentStatic returns them.
		System.out.println(file.getName() + ": pages " + stats[0] + ", words " + stats[1] + ", characters "
				+ stats[2] + ", lines " + stats[3] + ", paragraphs " + stats[4]);
	}
}
