/*
 * Parses a DrawingML ln element into a fresh LineProperties and hands it to the LineChoiceConsumer
 * when the element ends. startElement reads the width, and fill children are routed through the
 * matcher table to fill handlers that report back through addFillProperties. prstDash children are
 * read in handleChild to set the dash style, and the consumer supplies the color scheme that the
 * fill handlers ask for.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.a.a.a.fill.BlankFillHandler;
import com.lanrobex.office.a.a.a.fill.FillPropertiesConsumer;
import com.lanrobex.office.a.a.a.fill.GradientFillHandler;
import com.lanrobex.office.a.a.a.fill.SolidColorFillHandler;
import com.lanrobex.office.a.a.a.fill.SolidFillHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;
import com.lanrobex.office.ooxml.drawingml.theme.LineProperties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * This element specifies the appearance of an outline of a shape, including its
 * width, fill and dash style.
 * 
 * 
 */
public class LineHandler extends SequenceElementHandler implements
		FillPropertiesConsumer {
	/**
	 * Recreated in startElement, so fill and dash callbacks must arrive after the start of ln
	 * and before endElement.
	 */
	LineProperties lineProps;
	/**
	 * Set once in the constructor; it receives the finished LineProperties in endElement and
	 * answers getColorScheme.
	 */
	LineChoiceConsumer lineConsumer;

	public LineHandler(LineChoiceConsumer lineConsumer) {
		super(-1000, null);
		this.lineConsumer = lineConsumer;
		// Every fill handler gets this object as its FillPropertiesConsumer, so whichever fill
		// child appears reports back through addFillProperties.
		children = new ElementMatcher[] {
				new ElementMatcher(-1000, "noFill", new BlankFillHandler(this)),
				new ElementMatcher(-1000, "solidFill", new SolidColorFillHandler(
						this)),
				new ElementMatcher(-1000, "gradFill",
						new GradientFillHandler(this)),
				new ElementMatcher(-1000, "pattFill", new SolidFillHandler(this)) };

	}

	@Override
	public void addFillProperties(FillProperties fillProperties) {
		// Later checks override earlier ones. fillColor ends as the first gradient color if that
		// list is non-empty, else solidColor if it is non-null or the type is 0, else it keeps its
		// earlier value. For example, two gradient colors with a null solidColor leave hasFill 1
		// and fillColor set to the first of the two.
		lineProps.hasFill = 1;
		if (fillProperties.type == -1)
			lineProps.hasFill = 0;
		if (fillProperties.type == 0)
			lineProps.fillColor = fillProperties.solidColor;
		if (fillProperties.solidColor != null)
			lineProps.fillColor = fillProperties.solidColor;
		if (fillProperties.gradientColors != null
				&& fillProperties.gradientColors.size() > 0)
			lineProps.fillColor = fillProperties.gradientColors.elementAt(0);
	}

	// Maps a prstDash value to the internal dash style code
	private void parseDash(OOXMLParser parser, Attributes attr2) {
		// A missing val or an unlisted value leaves dashStyle unchanged; dashDot and sysDashDot
		// both give 3.
		String val = getAttribute(attr2, "val", parser);
		if (val != null) {
			if (val.equals("solid"))
				lineProps.dashStyle = 0;
			if (val.equals("dot"))
				lineProps.dashStyle = 2;
			if (val.equals("dash"))
				lineProps.dashStyle = 6;
			if (val.equals("lgDash"))
				lineProps.dashStyle = 7;
			if (val.equals("dashDot"))
				lineProps.dashStyle = 3;
			if (val.equals("lgDashDot"))
				lineProps.dashStyle = 9;
			if (val.equals("sysDash"))
				lineProps.dashStyle = 1;
			if (val.equals("sysDot"))
				lineProps.dashStyle = 5;
			if (val.equals("sysDashDot"))
				lineProps.dashStyle = 3;
			if (val.equals("sysDashDotDot"))
				lineProps.dashStyle = 4;
		}
	}

	@Override
	public ColorScheme getColorScheme() {
		return lineConsumer.getColorScheme();
	}

	@Override
	public void handleChild(OOXMLParser parser, String namespace,
			Attributes attr2) throws SAXException {
		// prstDash is matched by local name here, and the call still falls through to
		// super.handleChild, so normal child dispatch runs too.
		if (getLocalName(namespace, parser).compareTo("prstDash") == 0)
			parseDash(parser, attr2);
		super.handleChild(parser, namespace, attr2);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		lineConsumer.setLine(lineProps);
		super.endElement(parser);
	}

	@Override
	public void startElement(String elementName, Attributes attr,
			OOXMLParser parser) throws OOXMLException {
		// A new object per ln stops an earlier line's values leaking in. A non-numeric w throws
		// NumberFormatException.
		lineProps = new LineProperties();
		String width = getAttribute(attr, "w", parser);
		if (width != null)
			lineProps.width = Integer.parseInt(width);
		super.startElement(elementName, attr, parser);

	}

}
