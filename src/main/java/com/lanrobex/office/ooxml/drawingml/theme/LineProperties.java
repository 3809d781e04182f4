package com.lanrobex.office.ooxml.drawingml.theme;

import com.lanrobex.graphics.ArgbColor;

/**
 * An outline as the ln element gives it. -1 (or null) marks a value that was not given.
 */
public class LineProperties {
	public int width = -1;
	public int dashStyle;
	public int hasFill = -1;
	public ArgbColor fillColor;
	public ArgbColor color;
	public FillProperties fill;
	public int cap = -1;
	public int dash = -1;

	/**
	 * A copy, so that a theme's line style is not changed by the shape that uses it.
	 */
	public LineProperties toLineProperties() {
		LineProperties copy = new LineProperties();
		copy.width = width;
		copy.dashStyle = dashStyle;
		copy.hasFill = hasFill;
		copy.fillColor = fillColor;
		copy.color = color;
		copy.fill = fill == null ? null : fill.toFillProperties();
		copy.cap = cap;
		copy.dash = dash;
		return copy;
	}
}
