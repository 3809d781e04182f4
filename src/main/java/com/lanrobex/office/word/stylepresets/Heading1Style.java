/*
 * Defines the paragraph style heading 1 and passes the given index to both setBasedOnIndex and
 * setLinkedStyleIndex2. It reuses the span properties of Heading1CharStyle and sets paragraph id
 * 203 to 480 and id 204 to 0.
 */
package com.lanrobex.office.word.stylepresets;

import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;

public class Heading1Style extends ParagraphStyle {

	private static final long serialVersionUID = 1L;

	public Heading1Style(int id) {
		setName("heading 1");
		setProperty(1207, BooleanProperty.TRUE_VALUE);
		setUiPriority(9);
		setBasedOnIndex(id);
		setLinkedStyleIndex2(id);
		
		setSpanProperties(Heading1CharStyle.createSpanProperties());
		ParagraphProperties props = new ParagraphProperties();
		props.putProperty(203, IntProperty.fromValue(480));
		props.putProperty(204, IntProperty.fromValue(0));
		setParagraphProperties(props);
	}
}
