/*
 * Android input filter that removes every character in the marker range checked by
 * SpecialChars.isMarkerChar from typed or pasted text. A single instance is created on first use
 * and shared.
 */
package com.lanrobex.office.word.model;

import android.text.InputFilter;
import android.text.Spanned;

public class ControlCharFilter implements InputFilter {

	private static ControlCharFilter instance = null;
	
	public static ControlCharFilter getInstance() {
		if (null == instance) {
			instance = new ControlCharFilter();		
		}
		return instance;
	}
	
	/** singleton */
	private ControlCharFilter() {
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		
		// lvl is where the next kept segment begins; each marker char closes a segment and is
		// skipped, e.g. "a", page break, "b" yields "ab"; with no marker sb stays null, which
		// tells Android to keep the input as it is.
		int lvl = start;
		StringBuilder sb = null;
		for (int i = start; i < end; ++i) {
			if (SpecialChars.isMarkerChar(source.charAt(i))) {
				if (null == sb) {
					sb = new StringBuilder(end - start - 1);
				}
				sb.append(source,lvl,i);
				lvl = i + 1;
			}
		}
		
		if (null != sb) {
			sb.append(source,lvl,end);
		}
		
		return sb;
	}

}
