/*
 * Receives each finished FillProperties from the fill handlers. The color scheme the handlers
 * resolve named colors against comes through the inherited DrawingFillHolder.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

public interface FillPropertiesConsumer extends DrawingFillHolder {
	public void addFillProperties(FillProperties fillProperties);
}
