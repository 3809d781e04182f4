/*
 * Holds a list of 16-bit values, stored as a signed 16-bit count followed by the values. A table
 * is either read from a stream or created empty at the size set for a WordVersion. Callers get and
 * set entries by index, and write emits the same layout that the stream constructor reads.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.records.WordRecordBase.WordVersion;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.FieldException;

import java.io.IOException;
import java.io.Serializable;

public class ExtraTable implements Serializable
{
	private static final long serialVersionUID = -2677000239337637813L;
	short[] values;

	public ExtraTable(DocumentStream olestream) throws IOException
	{
		short count = olestream.getShort();
		// A negative count is rejected before any allocation.
		if (count < 0)
			throw new FieldException();
		this.values = new short[count];
		for (int i = 0; i < count; i++)
		{
			this.values[i] = olestream.getShort();
		}
	}

	public ExtraTable(WordVersion wordversion)
	{
		// word97 gets an empty array, word2000 and word2003 get two values, and word2007 gets
		// five. Any other version leaves values null.
		if (wordversion != WordVersion.word97)
		{
			if (wordversion != WordVersion.word2000)
			{
				if (wordversion != WordVersion.word2003)
				{
					if (wordversion == WordVersion.word2007)
					{
						this.values = new short[5];
					}
				}
				else
				{
					this.values = new short[2];
				}
			}
			else
			{
				this.values = new short[2];
			}
		}
		else
		{
			this.values = new short[0];
		}
	}

	public int getLength()
	{
		return this.values.length;
	}

	public short getShort(int i)
	{
		return this.values[i];
	}

	public void reset()
	{
		this.values[0] = 268;
	}

	public void setShort(int i, short value)
	{
		this.values[i] = value;
	}
	
	void write(OleOutputStream out) throws IOException
	{
		out.writeShort((short) values.length);
		for (int i = 0; i < values.length; i++)
			out.writeShort(this.values[i]);
	}
}
