/*
 * Stores a PlexList of 4-byte EndIndexRecord entries. Each read goes to the EndIndexRecord stream
 * constructor, and each write goes to the record's own write method.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class BookmarkFirstTable extends PlexList
{
	@Override
	protected int writeItem(OleOutputStream out, Object value) throws IOException
	{
		// Because the list type is raw, any item that is not an EndIndexRecord fails at this cast
		// with a ClassCastException.
		return writeEntry(out, (EndIndexRecord) value);
	}

	@Override
	protected Object readItem(DocumentStream stream) throws IOException
	{
		return readEntry(stream);
	}

	public BookmarkFirstTable()
	{
	}

	public BookmarkFirstTable(DocumentStream olestream, int index) throws IOException
	{
		super(olestream, index);
	}

	@Override
	public int getDataSize()
	{
		return 4;
	}

	protected synchronized EndIndexRecord readEntry(DocumentStream olestream) throws IOException
	{
		return new EndIndexRecord(olestream);
	}

	protected synchronized int writeEntry(OleOutputStream out, EndIndexRecord entry) throws IOException
	{
		return entry.write(out);
	}
}
