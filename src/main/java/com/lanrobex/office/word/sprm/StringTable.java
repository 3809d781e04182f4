/*
 * Holds an ordered list of strings, either read from a counted table in a stream or built with
 * add. Reading handles both 8-bit and 16-bit character tables. write always emits the 16-bit form
 * with no extra data per string.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.ole.OleOutputStream;

import java.io.IOException;
import java.util.Vector;

public class StringTable
{
	static final boolean debugEnabled = false;

	private Vector strings;
	private int extraDataSize;
	private boolean wideChars;

	public StringTable()
	{
		this.strings = new Vector();
		this.extraDataSize = 0;
		this.wideChars = true;
	}

	public StringTable(DocumentStream olestream) throws IOException
	{
		int count = olestream.readUnsignedShort();
		// 0xffff marks a table of 16-bit character strings; the real count follows
		if (count == 0xffff)
		{
			count = olestream.readUnsignedShort();
			this.wideChars = true;
		}
		// extraDataSize bytes follow every string; they are skipped and not stored.
		this.extraDataSize = olestream.readUnsignedShort();
		this.strings = new Vector(count);
		for (int index = 0; index < count; index++)
		{
			// Without the 0xffff marker, wideChars keeps its default of false, so each string is
			// read as a one-byte length followed by one byte per character.
			if (this.wideChars)
			{
				int length = olestream.readUnsignedShort();
				char[] chars = new char[length];
				for (int charIndex = 0; charIndex < length; charIndex++)
					chars[charIndex] = olestream.getChar();
				strings.add(new String(chars));
			}
			else
			{
				short length = olestream.readUnsignedByte();
				char[] chars = new char[length];
				for (int charIndex = 0; charIndex < length; charIndex++)
					chars[charIndex] = (char) olestream.readUnsignedByte();
				strings.add(new String(chars));
			}

			// skip the extra data stored after each string
			if (extraDataSize > 0)
			{
				olestream.seek(SeekOrigin.current, extraDataSize);
			}
		}
	}

	public void add(String s)
	{
		strings.add(s);
	}

	public String getString(int i)
	{
		String result;
		// An index at or past the size gives null; a negative index throws from elementAt.
		if (i >= this.strings.size())
			result = null;
		else
			result = (String) this.strings.elementAt(i);
		return result;
	}

	public int size()
	{
		return this.strings.size();
	}

	public int getExtraDataSize()
	{
		return this.extraDataSize;
	}

	public int getLength()
	{
		return this.strings.size();
	}

	public Vector getStrings()
	{
		return this.strings;
	}

	public int write(OleOutputStream out) throws IOException
	{
		wideChars = true;
		out.writeUnsignedShort(0xffff);
		int count = strings.size();
		out.writeUnsignedShort(count);
		out.writeUnsignedShort(0);
		// The 6 bytes cover the marker, count and extra-data-size shorts; each string then adds
		// whatever writeCountedString reports.
		int size = 6;
		for (int i = 0; i < count; i++)
		{
			size += out.writeCountedString((String) strings.get(i));
		}
		return size;
	}
}
