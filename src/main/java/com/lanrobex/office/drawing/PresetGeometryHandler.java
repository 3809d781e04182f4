package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ValidatingTagHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.DrawingMLIds;
import com.lanrobex.office.ooxml.drawingml.ShapeBuilder;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * 
 * The prstGeom element is the parent element for all pre-determined shape
 * geometries. The preset id and the guides listed in its avLst child are
 * passed on to the shape builder.
 * 
 */
public class PresetGeometryHandler extends SequenceElementHandler implements
		GuideHandler.GuideObserver {
	/**
	 * Target for the preset id and guide lists; the builder receives both guide vectors at the end
	 * of the element.
	 */
	ShapeBuilder shapeBuilder;
	Vector<String> guideNames = new Vector<String>();
	Vector<String> guideValues = new Vector<String>();

	public PresetGeometryHandler(ShapeBuilder shapeBuilder) {
		super(null);
		this.shapeBuilder = shapeBuilder;
		children = new ElementMatcher[] { new ElementMatcher(-1000, "avLst",
				new ValidatingTagHandler("gd", new GuideHandler(this))) };

	}

	/**
	 * Called once per gd child; names and formulas stay paired by index because both vectors grow
	 * together.
	 */
	@Override
	public void addGuide(String name, String formula) {
		guideNames.add(name);
		guideValues.add(formula);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// Hands over the guides collected since the last startElement, so a prstGeom with no
		// avLst passes two empty vectors.
		shapeBuilder.setGuides(guideNames, guideValues);
		super.endElement(parser);
	}

	@Override
	public void startElement(String elementName, Attributes attr,
			OOXMLParser parser) throws OOXMLException {
		// Fresh vectors per element, because the builder keeps the references passed to it and a
		// handler reused for a later prstGeom must not append to them.
		guideNames = new Vector<String>();
		guideValues = new Vector<String>();
		String prst = getAttribute(attr, "prst", parser);
		int ooxmlId = DrawingMLIds.lookup(prst);
		shapeBuilder.setPresetType(ooxmlId);

		super.startElement(elementName, attr, parser);
	}
}
