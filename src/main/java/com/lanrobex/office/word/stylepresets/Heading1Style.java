package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;

public class Heading1Style extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is used as both the parent and the follow-on style.
	 */
	public Heading1Style(int id) {
		setName("heading 1");
		setProperty(1207, BooleanProperty.TRUE);
		setUiPriority(9);
		setBasedOn(id);
		setNextStyle(id);
		
		setSpanProperties(Heading1CharStyle.createSpanProperties());
		ParagraphProperties props = new ParagraphProperties();
		// Property 203 is set to 480 and 204 to 0.
		props.setProperty(203, IntProperty.valueOf(480));
		props.setProperty(204, IntProperty.valueOf(0));
		setParagraphProperties(props);
	}
}
