/*
 * Parses one lvl element, a single level of a numbering definition, into a LevelProperties keyed
 * by numbers in the 900 range, then hands it to a LvlConsumer with its level index. startElement
 * reads ilvl and creates the LevelProperties. Each child writes one key, either through a nested
 * consumer class or through the interface callbacks this class implements (numFmt, lvlJc, pPr,
 * rPr). endElement passes the result on. lvlPicBulletId and legacy are matched but not read. The
 * same instance is reused for every lvl under its parent, so state is reset at each start.
 */
package com.lanrobex.office.word.docx.numbering;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.docx.props.JustifyHandler;
import com.lanrobex.office.word.docx.props.HeaderFooterDefaults;
import com.lanrobex.office.word.docx.props.ParagraphPropertiesHandler;
import com.lanrobex.office.word.docx.props.RunPropertiesHandler;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementPropertyWrapper;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SpanProperties;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class LvlHandler extends SequenceElementHandler implements HeaderFooterDefaults.IIntPropertyConsumer, ParagraphPropertiesHandler.Consumer, RunPropertiesHandler.RunPropertiesObserver, JustifyHandler.JustifyObserver
{
	/**
	 * Weak link back to the parent, such as an AbstractNumHandler or LvlOverrideHandler, which
	 * receives the finished level.
	 */
	protected WeakReference<LvlConsumer> consumer;
	protected WeakReference<DocxDocument> document;
	/**
	 * Created in startElement and filled by the children. Every callback writes to it, so none may
	 * run before startElement.
	 */
	protected LevelProperties levelProperties;
	protected boolean legal;
	/**
	 * Level index 0 to 8 from the ilvl attribute, reported with the properties in endElement.
	 */
	protected int ilvl;

	public LvlHandler(LvlConsumer consumer, DocxDocument document) {
		super("lvl");
		if (document != null) {
			this.document = new WeakReference<DocxDocument>(document);
		}
		if (consumer != null) {
			this.consumer = new WeakReference<LvlConsumer>(consumer);
		}
		ElementMatcher[] children = new ElementMatcher[] {
				new BorderElement("start", new IntegerValueElement("start", new StartConsumer(this))),
				new BorderElement("numFmt", new HeaderFooterDefaults("numFmt", this)),
				new BorderElement("lvlRestart", new IntegerValueElement("lvlRestart", new RestartConsumer(this))),
				new BorderElement("pStyle", new StringValueElement("pStyle", new ParagraphStyleConsumer(this))),
				new BorderElement("isLgl", new BooleanValueElement("isLgl", new LegalConsumer(this))),
				new BorderElement("suff", new StringValueElement("suff", new SuffixConsumer(this))),
				new BorderElement("lvlText", new StringValueElement("lvlText", new LevelTextConsumer(this))),
				new BorderElement("lvlPicBulletId", null),
				new BorderElement("legacy", null),
				new BorderElement("lvlJc", new JustifyHandler(this)),
				new BorderElement("pPr", new ParagraphPropertiesHandler(this, document)),
				new BorderElement("rPr", new RunPropertiesHandler(this, document)), };
		this.children = children;
	}

	@Override
	public void accept(IntProperty p) {
		// numFmt arrives through HeaderFooterDefaults as an IntProperty and is stored under key
		// 902.
		this.levelProperties.putProperty(902, p);
	}

	@Override
	public void onParagraphPropertiesReady(ParagraphProperties properties, SpanProperties spanProperties, SectionProperties sectionProperties) throws OOXMLException {
		// Only the paragraph properties are kept, wrapped under key 909. The span and section
		// properties passed alongside are ignored.
		this.levelProperties.putProperty(909, new ElementPropertyWrapper(properties));
	}

	@Override
	public void onRunPropertiesReady(SpanProperties properties) throws OOXMLException {
		// Run properties from rPr are wrapped under key 910.
		this.levelProperties.putProperty(910, new ElementPropertyWrapper(properties));
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// Without a consumer the parsed level is simply discarded.
		if (this.consumer == null)
			return;
		consumer.get().onLevel(this.levelProperties, this.ilvl);
	}

	@Override
	public void setAlignment(IntProperty alignment) {
		// The alignment from lvlJc, delivered by JustifyHandler, goes under key 908.
		this.levelProperties.putProperty(908, alignment);
	}

	@Override
	public void startElement(String localName, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.startElement(localName, attrs, parser);
		String value = this.getAttribute(attrs, "ilvl", parser);
		if (value != null) {
			// the level index is taken from the first digit only
			int idx = value.charAt(0) - '0';
			// For ilvl="3", '3' - '0' gives 3 and the level is accepted. A missing ilvl, or a
			// first character outside 0 to 8 such as "9" or "a", reaches the OOXMLException below.
			if (idx >= 0 && idx < 9) {
				// A fresh LevelProperties per lvl, so keys from the previous level do not carry
				// over.
				this.levelProperties = new LevelProperties();
				this.ilvl = idx;
				return;
			}
		}
		throw new OOXMLException();
	}

	static class LegalConsumer extends WeakHolder<LvlHandler> implements BooleanValueElement.BooleanConsumer {
		public LegalConsumer(LvlHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException {
			// isLgl's boolean goes under key 905.
			this.reference.get().levelProperties.putProperty(905, BooleanProperty.of(value.getValue().booleanValue()));
		}
	}

	static class LevelTextConsumer extends WeakHolder<LvlHandler> implements StringValueElement.StringConsumer {
		public LevelTextConsumer(LvlHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			// The raw lvlText string is wrapped in a ListLevelText under key 907.
			this.reference.get().levelProperties.putProperty(907, new ListLevelText(value.getValue()));
		}
	}

	static class SuffixConsumer extends WeakHolder<LvlHandler> implements StringValueElement.StringConsumer {
		public SuffixConsumer(LvlHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			String suffix = value.getValue();
			int code = -1;
			// The codes are tab 0, space 1 and nothing 2. Unknown suffixes leave 906 unset.
			if (suffix.compareTo("tab") == 0) {
				code = 0;
			} else if (suffix.compareTo("space") == 0) {
				code = 1;
			} else if (suffix.compareTo("nothing") == 0) {
				code = 2;
			}
			if (code == -1)
				return;
			this.reference.get().levelProperties.putProperty(906, IntProperty.fromValue(code));
		}
	}

	static class ParagraphStyleConsumer extends WeakHolder<LvlHandler> implements StringValueElement.StringConsumer {
		public ParagraphStyleConsumer(LvlHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			// pStyle's style name is resolved to a document index. Unknown names (-1) leave key
			// 904 unset.
			int index = this.reference.get().document.get().getStyleIndex(value.getValue());
			if (index == -1)
				return;
			this.reference.get().levelProperties.putProperty(904, IntProperty.fromValue(index));
		}
	}

	static class RestartConsumer extends WeakHolder<LvlHandler> implements IntegerValueElement.IntegerConsumer {
		public RestartConsumer(LvlHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException {
			int restart = value.getValue().intValue();
			// lvlRestart is stored under key 903 as given, with no range check, unlike start.
			this.reference.get().levelProperties.putProperty(903, IntProperty.fromValue(restart));
		}
	}

	static class StartConsumer extends WeakHolder<LvlHandler> implements IntegerValueElement.IntegerConsumer {
		public StartConsumer(LvlHandler holder) {
			super(holder);
		}

		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException {
			int start = value.getValue().intValue();
			// out-of-range start values fall back to 0
			if (start < 0 || start > 65535) {
				start = 0;
			}
			// For example, start 70000 becomes 0, while 1 is stored under key 900 as is.
			this.reference.get().levelProperties.putProperty(900, IntProperty.fromValue(start));
		}
	}

	/**
	 * Implemented by parents that want each completed level; level is the 0 to 8 ilvl index.
	 */
	public interface LvlConsumer {
		void onLevel(LevelProperties properties, int level);
	}
}
