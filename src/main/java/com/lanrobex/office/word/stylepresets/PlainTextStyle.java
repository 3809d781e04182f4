package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;

public class PlainTextStyle extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	/**
	 * The session is needed to look up the font index for the span properties.
	 */
	public PlainTextStyle(int id, EditorSession doc) {
		setName("Plain Text");
		setUnhideWhenUsed(true);
		setUiPriority(99);
		setBasedOn(id);

		setProperty(1207, BooleanProperty.TRUE);

		setSpanProperties(PlainTextCharStyle.createFontProperties(doc));
		ParagraphProperties props = new ParagraphProperties();
		// Property 206 is 240, while 205 and 204 are 0.
		props.setProperty(206, IntProperty.valueOf(240));
		props.setProperty(205, IntProperty.valueOf(0));
		props.setProperty(204, IntProperty.valueOf(0));
		setParagraphProperties(props);
	}
}
