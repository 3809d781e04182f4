package com.lanrobex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanrobex.edit.EditApp;
import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.error.ErrorHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * W2, W3 and W8: a .docx and a .doc with a heading, paragraphs, a bulleted list, a table and a
 * picture open in the example Activity, and their statistics are counted. A file of an unknown
 * format is turned away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class WordFilesTest {

	/** The trial notice every opened .doc/.docx starts with. */
	private static final String NOTICE = "This is a trial version.\rwww.vendor.example\rsales@vendor.example\r";

	/** The text of garden.docx and garden.doc; \ue005 stands for the picture. */
	private static final String TEXT = "Garden report\nThe roses opened early this year.\n"
			+ "Rain kept the lawn green all summer.\nWater the beds\nCut the hedge\n"
			+ "Apples\n12\nPears\n7\n\ue005\nNext year we plant tulips.\n";

	/** pages, words, characters, lines, paragraphs (the notice and the two bullets count too) */
	private static final long[] STATISTICS = { 1, 39, 189, 14, 13 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void opensDocx() throws Exception {
		DocumentActivity activity = Documents.open(resource("/docx/garden.docx"), null);

		assertEquals(NOTICE + TEXT, Documents.text(activity));
		assertArrayEquals(STATISTICS, Documents.statistics(activity));
	}

	@Test
	public void opensDoc() throws Exception {
		DocumentActivity activity = Documents.open(resource("/doc/garden.doc"), null);

		assertEquals(NOTICE + TEXT, Documents.text(activity));
		assertArrayEquals(STATISTICS, Documents.statistics(activity));
	}

	@Test
	public void unknownFormatExitsWithMessage() throws Exception {
		File file = folder.newFile("notes.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write("%PDF-1.4 not a word file".getBytes("US-ASCII"));
		out.close();
		DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("file format not recognized!", next.getStringExtra(ErrorHelper.ERROR_EXTRA_KEY));
		assertTrue(activity.isFinishing());
	}

	private File resource(String name) throws Exception {
		return new File(getClass().getResource(name).toURI());
	}
}
