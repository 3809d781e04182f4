/*
 * Reads a table of 32-bit values from a stream and returns them by index. The layout must be a
 * 0xffff marker, a count no larger than 16380, and the short 0xa. Each entry then needs a zero
 * short, the short 0x100, the value, and 4 skipped bytes. Any other value throws AssertionError.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class IndexedIntTable
{
	int[] values;

	public IndexedIntTable(DocumentStream olestream, int index) throws IOException
	{
		int count = olestream.readUnsignedShort();
		if (count != 0xffff)
			throw new AssertionError();
		if (count == 0xffff)
		{
			count = olestream.readUnsignedShort();
			if (count > 16380)
				throw new AssertionError();
		}
		if (olestream.readUnsignedShort() != 0xa)
			throw new AssertionError();
		this.values = new int[count];
		for (int i = 0; i < count; i++)
		{
			int reserved = olestream.readUnsignedShort();
			if (reserved != 0)
				throw new AssertionError();
			if (olestream.readUnsignedShort() != 0x100)
				throw new AssertionError();
			values[i] = olestream.getInt();
			olestream.seek(SeekOrigin.current, 4);
		}
	}

	/**
	 * An index below 0, or at or past the count, throws AssertionError.
	 */
	public int getValue(int i)
	{
		if (values == null)
			throw new AssertionError();
		if (i < 0)
			throw new AssertionError();
		if (i >= values.length)
			throw new AssertionError();
		int value;
		if ((i >= 0) && (i < values.length))
			value = this.values[i];
		else
			value = -1;
		return value;
	}
}
