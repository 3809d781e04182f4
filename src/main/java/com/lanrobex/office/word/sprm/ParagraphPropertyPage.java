/*
 * Builds one 512-byte page in the SectorBuffer data array. Position offsets fill from the front,
 * property bytes grow downward from index 511, and the last byte holds the entry count. Callers
 * check canAdd, add entries in order, then call flush once to lay out the offsets and the halved
 * data offsets; reset clears the page for reuse.
 */
package com.lanrobex.office.word.sprm;

import org.apache.poi.util.LittleEndian;
import com.lanrobex.util.ByteArrayBuffer;

public class ParagraphPropertyPage extends SectorBuffer
{
	static final boolean debugEnabled = false;

	int[] offsets;
	short[] dataOffsets;
	int entryCount;
	int dataStart;
	int usedBytes;
	int dataBytes;

	public ParagraphPropertyPage()
	{
		this.offsets = new int[102];
		this.dataOffsets = new short[101];
		initialize();
	}

	public void add(int first, int second, ByteArrayBuffer bytes)
	{
		if (!canAdd(bytes.getLength()))
			throw new AssertionError();
		if (entryCount == 0)
		{
			this.offsets[this.entryCount] = first;
		}
		this.offsets[(this.entryCount + 1)] = second;
		if (bytes.getLength() <= 0)
		{
			this.dataOffsets[this.entryCount] = (short) 0;
		}
		else
		{
			this.dataStart -= bytes.getLength() + 1;
			this.dataBytes += bytes.getLength() + 1;
			// property data must start at an even offset
			if ((this.dataStart & 0x1) != 0)
			{
				this.dataStart -= 1;
				this.usedBytes += 1;
				this.dataBytes += 1;
			}
			this.dataOffsets[this.entryCount] = (short) this.dataStart;
			this.data[this.dataStart] = (byte) bytes.getLength();
			System.arraycopy(bytes.getBuffer(), 0, this.data, this.dataStart + 1, bytes.getLength());

			this.usedBytes += bytes.getLength() + 1;
		}
		this.entryCount += 1;
		usedBytes += 5;
		// usedBytes counts the initial 5 bytes (the closing offset and the count byte), 5 bytes
		// per entry, and the data. For example, a first 3-byte entry moves dataStart from 511 to
		// 507, pads it to 506, and gives usedBytes 15 = 1*5 + 5 + 5.
		if (this.entryCount * 5 + 5 + this.dataBytes != this.usedBytes)
			throw new AssertionError();
		if (this.entryCount * 5 + 5 + this.dataBytes >= 512)
			throw new AssertionError();
	}

	public boolean canAdd(int i)
	{
		boolean flag = true;
		int fits;
		if (i != 0)
		{
			fits = i + 1;
			// Mirrors add: the extra 1 covers the padding byte needed when the new data start
			// would be odd.
			if ((dataStart - fits & 0x1) == 0)
			{
				if (this.usedBytes + i + 5 + 1 >= 512)
					fits = 0;
				else
					fits = 1;
			}
			else if (this.usedBytes + i + 5 + 1 + 1 >= 512)
				fits = 0;
			else
				fits = 1;
		}
		else if (this.usedBytes + 5 >= 512)
			fits = 0;
		else
			fits = 1;
		return fits != 1 ? false : flag;
	}

	public int getCount()
	{
		return this.entryCount;
	}

	public int getOffset(int i)
	{
		if (i > entryCount)
			throw new AssertionError();
		return offsets[i];
	}

	protected void initialize()
	{
		this.dataStart = 511;
		this.entryCount = 0;
		this.usedBytes = 5;
		this.dataBytes = 0;
	}

	public boolean isEmpty()
	{
		boolean flag;
		if (this.entryCount != 0)
			flag = false;
		else
			flag = true;
		return flag;
	}

	@Override
	public void reset()
	{
		super.reset();
		initialize();
	}

	public void flush()
	{
		if (this.entryCount == 0)
			throw new AssertionError();
		this.data[511] = (byte) (this.entryCount & 0xFF);
		int i;
		for (i = 0; i < this.entryCount + 1; i++)
			LittleEndian.putInt(this.data, i * 4, this.offsets[i]);
		int j = (this.entryCount + 1) * 4;
		for (i = 0; i < this.entryCount; i++)
			LittleEndian.putByte(this.data, i * 1 + j, this.dataOffsets[i] / 2 & 0xFF);
	}
}
