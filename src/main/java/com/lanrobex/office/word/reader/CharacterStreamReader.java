/*
 * Keeps the run position as a piece index and file offset, runFc, and after every move calls
 * locate, which loads the page and sets endFc. Callers seekTo a character position once, then
 * alternate getSpan and skipSpan; getSpan reads the entry the page was last sought to, so it only
 * means something after a seekTo or skipSpan. Where no page covers the offset, inPage is false and
 * getSpan returns empty CharProps.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.sprm.CharProps;
import com.lanrobex.office.word.sprm.PieceTable;
import com.lanrobex.office.word.sprm.PositionTable;
import com.lanrobex.office.word.sprm.SpanPropertyTable;
import com.lanrobex.office.word.tablestyle.CharacterStyle;

import java.io.IOException;

/**
 * Walks the character runs of the text: the CHPX bin table names the 512-byte page (FKP) of the
 * WordDocument stream that holds the run at a file offset. endFc is the file offset where the
 * current run ends; a run never reaches past the end of its text piece.
 */
class CharacterStreamReader {

	private final DocumentStream wordStream;
	private final PieceTable pieceTable;
	private final PositionTable binTable;
	private final SpanPropertyTable page;

	private int pieceIndex;
	private int runFc;
	private boolean inPage;

	int endFc;

	CharacterStreamReader(DocumentStream wordStream, PieceTable pieceTable, PositionTable chpxTable,
			DocumentModel document) {
		this.wordStream = wordStream;
		this.pieceTable = pieceTable;
		this.binTable = chpxTable;
		this.page = new SpanPropertyTable(document);
	}

	/**
	 * The properties of the current run, read with the given style.
	 */
	CharProps getSpan(CharacterStyle style) throws IOException {
		if (inPage)
			return page.getSpanProperties(style);
		return new CharProps();
	}

	/**
	 * Moves to the run that starts where the current one ended.
	 */
	void skipSpan() throws IOException {
		runFc = endFc;
		// When the run ended at or past its piece's end and another piece follows, the next run
		// begins at that piece's first offset; in the last piece runFc simply stays at endFc.
		if (runFc >= PieceFc.pieceEnd(pieceTable, pieceIndex) && pieceIndex + 1 < pieceTable.pieces.length) {
			pieceIndex++;
			runFc = pieceTable.pieces[pieceIndex].getFc();
		}
		locate();
	}

	void seekTo(int cp) throws IOException {
		pieceIndex = pieceTable.findPiece(cp);
		// Example: cp 10 in a two-byte piece that starts at cp 4 and fc 1000 gives 1000 + 6 * 2 =
		// 1012.
		runFc = PieceFc.fcOf(pieceTable, pieceIndex, cp);
		locate();
	}

	private void locate() throws IOException {
		int pieceEnd = PieceFc.pieceEnd(pieceTable, pieceIndex);
		int end = pieceEnd;
		inPage = false;
		// -1 means no bin table entry covers runFc; the run then stretches to the piece end.
		int index = binTable.getIndex(runFc);
		if (index != -1) {
			page.load(wordStream, binTable.dataList.get(index) & PieceFc.PAGE_MASK);
			if (runFc >= page.getFirstOffset() && runFc < page.getLastOffset()) {
				page.seekTo(runFc);
				end = page.getCurrentOffset();
				// the page selects a run by the offset where it ends
				page.seekTo(end);
				inPage = true;
			}
		}
		// Clipping to pieceEnd keeps the run inside its piece even when the page's run continues
		// past it.
		endFc = Math.min(end, pieceEnd);
	}
}
