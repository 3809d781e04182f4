/*
 * Writes a thousand-line plain text file, opens it through Documents.open and drives the
 * activity's operator and view, checking each move against the engine's scroll position and caret.
 * Zoom is set and read back first. The test then waits for loading before doing a relative scroll,
 * an absolute scroll, a fling stepped through the main looper, and jumps to the top and the
 * bottom.
 */
package com.lanrobex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrobex.edit.EditApp;
import com.lanrobex.office.word.view.WordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Zoom, scroll, fling, top and bottom move the view of a long document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EditApp.class)
public class ViewMotionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void zoomsScrollsFlingsAndJumps() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 1000; i++) {
			text.append("Line ").append(i).append(" of a long plain text file\n");
		}
		File file = folder.newFile("long.txt");
		FileOutputStream out = new FileOutputStream(file);
		// The text is ASCII only, so its GBK bytes are the same as its ASCII bytes.
		out.write(text.toString().getBytes("GBK"));
		out.close();
		DocumentActivity activity = Documents.open(file, null);
		OliveWordOperator operator = activity.operator;
		OliveWordView view = activity.view;
		WordView engine = view.engine;
		// The thousand lines must give well over 500 pixels of scroll range, or the scroll and
		// fling checks below would run into the bottom edge.
		assertTrue(engine.getMaxScrollY() > 500);

		// setZoom multiplies the current zoom, getZoom reads it back
		float zoom = operator.getZoom();
		assertEquals(zoom * 2, operator.setZoom(2f), 0.001f);
		assertEquals(zoom * 2, operator.getZoom(), 0.001f);
		Documents.awaitLoaded(activity);

		view.scrollBy(0, 100);
		assertEquals(100, engine.getScrollY());
		// scrollTo sets the position outright: from 100 it goes to 40, not 140.
		view.scrollTo(0, 40);
		assertEquals(40, engine.getScrollY());

		// a fling carries the view on while its scroller runs
		view.fling(0, 5000);
		// Twenty steps of 100 ms move the main looper's clock on by two seconds, and each
		// computeScroll call lets the running scroller set a new scroll position. Only a move past
		// 40 is asserted, since the distance depends on the scroller.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			view.computeScroll();
		}
		assertTrue(engine.getScrollY() > 40);

		operator.GoToTop();
		assertEquals(0, engine.getScrollY());
		// GoToBottom puts the caret at the last offset and brings its line to the view's bottom edge
		operator.GoToBottom();
		int[] caret = engine.getCursorGeometry(); // x, y in the view, height
		// length() - 1 is the last offset of the document text.
		assertEquals(engine.getTextDocument().length() - 1, engine.getCursorOffset());
		assertTrue(engine.getScrollY() > 0);
		// caret[1] + caret[2] is the bottom of the caret line, which must equal the view's height.
		assertEquals(view.getHeight(), caret[1] + caret[2]);
	}
}
