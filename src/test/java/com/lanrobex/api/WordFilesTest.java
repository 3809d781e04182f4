/*
 * Opens the .docx and .doc test resources through Documents.open and checks that both give the
 * same text, with the trial notice first, and the same statistics. A shared helper then places the
 * caret on table cells and on both sides of the picture and compares the pixel positions it
 * reports. A file with later markup is checked for its list label and a run property. A file of an
 * unknown format is opened straight from an ACTION_VIEW intent; it must forward to ErrorActivity
 * and finish.
 */
package com.lanrobex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanrobex.edit.EditApp;
import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.error.ErrorHelper;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.view.WordView;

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
 * A .docx and a .doc with a heading, paragraphs, a bulleted list, a table and a
 * picture open in the example Activity, the table lays out as a grid and the picture at its own
 * size, and their statistics are counted. A file of an unknown format is turned away.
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

		// The whole text must match exactly, so any change in how paragraphs, table cells or the
		// picture become characters breaks this line.
		assertEquals(NOTICE + TEXT, Documents.text(activity));
		assertArrayEquals(STATISTICS, Documents.statistics(activity));
		assertTableAndPicture(activity);
	}

	/**
	 * Later Word versions put attributes of their own on list definitions, and some writers switch
	 * strike-through off explicitly in a run: the file opens, its bullets stay bullets and the run
	 * is not struck through.
	 */
	@Test
	public void opensDocxWithLaterWordMarkup() throws Exception {
		DocumentActivity activity = Documents.open(resource("/docx/garden-word2019.docx"), null);

		String text = Documents.text(activity);
		assertEquals(NOTICE + TEXT, text);
		WordView engine = activity.view.engine;
		// The caret goes to the first bullet's text, and getListLabel reports the label of the
		// paragraph under the caret, here a bullet character.
		engine.setCursorPos(text.indexOf("Water"));
		assertEquals("\u2022", engine.getListLabel());
		// getRunAt returns the span properties of the run holding the heading, and property 114
		// must be absent from them.
		assertNull(engine.getTextDocument().getRunAt(text.indexOf("Garden"), PropertyType.spanProperties)
				.getProperty(114));
	}

	@Test
	public void opensDoc() throws Exception {
		DocumentActivity activity = Documents.open(resource("/doc/garden.doc"), null);

		assertEquals(NOTICE + TEXT, Documents.text(activity));
		assertArrayEquals(STATISTICS, Documents.statistics(activity));
		assertTableAndPicture(activity);
	}

	@Test
	public void unknownFormatExitsWithMessage() throws Exception {
		File file = folder.newFile("notes.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write("%PDF-1.4 not a word file".getBytes("US-ASCII"));
		out.close();
		// setup runs the activity through create, start and resume, so when it returns the format
		// check has already started the error screen and finished the activity.
		DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
		// The message is compared as an exact string, including the closing exclamation mark.
		assertEquals("file format not recognized!", next.getStringExtra(ErrorHelper.ERROR_EXTRA_KEY));
		assertTrue(activity.isFinishing());
	}

	/**
	 * The table is a grid: the second cell starts the file's first cell width (796 tenths) to the
	 * right of the first, and the second row starts below the first. The picture takes its own
	 * width (152400 EMU).
	 */
	private static void assertTableAndPicture(DocumentActivity activity) {
		WordView engine = activity.view.engine;
		GraphicsContext graphics = Documents.field(engine, "graphicsContext");
		String text = Documents.text(activity);
		// The caret is moved to the first character of each cell's text, and the x and y of those
		// carets stand for the cells' positions.
		int[] apples = caret(engine, text.indexOf("Apples"));
		int[] twelve = caret(engine, text.indexOf("12"));
		int[] pears = caret(engine, text.indexOf("Pears"));
		int[] seven = caret(engine, text.indexOf("7\n"));
		assertEquals(apples[1], twelve[1]);
		// The x gap between the two cells of the first row must equal the cell width converted
		// from tenths to pixels, within one pixel for rounding.
		assertEquals(graphics.tenthsToPixels(796), twelve[0] - apples[0], 1);
		assertTrue(pears[1] > apples[1]);
		assertEquals(apples[0], pears[0]);
		// The last cell must sit in the second column and the second row: its x is that of the 12
		// cell and its y that of the Pears cell.
		assertArrayEquals(new int[] { twelve[0], pears[1] }, new int[] { seven[0], seven[1] });
		int picture = text.indexOf('\ue005');
		// The caret just after the picture character lies one picture width to the right of the
		// caret before it. At 914400 EMU per inch, 152400 EMU is one sixth of an inch.
		assertEquals(graphics.emuToPixels(152400), caret(engine, picture + 1)[0] - caret(engine, picture)[0], 1);
	}

	/** x and y of the caret at the offset */
	private static int[] caret(WordView engine, int offset) {
		// The caret is moved first because getCursorGeometry reports the current caret. Its array
		// also holds the line height, which the callers here ignore.
		engine.setCursorPos(offset);
		return engine.getCursorGeometry();
	}

	private File resource(String name) throws Exception {
		// Class.getResource returns null for a name that is not on the test classpath, so a
		// missing file fails here with a NullPointerException.
		return new File(getClass().getResource(name).toURI());
	}
}
