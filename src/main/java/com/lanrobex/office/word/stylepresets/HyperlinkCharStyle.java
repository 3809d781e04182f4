/*
 * Defines the character style Hyperlink, based on the style at the given index.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.tablestyle.CharacterStyle;

public class HyperlinkCharStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * Sets blue text 0xff0000ff under id 108 and the value 1 under id 106, the id that
	 * CharacterStyleApplier.getFontScale reads.
	 */
	public static SpanProperties createSpanProperties() {
		SpanProperties spanStyle = new SpanProperties();
		spanStyle.putProperty(108, new ColorProperty(0xff0000ff));
		spanStyle.putProperty(106, IntProperty.fromValue(1));
		return spanStyle;
	}

	public HyperlinkCharStyle(int id) {
		setName("Hyperlink");
		setBasedOnIndex(id);
		
		setSpanProperties(createSpanProperties());
	}
}
