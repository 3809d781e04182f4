/*
 * Defines the custom character style Plain Text Char, based on the style at the given index, with
 * UI priority 99 and the font from createFontProperties.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.tablestyle.CharacterStyle;

public class PlainTextCharStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * Font id 100 stores the session's index for Courier New. Size id 107 is 21, the id that
	 * applyFontProperties passes through halfPointsToPixels.
	 */
	public static SpanProperties createFontProperties(EditorSession doc) {
		SpanProperties textStyle = new SpanProperties();
		textStyle.putProperty(100, IntProperty.fromValue(doc.indexOfKey("Courier New")));
		textStyle.putProperty(107, IntProperty.fromValue(21));
		return textStyle;
	}

	public PlainTextCharStyle(int id, EditorSession doc) {
		setName("Plain Text Char");
		setBasedOnIndex(id);
		setCustomStyle(true);
		setUiPriority(99);

		setSpanProperties(createFontProperties(doc));
	}
}
