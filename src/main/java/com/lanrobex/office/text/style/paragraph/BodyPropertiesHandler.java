/*
 * Reads a text-body properties element and its normAutofit child, and copies what it finds into a
 * shared TextStyle. Attributes of the element itself are read in startElement: wrap, anchorCtr and
 * anchor set word wrap and the default level. The normAutofit child is caught by name in
 * handleChild: fontScale goes to the indent and lnSpcReduction to the hanging indent, both scaled
 * down by 1000.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.DrawingMLTags;
import com.lanrobex.office.ooxml.drawingml.TextStyle;
import com.lanrobex.office.ooxml.util.OoxmlBooleans;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BodyPropertiesHandler extends SequenceElementHandler {

	TextStyle textBuilder;

	public BodyPropertiesHandler(TextStyle textBuilder) {
		super(null);
		this.textBuilder = textBuilder;
		// No child descriptors are registered, so normAutofit is recognised only by the local-name
		// check in handleChild.
		children = new ElementMatcher[0];
	}

	@Override
	public void handleChild(OOXMLParser parser, String name, Attributes atts) throws SAXException {
		String localName = getLocalName(name, parser.getNamespace(-1000));
		if (localName.equals(DrawingMLTags.NORM_AUTOFIT)) {
			String val = getAttribute(atts, "fontScale", parser);
			if (val != null) {
				int num = Integer.parseInt(val);
				// Integer division truncates, e.g. fontScale 62500 gives 62.
				num /= 1000;
				textBuilder.setIndent(num);
			}
			val = getAttribute(atts, "lnSpcReduction", parser);
			if (val != null) {
				int num = Integer.parseInt(val);
				num /= 1000;
				textBuilder.setHangingIndent(num);
			}
		}
		super.handleChild(parser, name, atts);
	}

	@Override
	public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
		String val = getAttribute(atts, "wrap", parser);
		if (val != null) {
			textBuilder.setWordWrap(val.equals("square"));
		}
		boolean ctr = false;
		val = getAttribute(atts, "anchorCtr", parser);
		if (val != null) {
			ctr = OoxmlBooleans.parse(val);
		}
		// A missing or unrecognised anchor keeps the TextStyle's current level as the base.
		int anchor = textBuilder.getDefaultLevel();
		val = getAttribute(atts, "anchor", parser);
		if (val != null) {
			// The anchor values map to 0 for t, 1 for ctr and 2 for b; with anchorCtr true, 3 is
			// added, so anchor b plus centring gives 5.
			if (val.equals("t")) {
				anchor = 0;
			}
			if (val.equals("ctr")) {
				anchor = 1;
			}
			if (val.equals("b")) {
				anchor = 2;
			}

			// A base of -1 from an unrecognised anchor is stored unchanged, even when centring is
			// requested.
			if (ctr && anchor != -1) {
				anchor += 3;
			}
			textBuilder.setDefaultLevel(anchor);

		}
		super.startElement(name, atts, parser);
	}

}
