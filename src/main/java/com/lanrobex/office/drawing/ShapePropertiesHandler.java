/*
 * Dispatches the children of a shape-properties element to handlers that all write into one shared
 * ShapeBuilder. xfrm goes to transform handling, custGeom and prstGeom to geometry, the fill
 * elements to fill handlers, and ln to LineHandler, which uses the builder as its line consumer.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.ShapeBuilder;
import com.lanrobex.office.a.a.a.fill.BlankFillHandler;
import com.lanrobex.office.a.a.a.fill.GradientFillHandler;
import com.lanrobex.office.a.a.a.fill.PatternFillHandler;
import com.lanrobex.office.a.a.a.fill.SolidColorFillHandler;
import com.lanrobex.office.a.a.a.fill.SolidFillHandler;

/**
 * 
 * This element specifies the visual shape properties: the transformation
 * information, the geometry, and several types of formatting specifications
 * (fill and line).
 * 
 */
public class ShapePropertiesHandler extends SequenceElementHandler {

	public ShapePropertiesHandler(ShapeBuilder shapeBuilder) {
		super(null);
		// Each handler is built once here and reused for every matching child, so stateful
		// handlers such as LineHandler reset their state in their own startElement.
		children = new ElementMatcher[] {
				new ElementMatcher(-1000, "xfrm", new TransformHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "custGeom", new GeometryElement(
						shapeBuilder)),
				new ElementMatcher(-1000, "prstGeom", new PresetGeometryHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "noFill", new BlankFillHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "solidFill", new SolidColorFillHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "gradFill", new GradientFillHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "blipFill", new PatternFillHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "pattFill", new SolidFillHandler(
						shapeBuilder)),
				new ElementMatcher(-1000, "ln",
						new LineHandler(shapeBuilder)), };

	}
}
