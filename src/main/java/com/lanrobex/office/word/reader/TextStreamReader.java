package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.sprm.PositionTable;
import com.lanrobex.office.word.sprm.TextCursor;
import com.lanrobex.office.word.sprm.CharProps;
import com.lanrobex.office.word.sprm.DocumentFlags;
import com.lanrobex.office.word.sprm.PieceDescriptor;
import com.lanrobex.office.word.sprm.PieceTable;
import com.lanrobex.office.word.tablestyle.CharacterStyle;

import com.lanrobex.office.error.FormatRuntimeException;

import java.io.IOException;

/**
 * A TextStreamReader is responsible for managing access the text and property
 * substreams.
 *
 */
public class TextStreamReader
{

	protected DocumentStream wordStream;

	protected PieceTable textPieceTable;


	protected TextCursor chunkBuffer;

	protected int currentFc;

	int pieceIndex;

	int charPosition;

	ParagraphStreamReader paragraphReader;

	CharacterStreamReader characterReader;


	/**
	 * Both sub-readers share the word stream and the piece table, so seeks must be applied to all
	 * three readers together.
	 */
	public TextStreamReader(DocumentStream wordStream,
							DocumentModel documentModel, PieceTable textPieceTable, PositionTable chpxTable,
							PositionTable papxTable, DocumentStream dataStream)
	{
		this.wordStream = wordStream;
		chunkBuffer = new TextCursor();
		paragraphReader = new ParagraphStreamReader(wordStream,
				textPieceTable, papxTable, documentModel, dataStream);
		characterReader = new CharacterStreamReader(wordStream,
				textPieceTable, chpxTable, documentModel);
		this.textPieceTable = textPieceTable;
	}


	public char getChar() throws IOException
	{
		// Once the buffered chunk is used up, either the piece ended and the next piece is loaded,
		// or the next block of the same piece is read with the count capped at the piece end.
		if (chunkBuffer.atEnd())
		{
			if (charPosition >= textPieceTable.charPositions[pieceIndex + 1])
			{
				advancePiece();
			}
			else
			{
				chunkBuffer.readBlock(wordStream, chunkBuffer.sectorIndex+1);
				chunkBuffer.setRemaining(textPieceTable.charPositions[pieceIndex + 1]- charPosition);
			}
		}
		char ch = chunkBuffer.getChar();
		// currentFc follows the file offset of the next character so the paragraph and span end
		// checks can compare against it.
		currentFc = chunkBuffer.next();
		++charPosition;
		return ch;
	}

	/**
	 * Returns the properties for next paragraph.
	 *
	 * @return the properties for next paragraph
	 */
	public DocumentFlags nextParagraph() throws IOException
	{
		return paragraphReader.nextParagraph();
	}

	/**
	 * Returns the character properties for the next span.
	 *
	 * @return the character properties for the next span
	 */
	public CharProps getSpan(CharacterStyle style) throws IOException
	{
		return characterReader.getSpan(style);
	}

	/**
	 * Passes the table context to the paragraph reader.
	 */
	public void readTable(TableContext table) throws IOException
	{
		paragraphReader.readTable(table);
	}

	/**
	 * Returns true if the current position has not reached the end of the
	 * current paragraph.
	 */
	public boolean hasPendingParagraph()
	{
		// The paragraph ends exactly when the file offset reaches the reader's end offset;
		// stepping past it is not detected.
		if (currentFc == paragraphReader.endFc)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the current position has not reached the end of the
	 * current text run.
	 */
	public boolean hasPendingSpan()
	{
		if (currentFc == characterReader.endFc)
		{
			return false;
		}
		return true;
	}


	protected void advancePiece() throws IOException
	{
		++pieceIndex;
		loadPiece();
	}

	protected void loadPiece() throws IOException
	{
		// Reaching exactly the piece count means the text is finished and nothing is loaded; going
		// beyond it marks the document as invalid.
		if (pieceIndex != textPieceTable.pieces.length)
		{
			if (pieceIndex > textPieceTable.pieces.length)
			{
				throw new FormatRuntimeException();
			}

			PieceDescriptor pd = textPieceTable.pieces[pieceIndex];
			currentFc = pd.getFc();
			// Blocks are 512 bytes; a file offset of 1300 lies in block 2.
			int block = currentFc / 512;
			if (chunkBuffer.sectorIndex != block)
			{
				chunkBuffer.loadBlock(wordStream, block, pd.isUnicode());
			}
			chunkBuffer.setRange(currentFc, textPieceTable.charPositions[pieceIndex + 1]
					- textPieceTable.charPositions[pieceIndex]);
		}
	}

	public void skipParagraphs() throws IOException
	{
		paragraphReader.skipParagraphs();
	}

	public void skipSpan() throws IOException
	{
		// The span is advanced only once the current position has reached its end.
		if (currentFc == characterReader.endFc)
		{
			characterReader.skipSpan();
		}
	}

	public void seekTo(int charPosition) throws IOException
	{
		this.charPosition = charPosition;
		pieceIndex = textPieceTable.findPiece(charPosition);
		if (pieceIndex > textPieceTable.pieces.length)
		{
			throw new FormatRuntimeException();
		}
		PieceDescriptor pd = textPieceTable.pieces[pieceIndex];
		// Compressed pieces take one byte per character, unicode pieces two; the multiplier here
		// gives 2 for unicode, so an offset of 3 characters into a unicode piece at file offset
		// 1000 gives 1006.
		int multiplier = !pd.isUnicode() ? 1 : 2;
		int charOffset = charPosition - textPieceTable.charPositions[pieceIndex];
		int fileOffset = charOffset * multiplier + pd.getFc();

		currentFc = fileOffset;
		int block = currentFc / 512;
		if (chunkBuffer.sectorIndex != block)
		{
			chunkBuffer.loadBlock(wordStream, block, pd.isUnicode());
		}
		chunkBuffer.setRange(fileOffset,
				textPieceTable.charPositions[pieceIndex + 1]
						- textPieceTable.charPositions[pieceIndex]);
		// The property readers are moved to the same character position so text and formatting
		// stay aligned.
		characterReader.seekTo(charPosition);
		paragraphReader.seekTo(charPosition);
	}
}
