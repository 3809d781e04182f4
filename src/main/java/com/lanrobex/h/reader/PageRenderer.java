/*
 * Loads metafile records from a stream once, then plays them onto a bitmap, either in one pass or
 * step by step. renderPage reads the records, creates the bitmap, prepares the drawing context,
 * resets currentIndex and turns stepping on. Each renderStep call resumes at currentIndex and
 * plays records through the next image or StretchDibits record, so the caller can show the bitmap
 * between images. playRecords plays the whole list and polls for cancellation.
 */
package com.lanrobex.h.reader;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanrobex.metafile.MetafileRenderer;
import com.lanrobex.metafile.emf.records.StretchDibitsRecord;
import com.lanrobex.metafile.emf.objects.image.ImageRecord;
import com.lanrobex.metafile.playback.Marker;
import com.lanrobex.metafile.playback.Record;
import com.lanrobex.metafile.playback.SkippableRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

public class PageRenderer extends MetafileRenderer {

	/**
	 * Matched by exact class through contains on getClass, so subclasses of these two do not pause
	 * stepping.
	 */
	static Collection stopRecordTypes = new ArrayList();
	static {
		stopRecordTypes.add(ImageRecord.class);
		stopRecordTypes.add(StretchDibitsRecord.class);
	}

	private boolean rendering = false;
	private int currentIndex = 0;
	/**
	 * Set after the first load, so later renderPage calls reuse the stored list instead of reading
	 * again.
	 */
	private boolean recordsLoaded = false;
	private Bitmap bitmap;

	public PageRenderer(InputStream in) {
		super(in);
	}

	public void renderPage(int width, int height) throws IOException {
		rendering = false;
		readRecords();
		bitmap = createBitmap(width, height);
		prepareContext(bitmap);
		currentIndex = 0;
		rendering = true;
	}

	@Override
	public void playRecords() {
		for (int i = 0; i < records.size(); i++) {
			Record action = (Record) records.get(i);
			long start = System.currentTimeMillis();
			action.play(context);
			long diff = System.currentTimeMillis() - start;

			// Polled only at indices divisible by 30, such as 0, 30 and 60, and only when userData
			// is set; the record at that index has already played.
			if (i % 30 == 0 && userData != null && userData.isCanceled()) {
				break;
			}
		}
	}

	public boolean renderStep() {
		if (rendering) {
			for (int i = currentIndex; i < records.size(); i++) {
				Record record = (Record) records.get(i);
				long start = System.currentTimeMillis();
				record.play(context);
				long diff = System.currentTimeMillis() - start;
				Log.d("RENDER", String.format("Record: %1$s", record.toString()));
				// Example: for records text, image, text, the first call plays 0 and 1 and sets
				// currentIndex to 2; the next call plays 2 and, as the last record, sets 3, so it
				// returns false.
				if (stopRecordTypes.contains(record.getClass())) {
					currentIndex = i + 1;
					break;
				} else if (i == records.size() - 1) {
					currentIndex = i + 1;
				}
			}
			// Stepping stays on while records remain from currentIndex.
			rendering = currentIndex < records.size();
			return currentIndex < records.size();
		}
		return false;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void readRecords() throws IOException {
		if (!recordsLoaded) {
			Record record = reader.readRecord();
			int recognized = 0;
			int total = 0;
			while (!(record instanceof Marker)) {
				// Reading also stops at a null record, which is not stored.
				if (record == null) {
					recordsLoaded = true;
					return;
				}
				// Skippable records are still stored and played; they are only left out of the
				// recognized count.
				if (!(record instanceof SkippableRecord)) {
					recognized++;
				}
				records.add(record);
				total++;
				record = reader.readRecord();
			}
			recordsLoaded = true;
			Log.v("RENDER", "RECOGNISED: " + recognized + " from total: "
					+ total);
		} else {
			recordsLoaded = true;
		}
	}

}
