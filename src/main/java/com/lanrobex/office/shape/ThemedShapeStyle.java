/*
 * Subclass of ShapeBuilder that adds no members and inherits all its behaviour unchanged.
 */
package com.lanrobex.office.shape;

import com.lanrobex.office.ooxml.drawingml.ShapeBuilder;

public class ThemedShapeStyle extends ShapeBuilder {

}
