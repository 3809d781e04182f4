/*
 * Gathers one anchored drawing's size, docPr id, hidden flag and image name, then reports them to
 * the consumer when the element ends. ExtentHandler, DocPrHandler and GraphicElement each call
 * back into this handler to fill a field. The wrap-type choice and the other listed children get
 * no handler of their own. The consumer is held through a weak reference.
 */
package com.lanrobex.office.drawing2;

import com.lanrobex.office.drawing.GraphicDataHandler;
import com.lanrobex.office.drawing.DrawingElementDescriptor;
import com.lanrobex.office.drawing.GraphicElement;
import com.lanrobex.office.ooxml.MappedTagHandler;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AnchorHandler extends SequenceElementHandler implements
		GraphicDataHandler.GraphicDataConsumer, DocPrHandler.DocPrObserver, ExtentHandler.ExtentObserver {
	
	public interface AnchorConsumer {
		void onImage(String id, int width, int height, boolean hidden, int imageId); 
	}

	/**
	 * A weak reference does not keep the consumer reachable.
	 */
	protected WeakReference<AnchorConsumer> consumer;
	
	protected int docPrId;
	protected int width;
	protected int height;
	protected boolean hidden;
	protected String name;

	public AnchorHandler(AnchorConsumer consumer) {
		super(-1001, "anchor");
		assert consumer != null;
		this.consumer = new WeakReference<AnchorConsumer>(consumer);
		
		hidden = false;
		name = null;
		// -1 stands for "no extent seen" until ExtentHandler reports one.
		width = -1;
		height = -1;
		// All five wrap element names map to null handlers and are grouped into one
		// MappedTagHandler, placed between effectExtent and docPr in the child list.
		final HashMap<String, TagHandler> wrapHandlers = new HashMap<String, TagHandler>();
		wrapHandlers.put("wrapNone", null);
		wrapHandlers.put("wrapSquare", null);
		wrapHandlers.put("wrapTight", null);
		wrapHandlers.put("wrapThrough", null);
		wrapHandlers.put("wrapTopAndBottom", null);
		final MappedTagHandler choice = new MappedTagHandler(
				-1001, wrapHandlers);
		ElementMatcher[] descriptors = {
				new ElementDescriptor("simplePos", null, true),
				new ElementDescriptor("positionH", null, true),
				new ElementDescriptor("positionV", null, true),
				new ElementDescriptor("extent", new ExtentHandler(this), true),
				new ElementDescriptor("effectExtent"),
				choice,
				new ElementDescriptor("docPr", new DocPrHandler(this), true),
				new ElementDescriptor("cNvGraphicFramePr"),
				new DrawingElementDescriptor("graphic", new GraphicElement(this),
						true) };
		// extent, docPr and graphic are created with the flag set to true, and their handlers
		// route values back to this instance.
		this.children = descriptors;
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes attrs)
			throws SAXException {
		super.handleChild(parser, uri, attrs);
	}
	
	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {

		// Fields are set only in the constructor and by callbacks, so a value not reported for
		// this anchor keeps its earlier content.
		consumer.get().onImage(name, width, height, hidden, docPrId);
	}
	
	@Override
	public void setId(int id) {
		// Receives the id parsed by DocPrHandler.
		docPrId = id;
	}
	
	@Override
	public void setExtent(int width, int height, OOXMLParser parser) {

		this.width = width;
		this.height = height;
	}
	
	@Override
	public void setImage(String name) {
		// Receives the image name from GraphicElement.
		this.name = name;
	}
	
	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		
		super.startElement(uri, atts, parser);
		
		// When the attribute is absent, hidden keeps its current value, which starts as false.
		final String hiddenValue = getAttribute(atts, "hidden", parser);
		if(hiddenValue != null) {
			
			final OOXMLBooleanValue hiddenParsed = new OOXMLBooleanValue();
			hiddenParsed.parse(hiddenValue);
			hidden = hiddenParsed.getValue();
		}
	}

}
