/*
 * Reads the color child of a color-holding element and reports the final ARGB value to a
 * ColorConsumer under the element's own local name. startElement records that name and clears any
 * earlier color. handleChild picks a parser by the child's local name, wraps the result in an
 * IntHolder and delegates to ColorModifier so nested transforms can change it. endElement then
 * passes the value on. Unknown children, and children whose parser returns null, are skipped and
 * leave nothing to store.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.util.IntHolder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Parses the color elements scrgbClr, srgbClr, hslClr, sysClr, schemeClr and prstClr

public class ColorHandler extends TagHandler {
	/**
	 * Receives the finished color and resolves scheme color names. Implementers also supply a
	 * color scheme through DrawingFillHolder.
	 */
	public interface ColorConsumer extends DrawingFillHolder {
		public void putColor(String key, ArgbColor c);

		public ArgbColor lookupColor(String key);

	}

	protected ColorConsumer consumer;
	/**
	 * Stays null until a child yields a color. endElement stores a color only when this is
	 * non-null.
	 */
	IntHolder color;
	protected String colorName;

	public ColorHandler(ColorConsumer listener) {
		consumer = listener;
	}

	public ArgbColor fromHex(String argbString) {
		return new ArgbColor(ColorParser.parseArgbHex(argbString));
	}

	public ArgbColor fromHsl(double h, double s, double L) {
		return new ArgbColor(0, 0, 0);
	}

	@Override
	public OOXMLNamespace getNamespace(OOXMLParser parser) {
		return parser.getNamespace(-1000);
	}

	/**
	 * A missing hue, sat or lum raises OOXMLException. Each value is divided by 21600000, so a hue
	 * of 10800000 becomes 0.5.
	 */
	private ArgbColor parseHsl(OOXMLParser parser, Attributes atts)
			throws OOXMLException {
		String h = atts.getValue("hue");
		String s = atts.getValue("sat");
		String l = atts.getValue("lum");

		if (h == null || s == null || l == null) {
			throw new OOXMLException();
		}

		// The range is from 0 to 21600000
		return fromHsl(new Double(h).doubleValue() / 21600000.,
				new Double(s).doubleValue() / 21600000., new Double(l)
						.doubleValue() / 21600000.);
	}

	public ArgbColor fromName(String colorNameString) {
		return new ArgbColor(0, 0, 0);
	}

	private ArgbColor parsePrstColor(OOXMLParser parser, Attributes atts) throws OOXMLException {
		// Preset color names are not resolved; black is used
		return new ArgbColor(0, 0, 0);
	}

	private ArgbColor parseScrgb(OOXMLParser parser, Attributes atts)
			throws OOXMLException {
		// Parse DrawingML as binary number from 0 to 100000 (100 percent)
		// Convert to our scale
		String r = atts.getValue("r");
		String g = atts.getValue("g");
		String b = atts.getValue("b");

		if (r == null || g == null || b == null) {
			throw new OOXMLException();
		}

		// The multiplication happens before the integer division, so 50000 becomes
		// 50000*255/100000 = 127. A missing r, g or b throws before this point. The product stays
		// within int range for inputs up to 8421504.
		Integer red = new Integer(r) * 255 / 100000;
		Integer green = new Integer(g) * 255 / 100000;
		Integer blue = new Integer(b) * 255 / 100000;

		return new ArgbColor(red, green, blue);
	}

	private ArgbColor parseScheme(OOXMLParser parser, Attributes atts)
			throws OOXMLException {
		String val = atts.getValue("val");
		if(val!=null){
			// If lookupColor returns null, handleChild treats it the same as a missing val and
			// skips the element.
			return consumer.lookupColor(val);
		}
		return null;
	}

	private ArgbColor parseSrgb(OOXMLParser parser, Attributes atts)
			throws OOXMLException {
		String rgb = atts.getValue("val");

		if (rgb == null) {
			throw new OOXMLException();
		}

		return fromHex(rgb);
	}

	// Just use last computed value
	private ArgbColor parseSysColor(OOXMLParser parser, Attributes atts) throws OOXMLException {
		String lastClr = atts.getValue("lastClr");
		return fromHex(lastClr);
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes atts)
			throws SAXException {
		String ln = getLocalName(uri, parser);

		ArgbColor c = null;

		// The tests are separate ifs rather than else-ifs, but because the names differ at most
		// one of them matches.
		if (ln.compareTo("scrgbClr") == 0) {
			c = parseScrgb(parser, atts);
		}

		if (ln.compareTo("srgbClr") == 0) {
			c = parseSrgb(parser, atts);
		}

		if (ln.compareTo("hslClr") == 0) {
			c = parseHsl(parser, atts);
		}

		if (ln.compareTo("sysClr") == 0) {
			c = parseSysColor(parser, atts);
		}

		if (ln.compareTo("schemeClr") == 0) {
			c = parseScheme(parser, atts);
		}

		if (ln.compareTo("prstClr") == 0) {
			c = parsePrstColor(parser, atts);
		}

		// The color is held in a mutable IntHolder so that the tint, shade and alpha children can
		// change it before endElement stores it.
		if (c != null) {
			// A fresh holder is made for each color child, so a later color child in the same
			// element replaces an earlier one.
			color = new IntHolder();
			color.value = c.toArgb();
			delegate(new ColorModifier(color), parser, uri, atts);
		} else {
			parser.skipElement();
		}
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		if(color!=null){
			// The key is the local name of the enclosing element captured in startElement, not the
			// child's name.
			consumer.putColor(colorName,new ArgbColor(color.value,true));
		}
		super.endElement(parser);
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// Resetting here keeps a handler that is reused for several elements from reporting the
		// previous element's color.
		colorName = getLocalName(uri, parser);
		color = null;
	}
}
