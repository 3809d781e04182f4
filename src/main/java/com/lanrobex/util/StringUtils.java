package com.lanrobex.util;

import android.net.Uri;

import com.lanrobex.office.util.IntHolder;

public class StringUtils
{
	/**
	 * Replaces all occurrences of <code>s1</code> in a given
	 * string <code>charSequence</code> with <code>s2</code>.
	 *
	 * @param charSequence
	 *            - the source string
	 * @param s1
	 *            - the string to find
	 * @param s2
	 *            - the replacement string
	 * @param isCaseSensitive
	 *            - a flag indicating whether search is case sensitive or not
	 * @param replacedOccurrencesHolder
	 *            - the number of replacement will be set to
	 *            <code>replacedOccurrencesHolder</code>.
	 * @return a new string with all <code>s1</code> replaced with
	 *         <code>s2</code>.
	 */
	public static String replaceOccurrences(String charSequence, String s1,
			String s2, boolean isCaseSensitive,
			IntHolder replacedOccurrencesHolder)
	{
		String s = charSequence;
		int replacedOccurrences = 0;
		// Length of the original pattern; toLowerCase can change string lengths for some
		// characters, so offsets in the lower-cased copy may not match.
		int find1Length = s1.length();
		if (!isCaseSensitive)
		{
			s = s.toLowerCase();
			s1 = s1.toLowerCase();
		}
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		int lastPosition = 0;
		// An empty s1 would match at the same offset forever, so s1 must not be empty.
		while (offset != -1)
		{
			lastPosition = offset;
			offset = s.indexOf(s1, offset);
			if (offset != -1)
			{
				// Pieces are copied from the original string, so the unchanged parts keep their
				// case.
				sb.append(charSequence.subSequence(lastPosition, offset));
				sb.append(s2);
				offset += find1Length;

				++replacedOccurrences;
			}
		}
		sb.append(charSequence.subSequence(lastPosition, charSequence.length()));
		if (replacedOccurrencesHolder != null)
		{
			replacedOccurrencesHolder.value = replacedOccurrences;
		}
		return sb.toString();
	}

	public static Uri parseUri(String path)
	{
		Uri result = null;
		if (path != null)
		{
			result = Uri.parse(path);
		}
		return result;
	}
}
