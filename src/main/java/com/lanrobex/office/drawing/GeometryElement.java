/*
 * Parses a geometry element in three parts: avLst and gdLst hold gd guides, and pathLst holds path
 * elements. startElement empties both guide collectors and the path descriptor and sets the shape
 * index to 0. The guide and path handlers then fill them during parsing, and endElement passes
 * adjust values, guides and paths to the ShapeBuilder. Each reset replaces the vectors, so vectors
 * already handed to the builder are not cleared.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ValidatingTagHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;
import com.lanrobex.office.ooxml.drawingml.ShapeBuilder;
import com.lanrobex.office.a.a.a.path.PathHandler;

import java.util.Vector;

import org.xml.sax.Attributes;

// Collects adjust values, guides and paths and hands them to the shape builder
public class GeometryElement extends SequenceElementHandler {
	ShapeBuilder shapeBuilder;

	/**
	 * Names and formulas are kept in parallel vectors, with index i in each belonging to the same
	 * guide. reset must run before addGuide because both vectors start as null.
	 */
	static class GuideCollector implements GuideHandler.GuideObserver {
		Vector<String> formulas;
		Vector<String> names;

		@Override
		public void addGuide(String name,String formula){
			names.add(name);
			formulas.add(formula);
		}

		public void reset(){
			names=new Vector<String>();
			formulas=new Vector<String>();
		}
	}

	GuideCollector adjustValues=new GuideCollector();
	GuideCollector guides=new GuideCollector();
	PathDescriptor paths=new PathDescriptor();

	public GeometryElement(ShapeBuilder shapeBuilder) {
		super(null);
		this.shapeBuilder=shapeBuilder;
		// Guide handler
		children = new ElementMatcher[] {
				new ElementMatcher(-1000,"avLst",new ValidatingTagHandler("gd",new GuideHandler(adjustValues))),
				new ElementMatcher(-1000,"gdLst",new ValidatingTagHandler("gd",new GuideHandler(guides))),
				new ElementMatcher(-1000,"pathLst",new ValidatingTagHandler("path",new PathHandler(paths)))
		};
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);
		shapeBuilder.setGuides(adjustValues.names, adjustValues.formulas);
		shapeBuilder.setPathGuides(guides.names, guides.formulas);
		shapeBuilder.setPathDescriptor(paths);
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {

		adjustValues.reset();
		guides.reset();
		paths.reset();

		shapeBuilder.setShapeIndex(0);

		super.startElement(uri, atts, parser);
	}
}
