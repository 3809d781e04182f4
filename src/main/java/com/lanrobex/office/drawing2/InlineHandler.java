/*
 * Gathers the size, docPr id and image name of an inline drawing and reports them to the observer
 * when the element ends. Values arrive through ExtentHandler, DocPrHandler and GraphicElement
 * callbacks into this handler. Unlike the anchor handler, it matches graphic with -1000 instead of
 * -1001 and has no hidden flag.
 */
package com.lanrobex.office.drawing2;

import com.lanrobex.office.drawing.GraphicDataHandler;
import com.lanrobex.office.drawing.GraphicElement;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class InlineHandler extends SequenceElementHandler implements
		GraphicDataHandler.GraphicDataConsumer, DocPrHandler.DocPrObserver, ExtentHandler.ExtentObserver {

	public interface InlineObserver {
		void onInline(String id, int imageWidth, int imageHeight,
				int imageId);
	}

	protected WeakReference<InlineObserver> consumer;
	protected int width;
	protected int height;
	protected String name;
	protected int docPrId;

	public InlineHandler(InlineObserver consumer) {
		super(-1001, "inline");
		// With a null consumer the reference field stays null.
		if (consumer != null) {
			this.consumer = new WeakReference<InlineHandler.InlineObserver>(
					consumer);
		}

		ElementMatcher[] descriptors = {
				new ElementDescriptor("extent", new ExtentHandler(this), true),
				new ElementDescriptor("effectExtent"),
				new ElementDescriptor("docPr", new DocPrHandler(this), true),
				new ElementDescriptor("cNvGraphicFramePr"),
				new ElementMatcher(-1000, "graphic", new GraphicElement(this)) };
		this.children = descriptors;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		consumer.get().onInline(name, width, height, docPrId);
	}

	@Override
	public void setId(int id) {
		docPrId = id;
	}

	@Override
	public void setExtent(int width, int height, OOXMLParser parser) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void setImage(String name) {
		this.name = name;
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);

		// Width, height and name are reset at each start, so they never carry over from a previous
		// inline, but docPrId is not reset. -1 means no extent was reported.
		width = -1;
		height = -1;
		name = null;
	}

}
