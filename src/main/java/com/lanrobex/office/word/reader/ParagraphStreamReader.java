/*
 * Tracks where the next paragraph starts as a piece index and file offset, nextFc. seekTo places
 * it at a character position; each nextParagraph finds the paragraph end through paragraphEnd,
 * moves nextFc there and returns the page's properties. readTable applies the table sprms of the
 * paragraph the page was last sought to, so it must follow the nextParagraph whose paragraph it
 * concerns. paragraphEnd also sets inPage and the page position as side effects.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.sprm.DocumentFlags;
import com.lanrobex.office.word.sprm.PapxFkp;
import com.lanrobex.office.word.sprm.PieceTable;
import com.lanrobex.office.word.sprm.PositionTable;

import java.io.IOException;

/**
 * Walks the paragraphs of the text: the PAPX bin table names the 512-byte page (FKP) of the
 * WordDocument stream that holds the paragraph at a file offset. endFc is the file offset where
 * the current paragraph ends; a paragraph that runs past the end of its piece ends in a later
 * piece, where its properties are read.
 */
class ParagraphStreamReader {

	private final DocumentStream wordStream;
	private final PieceTable pieceTable;
	private final PositionTable binTable;
	private final PapxFkp page;

	private int pieceIndex;
	private int nextFc;
	private boolean inPage;

	int endFc;

	ParagraphStreamReader(DocumentStream wordStream, PieceTable pieceTable, PositionTable papxTable,
			DocumentModel document, DocumentStream dataStream) {
		this.wordStream = wordStream;
		this.pieceTable = pieceTable;
		this.binTable = papxTable;
		this.page = new PapxFkp(document, dataStream);
	}

	/**
	 * Reads the paragraph that starts at the current position and moves past it.
	 */
	DocumentFlags nextParagraph() throws IOException {
		int end = paragraphEnd(nextFc);
		// If the end lies past the piece, the search restarts from the next piece's first offset,
		// repeating until the end fits or the last piece is reached; properties then come from the
		// last page loaded.
		while (end > PieceFc.pieceEnd(pieceTable, pieceIndex) && pieceIndex + 1 < pieceTable.pieces.length) {
			pieceIndex++;
			end = paragraphEnd(pieceTable.pieces[pieceIndex].getFc());
		}
		// The next paragraph starts exactly where this one ends; moving on to the next piece is
		// left to skipParagraphs.
		endFc = end;
		nextFc = end;
		DocumentFlags props = null;
		if (inPage)
			props = page.getCurrentParagraphProperties();
		// A page entry without properties also yields empty DocumentFlags, so the result is never
		// null.
		if (props == null)
			props = new DocumentFlags();
		return props;
	}

	/**
	 * Applies the table sprms of the current paragraph.
	 */
	void readTable(TableContext table) throws IOException {
		if (inPage)
			page.applyCurrentTo(table);
	}

	/**
	 * Steps over the end of a piece, so that the next paragraph starts in the following one.
	 */
	void skipParagraphs() {
		if (nextFc >= PieceFc.pieceEnd(pieceTable, pieceIndex) && pieceIndex + 1 < pieceTable.pieces.length) {
			pieceIndex++;
			nextFc = pieceTable.pieces[pieceIndex].getFc();
		}
	}

	void seekTo(int cp) {
		pieceIndex = pieceTable.findPiece(cp);
		nextFc = PieceFc.fcOf(pieceTable, pieceIndex, cp);
	}

	private int paragraphEnd(int fc) throws IOException {
		// The piece end is the fallback when no page covers fc.
		int end = PieceFc.pieceEnd(pieceTable, pieceIndex);
		inPage = false;
		int index = binTable.getIndex(fc);
		if (index != -1) {
			page.load(wordStream, binTable.dataList.get(index) & PieceFc.PAGE_MASK);
			if (fc >= page.getFirstFc() && fc < page.getLastFc()) {
				page.seekTo(fc);
				end = page.getCurrentFc();
				// the page selects a paragraph by the offset where it ends
				page.seekTo(end);
				inPage = true;
			}
		}
		// Unlike the run reader, the end is not clipped to the piece end; the caller's loop
		// compares it with pieceEnd instead.
		return end;
	}
}
