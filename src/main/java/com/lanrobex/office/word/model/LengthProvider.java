/*
 * Length query shared by EditableCharSequence and SpannableText, giving the text's character
 * count.
 */
package com.lanrobex.office.word.model;

public interface LengthProvider {
	int textLength();
}
