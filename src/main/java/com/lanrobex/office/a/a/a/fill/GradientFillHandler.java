/*
 * Parses a gradient fill element into one FillProperties. startElement creates the object with
 * fillType 7 and the rotWithShape flag. handleChild then adds either an angle from a lin child or
 * a path type and fill-to rectangle from a path child, while each gradient stop arrives through
 * addStop from GsHandler. endElement passes the finished object to the consumer. Every callback
 * writes to the shared fillProperties field, so startElement must have run for the current element
 * first.
 */
package com.lanrobex.office.a.a.a.fill;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.SingleElementHandler;
import com.lanrobex.office.ooxml.ValidatingTagHandler;
import com.lanrobex.office.drawing.DrawingElementDescriptor;
import com.lanrobex.office.drawing.RectHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;
import com.lanrobex.office.ooxml.util.OoxmlBooleans;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GradientFillHandler extends SequenceElementHandler implements GsHandler.GsConsumer {

	private FillPropertiesConsumer fillChoiceConsumer;
	/**
	 * Replaced in startElement for every gradient element and filled in by all the callbacks
	 * below.
	 */
	FillProperties fillProperties;

	public GradientFillHandler(FillPropertiesConsumer consumer) {
		super(-1000, "gradFill");
		fillChoiceConsumer = consumer;
		ElementMatcher[] em = new ElementMatcher[1];
		// Stops are reached only through a gsLst wrapper of gs elements. Each gs is parsed by one
		// GsHandler that is shared by all stops and calls back into addStop.
		em[0] = new DrawingElementDescriptor("gsLst", new ValidatingTagHandler("gs", new GsHandler(this)));
		this.children = em;
	}

	@Override
	public void addStop(int position, ArgbColor color) {
		// Positions and colors go into two parallel lists in arrival order, so index i of one
		// matches index i of the other. Stops are not sorted here.
		fillProperties.stopPositions.add(position);
		fillProperties.stopColors.add(color);
	}

	public boolean isLeaf() {
		return false;
	}

	@Override
	public ArgbColor lookupColor(String name) {
		// Called by GsConsumerAdapter while a stop's color is parsed, so scheme colors resolve
		// against the consumer's scheme.
		return fillChoiceConsumer.getColorScheme().getColor(name);
	}
	
	protected class FillToRectConsumer implements RectHandler.RectConsumer {
		@Override
		public void accept(int l, int t, int r, int b) {
			// Called by RectHandler for a fillToRect child, and stores the four edges exactly as
			// given.
			fillProperties.left = l;
			fillProperties.top = t;
			fillProperties.right = r;
			fillProperties.bottom = b;
		}
	}

	private void readAngle(OOXMLParser parser, Attributes attributes) {
		String angA = getAttribute(attributes, "ang", parser);
		if(angA != null)
		{
			// 1/60000 degree units to negated 16.16 fixed-point degrees
			int angle = Integer.parseInt(angA);
			// Example: ang="5400000" (90 degrees) gives 5400000*2048/1875 = 5898240, which is
			// 90*65536, stored as -5898240. The long cast is needed because 5400000<<11 overflows
			// an int. A missing ang leaves the angle at its default, and a non-numeric value makes
			// parseInt throw.
			angle = -(int) (((long) angle << 11) / 1875L);
			fillProperties.angle = angle;
		}
		
	}

	private void readPath(OOXMLParser parser, Attributes attributes) {
		String pathA = getAttribute(attributes, "path", parser);
		// A missing path, "rect" or "circle" gives 4, and any other value gives 6. In either case
		// this overwrites the 7 set in startElement, which remains only when no path child
		// appears.
		if(pathA == null || pathA.equals("rect") || pathA.equals("circle"))
			fillProperties.fillType = 4;
		else
			fillProperties.fillType = 6;
	}

	@Override
	public ColorScheme getColorScheme() {
		return fillChoiceConsumer.getColorScheme();
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes attributes) throws SAXException {
		String name = getLocalName(uri, parser);
		if(name.compareTo("lin") == 0)
		{
			readAngle(parser, attributes);
			// Only the ang attribute is used, and the lin element's content is skipped.
			parser.skipElement();
		}
		else if(name.compareTo("path") == 0)
		{
			readPath(parser, attributes);
			// A new handler chain is built for each path child, so any fillToRect values reach the
			// current fillProperties through FillToRectConsumer.
			delegate(new SingleElementHandler(-1000, "fillToRect", new RectHandler(-1000, "fillToRect", new FillToRectConsumer())), parser, uri, attributes);
		}
		else
			super.handleChild(parser, uri, attributes);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// The object is handed over only at the end, so the consumer receives the angle, stops and
		// rectangle together.
		fillChoiceConsumer.addFillProperties(fillProperties);
		super.endElement(parser);
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		
		fillProperties = new FillProperties();
		// Default type, replaced by readPath if a path child follows.
		fillProperties.fillType = 7;
		
		String rotWithShapeA = getAttribute(attributes, "rotWithShape", parser);
		// Only an explicit attribute changes the flag; otherwise FillProperties keeps its own
		// default.
		if(rotWithShapeA != null)
			fillProperties.rotateWithShape = OoxmlBooleans.parse(rotWithShapeA);

		super.startElement(name, attributes, parser);

	}
	


}
