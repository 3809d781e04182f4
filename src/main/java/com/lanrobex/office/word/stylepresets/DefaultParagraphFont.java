/*
 * Defines the default character style named Default Paragraph Font, unhidden when used, with UI
 * priority 1.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.tablestyle.CharacterStyle;

public class DefaultParagraphFont extends CharacterStyle {

	private static final long serialVersionUID = 1L;
	
	public static final String NAME = "Default Paragraph Font";

	public DefaultParagraphFont() {
		setDefault(true);

		setName(NAME);
		setUnhideWhenUsed(true);
		setUiPriority(1);
	}
}
