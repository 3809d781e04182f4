/*
 * Builds fresh default property sets: paragraph properties with ids 204, 206 and 205 set to 200,
 * 276 and 0, and span properties with id 107 set to 22. Each call creates a new object, so a
 * caller can change its result without affecting other callers.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SpanProperties;

public class DefaultProperties {

	public static ParagraphProperties createDefaultParagraphProperties() {
		final ParagraphProperties properties = new ParagraphProperties();
		properties.putProperty(204,
				IntProperty.fromValue(200));
		properties.putProperty(206,
				IntProperty.fromValue(276));
		properties.putProperty(205,
				IntProperty.fromValue(0));
		return properties;
	}

	public static SpanProperties createDefaultSpanProperties() {
		final SpanProperties properties = new SpanProperties();
		properties.putProperty(107, IntProperty.fromValue(22));
		return properties;
	}

}
