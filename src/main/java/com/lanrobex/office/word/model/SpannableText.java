/*
 * Serializable span store: replaceSpan and insertSpan work at a position, take an earlier
 * UndoCommand and return one; it also reads ranges and appends text.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.undo.UndoCommand;

import java.io.Serializable;

public interface SpannableText extends LengthProvider, Serializable {
	UndoCommand replaceSpan(int cp, int n, UndoCommand stored);
	UndoCommand insertSpan(int cp, CharSequence span, UndoCommand stored);
	CharSequence getTextRange(int pos, int n);
	void append(CharSequence text);
}
