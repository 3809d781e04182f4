package com.lanrobex.search;

import com.lanrobex.util.ReversedCharSequence;

/**
 * Finds occurrences of a pattern in a CharSequence (text) forward and
 * backward. Backward search runs a {@link TwoWaySearch} over the reversed
 * pattern and the reversed text.
 * It marks its current location respectively to the position you seek
 * before calling the methods {@link ReverseTwoWaySearch#nextMatch()} and
 * {@link ReverseTwoWaySearch#previousMatch()}. Means:
 * Search for some pattern in a text; "seek" to a position i; go to the next
 * match.
 */
public class ReverseTwoWaySearch extends TwoWaySearch implements TextSearch {

	/**
	 * Runs the same search over the reversed text and pattern for previousMatch.
	 */
	private TwoWaySearch search = new TwoWaySearch ();
	private ReversedCharSequence reversedText = new ReversedCharSequence();
	private ReversedCharSequence reversedPattern = new ReversedCharSequence();
	
	/**
	 * cursor is the shared position; forwardCursor and reverseCursor record where each direction
	 * stopped, so switching direction re-seeks.
	 */
	private int cursor;
	private int forwardCursor;
	private int reverseCursor;
	
	@Override
	public int nextMatch()
	{
		if(cursor != forwardCursor)
			super.seek(cursor + 1);
		int match = super.nextMatch();
		int tmp = match < 0 ? pos : match;
		forwardCursor = tmp;
		cursor = forwardCursor;
		return match;
	};

	@Override
	public int previousMatch()
	{
		if(cursor != reverseCursor) 
			seekReverse(cursor);
		int match = search.nextMatch();
		int match2;
		if( match < 0)
			match2 = textEnd-patternLength-search.pos;
		else
			match2 = textEnd-patternLength-match;

		reverseCursor = match2;
		cursor = reverseCursor;
		
		return match < 0 ? match : match2;
	};

	private void seekReverse(int pos) 
	{
		// A forward position p maps to textEnd + 1 - p - patternLength in reversed text, so the
		// match at p itself is skipped; clamped at 0.
		int reversePos = textEnd+1-pos-patternLength;
		if (reversePos<0) reversePos = 0;
		
		search.seek(reversePos);
	}

	@Override
	public void setPattern(CharSequence pattern) 
	{
		setPatternRange(pattern, 0, pattern.length());
	}

	@Override
	public void setPatternRange(CharSequence pattern, int start, int end) 
	{
		super.setPatternRange(pattern, start, end);
		reversedPattern.setRange(pattern, start, end - start);
		search.setPattern(reversedPattern);
	}

	@Override
	public void seek(int index) 
	{
		super.seek(index);
		seekReverse(index);
		
		cursor = index;
		reverseCursor = index;
		forwardCursor = index;
	}

	@Override
	public void setText(CharSequence text) 
	{
		setTextRange(text, 0, text.length());
	}

	@Override
	public void setTextRange(CharSequence text, int start, int end) 
	{
		super.setTextRange(text, start, end);
		// set up the reversed text
		reversedText.setRange(text, start, end - start);
		search.setText(reversedText);
	}
}
