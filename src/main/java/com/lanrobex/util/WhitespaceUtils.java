/*
 * Small helpers that search character sequences for spaces, tabs and newlines.
 */
package com.lanrobex.util;

/**
 * Methods dealing with strings.
 */
public class WhitespaceUtils
{

	// TODO: we must put this method together with isSpaceOrtab() into another
	// method.
	public static int indexOfWhitespace(CharSequence seq, int idx)
	{
		// idx must be a valid index: the first char is read before the length check.
		int len = seq.length();
		// Scans forward from idx and returns the first space, tab or newline, or -1 if none
		// follows. For "ab c" and idx 0 it returns 2.
		do
		{
			char ch = seq.charAt(idx);
			if (ch == ' ' || ch == '\t' || ch == '\n')
			{
				return idx;
			}
		}
		while(++idx < len);
		return -1;
	}

	public static int indexOfSpaceOrTab(String seq, int start) {
		// For "a\tb c" from 0, the space is at 3 and the tab at 1, so 1 is returned.
		int index = seq.indexOf(' ', start);
		int tabIndex = seq.indexOf('\t', start);
		// Picks the smaller index found; -1 only when neither char occurs.
		if (index == -1)
			index = tabIndex;
		else if (tabIndex != -1)
			index = Math.min(index, tabIndex);
		return index;
	}

	// CJK unified ideographs range
	private static boolean isCjkChar(char ch)
	{
		return ch >= 0x4E00 && ch <= 0x9FA5;
	}

	public static boolean isSpaceOrTab(char ch)
	{
		return ch == ' ' || ch == '\t';
	}

}
