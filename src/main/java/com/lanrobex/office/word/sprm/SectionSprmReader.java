/*
 * Decodes a run of section sprms into SectionProperties. readSprms walks each opcode and applySprm
 * maps it to a numbered property. Column widths and spacings are gathered in a SectionLoadingData
 * and become a single columns property only after the whole run is read. The value conversions
 * mirror those in SectionSprmWriter.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.office.word.formatting.ColumnElement;
import com.lanrobex.office.word.formatting.ColumnsProperty;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.collect.IntList;

import java.io.IOException;
import java.util.ArrayList;

public class SectionSprmReader extends SprmReaderBase {
	/**
	 * Maps a stored section-type byte to the property value, swapping 0 and 2 and keeping 1, 3 and
	 * 4; unknown bytes fall back to 2 at the lookup.
	 */
	protected SparseIntArray valueMap = new SparseIntArray();
	{
		valueMap.append(0, 2);
		valueMap.append(1, 1);
		valueMap.append(2, 0);
		valueMap.append(3, 3);
		valueMap.append(4, 4);
	}

	public SectionSprmReader(DocumentModel store) {
		super(store);
	}

	public void applySprm(ByteStream stream, int sprmSize, short opcode,
			SectionLoadingData loadingData) throws IOException {
		// Only the low byte of the opcode selects the case, e.g. 0xF203 gives 3 and 0x500B gives
		// 11; opcodes with no case are ignored and skipped by the caller.
		switch ((byte) (opcode & 0x1FF)) {
		case 3: {
			short index = stream.readUnsignedByte();
			int width = stream.readUnsignedShort();

			// Entries past column 43 or narrower than 718 are dropped; their bytes are still
			// skipped because readSprms seeks past the sprm.
			if ((index <= 43) && (width >= 718)) {
				loadingData.setWidth(index, width);
			}

			break;
		}
		case 4: {
			short index = stream.readUnsignedByte();
			int spacing = stream.readUnsignedShort();
			if (index <= 43) {
				loadingData.setSpacing(index, spacing);
			}
			break;
		}
		case 5:
			loadingData.sectionProperties.setProperty(318,
					BooleanProperty.valueOf(stream.readUnsignedByte() != 0));
			break;
		case 9:
			loadingData.sectionProperties.setProperty(300, IntProperty.valueOf(
					valueMap.get(stream.readUnsignedByte(), 2)));
			break;
		case 10:
			loadingData.sectionProperties.setProperty(325,
					BooleanProperty.valueOf(stream.readUnsignedByte() != 0));
			break;
		case 11:
			// Stored as count minus one, so a raw 0 becomes 1 column.
			loadingData.sectionProperties.setProperty(312, IntProperty
					.valueOf(stream.readUnsignedShort() + 1));
			break;
		case 12:
			loadingData.sectionProperties.setProperty(313,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		case 23:
			loadingData.sectionProperties.setProperty(310,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		case 24:
			loadingData.sectionProperties.setProperty(309,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		case 25:
			loadingData.sectionProperties.setProperty(314,
					BooleanProperty.valueOf(stream.readUnsignedByte() != 0));
			break;
		case 29: {
			// Only a raw 2 maps to 1; any other byte gives 0.
			int value = (stream.readUnsignedByte() == 2) ? 1 : 0;
			loadingData.sectionProperties.setProperty(301, IntProperty
					.valueOf(value));
			break;
		}
		case 31:
			loadingData.sectionProperties.setProperty(303,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		case 32:
			loadingData.sectionProperties.setProperty(302, IntProperty
					.valueOf(stream.readUnsignedShort()));
			break;
		case 33:
			loadingData.sectionProperties.setProperty(306,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		case 34:
			loadingData.sectionProperties.setProperty(307,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		// Cases 35 and 36 read signed values, unlike their unsigned neighbours.
		case 35:
			loadingData.sectionProperties.setProperty(304,
					IntProperty.valueOf(stream.getShort()));
			break;
		case 36:
			loadingData.sectionProperties.setProperty(305,
					IntProperty.valueOf(stream.getShort()));
			break;
		case 37:
			loadingData.sectionProperties.setProperty(308,
					IntProperty.valueOf(stream.readUnsignedShort()));
			break;
		case 68:
			loadingData.sectionProperties.setProperty(311,
					IntProperty.valueOf(stream.getInt()));
			break;
		default:
			break;
		}
	}

	public SectionProperties readSectionProperties(ByteStream stream)
			throws IOException {
		SectionProperties sectionProperties = new SectionProperties();
		readSprms(stream, sectionProperties);
		return sectionProperties;
	}

	public void readSprms(ByteStream stream,
			SectionProperties sectionProperties) throws IOException {
		SectionLoadingData loadingData = new SectionLoadingData(
				sectionProperties);

		while (!stream.isEnd()) {
			short opcode = stream.getShort();
			// The top three opcode bits go to getSprmSize to get the number of operand bytes that
			// follow.
			int sprmSize = getSprmSize(stream, (byte) ((opcode & 0xE000) >> 13), opcode);
			long savedPos = stream.position();
			applySprm(stream, sprmSize, opcode, loadingData);
			// Seeking from the saved position instead of relying on applySprm keeps the stream
			// aligned, whether the case read fewer bytes, more, or none.
			stream.seek(ByteStream.SeekOrigin.begin, savedPos + sprmSize);
		}
		// Columns are emitted once here, so widths and spacings from separate sprms end up in one
		// property.
		loadingData.flushColumns();
	}

	/**
	 * Per-call scratch state; widths and spacings are always created and grown together, so their
	 * indexes stay paired.
	 */
	private static class SectionLoadingData {
		public IntList spacings;
		public IntList widths;
		public SectionProperties sectionProperties;

		public SectionLoadingData(SectionProperties sectionProperties) {
			this.sectionProperties = sectionProperties;
		}

		/**
		 * Grows both lists until index numCols exists, filling width -1 and spacing 0; e.g.
		 * setWidth(2, 1000) on empty lists gives widths [-1,-1,1000] and spacings [0,0,0].
		 */
		private void ensureColumns(int numCols) {
			if (widths == null) {
				widths = new IntList();
				spacings = new IntList();
			}

			while (widths.size() <= numCols) {
				widths.append(-1);
				spacings.append(0);
			}
		}

		public void setSpacing(int col, int spacing) {
			ensureColumns(col);
			spacings.set(col, spacing);
		}

		public void setWidth(int col, int width) {
			ensureColumns(col);
			widths.set(col, width);
		}

		/**
		 * Sets property 317 only if some column sprm was seen; unset entries keep -1 and 0, the
		 * values SectionSprmWriter skips.
		 */
		public void flushColumns() {
			if (widths != null) {
				ArrayList<ColumnElement> elements = new ArrayList<ColumnElement>();

				final int len = widths.size();
				for (int i = 0; i < len; ++i) {
					elements.add(new ColumnElement(widths.get(i), spacings
							.get(i)));
				}

				sectionProperties.setProperty(317, new ColumnsProperty(elements));
			}
		}
	}
}
