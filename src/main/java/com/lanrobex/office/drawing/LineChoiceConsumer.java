/*
 * Receives line properties built from a theme line style, and supplies a color scheme as a
 * DrawingFillHolder.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.ooxml.drawingml.theme.LineProperties;

public interface LineChoiceConsumer extends DrawingFillHolder {
	public void setLine(LineProperties l);
}
