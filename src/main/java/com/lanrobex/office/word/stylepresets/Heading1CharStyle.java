/*
 * Defines the custom character style Heading 1 Char, based on the style at the given index, with
 * UI priority 9 and the span properties built by createSpanProperties.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.ThemeColorProperty;
import com.lanrobex.office.word.tablestyle.CharacterStyle;

public class Heading1CharStyle extends CharacterStyle {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Sets bold, a ThemeColorProperty naming accent1 with raw value 0xff365f91, and size 28 under
	 * id 107. A fresh set is built on each call, and Heading1Style reuses this method.
	 */
	public static SpanProperties createSpanProperties() {
		SpanProperties spanStyle = new SpanProperties();
		spanStyle.putProperty(105, BooleanProperty.TRUE_VALUE);
		spanStyle.putProperty(108, new ThemeColorProperty(0xff365f91, "accent1",191, 0));
		spanStyle.putProperty(107, IntProperty.fromValue(28));
		return spanStyle;
	}

	public Heading1CharStyle(int id) {
		setName("Heading 1 Char");
		setBasedOnIndex(id);
		setCustomStyle(true);
		setUiPriority(9);
		
		setSpanProperties(createSpanProperties());
	}
}
