/*
 * Builds one CharProperties per character-properties element. startElement asks the consumer for a
 * fresh object and fills it from the attributes. Child elements for fills, the highlight colour,
 * latin and sym fonts, and hlinkClick then write into the same object through this handler's
 * consumer callbacks. endElement hands the object to the consumer and clears the field, so those
 * callbacks depend on arriving between start and end.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.drawing.ColorHandler;
import com.lanrobex.office.drawing.ColorHandler.ColorConsumer;
import com.lanrobex.office.drawing.DrawingElementDescriptor;
import com.lanrobex.office.a.a.a.fill.BlankFillHandler;
import com.lanrobex.office.a.a.a.fill.FillPropertiesConsumer;
import com.lanrobex.office.a.a.a.fill.GradientFillHandler;
import com.lanrobex.office.a.a.a.fill.PatternFillHandler;
import com.lanrobex.office.a.a.a.fill.SolidColorFillHandler;
import com.lanrobex.office.a.a.a.fill.SolidFillHandler;
import com.lanrobex.office.text.style.paragraph.FontHandler.FontConsumer;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;
import com.lanrobex.office.ooxml.util.OoxmlBooleans;
import com.lanrobex.office.util.types.TriState;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CharPropertiesHandler extends SequenceElementHandler implements FillPropertiesConsumer, ColorConsumer,
		FontConsumer {

	/**
	 * Tries the plain name first, then the prefixed name that initAttributeNames built, so both sz
	 * and its namespace-prefixed form are accepted.
	 */
	private static String getAttributeWithFallback(Attributes atts, String key1, String key2) {
		String val;
		val = atts.getValue(key1);
		if (val == null) {
			val = atts.getValue(key2);
		}
		return val;
	}

	/**
	 * createCharProperties supplies the object to fill at element start, and acceptCharProperties
	 * receives it at element end.
	 */
	public static interface CharPropertiesConsumer extends DrawingFillHolder {
		void acceptCharProperties(CharProperties p);

		CharProperties createCharProperties();
	}

	/**
	 * Prefixed attribute names are built once, on first use; a null sizeAttribute means they are
	 * not built yet.
	 */
	private String sizeAttribute = null;
	private String boldAttribute;
	private String italicAttribute;
	private String underlineAttribute;
	private String strikeAttribute;
	private String baselineAttribute;
	CharPropertiesConsumer consumer;

	public CharPropertiesHandler(CharPropertiesConsumer consumer) {
		super(null);
		namespaceIndex = -1000;
		this.consumer = consumer;
		// One FontHandler serves both latin and sym, so whichever comes later overwrites typeface
		// and pitchFamily.
		FontHandler f = new FontHandler(this);
		// Fill elements go to handlers that report back through addFillProperties. highlight goes
		// through ColorHandler to putColor.
		ElementMatcher[] tmp = { new DrawingElementDescriptor("noFill", new BlankFillHandler(this)),
				new DrawingElementDescriptor("solidFill", new SolidColorFillHandler(this)),
				new DrawingElementDescriptor("gradFill", new GradientFillHandler(this)),
				new DrawingElementDescriptor("blipFill", new PatternFillHandler(this)),
				new DrawingElementDescriptor("pattFill", new SolidFillHandler(this)),
				new DrawingElementDescriptor("highlight", new ColorHandler(this)),
				new DrawingElementDescriptor("latin", f),
				new DrawingElementDescriptor("sym", f) };
		children = tmp;
	}

	@Override
	public void putColor(String name, ArgbColor color) {
		// The colour name is ignored, so a highlight colour lands in color, not fillColor.
		charProperties.color = color;
	}

	@Override
	public void addFillProperties(FillProperties props) {
		// For fill type 0 the colour is copied even when null, which clears an earlier fill
		// colour. Other types use the plain colour, or else the first gradient stop. If neither
		// exists, the previous fill colour is kept.
		if (props.fillType == 0) {
			charProperties.fillColor = props.color;
		} else {
			if (props.color != null) {
				charProperties.fillColor = props.color;
			} else if (props.gradientColors != null && props.gradientColors.size() > 0) {
				charProperties.fillColor = props.gradientColors.elementAt(0);
			}
		}
	}

	@Override
	public void setFont(String type, String typeface, String pitchFamily, String charset) {
		charProperties.typeface = typeface;
		charProperties.pitchFamily = pitchFamily;
	}

	@Override
	public boolean isStrict() {
		return false;
	}

	@Override
	public ArgbColor lookupColor(String name) {
		// Colour lookups go to the consumer's colour scheme, which must be non-null for this to
		// work.
		return consumer.getColorScheme().getColor(name);
	}

	@Override
	public ColorScheme getColorScheme() {
		return consumer.getColorScheme();
	}

	CharProperties charProperties;

	private void applyAttributes(Attributes atts, OOXMLParser parser) throws OOXMLException {
		TriState val;
		String size = getAttributeWithFallback(atts, "sz", sizeAttribute);
		if (size != null) {
			// Stored raw without scaling, e.g. sz 1800 stays 1800.
			int percent = Integer.parseInt(size);
			charProperties.fontSize = percent;
		}
		String b = getAttributeWithFallback(atts, "b", boldAttribute);
		if (b != null) {
			val = (OoxmlBooleans.parse(b)) ? TriState.TRUE : TriState.FALSE;
			charProperties.bold = val;
		}
		String i = getAttributeWithFallback(atts, "i", italicAttribute);
		if (i != null) {
			val = (OoxmlBooleans.parse(i)) ? TriState.TRUE : TriState.FALSE;
			charProperties.italic = val;
		}
		String u = getAttributeWithFallback(atts, "u", underlineAttribute);
		if (u != null) {
			// Any value other than none counts as underlined, e.g. sng or dbl gives TRUE.
			val = (u.equals("none")) ? TriState.FALSE : TriState.TRUE;
			charProperties.underline = val;
		}
		String strike = getAttributeWithFallback(atts, "strike", strikeAttribute);
		// Unrecognised strike values leave the earlier strike setting in place.
		if (strike != null) {
			if (strike.equals("noStrike")) {
				charProperties.strike = 0;
			} else if (strike.equals("sngStrike")) {
				charProperties.strike = 1;
			} else if (strike.equals("dblStrike")) {
				charProperties.strike = 2;
			}
		}
		String baseline = getAttributeWithFallback(atts, "baseline", baselineAttribute);
		if (baseline != null) {
			int num = Integer.parseInt(baseline);
			// Truncates toward zero, e.g. baseline 30000 gives 300 and -25000 gives -250.
			num /= 100;
			charProperties.baseline = num;
		}
	}

	@Override
	public void handleChild(OOXMLParser parser, String name, Attributes atts) throws SAXException {
		String localName = getLocalName(name, parser);
		// A hyperlink forces the scheme's hlink colour as fill colour and turns underline on,
		// overriding the attributes read at start.
		if (localName.equals("hlinkClick")) {
			charProperties.fillColor = lookupColor("hlink");
			charProperties.underline = TriState.TRUE;
		}
		super.handleChild(parser, name, atts);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);
		// The object is handed over and then the field is cleared, so the next element starts from
		// a new object from createCharProperties.
		consumer.acceptCharProperties(charProperties);
		charProperties = null;
	}

	private void initAttributeNames(OOXMLParser parser) {
		// The prefix comes from the first parser seen and is reused afterwards; without a drawing
		// namespace the plain names are used.
		if (sizeAttribute == null) {
			OOXMLNamespace drawing = getNamespace(parser);
			String ns = "";
			if (drawing != null) {
				ns = drawing.getPrefix();
			}
			sizeAttribute = ns + "sz";
			boldAttribute = ns + "b";
			italicAttribute = ns + "i";
			underlineAttribute = ns + "u";
			strikeAttribute = ns + "strike";
			baselineAttribute = ns + "baseline";
		}
	}

	@Override
	public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
		// The object must exist before applyAttributes and before any child callback writes into
		// it.
		charProperties = consumer.createCharProperties();
		initAttributeNames(parser);
		applyAttributes(atts, parser);
		super.startElement(name, atts, parser);
	}

}
