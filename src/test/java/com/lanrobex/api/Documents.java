/*
 * Drives the example Activity the way the tests need it. open builds and starts the Activity
 * through Robolectric with a file Uri, then waits until reading and layout have settled. Since the
 * view is not exposed, the layout model is reached by reflection. statistics starts a new counting
 * pass and waits for it to finish by listening to ScanCollector updates. text returns the whole
 * loaded document as one string.
 */
package com.lanrobex.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanrobex.office.word.ScanCollector;
import com.lanrobex.office.word.WordCounter;
import com.lanrobex.office.word.box.BoxesModel;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.textnode.DocumentJournal;
import com.lanrobex.office.word.view.WordView;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Opens a file in the example Activity and waits until the background threads (reader, layout,
 * statistics) are done with it.
 */
class Documents {

	static DocumentActivity open(File file, String password) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		if (password != null) {
			intent.putExtra("password", password);
		}
		// setup() drives the Activity through create, start and resume, so onCreate has already
		// started loading by the time this returns.
		DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
		awaitLoaded(activity);
		return activity;
	}

	/**
	 * Waits until the reader has finished (the session leaves state 0), the layout has no invalid
	 * range left and the laid-out height has settled.
	 */
	static void awaitLoaded(DocumentActivity activity) {
		WordView engine = activity.view.engine;
		DocumentJournal session = (DocumentJournal) engine.getTextDocument().getStory();
		BoxesModel layout = layoutOf(engine);
		int stableRounds = 0;
		int lastHeight = -1;
		// Waits until five checks in a row pass, 50 ms apart, and gives up after 400 rounds, about
		// 20 s. A timeout does not throw; the later assertions fail instead.
		for (int i = 0; i < 400 && stableRounds < 5; i++) {
			// Runs the main-thread work that the background threads post, such as layout updates,
			// before each check.
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
			int height = engine.getContentHeight();
			boolean laidOut = layout.hasInvalidRange(0, engine.getTextDocument().length());
			// The content height must also stay the same as in the round before, which catches
			// layout that is still growing while no invalid range is reported.
			if (session.getState() != 0 && laidOut && height == lastHeight) {
				stableRounds++;
			} else {
				stableRounds = 0;
			}
			lastHeight = height;
		}
		// A last idle lets through any UI work posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The view's layout model (BoxesModel.hasInvalidRange is true when no invalid range is left).
	 */
	private static BoxesModel layoutOf(WordView engine) {
		return field(engine, "layoutModel");
	}

	/**
	 * A field of the view that the API doesn't hand out.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(WordView engine, String name) {
		try {
			// getDeclaredField finds only fields declared on WordView itself, not fields it
			// inherits. A missing name fails the test with an AssertionError.
			Field field = WordView.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(engine);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs a fresh statistics pass over the loaded document and returns what
	 * OliveWordOperator.documentStatic() reports after it.
	 */
	static long[] statistics(final DocumentActivity activity) {
		ScanCollector scanner = activity.view.engine.getOwnerDocument();
		final boolean[] started = new boolean[1];
		// taken when a pass seen to start has finished: a later pass resets the counts
		final long[][] result = new long[1][];
		scanner.setListener(new ScanCollector.ScanListener() {
			@Override
			public void onUpdate(WordCounter stats) {
				synchronized (result) {
					// The first unfinished update marks that the new pass has started, so a
					// finished update left over from an earlier pass cannot be taken as the
					// result.
					if (!stats.isFinished()) {
						started[0] = true;
					} else if (started[0] && result[0] == null) {
						result[0] = activity.operator.documentStatic();
					}
				}
			}
		});
		// Resetting starts the new pass only after the listener is set, so no update of that pass
		// is missed.
		scanner.reset();
		// Waits up to 200 × 50 ms, about 10 s, and then falls back to whatever documentStatic
		// reports at that moment.
		for (int i = 0; i < 200; i++) {
			synchronized (result) {
				if (result[0] != null) {
					break;
				}
			}
			sleep(50);
		}
		// Removing the listener stops later passes from calling back into this finished wait.
		scanner.setListener(null);
		synchronized (result) {
			return result[0] != null ? result[0] : activity.operator.documentStatic();
		}
	}

	static String text(DocumentActivity activity) {
		TextDocument doc = activity.view.engine.getTextDocument();
		// Reads from 0 to length(), so the result is every character of the loaded document.
		return doc.getTextRange(0, doc.length()).toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which catching InterruptedException clears, so callers
			// can still see that an interrupt happened.
			Thread.currentThread().interrupt();
		}
	}
}
