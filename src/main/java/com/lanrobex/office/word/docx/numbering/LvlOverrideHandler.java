/*
 * Parses one lvlOverride, which may carry a startOverride value and a full lvl definition.
 * startElement resets the state and reads ilvl. startOverride is kept if it is in range, and the
 * nested LvlHandler reports its level through onLevel. At endElement the start override is added
 * under key 901, and the level is wrapped in a NumberingLevel and passed to the consumer with the
 * override's own ilvl.
 */
package com.lanrobex.office.word.docx.numbering;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;

import org.xml.sax.Attributes;

public class LvlOverrideHandler extends SequenceElementHandler implements LvlHandler.LvlConsumer {
	protected LevelProperties levelProperties;
	protected LvlOverrideConsumer consumer;
	protected int ilvl;
	/**
	 * -1 means no valid startOverride was seen.
	 */
	protected int startOverride;

	public LvlOverrideHandler(LvlOverrideConsumer consumer, DocxDocument document) {
		super("lvlOverride");
		this.consumer = consumer;
		ElementMatcher[] children = new ElementMatcher[] {
				new BorderElement("startOverride", new IntegerValueElement("startOverride", new StartOverrideConsumer(this))),
				new BorderElement("lvl", new LvlHandler(this, document)), };
		this.children = children;
	}

	@Override
	public void onLevel(LevelProperties properties, int level) {
		// The nested lvl's own index is ignored; the override's ilvl is what reaches the consumer.
		this.levelProperties = properties;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);
		// With no lvl child, levelProperties stays null, so a startOverride on its own is not
		// passed on. For ilvl="2" with startOverride 5 and a lvl child, key 901 becomes 5 and
		// consumer.onLevel gets index 2.
		if (this.consumer != null && this.levelProperties != null && this.ilvl != -1) {
			if (this.startOverride != -1) {
				this.levelProperties.putProperty(901, IntProperty.fromValue(this.startOverride));
			}
			NumberingLevel level = new NumberingLevel(this.levelProperties);
			this.consumer.onLevel(level, this.ilvl);
		}
	}

	@Override
	public void startElement(String localName, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.startElement(localName, attrs, parser);
		this.levelProperties = null;
		this.ilvl = -1;
		this.startOverride = -1;
		String value = this.getAttribute(attrs, "ilvl", parser);
		if (value != null) {
			int index = value.charAt(0) - '0';
			if (index >= 0 && index <= 8) {
				this.ilvl = index;
				return;
			}
		}
		throw new OOXMLException();
	}

	static class StartOverrideConsumer extends WeakHolder<LvlOverrideHandler> implements IntegerValueElement.IntegerConsumer {
		public StartOverrideConsumer(LvlOverrideHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException {
			int startValue = value.getValue().intValue();
			// Values outside 0 to 65535 are ignored, leaving -1, so no key 901 is written.
			if (startValue >= 0 && startValue <= 65535) {
				this.reference.get().startOverride = startValue;
			}
		}
	}

	public interface LvlOverrideConsumer {
		void onLevel(NumberingLevel level, int index) throws OOXMLException;
	}
}
