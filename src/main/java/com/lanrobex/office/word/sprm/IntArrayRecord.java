/*
 * Plex that stores one 4-byte int per entry after the positions its superclass handles. The stream
 * constructor lets the superclass read first and then reads getLength() ints. write emits the
 * superclass data followed by the ints and returns the total byte count.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collect.IntList;
import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class IntArrayRecord extends Plex {
	IntList values;

	public IntArrayRecord() {
		values = new IntList();
	}

	public IntArrayRecord(DocumentStream olestream, int type)
			throws IOException {
		super(olestream, type);
		values = new IntList();
		for (int j = 0; j < getLength(); j++)
			values.append(olestream.getInt());

	}

	public void addValue(int value) {
		values.append(value);
	}

	/**
	 * Requires the inherited index to be at least 1 and returns the value just before it.
	 */
	public int getLastValue() {
		if (index < 1)
			throw new AssertionError();
		else
			return values.get(index - 1);
	}
	public int getValue(int i) {
		return values.get(i);
	}

	@Override
	public int getDataSize() {
		return 4;
	}

	public void setValue(int i, int value) {
		if (i >= values.size())
			throw new AssertionError();
		else
			values.set(i, value);
	}

	@Override
	public int write(OleOutputStream output) throws IOException {
		// There must be exactly one fewer value than there are positions.
		if (values.size() != positions.size() - 1)
			throw new AssertionError();
		int i1 = super.write(output);
		for (int j = 0; j < values.size(); j++)
			output.writeInt(values.get(j));

		// For 3 values this adds 12 bytes to what the superclass wrote.
		return i1 + values.size() * 4;
	}
}
