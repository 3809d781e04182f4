/*
 * Reads and writes a list of fixed 30-byte author records on top of PlexList, turning each record
 * into a NamedRange that holds a name of up to 9 characters, a 16-bit start value and a 32-bit end
 * value. PlexList calls readItem and writeItem for each item, and these hand the work to
 * readAuthor and writeAuthor. The lookup methods scan the positions and items lists that PlexList
 * keeps.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class AuthorInfoTable extends PlexList<NamedRange>
{
	@Override
	protected int writeItem(OleOutputStream out, NamedRange value) throws IOException
	{
		return writeAuthor(out, value);
	}

	@Override
	protected NamedRange readItem(DocumentStream stream) throws IOException
	{
		return readAuthor(stream);
	}

	public AuthorInfoTable()
	{
	}

	public AuthorInfoTable(DocumentStream olestream, int index) throws IOException
	{
		super(olestream, index);
	}

	/**
	 * Scans positions from the front and returns the first index whose value matches, or -1 when
	 * nothing matches or the list is empty.
	 */
	public int indexOfNumber(int value)
	{
		int i = 0, len = positions.size();
		while (i < len)
		{
			if (positions.get(i) == value)
			{
				break;
			}
			i++;
		}
		if (i == len)
		{
			return -1;
		}
		return i;
	}

	/** Same as indexOfNumber (the loader's name). */
	public int indexOfPosition(int value)
	{
		return indexOfNumber(value);
	}

	/**
	 * Does the same scan over items, but matches on the end field of each NamedRange.
	 */
	public int indexOfCode(int value)
	{
		int i = 0, len = items.size();
		while (i < len)
		{
			if (items.get(i).end == value)
			{
				break;
			}
			i++;
		}
		if (i == len)
		{
			return -1;
		}
		return i;
	}

	/**
	 * The record is 2 length bytes, plus 9 two-byte characters, plus 2 start bytes, plus 4 skipped
	 * bytes, plus 4 end bytes, which makes 30.
	 */
	@Override
	public int getDataSize()
	{
		return 30;
	}

	protected synchronized NamedRange readAuthor(DocumentStream olestream) throws IOException
	{
		NamedRange range = new NamedRange();
		char[] chars = new char[9];
		int length = olestream.readUnsignedShort();
		for (int j = 0; j < chars.length; j++)
		{
			chars[j] = olestream.getChar();
		}
		// All 9 characters are always read so the stream stays aligned, but the name keeps only
		// the first min(length, 9) of them; a stored length of 4 gives a 4-character name.
		range.name = new String(chars, 0, Math.min(length, 9));
		range.start = olestream.readUnsignedShort();
		olestream.seek(SeekOrigin.current, 4);

		range.end = olestream.getInt();
		return range;
	}

	protected synchronized int writeAuthor(OleOutputStream out, NamedRange range) throws IOException
	{
		out.writeUnsignedShort(Math.min(range.name.length(), 9));
		// the name is always written as 9 characters, padded with zeros
		for (int i = 0; i < 9; i++)
		{
			if (i >= range.name.length())
				out.writeChar('\0');
			else
				out.writeChar(range.name.charAt(i));
		}

		out.writeUnsignedShort(range.start);
		// These two zero shorts fill the 4 bytes that readAuthor skips.
		out.writeUnsignedShort(0);
		out.writeUnsignedShort(0);
		out.writeInt(range.end);
		return getDataSize();
	}
}
