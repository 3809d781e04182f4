/*
 * Both methods make a new map and let props.applyTo write into it, so the result is a different
 * map object from props.
 */
package com.lanrobex.office.word.render;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.PropertiesMap;

/**
 * Copies resolved element properties into the maps the text model stores.
 */
public class PropertiesConverter {

	/**
	 * Returns a stand-alone map holding every property set in props.
	 */
	public static ElementProperties expand(ElementProperties props) {
		PropertiesMap result = new PropertiesMap();
		props.applyTo(result);
		return result;
	}

	/**
	 * Returns paragraph properties holding every property set in props; a styleId other than -1
	 * sets the paragraph style (property 0).
	 */
	public static ParagraphProperties toParagraphProperties(ElementProperties props, int styleId) {
		ParagraphProperties result = new ParagraphProperties();
		props.applyTo(result);
		// -1 means no style; any other id overrides a property 0 that applyTo may already have
		// written.
		if (styleId != -1) {
			result.putProperty(0, IntProperty.fromValue(styleId));
		}
		return result;
	}
}
