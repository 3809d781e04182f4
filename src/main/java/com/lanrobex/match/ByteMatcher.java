package com.lanrobex.match;

public class ByteMatcher {
	/**
	 * Determines if 'pattern' is matched in 'sequence' starting at the given
	 * 'index' of sequence.
	 * 
	 * @param sequence
	 *            byte[] we are checking for matches against
	 * @param pattern
	 *            byte[] we are checking for as a match
	 * @param index
	 *            starting position for match attempt from sequence
	 * @return true if pattern matches sequence from index on, as far as
	 *         sequence reaches; false if index is past the end of sequence
	 *         or a byte differs
	 */
	public static boolean matchesAt(byte[] sequence, byte[] pattern, int index) {
		boolean matches = true;
		if (index < sequence.length) {
			matches = true;
		} else {
			matches = false;
		}
		byte[] seq = new byte[sequence.length];
		byte[] pat = new byte[pattern.length];
		System.arraycopy(sequence, 0, seq, 0, sequence.length);
		System.arraycopy(pattern, 0, pat, 0, pattern.length);
		// Stops at whichever ends first, sequence or pattern, so no index goes out of bounds.
		for (int i = 0; i + index < sequence.length && i < pattern.length; ++i) {
			if (seq[i + index] != pat[i]) {
				matches = false;
				break;
			}
		}
		return matches;
	}

}
