/*
 * Parses a list-style element whose children defPPr and lvl1pPr to lvl9pPr each get their own
 * ParagraphPropertiesHandler. A LevelHandler adapter gives each child handler a fixed level.
 * Results reach the ListStyleConsumer with the list-style element's local name, which startElement
 * records and every LevelHandler reads.
 */
package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.DrawingFillHolder;
import com.lanrobex.office.drawing.DrawingElementDescriptor;
import com.lanrobex.office.text.style.paragraph.ParagraphPropertiesHandler.ParagraphPropertiesConsumer;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;

import org.xml.sax.Attributes;

public class ListStyleHandler extends SequenceElementHandler {

	public interface ListStyleConsumer extends DrawingFillHolder {
		void setLevelProperties(String lvlName, int level, ParagraphProperties props);

		boolean isInheritIndent();

		ParagraphProperties getLevelProperties(String name, int level);
	}

	/**
	 * Set in startElement before children are parsed, so each level's properties are filed under
	 * the enclosing element's name.
	 */
	String localName;
	ListStyleConsumer consumer;

	/**
	 * An inner class, so it reads the outer consumer and localName at call time rather than
	 * copying them.
	 */
	class LevelHandler implements ParagraphPropertiesConsumer {
		int level;

		public LevelHandler(int level) {
			super();
			this.level = level;
		}

		@Override
		public void acceptParagraphProperties(ParagraphProperties p) {
			consumer.setLevelProperties(localName, level, p);
		}

		@Override
		public boolean isInheritIndent() {
			return consumer.isInheritIndent();
		}

		@Override
		public ColorScheme getColorScheme() {
			return consumer.getColorScheme();
		}

		@Override
		public ParagraphProperties getLevelProperties(int index) {
			// The requested index is not used; the base properties come from the fixed level and
			// the list-style name.
			return consumer.getLevelProperties(localName, level);
		}

	}

	public ListStyleHandler(ListStyleConsumer consumer) {
		super(null);
		this.consumer = consumer;
		// defPPr and lvl1pPr both report level 0; lvlNpPr maps to level N-1, e.g. lvl9pPr to 8.
		ElementMatcher[] tmp = {
				new DrawingElementDescriptor("defPPr", new ParagraphPropertiesHandler(new LevelHandler(0))),
				new DrawingElementDescriptor("lvl1pPr", new ParagraphPropertiesHandler(new LevelHandler(0))),
				new DrawingElementDescriptor("lvl2pPr", new ParagraphPropertiesHandler(new LevelHandler(1))),
				new DrawingElementDescriptor("lvl3pPr", new ParagraphPropertiesHandler(new LevelHandler(2))),
				new DrawingElementDescriptor("lvl4pPr", new ParagraphPropertiesHandler(new LevelHandler(3))),
				new DrawingElementDescriptor("lvl5pPr", new ParagraphPropertiesHandler(new LevelHandler(4))),
				new DrawingElementDescriptor("lvl6pPr", new ParagraphPropertiesHandler(new LevelHandler(5))),
				new DrawingElementDescriptor("lvl7pPr", new ParagraphPropertiesHandler(new LevelHandler(6))),
				new DrawingElementDescriptor("lvl8pPr", new ParagraphPropertiesHandler(new LevelHandler(7))),
				new DrawingElementDescriptor("lvl9pPr", new ParagraphPropertiesHandler(new LevelHandler(8))) };
		children = tmp;
	}

	@Override
	public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
		localName = getLocalName(name, parser);
		super.startElement(name, atts, parser);
	}

}
