/*
 * Opens sample documents into a DocumentActivity under Robolectric and checks password handling,
 * search, bookmarks, taps on comments, notes and links, and temporary file cleanup. Each test
 * first copies its resource into a fresh temporary folder. The tap and visibility helpers scan the
 * view pixel by pixel with the engine's hitTest. settle() advances the main looper so that scrolls
 * finish before positions are read.
 */
package com.lanrobex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanrobex.edit.EditApp;
import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.word.view.WordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Passwords, search, bookmarks, touches on comments, notes and links, and temporary files,
 * through OliveWordOperator and OliveWordView in the example Activity.
 * docx/features.docx holds the word "lamp" four times in its main text, the bookmarks "Intro" and
 * "Closing" (at the last paragraph, below the first screen), a comment by "Ann Reviewer", a
 * footnote, an endnote, an external link and a link to "#Closing". docx/protected.docx (standard
 * encryption), doc/sample-protected.doc (RC4) and doc/cryptoapi-protected.doc (RC4 CryptoAPI) open
 * with the password "secret".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class DocumentFeaturesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File copy(String resource) throws Exception {
		// Each copy gets its own new folder, so one resource can be copied twice in a test, as
		// protected.docx is. The file keeps the last path part, so "/doc/sample-protected.doc"
		// becomes sample-protected.doc.
		File file = new File(folder.newFolder(), resource.substring(resource.lastIndexOf('/') + 1));
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			Files.copy(in, file.toPath());
		}
		return file;
	}

	/** Lets the view's scroll animation run on the main looper's clock. */
	private static void settle() throws InterruptedException {
		// Fifteen rounds of 100 ms advance the looper clock by 1.5 s in all, with 0.3 s of real
		// sleep between them.
		for (int i = 0; i < 15; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Taps the view at a point whose text offset lies in [first, last]. */
	private static void tap(DocumentActivity activity, int first, int last) {
		OliveWordView view = activity.view;
		// Rows are scanned top to bottom and each row left to right, so the topmost, leftmost
		// matching pixel is used. A down and an up at that point, 50 ms apart, make one tap.
		for (int y = 0; y < view.getHeight(); y++) {
			for (int x = 0; x < view.getWidth(); x++) {
				int offset = view.engine.hitTest(x, y).offset;
				if (offset >= first && offset <= last) {
					long time = SystemClock.uptimeMillis();
					view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
					view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
					return;
				}
			}
		}
		throw new AssertionError("no point shows offset " + first + ".." + last);
	}

	private static boolean inView(DocumentActivity activity, int offset) {
		WordView engine = activity.view.engine;
		// Only x = 0 is tested, so this finds only an offset that starts a visual line, such as
		// the start of the closing paragraph.
		for (int y = 0; y < activity.view.getHeight(); y++) {
			if (engine.hitTest(0, y).offset == offset) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void protectedFilesOpenOnlyWithTheirPassword() throws Exception {
		String docx = Documents.text(Documents.open(copy("/docx/protected.docx"), "secret"));
		assertTrue(docx, docx.startsWith("This is a trial version."));
		assertTrue(docx, docx.contains("The locked lamp schedule.\nLamps go off at ten.\n"));
		String doc = Documents.text(Documents.open(copy("/doc/sample-protected.doc"), "secret"));
		assertTrue(doc, doc.contains("Lamp report\nPlain start bold words"));
		String capi = Documents.text(Documents.open(copy("/doc/cryptoapi-protected.doc"), "secret"));
		assertTrue(capi, capi.contains("Garden report\nThe roses opened early this year.\n"));

		// With a wrong password the docx is still reported as encrypted and yields no text, and
		// the activity finishes and starts ErrorActivity. The doc files are checked only for empty
		// text.
		DocumentActivity wrongDocx = Documents.open(copy("/docx/protected.docx"), "wrong");
		assertTrue(wrongDocx.operator.isEncrypted());
		assertEquals("", Documents.text(wrongDocx));
		assertTrue(wrongDocx.isFinishing());
		assertEquals(ErrorActivity.class.getName(),
				shadowOf(wrongDocx).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", Documents.text(Documents.open(copy("/doc/sample-protected.doc"), "wrong")));
		assertEquals("", Documents.text(Documents.open(copy("/doc/cryptoapi-protected.doc"), "wrong")));
	}

	@Test
	public void searchMovesBetweenTheHits() throws Exception {
		DocumentActivity activity = Documents.open(copy("/docx/features.docx"), null);
		OliveWordOperator operator = activity.operator;
		String text = Documents.text(activity);
		int[] hits = new int[4];
		// from is updated after i++, so for i = 1 it is hits[0] + 1, and each search starts just
		// past the previous hit.
		for (int i = 0, from = 0; i < 4; i++, from = hits[i - 1] + 1) {
			hits[i] = text.indexOf("lamp", from);
		}

		// Setting the pattern already selects the first hit, so seen[0] is read before any
		// findNext.
		assertTrue(operator.setSearchPattern("lamp", 0));
		int[] seen = new int[4];
		seen[0] = activity.view.engine.getSelection().getStartOffset();
		for (int i = 1; i < 4; i++) {
			assertTrue(operator.findNext());
			seen[i] = activity.view.engine.getSelection().getStartOffset();
		}
		assertArrayEquals(hits, seen);
		// Search does not wrap: findNext fails after the fourth hit, and findPrev walks back
		// through hits[2], hits[1] and hits[0] before it fails.
		assertFalse(operator.findNext());
		for (int i = 2; i >= 0; i--) {
			assertTrue(operator.findPrev());
			assertEquals(hits[i], activity.view.engine.getSelection().getStartOffset());
		}
		assertFalse(operator.findPrev());
		operator.finishSearching();

		assertFalse(operator.setSearchPattern("zebra", 0));
	}

	@Test
	public void bookmarksAreListedAndScrolledTo() throws Exception {
		DocumentActivity activity = Documents.open(copy("/docx/features.docx"), null);
		OliveWordOperator operator = activity.operator;
		assertTrue(operator.hasBookmark());
		ArrayList<String> names = operator.listBookmarks();
		// The names are sorted because only the set of names is asserted, not their order.
		Collections.sort(names);
		assertEquals("[Closing, Intro]", names.toString());

		int closing = Documents.text(activity).indexOf("The last lamp is off.");
		// Closing must start off screen, so the later inView check proves the scroll happened.
		assertFalse(inView(activity, closing));
		operator.goToBookmark("Closing");
		settle();
		assertEquals(closing, activity.view.engine.getSelection().getStartOffset());
		assertTrue(activity.view.engine.getScrollY() > 0);
		assertTrue(inView(activity, closing));

		File plain = folder.newFile("plain.txt");
		// A plain GBK text file has no bookmarks, and then listBookmarks returns null rather than
		// an empty list.
		Files.write(plain.toPath(), "no marks here\n".getBytes("GBK"));
		OliveWordOperator none = Documents.open(plain, null).operator;
		assertFalse(none.hasBookmark());
		assertNull(none.listBookmarks());
	}

	@Test
	public void touchesHandOnCommentsNotesAndLinks() throws Exception {
		DocumentActivity activity = Documents.open(copy("/docx/features.docx"), null);
		String text = Documents.text(activity);

		int commented = text.indexOf("The second lamp is in the hall.");
		// The sentence has 31 characters, so commented + 30 is its last one. A tap anywhere in it
		// must report exactly one comment, with its title and body.
		tap(activity, commented, commented + 30);
		assertEquals(1, activity.comments.size());
		assertEquals("Comment 1 by Ann Reviewer", activity.comments.get(0)[0]);
		assertEquals("Check the hall lamp.", activity.comments.get(0)[1].trim());

		int footnote = text.indexOf("See the note") + "See the note".length();
		tap(activity, footnote, footnote);
		assertTrue(activity.notes.get(NoteListener.FOOTNOTE).endsWith(" Footnote about lamps.\n"));
		int endnote = text.indexOf("And the end note") + "And the end note".length();
		tap(activity, endnote, endnote);
		assertTrue(activity.notes.get(NoteListener.ENDNOTE).endsWith(" Endnote about lamps.\n"));

		int link = text.indexOf("The web site");
		// +11 and +12 are the last characters of "The web site" and "Go to the end".
		tap(activity, link, link + 11);
		assertEquals("http://example.com/lamps", activity.link);
		assertEquals("http://example.com/lamps", activity.view.getLinkUrl());

		int jump = text.indexOf("Go to the end");
		// The link to #Closing selects and scrolls the same way goToBookmark does, so settle()
		// must run before the check.
		tap(activity, jump, jump + 12);
		settle();
		int closing = text.indexOf("The last lamp is off.");
		assertEquals(closing, activity.view.engine.getSelection().getStartOffset());
		assertTrue(inView(activity, closing));
	}

	@Test
	public void temporaryFilesGoWhenTheAppTerminates() throws Exception {
		Documents.open(copy("/docx/features.docx"), null);
		EditApp app = (EditApp) RuntimeEnvironment.getApplication();
		// Opening a document must leave entries in the app's temp directory, and onTerminate must
		// remove the directory itself.
		File temp = app.getDir("temp", 0);
		assertTrue(temp.list().length > 0);

		app.onTerminate();

		assertFalse(temp.exists());
	}
}
