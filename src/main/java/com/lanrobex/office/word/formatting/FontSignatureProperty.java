/*
 * Wraps a font signature, four words of Unicode subset bits and two words of code page bits, as a
 * Property that compares by content. FontSignatureData is a plain mutable holder, and the property
 * keeps a reference to it. isEqual and toString read the arrays on each call, so both expect a
 * non-null holder with at least four and two entries.
 */
package com.lanrobex.office.word.formatting;

import java.io.Serializable;

public class FontSignatureProperty extends Property {
	public static class FontSignatureData implements Serializable {
	    private static final long serialVersionUID = 6121327658173212169L;

		public int[] unicodeSubsetBits;
		public int[] codePageBits;

		/**
		 * Starts with zero-filled arrays of exactly the sizes that isEqual and toString index
		 * into.
		 */
		public FontSignatureData() {
			unicodeSubsetBits = new int[4];
			codePageBits = new int[2];
		}

		/**
		 * Stores the given arrays as they are, so later changes to them show through this holder.
		 */
		public FontSignatureData(int[] usb, int[] cpb) {
			unicodeSubsetBits = usb;
			codePageBits = cpb;
		}
	}

	private static final long serialVersionUID = -1997809997564564431L;

	private FontSignatureData fontSignature;

	public FontSignatureProperty(FontSignatureData fontSig) {
		fontSignature = fontSig;
	}

	@Override
	public boolean isEqual(Property p) {
		// Compares the six words one by one rather than the array references, so two holders with
		// equal contents are equal.
		return p instanceof FontSignatureProperty
				&& (fontSignature.unicodeSubsetBits[0] == ((FontSignatureProperty) p).fontSignature.unicodeSubsetBits[0]
						&& fontSignature.unicodeSubsetBits[1] == ((FontSignatureProperty) p).fontSignature.unicodeSubsetBits[1]
						&& fontSignature.unicodeSubsetBits[2] == ((FontSignatureProperty) p).fontSignature.unicodeSubsetBits[2]
						&& fontSignature.unicodeSubsetBits[3] == ((FontSignatureProperty) p).fontSignature.unicodeSubsetBits[3]
						&& fontSignature.codePageBits[0] == ((FontSignatureProperty) p).fontSignature.codePageBits[0] && fontSignature.codePageBits[1] == ((FontSignatureProperty) p).fontSignature.codePageBits[1]);
	}

	public FontSignatureData getFontSignature() {
		return fontSignature;
	}

	@Override
	public String toString() {
		// Numbers are joined without separators, e.g. subset words 1, 0, 0, 2 print as USB(1002).
		return "FontSignature( USB(" + fontSignature.unicodeSubsetBits[0]
				+ fontSignature.unicodeSubsetBits[1]
				+ fontSignature.unicodeSubsetBits[2]
				+ fontSignature.unicodeSubsetBits[3] + "), CSB("
				+ fontSignature.codePageBits[0] + fontSignature.codePageBits[1]
				+ "))";
	}
}
