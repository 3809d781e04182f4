/*
 * Declares a single accessor through which an implementing object supplies its ColorScheme.
 */
package com.lanrobex.office.ooxml.drawingml;

import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;

public interface DrawingFillHolder {
   
   public ColorScheme getColorScheme();
}
