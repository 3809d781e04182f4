/*
 * Collects a paragraph's formatting from one pPr element. startElement creates a fresh
 * ParagraphProperties. The child handlers built in the constructor parse their elements and call
 * back into this object's observer methods, which store each value under its numeric id, while the
 * rPr and sectPr results are kept aside. endElement passes all three to the weakly held consumer.
 * numPr is gathered in the shared numId and ilvl fields and applied when it closes, either raw to
 * a PropertyConsumer or mapped through the document.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.TabsProperty;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * The &lt;pPr&gt; element: fills ParagraphProperties (ids 0 and 200-224, as the writer's
 * ParagraphPropertiesWriter reads them) and hands them, with the paragraph mark's run properties
 * and a section break's properties, to the consumer when the element ends.
 */
public class ParagraphPropertiesHandler extends SequenceElementHandler implements
		SpacingHandler.SpacingObserver, IndentHandler.IndentObserver, JustifyHandler.JustifyObserver,
		TabsHandler.TabsConsumer, ShadeHandler.ShadeObserver, BorderHandler.BorderObserver,
		RunPropertiesHandler.RunPropertiesObserver, SectPrHandler.SectPrObserver {

	/**
	 * Called once at the end of each pPr; spanProperties and sectionProperties are null when the
	 * element had no rPr or sectPr.
	 */
	public interface Consumer {
		void onParagraphPropertiesReady(ParagraphProperties properties, SpanProperties spanProperties,
				SectionProperties sectionProperties) throws OOXMLException;
	}

	/**
	 * Takes the numbering of a style's pPr (209 numId, 210 ilvl) as the raw values of the file.
	 */
	public interface PropertyConsumer {
		void setIntProperty(int propertyId, int value);
	}

	/**
	 * All three are held weakly and stay null when the constructor received null, which the
	 * methods below check before use.
	 */
	protected WeakReference<Consumer> consumer;
	protected WeakReference<DocxDocument> document;
	protected WeakReference<PropertyConsumer> propertyConsumer;

	protected ParagraphProperties properties;
	protected SpanProperties spanProperties;
	protected SectionProperties sectionProperties;
	/**
	 * Scratch values written by the numPr children and read by applyNumbering;
	 * NumPrHandler.startElement resets them to -1 and 0 for each numPr.
	 */
	protected int numId;
	protected int ilvl;

	public ParagraphPropertiesHandler(Consumer consumer, DocxDocument document) {
		this(consumer, document, null);
	}

	public ParagraphPropertiesHandler(Consumer consumer, DocxDocument document,
			PropertyConsumer propertyConsumer) {
		super("pPr");
		if (consumer != null) {
			this.consumer = new WeakReference<Consumer>(consumer);
		}
		if (document != null) {
			this.document = new WeakReference<DocxDocument>(document);
		}
		if (propertyConsumer != null) {
			this.propertyConsumer = new WeakReference<PropertyConsumer>(propertyConsumer);
		}
		// Every handler here reports back to this object; with a null document the border and
		// shading handlers get a null theme.
		children = new ElementMatcher[] {
				new BorderElement("pStyle", new StringValueElement("pStyle", new StyleHandler(this))),
				new BorderElement("keepNext", new BooleanValueElement("keepNext", new FlagHandler(this, 222))),
				new BorderElement("keepLines", new BooleanValueElement("keepLines", new FlagHandler(this, 223))),
				new BorderElement("pageBreakBefore", new BooleanValueElement("pageBreakBefore", new FlagHandler(this, 224))),
				new BorderElement("numPr", new NumPrHandler(this)),
				new BorderElement("pBdr", new PBdrHandler(this, document == null ? null : document.getTheme())),
				new BorderElement("shd", new ShadeHandler(this, document == null ? null : document.getTheme())),
				new BorderElement("tabs", new TabsHandler(this)),
				new BorderElement("bidi", new BooleanValueElement("bidi", new FlagHandler(this, 220))),
				new BorderElement("spacing", new SpacingHandler(this)),
				new BorderElement("ind", new IndentHandler(this)),
				new BorderElement("jc", new JustifyHandler(this)),
				new BorderElement("rPr", new RunPropertiesHandler(this, document)),
				new BorderElement("sectPr", new SectPrHandler(document, this)), };
	}

	@Override
	public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
		super.startElement(name, atts, parser);
		// A new map per element, with the rPr and sectPr results cleared, keeps one paragraph's
		// values from carrying into the next when this handler is reused.
		properties = new ParagraphProperties();
		spanProperties = null;
		sectionProperties = null;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);
		if (consumer != null) {
			// Runs after all child callbacks, so every property parsed inside this pPr is already
			// stored.
			consumer.get().onParagraphPropertiesReady(properties, spanProperties, sectionProperties);
		}
	}

	/**
	 * Borders by side: top 214, bottom 215, left 216, right 217, between 218, bar 219.
	 */
	@Override
	public void accept(String name, BorderProperty border) {
		// Any side name other than the six listed, such as "start", is ignored.
		int id;
		if (name.equals("top")) {
			id = 214;
		} else if (name.equals("bottom")) {
			id = 215;
		} else if (name.equals("left")) {
			id = 216;
		} else if (name.equals("right")) {
			id = 217;
		} else if (name.equals("between")) {
			id = 218;
		} else if (name.equals("bar")) {
			id = 219;
		} else {
			return;
		}
		properties.putProperty(id, border);
	}

	@Override
	public void setFill(ColorProperty cp) {
		// Shading is split over three ids: fill 211, color 212, pattern 213.
		properties.putProperty(211, cp);
	}

	@Override
	public void setColor(ColorProperty cp) {
		properties.putProperty(212, cp);
	}

	@Override
	public void setPattern(IntProperty ip) {
		properties.putProperty(213, ip);
	}

	@Override
	public void setTabs(TabsProperty tabs) {
		properties.putProperty(221, tabs);
	}

	@Override
	public void setLeftIndent(IntProperty indent) {
		// Indents go to 200 left, 201 right and 202 first line; spacing goes to 203 through 206
		// and alignment to 208.
		properties.putProperty(200, indent);
	}

	@Override
	public void setRightIndent(IntProperty indent) {
		properties.putProperty(201, indent);
	}

	@Override
	public void setFirstLineIndent(IntProperty indent) {
		properties.putProperty(202, indent);
	}

	/**
	 * A hanging indent is the negative first-line indent.
	 */
	@Override
	public void setHangingIndent(IntProperty indent) {
		// Shares id 202 with setFirstLineIndent, so whichever of the two is called last in this
		// pPr sets the stored value.
		properties.putProperty(202, indent);
	}

	@Override
	public void setSpaceBefore(IntProperty spaceBefore) {
		properties.putProperty(203, spaceBefore);
	}

	@Override
	public void setSpaceAfter(IntProperty spaceAfter) {
		properties.putProperty(204, spaceAfter);
	}

	@Override
	public void setLineRule(IntProperty lineRule) {
		properties.putProperty(205, lineRule);
	}

	@Override
	public void setLineSpacing(IntProperty lineSpacing) {
		properties.putProperty(206, lineSpacing);
	}

	@Override
	public void setAlignment(IntProperty alignment) {
		properties.putProperty(208, alignment);
	}

	@Override
	public void onRunPropertiesReady(SpanProperties props) throws OOXMLException {
		// A later call in the same pPr replaces the earlier one.
		spanProperties = props;
	}

	@Override
	public void accept(OOXMLParser reader, SectionProperties props) throws OOXMLException {
		sectionProperties = props;
	}

	/**
	 * numId and ilvl: a style keeps the file's values, a paragraph gets the document's list index.
	 */
	protected void applyNumbering() {
		// With a PropertyConsumer the file's numId and ilvl go out unchanged and nothing is put in
		// properties.
		if (propertyConsumer != null) {
			propertyConsumer.get().setIntProperty(209, numId);
			propertyConsumer.get().setIntProperty(210, ilvl);
		} else {
			// Otherwise numId is mapped to the document's numbering index, and without a document
			// the index is -1. A numPr with no numId passes -1 to getNumberingLevelId.
			int index = document == null ? -1 : document.get().getNumberingLevelId(numId);
			properties.putProperty(209, IntProperty.fromValue(index));
			properties.putProperty(210, IntProperty.fromValue(ilvl));
		}
	}

	/**
	 * Maps the pStyle name to the document's style index and stores it under id 0.
	 */
	static class StyleHandler extends WeakHolder<ParagraphPropertiesHandler> implements
			StringValueElement.StringConsumer {
		StyleHandler(ParagraphPropertiesHandler parent) {
			super(parent);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException {
			ParagraphPropertiesHandler parent = reference.get();
			// A null value or a missing document leaves id 0 unset.
			if (value.isNull() || parent.document == null) {
				return;
			}
			int index = parent.document.get().getStyleIndex(value.getValue());
			// A style name the document does not know gives -1 and is dropped, not stored.
			if (index != -1) {
				parent.properties.putProperty(0, IntProperty.fromValue(index));
			}
		}
	}

	static class FlagHandler extends WeakHolder<ParagraphPropertiesHandler> implements
			BooleanValueElement.BooleanConsumer {
		/**
		 * One of 220 bidi, 222 keepNext, 223 keepLines or 224 pageBreakBefore, chosen in the
		 * constructor.
		 */
		protected int propertyId;

		FlagHandler(ParagraphPropertiesHandler parent, int propertyId) {
			super(parent);
			this.propertyId = propertyId;
		}

		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException {
			// Stores true or false as parsed, so a false value is stored too, not left unset.
			reference.get().properties.putProperty(propertyId, BooleanProperty.of(value.getValue()));
		}
	}

	/**
	 * &lt;numPr&gt;: ilvl and numId.
	 */
	static class NumPrHandler extends SequenceElementHandler {
		protected WeakReference<ParagraphPropertiesHandler> parent;

		NumPrHandler(ParagraphPropertiesHandler parent) {
			super("numPr");
			this.parent = new WeakReference<ParagraphPropertiesHandler>(parent);
			children = new ElementMatcher[] {
					new BorderElement("ilvl", new IntegerValueElement("ilvl", new LevelConsumer(parent))),
					new BorderElement("numId", new IntegerValueElement("numId", new NumIdConsumer(parent))), };
		}

		@Override
		public void startElement(String name, Attributes atts, OOXMLParser parser) throws OOXMLException {
			super.startElement(name, atts, parser);
			// Reset before the children run: a numPr without ilvl yields level 0 and one without
			// numId yields -1.
			parent.get().numId = -1;
			parent.get().ilvl = 0;
		}

		@Override
		protected void endElement(OOXMLParser parser) throws OOXMLException {
			super.endElement(parser);
			// Applied only when numPr closes, after both children have reported.
			parent.get().applyNumbering();
		}
	}

	static class LevelConsumer extends WeakHolder<ParagraphPropertiesHandler> implements
			IntegerValueElement.IntegerConsumer {
		LevelConsumer(ParagraphPropertiesHandler parent) {
			super(parent);
		}

		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException {
			// A null value keeps the level 0 set when numPr started.
			if (!value.isNull()) {
				reference.get().ilvl = value.getValue();
			}
		}
	}

	static class NumIdConsumer extends WeakHolder<ParagraphPropertiesHandler> implements
			IntegerValueElement.IntegerConsumer {
		NumIdConsumer(ParagraphPropertiesHandler parent) {
			super(parent);
		}

		@Override
		public void accept(OOXMLIntegerValue value) throws OOXMLException {
			// A null value keeps the -1 set when numPr started.
			if (!value.isNull()) {
				reference.get().numId = value.getValue();
			}
		}
	}
}
