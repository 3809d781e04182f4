/*
 * Defines the default paragraph style named Normal, with property 1207 set to true.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;

public class NormalStyle extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "Normal";

	public NormalStyle() {
		setDefault(true);
		setName(NAME);
		setProperty(1207, BooleanProperty.TRUE_VALUE);
	}
}
