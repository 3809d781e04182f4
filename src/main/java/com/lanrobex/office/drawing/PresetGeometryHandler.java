package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ChildDescriptor;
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
				new ChildDescriptor("gd", new GuideHandler(this))) };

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
	protected void finish(OOXMLParser parser) throws OOXMLException {
		// Hands over the guides collected since the last onStartElement, so a prstGeom with no
		// avLst passes two empty vectors.
		shapeBuilder.setGuides(guideNames, guideValues);
		super.finish(parser);
	}

	@Override
	public void onStartElement(String elementName, Attributes attr,
			OOXMLParser parser) throws OOXMLException {
		// Fresh vectors per element, because the builder keeps the references passed to it and a
		// handler reused for a later prstGeom must not append to them.
		guideNames = new Vector<String>();
		guideValues = new Vector<String>();
		String prst = getAttribute(attr, "prst", parser);
		int ooxmlId = DrawingMLIds.getPresetId(prst);
		shapeBuilder.setPreset(ooxmlId);

		super.onStartElement(elementName, attr, parser);
	}
}
