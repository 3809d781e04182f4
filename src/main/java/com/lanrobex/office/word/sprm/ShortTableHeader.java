/*
 * Fixed block of fourteen shorts, stored as a count word followed by the values. read requires
 * that count to equal 14, and write emits the array's length, so a round trip keeps the layout.
 * getRecordSize gives 2 + 14 * 2 = 30 bytes.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.io.Serializable;

public class ShortTableHeader implements Serializable {
	public static final int LAST_INDEX = 13;
	public static final int FIRST_INDEX = 0;
	public static final int THIRD_INDEX = 2;
	public static final int SECOND_INDEX = 1;
	public static final int FOURTH_INDEX = 3;
	static final int START = 32;
	private static final long serialVersionUID = -7154564168574361508L;
	short[] shortValues = new short[LAST_INDEX + 1];

	public short getShort(int index) {
		return shortValues[index];
	}
	
	/**
	 * Sets slots 0 to 3 and slot 13 to fixed values and leaves slots 4 to 12 as they were.
	 */
	public void reset() {
		shortValues[FIRST_INDEX] = (short) 0x6a62;
		shortValues[SECOND_INDEX] = (short) 0x6a62;
		shortValues[THIRD_INDEX] = (short) 0x5071;
		shortValues[FOURTH_INDEX] = (short) 0x5071;
		shortValues[LAST_INDEX] = (short) 0x0409;
	}
	
	public void read(DocumentStream olestream) throws IOException {
		short word0 = olestream.getShort();
		// Any count other than 14 stops reading before a single value is stored.
		if (word0 != 14)
			throw new AssertionError();
		for (int i = FIRST_INDEX; i <= LAST_INDEX; i++)
			shortValues[i] = olestream.getShort();

	}

	int getRecordSize() {
		return 2 + shortValues.length * 2;
	}

	void write(OleOutputStream output) throws IOException {
		output.writeShort((short) shortValues.length);
		for (int i = 0; i < shortValues.length; i++)
			output.writeShort(shortValues[i]);

	}

	public ShortTableHeader() {
	}
}
