package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.io.LicenseState;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.TrialState;
import com.lanrobex.office.word.drawing.DrawingElementHandler;
import com.lanrobex.office.word.values.EmptyValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.SizeProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListIdProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SpanProperties;

import java.lang.ref.WeakReference;
import java.nio.CharBuffer;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the {@code <r>} element.
 * <br>No attributes.
 * <br>Contains:
 * <ul>
 * <li>{@code <rPr>}</li>
 * <li>{@code <annotationRef>}</li>
 * <li>{@code <br>}</li>
 * <li>{@code <commentReference>}</li>
 * <li>{@code <continuationSeparator>}</li>
 * <li>{@code <drawing>}</li>
 * <li>{@code <endnoteRef>}</li>
 * <li>{@code <endnoteReference>}</li>
 * <li>{@code <fldChar>}</li>
 * <li>{@code <footnoteReference>}</li>
 * <li>{@code <footnoteRef>}</li>
 * <li>{@code <instrText>}</li>
 * <li>{@code <noBreakHyphen>}</li>
 * <li>{@code <object>}</li>
 * <li>{@code <pict>}</li>
 * <li>{@code <separator>}</li>
 * <li>{@code <softHyphen>}</li>
 * <li>{@code <sym>}</li>
 * <li>{@code <t>}</li>
 * <li>{@code <tab>}</li>
 * </ul>
 */
