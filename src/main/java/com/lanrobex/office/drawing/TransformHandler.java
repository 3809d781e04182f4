/*
 * Turns an xfrm element into calls on a ShapeBuilder. startElement applies rot, flipH and flipV
 * before the children are parsed. off and ext are then converted, through the slide context's
 * scale when one is set or through UnitConverter otherwise, and stored as offset and extent. chOff
 * and chExt are passed on as read, as child offset and extent. The four nested consumer classes
 * only adapt PointHandler and SizeHandler callbacks to the shared builder.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.ShapeBuilder;
import com.lanrobex.office.ooxml.util.OoxmlBooleans;
import com.lanrobex.office.util.UnitConverter;

import org.xml.sax.Attributes;

/**
 * 
 * This element specifies the transform to be applied to the corresponding shape
 * or container. The attributes within specify both a rotation as well as the
 * horizontal and vertical flip operations to apply to the container prior to
 * determining the geometry of the shape or container.
 * 
 * 
 */
public class TransformHandler extends SequenceElementHandler {
	ShapeBuilder shapeBuilder;

	private static class ChildExtentSetter implements
			SizeHandler.SizeConsumer {
		ShapeBuilder shapeBuilder;

		ChildExtentSetter(ShapeBuilder shapeBuilder) {
			this.shapeBuilder = shapeBuilder;
		}
		@Override
		public void setSize(int cx, int cy) {
			shapeBuilder.setChildExtent(cx, cy);
		}
	}

	private static class ChildOffsetSetter implements
			PointHandler.PointConsumer {
		ShapeBuilder shapeBuilder;

		ChildOffsetSetter(ShapeBuilder shapeBuilder) {
			this.shapeBuilder = shapeBuilder;
		}
		@Override
		public void setPosition(int x, int y) {
			shapeBuilder.setChildOffset(x, y);
		}
	}

	private static class ExtentSetter implements SizeHandler.SizeConsumer {
		ShapeBuilder shapeBuilder;

		ExtentSetter(ShapeBuilder shapeBuilder) {
			this.shapeBuilder = shapeBuilder;
		}
		@Override
		public void setSize(int cx, int cy) {
			// Example: cx 914400 with scale 12700 gives 914400 * 576 = 526694400, then / 12700 =
			// 41472, then / 72 = 576. A scale of 0 would throw ArithmeticException. Without a
			// slide context or a scale, UnitConverter does the conversion.
			if (shapeBuilder.getSlideContext() != null
					&& shapeBuilder.getSlideContext().hasScale()) {
				int scale = shapeBuilder.getSlideContext().getScale();
				// The multiplication happens in long, so large cx does not overflow; the
				// division order also truncates twice.
				shapeBuilder.setExtent((int) ((long) cx * 576 / scale / 72),
						(int) ((long) cy * 576 / scale / 72));
			} else
				shapeBuilder.setExtent(UnitConverter.emuToEighthPoints(cx),
						UnitConverter.emuToEighthPoints(cy));
		}
	}

	private static class OffsetSetter implements PointHandler.PointConsumer {
		ShapeBuilder shapeBuilder;

		OffsetSetter(ShapeBuilder shapeBuilder) {
			this.shapeBuilder = shapeBuilder;
		}
		@Override
		public void setPosition(int x, int y) {
			if (shapeBuilder.getSlideContext() != null
					&& shapeBuilder.getSlideContext().hasScale()) {
				int scale = shapeBuilder.getSlideContext().getScale();
				// This is the same scaled arithmetic as ExtentSetter, applied to the position, so
				// negative offsets truncate toward zero.
				shapeBuilder.setOffset((int) ((long) x * 576 / scale / 72),
						(int) ((long) y * 576 / scale / 72));
			} else
				shapeBuilder.setOffset(UnitConverter.emuToEighthPoints(x),
						UnitConverter.emuToEighthPoints(y));
		}
	}

	public TransformHandler(ShapeBuilder shapeBuilder) {
		super(null);
		this.shapeBuilder = shapeBuilder;
		// Only off and ext go through the converting setters; chOff and chExt reach the builder
		// unchanged.
		children = new ElementMatcher[] { new ElementMatcher(-1000, "off",
				new PointHandler(new OffsetSetter(shapeBuilder))),
				new ElementMatcher(-1000, "ext", new SizeHandler(
						new ExtentSetter(shapeBuilder))),
				new ElementMatcher(-1000, "chOff", new PointHandler(
						new ChildOffsetSetter(shapeBuilder))),
				new ElementMatcher(-1000, "chExt", new SizeHandler(
						new ChildExtentSetter(shapeBuilder))), };
	}

	@Override
	public void startElement(String elementName, Attributes attr,
			OOXMLParser parser) throws OOXMLException {
		// These run before super.startElement, so rotation and flips reach the builder before any
		// off or ext child. Missing attributes leave earlier builder values alone, and a
		// non-integer rot throws NumberFormatException.
		String rot = getAttribute(attr, "rot", parser);
		if (rot != null)
			shapeBuilder
					.setRotation(UnitConverter.angleToFixed(Integer
							.parseInt(rot)));
		String flipH = getAttribute(attr, "flipH", parser);
		if (flipH != null)
			shapeBuilder.setFlipH(OoxmlBooleans.parse(flipH));
		String flipV = getAttribute(attr, "flipV", parser);
		if (flipV != null)
			shapeBuilder.setFlipV(OoxmlBooleans.parse(flipV));
		super.startElement(elementName, attr, parser);
	}
}
