package com.lanrobex.search;

import android.util.SparseIntArray;

import com.lanrobex.collect.IntList;

/**
 * Searches a pattern in a text using a good suffix shift table and a bad
 * character table. The search position is kept between calls, so
 * {@link #nextMatch()} continues after the last match.
 */
public class TwoWaySearch
{
	protected IntList suffixes;

	protected IntList shifts;

	protected CharSequence pattern;
	protected CharSequence text;

	protected int pos;

	protected int patternStart;
	protected int patternEnd;
	protected int patternLength;

	protected int textEnd;

	/**
	 * Maps a character of the pattern to it's position in pattern + 1. Also
	 * known as the bad character table.
	 */
	protected SparseIntArray badCharTable = new SparseIntArray();

	/**
	 * Later occurrences overwrite earlier ones, so each char maps to its last index + 1 within the
	 * range; absent chars read as 0.
	 */
	private void buildBadCharTable()
	{
		badCharTable.clear();

		for (int i = patternStart; i < patternEnd; i++)
		{
			char c = pattern.charAt(i);
			badCharTable.put(c, i + 1);
		}
	}

	/**
	 * The suffixes pass also fills some shift entries, so buildShifts must run after it to only
	 * fill the ones still 0.
	 */
	private void preprocess()
	{
		buildBadCharTable();
		buildSuffixes();
		buildShifts();
	}

	/**
	 * Builds the suffixes table
	 */
	private void buildSuffixes()
	{
		// suffixes[i] holds the start (1-based) of the widest border of the pattern suffix
		// starting at i; patternLength + 1 marks the empty suffix.
		int i = patternLength;
		int j = patternLength + 1;

		suffixes.set(i, j);

		while (i > 0)
		{
			while (j <= patternLength
					&& pattern.charAt(patternStart + i - 1) != pattern.charAt(patternStart + j - 1))
			{
				// Records the good-suffix shift the first time a mismatch ends a border at j.
				if (shifts.get(j) == 0)
					shifts.set(j, j - i);

				j = suffixes.get(j);
			}

			i--;
			j--;

			suffixes.set(i, j);
		}
	}

	private void buildShifts()
	{
		// suffixes[0] is the widest border of the whole pattern; it fills entries left at 0.
		int j = suffixes.get(0);

		/* Build shifts table */
		for (int i = 0; i <= patternLength; i++)
		{
			/*
			 * set the border position of the first character of the pattern to
			 * all indices in the shift table.
			 */
			if (shifts.get(i) == 0)
				shifts.set(i, j);
			/*
			 * suffix becomes shorter than than the actual pattern so use the
			 * next smaller border.
			 */
			if (i == j)
				j = suffixes.get(j);
		}
	}

	/**
	 * Finds the next match and returns the position of the match, or -1 if
	 * there is none.
	 */
	public int nextMatch()
	{
		int i;

		// Stops once fewer than patternLength characters remain before textEnd.
		while (pos <= textEnd - patternLength)
		{
			i = patternLength - 1;
			while (i >= 0
					&& pattern.charAt(patternStart + i) == text.charAt(pos + i))
			{
				--i;
			}

			if (i < 0)
			{
				int match = pos;
				// After a match the search moves on by the full-pattern shift, so overlapping
				// matches can still be found.
				pos += shifts.get(0);
				return match;
			}
			else
			{
				// either use the good suffix shift or the bad char shift
				pos += Math.max(shifts.get(i + 1), i
						- badCharTable.get(text.charAt(pos + i)));
			}
		}
		return -1;
	}

	/**
	 * Returns the searched pattern
	 */
	public CharSequence getPattern()
	{
		return pattern;
	}

	/**
	 * Rebuilds the shift tables for every new pattern, so reuse the instance for repeated searches
	 * with the same pattern.
	 */
	public void setPattern(CharSequence pattern)
	{
		setPatternRange(pattern, 0, pattern.length());
	}

	public void setPatternRange(CharSequence pattern, int start, int end)
	{
		this.pattern = pattern;
		this.patternStart = start;
		this.patternEnd = end;
		this.patternLength = end - start;

		int alphabetlen = patternLength + 1;

		if (suffixes == null)
		{
			suffixes = new IntList(alphabetlen);
		}
		suffixes.setSize(alphabetlen);

		// Entries must be reset to 0 because buildSuffixes and buildShifts only write into zero
		// slots.
		if (shifts != null)
		{
			shifts.setSize(alphabetlen);

			for (int i = alphabetlen; i > 0;)
			{
				--i;
				shifts.set(i, 0);
			}
		}
		else
		{
			shifts = new IntList(alphabetlen);
			shifts.setSize(alphabetlen);
		}

		preprocess();
	}

	public void seek(int index)
	{
		pos = index;
	}

	public void setText(CharSequence text)
	{
		setTextRange(text, 0, text.length());
	}

	public void setTextRange(CharSequence text, int start, int end)
	{
		this.text = text;
		this.pos = start;
		this.textEnd = end;
	}
}
