/*
 * Encodes character span properties as sprms into the output buffer inherited from SprmWriterBase.
 * writeSpanProps emits one sprm per present property in a fixed order, using the sprm numbers
 * CharSprmReader dispatches on. Each build method resets output, writes the span sprms, appends
 * its own trailing sprms and returns the shared buffer. A returned buffer is therefore overwritten
 * by the next build call on the same writer.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.office.word.formatting.BytesProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListIdProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.util.ByteArrayBuffer;

public class CharSprmWriter extends SprmWriterBase {
	/**
	 * Indexed by the 0x6a property value, which must be 0 to 17. It undoes CharSprmReader's
	 * sprmToPropIdMap; for example, index 17 writes operand 0x0002.
	 */
	private static final short sprmIdTable[] = new short[] {
			(short) 0x0000,
			(short) 0x0001,
			(short) 0x0003,
			(short) 0x0006,
			(short) 0x0004,
			(short) 0x0007,
			(short) 0x0009,
			(short) 0x000a,
			(short) 0x0027,
			(short) 0x000b,
			(short) 0x002b,
			(short) 0x001b,
			(short) 0x001a,
			(short) 0x0019,
			(short) 0x0017,
			(short) 0x0037,
			(short) 0x0014,
			(short) 0x0002
	};
	
	/**
	 * Maps a style value to the id written in sprm 0x4a30. SparseIntArray.get returns 0 for a
	 * value that is not mapped.
	 */
	SparseIntArray sprmToIdMap;

	public CharSprmWriter(SparseIntArray sprmToIdMap) {
		this.sprmToIdMap = sprmToIdMap;
	}

	/**
	 * Properties that are absent are skipped by each helper, so an empty ElementProperties writes
	 * nothing here.
	 */
	protected void writeSpanProps(ElementProperties properties) {
		IntProperty property;

		property = (IntProperty) properties.getProperty(0);
		if (property != null) {
			int ech = property.getValue();
			writeWordSprm(0x4a30, sprmToIdMap.get(ech));
		}
		writeByteValueSprm(properties, 0x77, 0x2a0c);

		writeBoolByte(properties, 0x69, 0x0835);
		writeBoolByte(properties, 0x68, 0x0836);
		// One combined value becomes two flags, for example 2 gives strike false and double strike
		// true. The reader folds them back with applyStrikeStyle.
		property = (IntProperty) properties.getProperty(0x72);
		if (property != null) {
			writeFlag(0x0837, property.getValue() == 1);
			writeFlag(0x2a53, property.getValue() == 2);
		}
		property = (IntProperty) properties.getProperty(0x73);
		if (property != null) {
			// Example: 5 writes true for outline and shadow and false for imprint and emboss.
			int dt = property.getValue();

			writeFlag(0x0838, dt == 4 || dt == 5);
			writeFlag(0x0839, dt == 1 || dt == 5);
			writeFlag(0x0854, dt == 3);
			writeFlag(0x0858, dt == 2);
		}

		writeBoolByte(properties, 0x7f, 0x083a);
		writeBoolByte(properties, 0x80, 0x083b);
		writeBoolByte(properties, 0x74, 0x083c);
		property = (IntProperty) properties.getProperty(0x6a);
		if (property != null) {
			writeByteSprmValue(0x2a3e, sprmIdTable[property.getValue()]);
		}

		writeWordPropSprm(properties, 0x75, 0x8840);
		writeWordPropSprm(properties, 0x6b, 0x4a43);
		writeWordPropSprm(properties, 0x82, 0x4845);
		writeByteValueSprm(properties, 0x70, 0x2a48);
		writeWordPropSprm(properties, 0x64, 0x4a4f);
		writeWordPropSprm(properties, 0x66, 0x4a50);
		writeWordPropSprm(properties, 0x67, 0x4a51);
		writeWordPropSprm(properties, 0x81, 0x4852);
		writeBoolByte(properties, 0x7b, 0x085a);

		writeWordPropSprm(properties, 0x65, 0x4a5e);

		writeColorSprm(properties, 0x6c, 0x6870);

		writeShadeSprm(properties, 0x6f, 0x6e, 0x6d, 0xca71);
		writeBorderSprmSized(properties, 0x78, 0xca72);
		writeColorSprm(properties, 0x71, 0x6877);

	}

	public ByteArrayBuffer buildSpanBytes(ElementProperties elementProps) {
		// Clears output before writing, since the same buffer is shared by every build call.
		output.reset();
		if (elementProps != null) {
			writeSpanProps(elementProps);
		}
		// Ends with a 32-bit 0 in sprm 0x6a03, which the reader stores as CharProps.id, followed
		// by flag 0x0855.
		writeSprmInt(0x6a03, 0x0000);
		writeFlag(0x0855, true);
		return output;
	}

	/**
	 * Like buildSpanBytes, but it also writes toggle sprm 0x0802 with operand 0x81 and puts at in
	 * 0x6a03. The reader gives 0x81 the inverse of the style's value.
	 */
	public ByteArrayBuffer buildSpanBytesAt(SpanProperties props, int at) {
		output.reset();
		if (props != null) {
			writeSpanProps(props);
		}		
		writeByteSprm(0x0802, (byte)0x81);

		writeSprmInt(0x6a03, at);
		writeFlag(0x0806, true);

		writeFlag(0x0855, true);
							
		return output;
	}
	
	public ByteArrayBuffer buildSpanBytesWithValue(ElementProperties elementProps, int value) {
		output.reset();
		if (elementProps != null) {
			writeSpanProps(elementProps);
		}
		writeSprmInt(0x6a03, value);
		writeFlag(0x0855, true);
		return output;
	}

	/**
	 * Writes the sprm id, then, if the property exists, a length byte of 7 followed by each stored
	 * byte.
	 */
	private void writeByteListProperty(ElementProperties properties, int id, int sprm) {
		output.writeShort((short) sprm);
		BytesProperty ap = (BytesProperty) properties.getProperty(id);
		if (ap != null) {
			output.writeByte((byte) 7);
			for (int i = 0; i < ap.size(); i++) {
				output.writeByte((Byte) ap.get(i));
			}
		}
	}

	/**
	 * Writes no 0x6a03, and adds flag 0x0855 only when isOneElement is true.
	 */
	public ByteArrayBuffer buildSpanBytesFlag(ElementProperties elementProps, boolean isOneElement) {
		output.reset();
		if (elementProps != null) {
			writeSpanProps(elementProps);
		}
		
		if(isOneElement) {
			writeFlag(0x0855, true);
		}
		return output;
	}

	public ByteArrayBuffer buildSpanBytesPair(ElementProperties elementProps, ElementProperties listProps) {
		output.reset();
		if (elementProps != null) {
			writeSpanProps(elementProps);
		}
		// A list entry stored under id 1 decides the tail: its size goes into 0x6a03 with three
		// extra flags, and otherwise 0 with 0x0855 alone.
		ListIdProperty property = listProps != null ? (ListIdProperty) listProps.getProperty(1) : null;
		if (property != null) {
			writeSprmInt(0x6a03, property.getSize());
			writeFlag(0x080A, true);
			writeFlag(0x0855, true);
			writeFlag(0x0856, true);				
		} else {
			writeSprmInt(0x6a03, 0x0000);
			writeFlag(0x0855, true);				
		}
		return output;
	}
}
