/*
 * Operations of a stateful text search: set a pattern and a text, seek a position, then step to
 * the next or previous match.
 */
package com.lanrobex.search;

public interface TextSearch {
	public int nextMatch(); 
	public CharSequence getPattern();
	public int previousMatch();
	public void setPatternRange(CharSequence pattern, int start, int end);
	public void setTextRange(CharSequence text, int start, int end);
	public void setPattern(CharSequence pattern);
	public void seek(int index);
	public void setText(CharSequence text);
}
