/*
 * Parses one abstractNum numbering definition into a ListProperties. startElement makes a fresh
 * ListProperties and registers it with the document under abstractNumId, and the child elements
 * then fill it. multiLevelType, styleLink and numStyleLink are handled by small consumers, and
 * each lvl by a LvlHandler that calls back onLevel. nsid, tmpl and name are matched but not read.
 * One instance is reused for every abstractNum, so the per-element state lives in listProperties
 * and is replaced at each start.
 */
package com.lanrobex.office.word.docx.numbering;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class AbstractNumHandler extends SequenceElementHandler implements LvlHandler.LvlConsumer {
	protected String abstractName;
	/**
	 * Held weakly. The constructor dereferences it at once to build the LvlHandler, so a non-null
	 * document is needed there.
	 */
	protected WeakReference<DocxDocument> document;
	/**
	 * The definition currently being filled. The consumers and onLevel write to it, so they are
	 * only valid after startElement.
	 */
	protected ListProperties listProperties;

	public AbstractNumHandler(DocxDocument document) {
		super("abstractNum");
		if (document != null) {
			this.document = new WeakReference<DocxDocument>(document);
		}
		ElementMatcher[] children = new ElementMatcher[] {
				new BorderElement("nsid", null),
				new BorderElement("multiLevelType", new StringValueElement("multiLevelType", new MultiLevelTypeConsumer(this))),
				new BorderElement("tmpl", null),
				new BorderElement("name", null),
				new BorderElement("styleLink", new StringValueElement("styleLink", new StyleLinkConsumer(this))),
				new BorderElement("numStyleLink", new StringValueElement("numStyleLink", new NumStyleLinkConsumer(this))),
				new BorderElement("lvl", new LvlHandler(this, this.document.get())), };
		this.children = children;
	}

	@Override
	public void onLevel(LevelProperties properties, int level) {
		// Only levels 0 to 8 map to LEVEL_KEYS; higher levels are dropped silently.
		if (level >= 9)
			return;
		// Each level is wrapped in a NumberingLevel and stored under the key for its index; for
		// example, level 2 goes under LEVEL_KEYS[2].
		this.listProperties.putProperty(ListProperties.LEVEL_KEYS[level], new NumberingLevel(properties));
	}

	@Override
	public void startElement(String localName, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.startElement(localName, attrs, parser);
		// A new ListProperties per abstractNum keeps one definition's levels from leaking into the
		// next.
		this.listProperties = new ListProperties();
		// The id is read whenever attributes are present; without abstractNumId the definition
		// is parsed but never registered.
		if (attrs.getLength() >= 1) {
			String value = this.getAttribute(attrs, "abstractNumId", parser);
			if (value != null) {
				try {
					// A non-numeric id such as "x1" throws NumberFormatException, which is
					// reported as an OOXMLException.
					Integer number = new Integer(value);
					this.document.get().addAbstractNum(this.listProperties, number.intValue());
				} catch (NumberFormatException e) {
					throw new OOXMLException();
				}
			}
		}
	}

	static class StyleLinkConsumer extends WeakHolder<AbstractNumHandler> implements StringValueElement.StringConsumer {
		public StyleLinkConsumer(AbstractNumHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			// The style name is mapped to its index in the document. -1 means the name is not
			// known, and then nothing is stored.
			int index = this.reference.get().document.get().getStyleIndex(value.getValue());
			if (index == -1)
				return;
			this.reference.get().listProperties.putProperty(ListProperties.STYLE_LINK_KEY, IntProperty.fromValue(index));
		}
	};

	static class NumStyleLinkConsumer extends WeakHolder<AbstractNumHandler> implements StringValueElement.StringConsumer {
		public NumStyleLinkConsumer(AbstractNumHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			// This is the same lookup as StyleLinkConsumer, but the index goes under
			// NUM_STYLE_LINK_KEY.
			int index = this.reference.get().document.get().getStyleIndex(value.getValue());
			if (index == -1)
				return;
			this.reference.get().listProperties.putProperty(ListProperties.NUM_STYLE_LINK_KEY, IntProperty.fromValue(index));
		}
	};

	static class MultiLevelTypeConsumer extends WeakHolder<AbstractNumHandler> implements StringValueElement.StringConsumer {
		public MultiLevelTypeConsumer(AbstractNumHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			// Maps singleLevel to 0, multilevel to 1 and hybridMultilevel to 2 under
			// LIST_KIND_KEY. The match is exact and case-sensitive, and any other value throws
			// AssertionError.
			int type = -1;
			String stringValue = value.getValue();
			if (stringValue.compareTo("singleLevel") == 0) {
				type = 0;
			} else if (stringValue.compareTo("multilevel") == 0) {
				type = 1;
			} else if (stringValue.compareTo("hybridMultilevel") == 0) {
				type = 2;
			}
			if (type == -1)
				throw new AssertionError();
			this.reference.get().listProperties.putProperty(ListProperties.LIST_KIND_KEY, IntProperty.fromValue(type));
		}
	};
}
