/*
 * Wraps a ColorProperty that may be null, AUTO or a colour.
 */
package com.lanrobex.office.ooxml.values;

import com.lanrobex.office.word.formatting.ColorProperty;

/**
 * A colour attribute: a colour, "auto", or nothing when the attribute is absent.
 */
public class DocxColorValue {
	protected ColorProperty color;

	public DocxColorValue() {
	}

	public DocxColorValue(ColorProperty color) {
		this.color = color;
	}

	public ColorProperty getColor() {
		return color;
	}

	public boolean isAuto() {
		// Compares by identity, so only the ColorProperty.AUTO instance itself counts as auto.
		return color == ColorProperty.AUTO;
	}

	public boolean isNull() {
		return color == null;
	}
}
