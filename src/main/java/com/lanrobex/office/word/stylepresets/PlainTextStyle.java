/*
 * Defines the paragraph style Plain Text, based on the style at the given index and using the
 * Plain Text Char font. It sets paragraph id 206 to 240 and ids 204 and 205 to 0. The session must
 * be non-null for the font lookup.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;

public class PlainTextStyle extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	public PlainTextStyle(int id, EditorSession doc) {
		setName("Plain Text");
		setUnhideWhenUsed(true);
		setUiPriority(99);
		setBasedOnIndex(id);

		setProperty(1207, BooleanProperty.TRUE_VALUE);

		setSpanProperties(PlainTextCharStyle.createFontProperties(doc));
		ParagraphProperties props = new ParagraphProperties();
		props.putProperty(206, IntProperty.fromValue(240));
		props.putProperty(205, IntProperty.fromValue(0));
		props.putProperty(204, IntProperty.fromValue(0));
		setParagraphProperties(props);
	}
}
