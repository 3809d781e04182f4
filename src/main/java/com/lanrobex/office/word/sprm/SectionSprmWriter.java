/*
 * Encodes section properties as a sprm byte sequence: buildSprms clears the shared output buffer,
 * then writeSectProps emits sprms in a fixed order for the properties that are present, reversing
 * the value conversions SectionSprmReader applies.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.formatting.ColumnElement;
import com.lanrobex.office.word.formatting.ColumnsProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.util.ByteArrayBuffer;

public class SectionSprmWriter extends SprmWriterBase {
	static final boolean DEBUG = false;

	/**
	 * Same 0/2 swap as SectionSprmReader.valueMap, indexed by property value.
	 */
	public static final byte[] sectionTypeOrder = new byte[] { 2, 1, 0, 3, 4 };

	protected void writeSectProps(ElementProperties sectProps) {
		if (sectProps != null) {
			writeSectionType(sectProps);

			writeWordPropSprm(sectProps, 303, 45087);
			writeWordPropSprm(sectProps, 302, 45088);

			IntProperty b302Half = (IntProperty) sectProps
					.getProperty(301);
			if (b302Half != null) {
				// A nonzero property value is written as 2 and zero as 1; the reader turns 2 back
				// into 1.
				final byte vjc = (byte) ((b302Half.getValue() != 0) ? 2
						: 1);
				writeByteSprm(12317, vjc);
			}

			writeWordPropSprm(sectProps, 310, 45079);
			writeWordPropSprm(sectProps, 309, 45080);

			writeWordPropSprm(sectProps, 306, 45089);
			writeWordPropSprm(sectProps, 307, 45090);

			writeWordPropSprm(sectProps, 304, 36899);
			writeWordPropSprm(sectProps, 305, 36900);

			writeWordPropSprm(sectProps, 308, 45093);

			IntProperty colCountHalf = (IntProperty) sectProps
					.getProperty(312);
			if (colCountHalf != null) {
				// Stored minus one, so a count of 1 is written as 0; counts of zero or less fail
				// the assertion.
				if (colCountHalf.getValue() <= 0) {
					throw new AssertionError();
				}
				writeWordSprm(20491, colCountHalf.getValue() - 1);
			}

			writeBoolByte(sectProps, 318, 12293);

			writeBoolByte(sectProps, 314, 12313);

			writeWordPropSprm(sectProps, 313, 36876);

			ColumnsProperty cols = (ColumnsProperty) sectProps
					.getProperty(317);
			if (cols != null) {
				final int colCount = cols.size();
				for (short i = 0; i < colCount; ++i) {
					final ColumnElement element = (ColumnElement) cols.get(i);
					int value = element.getWidth();
					// Width -1 and a second value of 0 are the defaults the reader fills for unset
					// columns, so those are left out.
					if (value != -1) {
						writeByteShortSprm(61955, i, value);
					}
					value = element.getHeight();
					if (value != 0) {
						writeByteShortSprm(61956, i, value);
					}
				}
			}

			writeBoolByte(sectProps, 325, 12298);

			writeIntSprm(sectProps, 311, 28740);
		}
	}

	/**
	 * Returns the writer's own output buffer, which the next call resets.
	 */
	public ByteArrayBuffer buildSprms(ElementProperties sectProps) {
		output.reset();
		writeSectProps(sectProps);
		return output;
	}

	/**
	 * Example: property 2 writes 0, 0 writes 2, and 3 writes 3.
	 */
	private void writeSectionType(ElementProperties sectProps) {
		IntProperty b300 = (IntProperty) sectProps
				.getProperty(300);
		if (b300 != null) {
			byte sbk = (byte) b300.getValue();

			// values 0 and 2 are swapped, the rest are written unchanged
			if (sbk != 2) {
				sbk = (sbk != 0) ? sbk : 2;
			} else {
				sbk = 0;
			}
			writeByteSprm(12297, sbk);
		}
	}
}
