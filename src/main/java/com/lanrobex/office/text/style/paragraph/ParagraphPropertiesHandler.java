/*
 * Fills a ParagraphProperties for one paragraph-properties element. startElement takes the base
 * object for the lvl attribute from the consumer and overwrites it from attributes. Children then
 * update the same object: lnSpc, buClr, buFont and defRPr through registered handlers calling back
 * into this class, and bullet size and type elements through handleChild. endElement passes the
 * object on and clears the field. The three Set flags record which of indent and margins were
 * given, so buNone zeroes only the rest.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.drawing.ColorHandler;
import com.lanrobex.office.drawing.ColorHandler.ColorConsumer;
import com.lanrobex.office.drawing.DrawingElementDescriptor;
import com.lanrobex.office.text.style.paragraph.CharPropertiesHandler.CharPropertiesConsumer;
import com.lanrobex.office.text.style.paragraph.FontHandler.FontConsumer;
import com.lanrobex.office.text.style.paragraph.LineSpacingHandler.LineSpacingConsumer;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.util.UnitConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParagraphPropertiesHandler extends SequenceElementHandler implements ColorConsumer,
		LineSpacingConsumer, CharPropertiesConsumer, FontConsumer {

	/**
	 * getLevelProperties returns the object this handler edits in place; nothing here copies it.
	 */
	public static interface ParagraphPropertiesConsumer extends DrawingFillHolder {
		void acceptParagraphProperties(ParagraphProperties properties);

		boolean isInheritIndent();

		ParagraphProperties getLevelProperties(int index);
	}

	ParagraphPropertiesConsumer consumer;
	/**
	 * Reset in every startElement from isInheritIndent, so when inheriting, buNone keeps the
	 * inherited indent and margins.
	 */
	boolean indentSet;
	boolean marginLeftSet;
	boolean marginRightSet;

	public ParagraphPropertiesHandler(ParagraphPropertiesConsumer consumer) {
		super(-1000, null);
		this.consumer = consumer;
		ElementMatcher[] tmp = {
				new DrawingElementDescriptor("lnSpc", new LineSpacingHandler(this)),
				new DrawingElementDescriptor("buClr", new ColorHandler(this)),
				new DrawingElementDescriptor("buFont", new FontHandler(this)),
				new DrawingElementDescriptor("defRPr", new CharPropertiesHandler(this)) };
		children = tmp;
	}

	ParagraphProperties paragraphProperties;

	@Override
	public void acceptCharProperties(CharProperties p) {
		// The new object from createCharProperties replaces the base's character properties; the
		// two are not merged.
		paragraphProperties.charProperties = p;
	}

	@Override
	public void applyLineSpacing(int val) {
		paragraphProperties.lineSpacing = val;
	}

	@Override
	public void putColor(String name, ArgbColor color) {
		// Colours reported under any other name are ignored.
		if (name.equals("buClr")) {
			paragraphProperties.bulletColor = color;
		}
	}

	@Override
	public void setFont(String type, String typeface, String pitchFamily, String charset) {
		// Only the typeface is kept from buFont.
		paragraphProperties.typeface = typeface;
	}

	@Override
	public boolean isStrict() {
		return false;
	}

	@Override
	public ArgbColor lookupColor(String name) {
		return consumer.getColorScheme().getColor(name);
	}

	@Override
	public CharProperties createCharProperties() {
		return new CharProperties();
	}

	@Override
	public ColorScheme getColorScheme() {
		return consumer.getColorScheme();
	}

	private void applyParagraphAttributes(Attributes atts, OOXMLParser parser) {
		String algn = getAttribute(atts, "algn", parser);

		if (algn != null) {
			// An unrecognised algn leaves the base alignment, e.g. dist keeps whatever
			// getLevelProperties supplied.
			if (algn.equals("l")) {
				paragraphProperties.alignment = 0;
			}
			if (algn.equals("ctr")) {
				paragraphProperties.alignment = 1;
			}
			if (algn.equals("r")) {
				paragraphProperties.alignment = 2;
			}
			if (algn.equals("just")) {
				paragraphProperties.alignment = 3;
			}
			if (algn.equals("justLow")) {
				paragraphProperties.alignment = 3;
			}
		}

		String indent = getAttribute(atts, "indent", parser);
		if (indent != null) {
			// The flag is set only when the attribute is present, so buNone can tell given values
			// from defaults.
			paragraphProperties.indent = UnitConverter.emuToEighthPoints(Integer.parseInt(indent));
			indentSet = true;
		}
		String marl = getAttribute(atts, "marL", parser);
		if (marl != null) {
			paragraphProperties.marginLeft = UnitConverter.emuToEighthPoints(Integer.parseInt(marl));
			marginLeftSet = true;
		}

		String marr = getAttribute(atts, "marR", parser);
		if (marr != null) {
			paragraphProperties.marginRight = UnitConverter.emuToEighthPoints(Integer.parseInt(marr));
			marginRightSet = true;
		}
	}

	@Override
	public void handleChild(OOXMLParser parser, String name, Attributes atts) throws SAXException {
		String localName = getLocalName(name, parser);

		if (localName.equals("buSzPct")) {
			String val = getAttribute(atts, "val", parser);
			if (val != null) {
				int num = Integer.parseInt(val);
				// e.g. val 75000 becomes 75 and is stored as -75; the minus sign marks a
				// percentage.
				num /= 1000;
				paragraphProperties.bulletSize = -num;
			}
		}
		if (localName.equals("buSzPts")) {
			String val = getAttribute(atts, "val", parser);
			if (val != null) {
				int num = Integer.parseInt(val);
				// e.g. val 1200 gives 12.
				num /= 100;
				paragraphProperties.bulletSize = num;
			}
		}
		if (localName.equals("buNone")) {
			paragraphProperties.bulletType = 0;
			// without a bullet, indent and margins that were not set default to 0
			if (!indentSet) {
				paragraphProperties.indent = 0;
			}
			if (!marginLeftSet) {
				paragraphProperties.marginLeft = 0;
			}
			if (!marginRightSet) {
				paragraphProperties.marginRight = 0;
			}
		}
		if (localName.equals("buAutoNum")) {
			paragraphProperties.bulletType = 1;
			String val = getAttribute(atts, "type", parser);
			if (val != null) {
				// See parseAutoNumType; unknown type names become 3.
				paragraphProperties.autoNumType = ParagraphProperties.parseAutoNumType(val);
			}
			val = getAttribute(atts, "startAt", parser);
			if (val != null) {
				// Without startAt, the base object's value stays.
				paragraphProperties.startAt = Integer.parseInt(val);
			}
		}
		if (localName.equals("buChar")) {
			paragraphProperties.bulletType = 2;
			String val = getAttribute(atts, "char", parser);
			if (val != null) {
				// Only the first character is kept; an empty char value throws
				// StringIndexOutOfBoundsException.
				paragraphProperties.bulletChar = val.charAt(0);
			}
		}
		if (localName.equals("buBlip")) {
			paragraphProperties.bulletType = 3;
		}
		// Bullet elements are read here, and then super dispatches to the registered child
		// handlers.
		super.handleChild(parser, name, atts);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);
		// The object is handed over and the field cleared; child callbacks after this point would
		// find no object.
		consumer.acceptParagraphProperties(paragraphProperties);
		paragraphProperties = null;
	}

	@Override
	public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
		// The handler is reused across elements, so the flags are reset here each time.
		indentSet = consumer.isInheritIndent();
		marginLeftSet = indentSet;
		marginRightSet = indentSet;
		int lvl = 0;
		String lvlStr = getAttribute(atts, "lvl", parser);
		if (lvlStr != null) {
			// A non-numeric lvl throws NumberFormatException.
			lvl = Integer.parseInt(lvlStr);
		}
		paragraphProperties = consumer.getLevelProperties(lvl);
		paragraphProperties.level = lvl;

		// Runs after the base object is fetched, so attribute values override inherited ones.
		applyParagraphAttributes(atts, parser);
		super.startElement(name, atts, parser);
	}
}
