/*
 * Holds a 4-byte border descriptor as two 16-bit words, read in order from a ByteStream and
 * written back in the same order, so reading and then writing reproduces the bytes; the getters
 * decode fields of the first word with bit masks.
 */
package com.lanrobex.office.word.picture;

import com.lanrobex.office.word.reader.ByteStream;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;
import com.lanrobex.util.ByteArrayBuffer;

import java.io.IOException;

public class BorderCode implements Cloneable {
	public static final int SIZE = 4;

	private short firstWord;
	private short secondWord;

	private static final BitField colorMask 		= BitFieldFactory.getInstance(0xff00);
	private static final BitField lineTypeMask 	= BitFieldFactory.getInstance(0x1f00);
	private static final BitField widthMask 		= BitFieldFactory.getInstance(0xff);

    private static final BitField shadowFlag 	= BitFieldFactory.getInstance(0x4000);
    private static final BitField frameFlag 		= BitFieldFactory.getInstance(0x2000);


	private static final BitField spacingMask 	= BitFieldFactory.getInstance(0xff);

	public BorderCode() {
		super();
	}

	public BorderCode(final ByteStream ir) throws IOException {
		firstWord = ir.getShort();
		secondWord = ir.getShort();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object object) {
		BorderCode aCode = (BorderCode)object;
		return (aCode.firstWord == firstWord && aCode.secondWord == secondWord);
	}

	/**
	 * The 0xff00 mask is shifted down by 8, so the color is the high byte of firstWord; 0x4A06
	 * yields 0x4A.
	 */
	public int getColor() {
		return colorMask.getValue(firstWord);
	}

	/**
	 * Example: firstWord 0x4A06 has color 0x4A (74, which is at least 0x40) and low byte 6, giving
	 * width 48; 0x3006 gives 6.
	 */
	public int getWidth() {
		// codes of 0x40 and above scale the width by 8
		if (getColor() >= 0x40) {
			return widthMask.getValue(firstWord)*8;
		}
		return widthMask.getValue(firstWord);
	}

	public boolean isEmpty() {
		return firstWord == 0 && secondWord == 0;
	}

	public void reset() {
		firstWord = 0;
		secondWord = 0;
	}

	public void write(ByteArrayBuffer bb) {
		bb.writeShort(firstWord);
		bb.writeShort(secondWord);
	}

}