public class DocxRunHandler extends OOXMLElementHandler implements
		RunPropertiesHandler.RunPropertiesObserver, RunConsumer {

	/** The writer. */
	protected ViewCallbacks writer;

	/** The char buffer. */
	protected char[] charBuffer;

	/** The handlers. */
	protected HashMap<String, TagHandler> handlers;

	/** The rpr handler. */
	protected RunPropertiesHandler rPrHandler;

	/** The count. */
	protected int charCount;

	/** The span props. */
	protected SpanProperties spanProps;

	/** The doc ref. */
	protected WeakReference<DocxDocument> docRef;

	/** The child seen. */
	protected boolean childSeen;

	/** The pending. */
	protected boolean pending;

	/** The pending value. */
	protected int pendingValue;

	/** The pending key. */
	protected int pendingKey;

	/**
	 * Instantiates a new docx r handler.
	 * 
	 * @param tgt
	 *            the tgt
	 */
	public DocxRunHandler(DocxDocument tgt) {
		// The handler is bound to the "r" tag; the document is held only weakly, through docRef.
		super("r");

		if (tgt != null) {
			this.docRef = new WeakReference<DocxDocument>(tgt);
			rPrHandler = new RunPropertiesHandler(this, tgt);
			// Only the first slot is ever written, by setValue.
			charBuffer = new char[20];
		}
	}

	/**
	 * Adds a comment reference.
	 * 
	 * @param id
	 *            the comment id
	 */
	@Override
	public void addCommentReference(String id) {
		// Flush any span we might have had before
		flushSpan();

		// Each comment reference is written and registered only once, as far as the document
		// reports it unhandled.
		if (!docRef.get().hasProperty(id)) {
			docRef.get().startCommentRange(id);
			docRef.get().endField(id);
		}
	}

	/**
	 * Flush span.
	 */
	private void flushSpan() {
		// A flush happens only when text has been written since the last one, so empty runs emit
		// no span.
		if (charCount > 0) {
			if (spanProps != null) {
				writer.onRunE(spanProps);
			}
			// Resetting charCount stops the same span from being closed twice when several flushes
			// follow each other.
			writer.onFinish();
			charCount = 0;
		}
	}

	/**
	 * Dispatch child.
	 * 
	 * @param parser
	 *            the parser
	 * @param uri
	 *            the uri
	 * @param attrs
	 *            the attrs
	 * @throws SAXException
	 *             the sAX exception
	 */
	public void dispatchChild(OOXMLParser parser, String uri, Attributes attrs)
			throws SAXException {
		String localName = getLocalName(uri, parser);
		TagHandler h = handlers.get(localName);
		// Children not in the handlers map are skipped whole, including their descendants.
		if (h != null) {
			delegate(h, parser, uri, attrs);
		} else {
			// Skip unhandled elements.
			parser.skipElement();
		}
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes attrs)
			throws SAXException {
		String localName = getLocalName(uri, parser);

		// rPr goes to its own handler and does not set childSeen, so a run holding only properties
		// counts as having no content.
		if (localName.compareTo("rPr") == 0) {
			delegate(rPrHandler, parser, uri, attrs);
		} else {
			childSeen = true;
			dispatchChild(parser, uri, attrs);
		}

	}

	/**
	 * Register handlers.
	 */
	protected void registerHandlers() {
		// This is built lazily from startElement, because the child handlers need docRef.get() to
		// be available.
		handlers = new HashMap<String, TagHandler>();
		handlers.put("br", new BrHandler(this));
		handlers.put("t", new TextHandler(this));

		// These four elements carry no content, so EmptyValueElement calls onEmpty once per
		// element.
		handlers.put("noBreakHyphen", new EmptyValueElement("noBreakHyphen", new NoBreakHyphenHandler(this)));
		handlers.put("softHyphen", new EmptyValueElement("softHyphen", new SoftHyphenHandler(this)));

		handlers.put("separator", new EmptyValueElement("separator", new SeparatorHandler(this)));
		handlers.put("continuationSeparator", new EmptyValueElement("continuationSeparator", new ContinuationSeparatorHandler(this)));

		handlers.put("footnoteReference", new FootnoteReferenceHandler(this));
		handlers.put("endnoteReference", new EndnoteReferenceHandler(this));
		handlers.put("commentReference", new CommentReferenceHandler(this));
		handlers.put("footnoteRef", new EndnoteRefAltHandler(this));
		handlers.put("endnoteRef", new EndnoteRefHandler(this));

		handlers.put("annotationRef", new AnnotationRefHandler(this));

		handlers.put("sym", new SymHandler(this));
		handlers.put("tab", new TabHandler(this));
		handlers.put("object", new PictHandler(this, docRef.get()));
		handlers.put("pict", new PictHandler(this, docRef.get()));

		handlers.put("fldChar", new FieldCharHandler(docRef.get()));
		handlers.put("instrText", new InstrTextHandler(docRef.get()));
		handlers.put("drawing", new DrawingElementHandler(this,docRef.get()));
	}

	/**
	 * Writer for OOXML EmptyElement versions of noBreakHyphen, softHyphen,
	 * separator, continuationSeparator.
	 * 
	 */
	static class NoBreakHyphenHandler extends WeakHolder<DocxRunHandler> implements
			EmptyValueElement.EmptyConsumer {

		/**
		 * Instantiates a new no break hyphen handler.
		 * 
		 * @param tgt
		 *            the tgt
		 */
		public NoBreakHyphenHandler(DocxRunHandler tgt) {
			super(tgt);
		}

		@Override
		public void onEmpty() throws OOXMLException {
			// While a property is pending, output is suppressed, but the count still grows, so the
			// run is flushed later.
			if (!reference.get().pending) {
				reference.get().writer.onText(SpecialChars.STRING_NON_BREAKING_HYPHEN);
			}
			reference.get().charCount++;
		}
	}

	/**
	 * The Class SoftHyphenHandler.
	 */
	static class SoftHyphenHandler extends WeakHolder<DocxRunHandler> implements
			EmptyValueElement.EmptyConsumer {

		/**
		 * Instantiates a new soft hyphen handler.
		 * 
		 * @param tgt
		 *            the tgt
		 */
		public SoftHyphenHandler(DocxRunHandler tgt) {
			super(tgt);
		}

		@Override
		public void onEmpty() throws OOXMLException {
			if (!reference.get().pending) {
				reference.get().writeSymbol("\ue00b");
			}
		}
	}

	/**
	 * The Class SeparatorHandler.
	 */
	static class SeparatorHandler extends WeakHolder<DocxRunHandler> implements
			EmptyValueElement.EmptyConsumer {

		/**
		 * Instantiates a new separator handler.
		 * 
		 * @param tgt
		 *            the tgt
		 */
		public SeparatorHandler(DocxRunHandler tgt) {
			super(tgt);
		}

		@Override
		public void onEmpty() throws OOXMLException {
			if (!reference.get().pending) {
				reference.get().writeSymbol(SpecialChars.STRING_SEPARATOR);
			}
		}
	}

	/**
	 * The Class ContinuationSeparatorHandler.
	 */
	static class ContinuationSeparatorHandler extends WeakHolder<DocxRunHandler> implements
			EmptyValueElement.EmptyConsumer {

		/**
		 * Instantiates a new continuation separator handler.
		 * 
		 * @param tgt
		 *            the tgt
		 */
		public ContinuationSeparatorHandler(DocxRunHandler tgt) {
			super(tgt);
		}

		@Override
		public void onEmpty() throws OOXMLException {
			if (!reference.get().pending) {
				reference.get().writeSymbol(SpecialChars.STRING_CONTINUATION_SEPARATOR);
			}
		}
	}

	@Override
	public void addAnnotationRef() throws OOXMLException {
		if (!pending) {
			writeSymbol(SpecialChars.STRING_ANNOTATION_REF);
		}
	}

	/**
	 * Adds a column break.
	 * 
	 * @throws OOXMLException
	 *             the oOXML exception
	 */
	@Override
	public void addColumnBreak() throws OOXMLException {
		if (!pending) {
			writeSymbol(SpecialChars.STRING_COLUMN_BREAK);
		}
	}

	@Override
	public void addEndnoteReference(String id, boolean customMarkFollows) {
		int mark = docRef.get().getFlagMark(id);
		applyProperty(mark, SpanProperties.ENDNOTE_REFERENCE, SpecialChars.STRING_ENDNOTE_REFERENCE, customMarkFollows);
	}

	/**
	 * Adds an endnoteRef mark.
	 */
	@Override
	public void addEndnoteRef() {
		if (!pending) {
			writeSymbol(SpecialChars.STRING_ENDNOTE_REF);
		}
	}

	@Override
	public void addFootnoteReference(String id, boolean customMarkFollows) {
		int mark = docRef.get().getToggleMark(id);
		applyProperty(mark, SpanProperties.FOOTNOTE_REFERENCE, SpecialChars.STRING_FOOTNOTE_REFERENCE, customMarkFollows);
	}

	/**
	 * Adds a footnoteRef mark.
	 */
	@Override
	public void addFootnoteRef() {
		if (!pending) {
			writeSymbol(SpecialChars.STRING_FOOTNOTE_REF);
		}
	}

	@Override
	public void addFrameWrapped(String relID, int w, int h, boolean ap, int ip,
			ListIdProperty lip) throws OOXMLException {
		if (!pending) {
			flushSpan();
			{

				SpanProperties vprops = new SpanProperties();
				// The copy keeps the frame's properties off the shared spanProps of the run; a run
				// without rPr starts from empty properties.
				if (spanProps != null) {
					vprops = (SpanProperties) spanProps.copyProperties();
				}
				vprops.putProperty(SpanProperties.IMAGE_ID, IntProperty.fromValue(docRef.get().getRelationIndex(relID)));
				// A negative width or height, as passed by addSymbol, leaves the size property
				// unset.
				if (w >= 0 && h >= 0) {
					vprops.putProperty(SpanProperties.IMAGE_SIZE, new SizeProperty(w, h));
				}
				if (lip != null) {
					vprops.putProperty(1, lip);
				}
				writer.onText(SpecialChars.STRING_PICTURE);
				writer.onRunE(vprops);
				writer.onFinish();
				docRef.get().onFrameAdded(ip);
			}
		}
	}

	/**
	 * Apply property.
	 * 
	 * @param mark
	 *            the mark
	 * @param op
	 *            the op
	 * @param msg
	 *            the msg
	 * @param pending
	 *            the pending
	 */
	private void applyProperty(int mark, int op, String msg, boolean pending) {
		SpanProperties vprops;
		// A mark of -1 means the document has no mark for this element, so nothing is written or
		// deferred.
		if (!this.pending && mark != -1) {
			// Text written so far is closed first, so the mark's properties do not spread over
			// earlier characters.
			flushSpan();
			// The parameter shadows the field: false writes the marker at once; true defers it to
			// the next text.
			if (!pending) {
				if (spanProps != null) {
					vprops = (SpanProperties) spanProps.copyProperties();
				} else {
					vprops = new SpanProperties();
				}
				writer.onText(msg);
				vprops.putProperty(op, IntProperty.fromValue(mark));
				writer.onRunE(vprops);
				writer.onFinish();
			} else {
				// Defer the property until the next text is written.
				this.pending = true;
				this.pendingValue = mark;
				this.pendingKey = op;
			}
		}
	}

	@Override
	public void addFrame(String ref, int w, int h, ListIdProperty lip)
			throws OOXMLException {
		if (!pending) {
			addFrameWrapped(ref, w, h, false, 0, lip);
		}
	}

	@Override
	public void addPageBreak() throws OOXMLException {
		if (!pending) {
			writeSymbol(SpecialChars.STRING_PAGE_BREAK);
		}
	}

	@Override
	public void addSymbol(String el, ListIdProperty lip) throws OOXMLException {
		if (!pending) {
			addFrameWrapped(el, -1, -1, false, 0, lip);
		}
	}

	/**
	 * Write symbol.
	 * 
	 * @param sym
	 *            the sym
	 */
	protected void writeSymbol(String sym) {
		SpanProperties vprops;
		if (spanProps != null) {
			// Copying before setting the symbol flag keeps the flag off the text that follows in
			// the same run.
			vprops = (SpanProperties) spanProps.copyProperties();
		} else {
			vprops = new SpanProperties();
		}
		// Set the special symbol flag.
		vprops.putProperty(SpanProperties.SPECIAL_SYMBOL,
				BooleanProperty.TRUE_VALUE);
		// Force a flush of the existing span
		flushSpan();

		// Write out the special symbol.
		writer.onRunE(vprops);
		writer.onText(sym);
		writer.onFinish();
	}

	@Override
	public void setValue(String name, int val) {
		SpanProperties vprops;

		if (name == null) {
			// No symbol name, just add the code
			charBuffer[0] = (char) (val & 0xffff);
			appendText(charBuffer, 0, 1);
		} else {
			int i = docRef.get().findFontIndex(name);
			if (spanProps != null) {
				vprops = (SpanProperties) spanProps.copyProperties();
			} else {
				vprops = new SpanProperties();
			}
			// The same font index goes into both properties 100 and 103.
			vprops.putProperty(100,
					IntProperty.fromValue(i));
			vprops.putProperty(103,
					IntProperty.fromValue(i));

			// The symbol needs its own font span, so text before it is closed first.
			flushSpan();
			// A deferred property lands on this symbol and is cleared, so it applies to one span
			// only.
			if (pending) {
				pending = false;
				vprops.putProperty(pendingKey,
						IntProperty.fromValue(pendingValue));
			}

			writer.onRunE(vprops);
			charBuffer[0] = (char) (val & 0xffff);
			CharBuffer str = CharBuffer.wrap(charBuffer, 0, 1);
			writer.onText(str);
			writer.onFinish();
		}
	}

	/**
	 * Writes a tab character.
	 */
	@Override
	public void addTab() {
		if (!pending) {
			// A plain tab counts as text and stays in the current span until the next flush.
			writer.onText("\t");
			charCount++;
		}
	}

	@Override
	public void addTextWrappingBreak() throws OOXMLException {
		if (!pending) {
			writeSymbol(SpecialChars.STRING_LINE_BREAK);
		}
	}

	@Override
	public void onRunPropertiesReady(SpanProperties p) throws OOXMLException {
		spanProps = p;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		// The span is closed when the run ends; spanProps is cleared so the next run does not
		// inherit this run's properties.
		super.endElement(parser);
		flushSpan();
		spanProps = null;
	}

	@Override
	public void startElement(String qn, Attributes attrs, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(qn, attrs, parser);
		childSeen = false;
		pending = false;
		// The counters reset for each run, because one instance handles every r element in turn.
		charCount = 0;
		if (handlers == null) {
			registerHandlers();
		}
		// The writer is fetched again for each run rather than kept from the previous one.
		writer = docRef.get().getViewCallbacks();
	}

	@Override
	public void appendText(char[] chars, int start, int length) {
		// Unlicensed use: write the trial notice once.
		if(LicenseState.registered == false && TrialState.noticeShown == false){
			SpanProperties props = new SpanProperties();
			props.putProperty(108, new ColorProperty(0xffff0000));
			// The writer reference is restored afterwards, so the notice does not change which
			// writer later text uses.
			ViewCallbacks old = writer;
			{
				writer.onRunC(new ParagraphProperties());
				writer.onText("This is a trial version." + new Character('\r'));
				writer.onRunE(props);
				writer.onFinish();
			}
			{
				writer.onStartA();
				writer.onText("www.vendor.example" + new Character('\r'));
				writer.onRunE(props);
				writer.onFinish();
				writer.onStartA();
			}
			{
				writer.onText("sales@vendor.example" + new Character('\r'));
				writer.onRunE(props);
				writer.onFinish();
				writer.onStartA();
			}
			writer = old;
			TrialState.noticeShown = true;
		}
		// charCount is raised before the pending check, so a pending span that closes here resets
		// it to zero.
		charCount += length;
		CharBuffer buf = CharBuffer.wrap(chars, start, length);
		writer.onText(buf);
		// The first text after a deferred property takes it. If spanProps is null, the pending
		// state is dropped and the property is not applied.
		if (pending) {
			pending = false;
			if (spanProps != null) {
				SpanProperties vprops;
				vprops = new SpanProperties();
				vprops = (SpanProperties) spanProps.copyProperties();
				vprops.putProperty(pendingKey, IntProperty.fromValue(pendingValue));
				writer.onRunE(vprops);
				writer.onFinish();
				// The span was just finished here, so a later flushSpan must not apply the
				// properties again.
				charCount = 0;
			}
		}
	}
}
