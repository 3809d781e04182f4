/*
 * Holds exactly 22 ints indexed by the ENTRY constants. They are read from and written to a stream
 * as a 16-bit count of 22 followed by the ints.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.io.Serializable;

public class SectionTable implements Serializable
{
	/**
	 * Each constant equals the array index it names.
	 */
	public static final int ENTRY_7 = 7;
	public static final int ENTRY_8 = 8;
	public static final int ENTRY_4 = 4;
	public static final int ENTRY_5 = 5;
	public static final int ENTRY_10 = 10;
	public static final int ENTRY_6 = 6;
	public static final int ENTRY_3 = 3;
	public static final int ENTRY_9 = 9;
	public static final int ENTRY_13 = 13;
	public static final int ENTRY_19 = 19;
	public static final int ENTRY_16 = 16;
	public static final int ENTRY_20 = 20;
	public static final int ENTRY_21 = 21;
	public static final int ENTRY_12 = 12;
	public static final int ENTRY_11 = 11;
	public static final int ENTRY_17 = 17;
	public static final int ENTRY_14 = 14;
	public static final int ENTRY_18 = 18;
	public static final int ENTRY_15 = 15;
	public static final int ENTRY_1 = 1;
	public static final int ENTRY_2 = 2;
	public static final int ENTRY_0 = 0;
	static final boolean debugEnabled = false;
	private static final long serialVersionUID = -2863234902893094133L;
	int[] values = new int[22];

	public int getValue(int i)
	{
		return this.values[i];
	}

	/**
	 * Only entries 1, 2, 11, 14 and 17 change; every other entry keeps its current value, which is
	 * 0 on a fresh instance.
	 */
	public void reset()
	{
		this.values[1] = 80403;
		this.values[2] = 80403;
		this.values[11] = 1048575;
		this.values[14] = 1048575;
		this.values[17] = 1048575;
	}

	public void read(DocumentStream olestream) throws IOException
	{
		short count = olestream.getShort();
		// Any count other than 22 throws AssertionError, so the fixed array never needs resizing.
		if (count != 22)
			throw new AssertionError();
		for (int i = 0; i < 22; i++)
			this.values[i] = olestream.getInt();
	}

	public void setValue(int i, int j)
	{
		this.values[i] = j;
	}

	int getRecordSize()
	{
		// 22 ints of 4 bytes plus the 2-byte count give 90 bytes, which matches what write emits.
		return values.length * 4 + 2;
	}

	void write(OleOutputStream out) throws IOException
	{
		out.writeShort((short) values.length);
		for (int i = 0; i < values.length; i++)
			out.writeInt(this.values[i]);
	}
}
