/*
 * Reads one 512-byte page of character run properties and tracks which run a text position falls
 * into. load parses the page, and seekTo moves currentIndex to the run that holds a position.
 * getSpanProperties then decodes that run's property bytes through CharSprmReader against a
 * CharacterStyle.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.ByteArrayStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.FieldException;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.util.ArrayUtil;

import java.io.IOException;

public class SpanPropertyTable extends SectorBuffer
{
	int entryCount;
	int unused;
	int currentIndex;
	int dataOffset;
	int dataSize;

	int[] offsets;
	short[] dataOffsets;

	ByteArrayStream propertyBuffer;
	CharSprmReader spanReader;

	public SpanPropertyTable(DocumentModel document)
	{
		this.offsets = new int[102];
		this.dataOffsets = new short[101];
		this.propertyBuffer = new ByteArrayStream();
		spanReader = new CharSprmReader(document);
	}

	public int getFirstOffset()
	{
		return offsets[0];
	}

	public int getLastOffset()
	{
		return offsets[entryCount];
	}

	public int getCurrentOffset()
	{
		if (currentIndex > entryCount)
			throw new AssertionError();
		return offsets[currentIndex];
	}

	public CharProps getSpanProperties(CharacterStyle style) throws IOException
	{
		if (currentIndex - 1 > entryCount)
			throw new AssertionError();
		return readProperties((short) (dataOffsets[currentIndex - 2] * 2), style);
	}

	@Override
	public void load(DocumentStream olestream, int i) throws IOException
	{
		super.load(olestream, i);
		// the entry count is stored in the last byte of the 512-byte page
		entryCount = LittleEndianBytes.readUnsignedByteAt(data, 511);
		// A page holds 1 to 101 runs. At 101 runs, the 102 four-byte offsets, 101 offset bytes and
		// the count byte still fit in 512 bytes.
		if ((entryCount <= 0) || (entryCount > 101))
			throw new FieldException();
		int j;
		for (j = 0; j < entryCount + 1; j++)
		{
			offsets[j] = LittleEndianBytes.readIntAt(this.data, j * 4);
		}
		j = (entryCount + 1) * 4;
		for (int k = 0; k < entryCount; k++)
		{
			// Each byte is a data offset divided by two; the byte position is recovered by
			// doubling it.
			dataOffsets[k] = (short) LittleEndianBytes.readUnsignedByteAt(data, j + k);
		}
		currentIndex = 1;
	}

	private CharProps readProperties(short offset, CharacterStyle style) throws IOException
	{
		CharProps properties;
		// Offset 0 means the run has no property bytes, so it gets a default CharProps. Otherwise
		// the byte at offset gives the size of the bytes that follow, and those bytes must end
		// inside the page.
		if (offset != 0)
		{
			short size = (short) (this.data[offset] & 0xFF);
			if (offset + 1 + size > this.data.length)
				throw new FieldException();
			this.propertyBuffer.reset(this.data, offset + 1, size);
			properties = spanReader.readParentSpanProps(propertyBuffer, style);
		}
		else
		{
			properties = new CharProps();
		}
		return properties;
	}

	public void seekTo(int i)
	{
		// No search happens while i stays within [offsets[currentIndex - 1],
		// offsets[currentIndex]). An exact hit on a boundary moves one entry further, so with
		// offsets 0, 10, 20 a seek to 10 selects currentIndex 2.
		if ((i >= offsets[currentIndex]) || (i < offsets[(currentIndex - 1)]))
		{
			int index = ArrayUtil.binarySearch(offsets, i, 0, entryCount);
			if (offsets[index] != i)
				currentIndex = index;
			else
				currentIndex = index + 1;
		}
	}
}
