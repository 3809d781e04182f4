/*
 * Walks a paragraph element with a stack of start and end handlers. startElement clears the
 * per-paragraph properties and installs PPrHandler, which sends pPr to a
 * ParagraphPropertiesHandler and every other child to ChildDispatch. Runs go to one
 * DocxRunHandler. Wrapper elements such as ins, del, smartTag or sdt push an end handler and leave
 * child dispatch in place. fldSimple and hyperlink bracket their content with begin and end calls
 * on the document. Properties arrive through onParagraphPropertiesReady, and endElement passes
 * them to the view callbacks only after the paragraph mark.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.AdvancedTagHandler;
import com.lanrobex.office.ooxml.EndElementHandler;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StartElementHandler;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SpanProperties;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ParagraphHandler extends AdvancedTagHandler implements ParagraphPropertiesHandler.Consumer {

	/**
	 * Held weakly, so every document.get() in this class assumes the DocxDocument is still
	 * reachable while a paragraph is being parsed.
	 */
	protected WeakReference<DocxDocument> document;

	/**
	 * These three are set by onParagraphPropertiesReady and cleared at each paragraph start. They
	 * stay null when the paragraph has no pPr.
	 */
	protected ParagraphProperties paragraphProperties;
	protected SpanProperties spanProperties;
	/**
	 * Created lazily by PPrHandler and cleared in startElement, so each paragraph builds a new
	 * properties handler.
	 */
	protected ParagraphPropertiesHandler pPrHandler;
	protected SectionProperties sectionProperties;

	/**
	 * Each end handler closes one wrapper element, such as ins, del or sdt. The handler is pushed
	 * when the wrapper opens, and its end is checked against the expected tag name.
	 */
	protected EndElementHandler insHandler;
	protected EndElementHandler delHandler;
	protected EndElementHandler moveToHandler;
	protected EndElementHandler smartTagHandler;
	protected EndElementHandler customXmlHandler;
	protected EndElementHandler sdtContentHandler;
	protected EndElementHandler sdtHandler;
	protected EndElementHandler fieldSimpleEnd;
	
	protected DocxRunHandler runHandler;

	protected StartElementHandler sdtContentStart;
	
	protected ChildDispatch childDispatch;
	protected HyperlinkEnd hyperlinkEnd;
	

	public ParagraphHandler(DocxDocument document) {
		super("p");
		this.document = new WeakReference<DocxDocument>(document);

		insHandler = new PopEndHandler(this, "ins");
		delHandler = new PopEndHandler(this, "del");
		moveToHandler = new PopEndHandler(this, "moveTo");
		smartTagHandler = new PopEndHandler(this, "smartTag");
		customXmlHandler = new PopEndHandler(this, "customXml");
		// sdt and sdtContent use PopEndAndStartHandler because opening them also pushes a start
		// handler, which has to be undone when they close.
		sdtContentHandler = new PopEndAndStartHandler(this, "sdtContent");
		sdtHandler = new PopEndAndStartHandler(this, "sdt");
		fieldSimpleEnd = new FieldSimpleEnd(this);

		sdtContentStart = new SdtContentHandler(this);
		childDispatch = new ChildDispatch(this);
		hyperlinkEnd = new HyperlinkEnd(this);
		
		// One run handler serves every run in every paragraph parsed by this instance.
		runHandler = new DocxRunHandler(document);
	}

	/**
	 * A child that is neither a paragraph child nor a bookmark or comment-range marker returns
	 * false. ChildDispatch then passes it on to handleField.
	 */
	boolean handleElement(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {
		return dispatchParagraphChild(parser, tag, attributes) || handleBookmark(parser, tag, attributes);
	}

	public boolean dispatchParagraphChild(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {
		String term = getLocalName(tag, parser);

		// Each wrapper branch only pushes an end handler, so the wrapper's own children still
		// reach the current start handler. For example, an r inside an ins is dispatched like a
		// direct r.
		if (term.compareTo("r") == 0) {
			// CT_R
			delegate(runHandler, parser, tag, attributes);
		} else if (term.compareTo("ins") == 0) {
			// CT_RunTrackChange
			pushEndHandler(insHandler);
		} else if (term.compareTo("del") == 0) {
			// CT_RunTrackChange
			pushEndHandler(delHandler);
		} else if (term.compareTo("moveTo") == 0) {
			// CT_RunTrackChange
			pushEndHandler(moveToHandler);
		} else if (term.compareTo("smartTag") == 0) {
			// CT_SmartTagRun
			pushEndHandler(smartTagHandler);
		} else if (term.compareTo("customXml") == 0) {
			// CT_CustomXmlRun
			pushEndHandler(customXmlHandler);
		} else if (term.compareTo("sdt") == 0) {
			// For an sdt, the sdt end handler is pushed together with SdtContentHandler. The
			// children of sdt are therefore filtered so that only sdtContent is read.
			pushEndHandler(sdtHandler);
			pushStartHandler(sdtContentStart);
		} else {
			// Unknown tags fall through as false, with nothing pushed, so the caller can try other
			// handlers.
			return false;
		}

		return true;
	}

	/**
	 * Start handler active directly inside an sdt. Example: in an sdt with sdtPr followed by
	 * sdtContent holding an r, sdtPr is skipped, and sdtContent pushes its end handler plus
	 * ChildDispatch so the r reaches the run handler.
	 */
	static class SdtContentHandler implements StartElementHandler {

		WeakReference<ParagraphHandler> owner;

		public SdtContentHandler(ParagraphHandler owner) {
			this.owner = new WeakReference<ParagraphHandler>(owner);
		}

		@Override
		public void onStart(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {

			ParagraphHandler localOwner = owner.get();
			String term = localOwner.getLocalName(tag, parser);

			if (term.compareTo("sdtContent") == 0) {
				localOwner.pushEndHandler(localOwner.sdtContentHandler);
				localOwner.pushStartHandler(localOwner.childDispatch);
			} else {
				parser.skipElement();
			}
		}
	}

	/**
	 * Start handler for ordinary paragraph content. Runs, wrappers, bookmarks and comment ranges
	 * are tried first, then fields and hyperlinks. Anything else is skipped by handleField.
	 */
	static class ChildDispatch implements StartElementHandler {

		WeakReference<ParagraphHandler> owner;

		public ChildDispatch(ParagraphHandler owner) {
			this.owner = new WeakReference<ParagraphHandler>(owner);
		}

		@Override
		public void onStart(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {
			if( !owner.get().handleElement(parser, tag, attributes))
				owner.get().handleField(parser, tag, attributes);
		}
	}

	void handleHyperlink(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {
		// CT_Hyperlink
		pushEndHandler(hyperlinkEnd);

		// The relationship id is read with the prefix of the namespace returned by
		// getNamespace(-200). The anchor is resolved through getAttribute. Either value may be
		// null and is passed on as it is.
		String ns = parser.getNamespace(-200).getPrefix();
		String relationID = attributes.getValue(ns + "id");
		String anchor = getAttribute(attributes, "anchor", parser);

		document.get().startHyperlink(relationID, anchor);
	}

	/**
	 * Closes a hyperlink. A different closing tag raises an exception. Otherwise it pops the
	 * end-handler stack into currentEndHandler before telling the document the hyperlink ended.
	 */
	static class HyperlinkEnd implements EndElementHandler {

		WeakReference<ParagraphHandler> owner;

		public HyperlinkEnd(ParagraphHandler owner) {
			this.owner = new WeakReference<ParagraphHandler>(owner);
		}

		@Override
		public void onEnd(OOXMLParser parser, String tag) throws SAXException {

			ParagraphHandler localOwner = owner.get();
			String term = localOwner.getLocalName(tag, parser);
			if (term.compareTo("hyperlink") != 0)
				throw new OOXMLException(); // unmatched tags
			localOwner.currentEndHandler = localOwner.endHandlerStack.pop();
			localOwner.document.get().endHyperlink();
		}
	}

	void handleField(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {

		String term = getLocalName(tag, parser);

		if (term.compareTo("fldSimple") == 0) {

			// CT_FldSimple
			String instr = getAttribute(attributes, "instr", parser);

			// A simple field is emitted as begin, then the optional instruction, then separate.
			// Runs parsed before the closing tag therefore become the field result, and
			// FieldSimpleEnd supplies fieldEnd.
			document.get().fieldBegin();
			if (instr != null) {
				document.get().addFieldInstruction(instr);
			}
			document.get().fieldSeparate();

			pushEndHandler(fieldSimpleEnd);
		} else if (term.compareTo("hyperlink") == 0) {
			handleHyperlink(parser, tag, attributes);
		} else {
			// Any element not recognised here, together with its whole subtree, is skipped.
			parser.skipElement();
		}
	}

	/**
	 * Closes a simple field. It checks the tag name, pops the end-handler stack into
	 * currentEndHandler, then calls fieldEnd so the begin and end calls stay paired.
	 */
	static class FieldSimpleEnd implements EndElementHandler {

		WeakReference<ParagraphHandler> owner;

		public FieldSimpleEnd(ParagraphHandler owner) {
			this.owner = new WeakReference<ParagraphHandler>(owner);
		}

		@Override
		public void onEnd(OOXMLParser parser, String tag) throws SAXException {

			ParagraphHandler localOwner = owner.get();

			String term = localOwner.getLocalName(tag, parser);
			if (term.compareTo("fldSimple") != 0)
				throw new OOXMLException(); // unmatched tags
			localOwner.currentEndHandler = localOwner.endHandlerStack.pop();
			localOwner.document.get().fieldEnd();
		}
	}

	/**
	 * Bookmark and comment-range markers each get a new handler bound to the current document, and
	 * the element is handed to it. Returns whether the tag was one of the four markers.
	 */
	boolean handleBookmark(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {

		boolean hit = false;
		String term = getLocalName(tag, parser);

		OOXMLElementHandler h = null;

		if (term.compareTo("bookmarkStart") == 0) {
			h = new BookmarkStartHandler(document.get());
			hit = true;
		} else if (term.compareTo("bookmarkEnd") == 0) {
			h = new BookmarkEndHandler(document.get());
			hit = true;
		} else if (term.compareTo("commentRangeStart") == 0) {
			h = new CommentRangeStartHandler(document.get());
			hit = true;
		} else if (term.compareTo("commentRangeEnd") == 0) {
			h = new CommentRangeEndHandler(document.get());
			hit = true;
		}
		if (hit)
			delegate((TagHandler) h, parser, tag, attributes);

		return hit;
	}

	/**
	 * A paragraph counts as vanished only when its span properties carry the boolean property
	 * under code 131 and that property is true. Missing properties mean not vanished.
	 */
	protected boolean isVanished() {
		boolean vanished = false;
		if( spanProperties != null)
		{
			BooleanProperty p = (BooleanProperty)spanProperties.getProperty(131);
			if( p != null)
			{
				vanished = p.getValue();
			}
		}
		return vanished;
	}

	/**
	 * Installed as the start handler at each paragraph start. pPr goes to the lazily created
	 * properties handler, which reports back through onParagraphPropertiesReady. Every other child
	 * is forwarded to ChildDispatch.
	 */
	static class PPrHandler implements StartElementHandler {

		WeakReference<ParagraphHandler> owner;

		public PPrHandler(ParagraphHandler owner) {
			this.owner = new WeakReference<ParagraphHandler>(owner);
		}

		@Override
		public void onStart(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {

			ParagraphHandler localOwner = owner.get();
			String term = localOwner.getLocalName(tag, parser);

			if (term.compareTo("pPr") == 0) {
				if (localOwner.pPrHandler == null) {
					localOwner.pPrHandler = new ParagraphPropertiesHandler(localOwner, localOwner.document.get());
				}
				localOwner.delegate(localOwner.pPrHandler, parser, tag, attributes);
			} else {
				localOwner.childDispatch.onStart(parser, tag, attributes);
			}
		}
	}

	// end of the paragraph: emit the paragraph mark unless it is hidden
	@Override
	public void endElement(OOXMLParser parser) throws OOXMLException {

		// Nothing is sent to the view for a vanished paragraph, not even the paragraph mark.
		ViewCallbacks callbacks = document.get().getViewCallbacks();

		if( !isVanished() )
		{
			// The callback order is fixed. The mark text comes first, then its span properties,
			// onFinish, the paragraph properties and onStartA. Section properties and onStartB
			// follow only when this paragraph carried section properties.
			callbacks.onText("\n");

			if (spanProperties != null) {
				callbacks.onRunE(spanProperties);
			}

			callbacks.onFinish();
			if (paragraphProperties != null) {
				callbacks.onRunC(paragraphProperties);
			}
			callbacks.onStartA();

			if (sectionProperties != null) {
				callbacks.onRunD(sectionProperties);
				callbacks.onStartB();
			}
		}
	}

	@Override
	public void onParagraphPropertiesReady(ParagraphProperties properties, SpanProperties spanProperties, SectionProperties sectionProperties)
			throws OOXMLException {
		// All three are held until the paragraph ends, so text written into the view before then
		// (the trial notice) does not take this paragraph's properties.
		this.paragraphProperties = properties;
		this.spanProperties = spanProperties;
		this.sectionProperties = sectionProperties;
	}

	@Override
	public void startElement(String tag, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attributes, parser);
		// State from the previous paragraph is discarded here. If it were kept, a paragraph
		// without pPr would reuse the previous paragraph's properties in endElement.
		pPrHandler = null;
		currentStartHandler = new PPrHandler(this);

		paragraphProperties = null;
		spanProperties = null;
		sectionProperties = null;
	}

}
