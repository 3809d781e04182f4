/*
 * Decodes one 512-byte paragraph property page: byte 511 holds the run count n, the page starts
 * with n + 1 text positions as ints, and after them comes one offset byte per run at a stride of
 * 13. Each offset, doubled, points at a length-prefixed property record inside the page, which
 * SprmApplier either turns into paragraph flags or applies to a table context. currentIndex is a
 * cursor over the runs; load sets it to 1 and seekTo moves it.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.office.word.reader.ByteArrayStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.word.reader.TableContext;
import com.lanrobex.util.ArrayUtil;

import java.io.IOException;

public class PapxFkp extends SectorBuffer {

	/**
	 * Sized for the largest allowed page, 29 runs and 30 boundaries.
	 */
	int[] fcs = new int[30];
	int maxIndex;
	short[] offsets = new short[29];
	ByteArrayStream grpprl;
	SprmApplier converter;
	DocumentStream dataStream;

	int limit;
	int currentIndex;

	public PapxFkp(DocumentModel documentModel, DocumentStream dataStream) {
		super();
		grpprl = new ByteArrayStream();
		converter = new SprmApplier(documentModel);
		this.dataStream = dataStream;
	}

	public int getFirstFc() {
		return fcs[0];
	}

	public int getLastFc() {
		return fcs[maxIndex];
	}

	public int getCurrentFc() {
		if (currentIndex > maxIndex) {
			throw new AssertionError();
		}

		return fcs[currentIndex];
	}

	public DocumentFlags getCurrentParagraphProperties() throws IOException {
		if (currentIndex - 1 > maxIndex) {
			throw new AssertionError();
		}

		return getParagraphProperties((short) (offsets[currentIndex - 2] * 2));
	}
	
	public void applyCurrentTo(TableContext doctable) throws IOException {
		if (currentIndex - 1 > maxIndex) {
			throw new AssertionError();
		}

		applyParagraphTo((short) (offsets[currentIndex - 2] * 2), doctable);
	}
	

	@Override
	public void load(DocumentStream stream, int sectorIndex) throws IOException {
		super.load(stream, sectorIndex);

		// The count must be 1..29 so that fcs and offsets hold all entries.
		maxIndex = LittleEndianBytes.readUnsignedByteAt(data, 511);
		if (maxIndex <= 0 || maxIndex > 29) {
			throw new FormatRuntimeException();
		}

		for (int j = 0; j < maxIndex + 1; j++) {
			fcs[j] = LittleEndianBytes.readIntAt(data, j * 4);
		}

		// With 3 runs the positions fill bytes 0..15, so offset bytes sit at 16, 29 and 42.
		int k = (maxIndex + 1) * 4;
		for (int j = 0; j < maxIndex; j++) {
			offsets[j] = (short) LittleEndianBytes.readUnsignedByteAt(data, j * 13 + k);
		}

		currentIndex = 1;
	}

	/**
	 * Offsets are stored in 2-byte units, so the caller doubles them; offset 0 means the run has
	 * no record and yields null.
	 */
	private DocumentFlags getParagraphProperties(short offset) throws IOException {
		DocumentFlags props;
		if (offset != 0) {
			// A nonzero first byte cb gives cb * 2 - 1 property bytes after it, e.g. cb 5 gives 9
			// bytes; a zero byte means the next byte cb2 gives cb2 * 2 bytes starting two bytes
			// in.
			short cb = (short) (data[offset] & 0xff);
			if (cb != 0) {
				if (offset + cb * 2 > data.length) {
					throw new FormatRuntimeException();
				}
				grpprl.reset(data, offset + 1, cb * 2 - 1);
			} else {
				short cb2 = (short) (data[offset + 1] & 0xff);
				if (offset + 2 + cb2 * 2 > data.length) {
					throw new FormatRuntimeException();
				}
				grpprl.reset(data, offset + 2, cb2 * 2);
			}
			
			props = converter.readParagraphProps(grpprl, dataStream);
		} else {
			props = null;
		}

		return props;
	}
	
	/**
	 * Decodes the record the same way as getParagraphProperties but applies table properties to
	 * the context instead of returning flags.
	 */
	private void applyParagraphTo(short offset, TableContext doctable) throws IOException {
		if (offset != 0) {
			short cb = (short) (data[offset] & 0xff);
			if (cb != 0) {
				if (offset + cb * 2 > data.length) {
					throw new FormatRuntimeException();
				}
				grpprl.reset(data, offset + 1, cb * 2 - 1);
			} else {
				short cb2 = (short) (data[offset + 1] & 0xff);
				if (offset + 2 + cb2 * 2 > data.length) {
					throw new FormatRuntimeException();
				}
				grpprl.reset(data, offset + 2, cb2 * 2);
			}
			
			converter.applyTableSprms(grpprl, dataStream, doctable);
		}
	}
	

	/**
	 * Searches only when the position lies outside the current run; an exact hit on a boundary
	 * makes that boundary the start of the current run.
	 */
	public void seekTo(int textFC) {
		if (textFC >= fcs[currentIndex] || textFC < fcs[currentIndex - 1]) {
			int index = ArrayUtil.binarySearch(fcs, textFC, 0, maxIndex);
			if (fcs[index] != textFC) {
				currentIndex = index;
			} else {
				currentIndex = index + 1;
			}
		}
	}
}
