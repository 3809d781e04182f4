/*
 * Static helpers that turn character positions into byte offsets in the WordDocument stream, from
 * the piece table's charPositions and each piece's starting fc.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.sprm.PieceDescriptor;
import com.lanrobex.office.word.sprm.PieceTable;

/**
 * File offsets of character positions in the text pieces, as the run and paragraph readers need
 * them. A piece whose isUnicode() is true holds two bytes per character (see TextStreamReader).
 */
final class PieceFc {

	/**
	 * Page numbers in the bin tables use the low 22 bits.
	 */
	static final int PAGE_MASK = 0x3FFFFF;

	private PieceFc() {
	}

	static int step(PieceDescriptor pd) {
		return pd.isUnicode() ? 2 : 1;
	}

	static int fcOf(PieceTable table, int pieceIndex, int cp) {
		PieceDescriptor pd = table.pieces[pieceIndex];
		// Example: a one-byte piece at cp 20 and fc 512 maps cp 25 to 517.
		return pd.getFc() + (cp - table.charPositions[pieceIndex]) * step(pd);
	}

	static int pieceEnd(PieceTable table, int pieceIndex) {
		PieceDescriptor pd = table.pieces[pieceIndex];
		// charPositions needs one entry more than pieces, since pieceIndex + 1 is read; 10
		// two-byte characters at fc 100 end at 120.
		return pd.getFc() + (table.charPositions[pieceIndex + 1] - table.charPositions[pieceIndex]) * step(pd);
	}
}
