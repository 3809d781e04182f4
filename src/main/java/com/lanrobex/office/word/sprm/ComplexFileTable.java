/*
 * Finds and parses the text piece table inside a table stream, skipping any property records that
 * come before it. An instance made with the default constructor holds an empty PieceTable.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.FieldException;

import java.io.IOException;

public class ComplexFileTable
{
	private static final byte PROPERTY_RECORD_TYPE = 1;
	private static final byte PIECE_TABLE_TYPE = 2;
	protected PieceTable pieceTable;

	public ComplexFileTable()
	{
		pieceTable = new PieceTable();
	}

	public ComplexFileTable(DocumentStream tableStream) throws FieldException, IOException
	{
		int clxt = tableStream.readByte();
		// skip property records until the piece table is reached
		while (clxt == PROPERTY_RECORD_TYPE)
		{
			// Each property record is a type byte of 1, then a signed 16-bit size, then that many
			// bytes. For example, the sequence 1, size 3, three bytes, then 2 leaves the stream at
			// the piece table.
			clxt = tableStream.getShort();
			if (clxt < 0)
				throw new FieldException("The text piece table is corrupted");
			tableStream.seek(SeekOrigin.current, clxt);
			clxt = tableStream.readByte();
		}
		if (clxt != PIECE_TABLE_TYPE)
			throw new FieldException("The text piece table is corrupted");
		pieceTable = new PieceTable(tableStream);
	}

	public PieceTable getPieceTable()
	{
		return pieceTable;
	}

	public void write(DocumentStream stream, DocumentStream output) throws IOException
	{
		output.writeByte(PIECE_TABLE_TYPE); // clxt
	}
}
