/*
 * Hands the wrapped search an upper-cased view of the text in place of the text itself. Pattern
 * handling, seeking and match stepping go to the wrapped search unchanged, so match positions come
 * straight from it.
 */
package com.lanrobex.search;

import com.lanrobex.util.UpperCaseCharSequence;

/**
 * Allows searches with ignore case.
 */
public class CaseInsensitiveTextSearch implements TextSearch {

	private TextSearch delegate;
	/**
	 * One view object serves every text; each setText or setTextRange repoints it, so the wrapped
	 * search stops seeing the earlier text.
	 */
	private UpperCaseCharSequence upperCaseText;

	public CaseInsensitiveTextSearch(TextSearch textSearch) {
		this.delegate = textSearch;
		this.upperCaseText = new UpperCaseCharSequence();
	}

	@Override
	public int nextMatch() {
		return delegate.nextMatch();
	}

	@Override
	public int previousMatch() {
		return delegate.previousMatch();
	}

	@Override
	public CharSequence getPattern() {
		return delegate.getPattern();
	}

	@Override
	public void setPattern(CharSequence pattern) {
		delegate.setPattern(pattern);
	}

	@Override
	public void setPatternRange(CharSequence pattern, int start, int end) {
		delegate.setPatternRange(pattern, start, end);		
	}

	@Override
	public void seek(int index) {
		delegate.seek(index);
	}

	@Override
	public void setText(CharSequence text) {
		upperCaseText.setSource(text);
		// The wrapped search gets the view, not the original, so every character it compares is
		// read upper-cased.
		delegate.setText(upperCaseText);
	}

	@Override
	public void setTextRange(CharSequence text, int start, int end) {
		upperCaseText.setRange(text, start, end);
		// The range is stored in the view, and the view is then passed as a whole text.
		delegate.setText(upperCaseText);
	}

}
