/*
 * Handles a shape style element by matching three child elements. lnRef goes straight to the
 * ShapeBuilder through LineColorHandler, while fillRef and fontRef go through a private adapter.
 * The adapter forwards fill colors, fill properties and typefaces to the builder, and answers
 * color lookups from the builder's current scheme. The builder therefore needs its scheme from
 * init before these children are read.
 */
package com.lanrobex.office.ooxml.drawingml;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.drawing.DrawingElementDescriptor;
import com.lanrobex.office.drawing.LineColorHandler;
import com.lanrobex.office.drawing.SchemeFillColorHandler;
import com.lanrobex.office.drawing.ThemeFontHandler;
import com.lanrobex.office.a.a.a.fill.FillPropertiesConsumer;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;

public class ShapeStyleRefs extends SequenceElementHandler {

	public ShapeStyleRefs(ShapeBuilder builder) {
		super(null);
		ShapeStyleAdapter consumer = new ShapeStyleAdapter(builder);
		ElementMatcher[] children = new ElementMatcher[] {
				new DrawingElementDescriptor("lnRef", new LineColorHandler(
						builder)),
				new DrawingElementDescriptor("fillRef",
						new SchemeFillColorHandler(consumer)),
				new DrawingElementDescriptor("fontRef", new ThemeFontHandler(
						consumer)), };
		this.children = children;
	}

	// This class distributes theme information to the various properties.
	private static class ShapeStyleAdapter implements FillPropertiesConsumer,
			ThemeFontHandler.ThemeFontConsumer {

		ShapeBuilder builder;

		public ShapeStyleAdapter(ShapeBuilder builder) {
			super();
			this.builder = builder;
		}

		/**
		 * Ignores the name argument; each reported color replaces the builder's fill color, so the
		 * last one wins.
		 */
		@Override
		public void putColor(String s, ArgbColor color) {
			this.builder.setFillColor(color);
		}

		@Override
		public void addFillProperties(FillProperties fillProperties) {
			this.builder.addFillProperties(fillProperties);
		}

		@Override
		public ArgbColor lookupColor(String slot) {
			return this.builder.getColorScheme().getSchemeColor(slot);
		}

		@Override
		public ColorScheme getColorScheme() {
			return this.builder.getColorScheme();
		}

		/**
		 * The typeface is stored as the builder's label.
		 */
		@Override
		public void setTypeface(String s) {
			this.builder.setLabel(s);
		}
	}

}
