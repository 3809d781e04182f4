/*
 * Collects one drawing element. Its anchor or inline child is parsed by a dedicated handler, which
 * reports the image name, size, lock flag and z-order back through onImage or onInline.
 * startElement attaches the shared saver to the parser so the drawing's XML is recorded.
 * endElement detaches the saver, turns its position and total length into a ListIdProperty, and
 * hands everything to the run consumer's addFrameWrapped.
 */
package com.lanrobex.office.word.drawing;

import com.lanrobex.office.drawing2.AnchorHandler;
import com.lanrobex.office.drawing2.InlineHandler;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.docx.props.RunConsumer;
import com.lanrobex.office.word.formatting.ListIdProperty;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DrawingElementHandler extends OOXMLElementHandler implements
		AnchorHandler.AnchorConsumer, InlineHandler.InlineObserver
{
	/**
	 * Consumer and saver are held weakly, so the caller must keep both reachable for the whole
	 * parse or get() returns null.
	 */
	protected WeakReference<RunConsumer> consumerRef;
	protected WeakReference<OOXMLParser.ParseSaver> saverRef;

	protected AnchorHandler anchorHandler;
	protected InlineHandler inlineHandler;
	protected String name;
	/**
	 * Name, width, height, z-order and lock are not reset between drawings; they hold whatever the
	 * last onImage or onInline call stored.
	 */
	protected int width;
	protected int height;
	protected int zOrder;
	protected boolean locked;

	public DrawingElementHandler(RunConsumer consumer, OOXMLParser.ParseSaver saver)
	{
		super("drawing");

		consumerRef = new WeakReference<RunConsumer>(consumer);
		saverRef = new WeakReference<OOXMLParser.ParseSaver>(saver);

		anchorHandler = new AnchorHandler(this);
		inlineHandler = new InlineHandler(this);
	}

	@Override
	public void onChildEnd(TagHandler child)
	{
		super.onChildEnd(child);
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes attrs)
			throws SAXException
	{
		// The local name is resolved against namespace -1001; "anchor" and "inline" are the only
		// accepted children, and anything else throws OOXMLException.
		String localName = getLocalName(uri, parser.getNamespace(-1001));

		if (localName.compareTo("anchor") == 0)
		{
			delegate(anchorHandler, parser, uri, attrs);
		}
		else if (localName.compareTo("inline") == 0)
		{
			delegate(inlineHandler, parser, uri, attrs);
		}
		else
		{
			throw new OOXMLException();
		}
	}

	@Override
	public void onImage(String imageName, int width, int height, boolean locked,
			int zOrder)
	{
		name = imageName;
		this.width = width;
		this.height = height;
		this.locked = locked;
		this.zOrder = zOrder;
	}

	@Override
	public void onInline(String imageName, int width, int height, int zOrder)
	{
		// Inline images are never locked.
		this.name = imageName;
		this.width = width;
		this.height = height;
		this.locked = false;
		this.zOrder = zOrder;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException
	{
		super.endElement(parser);
		
		int position;

		// Recording stops here, before the saver's position and total length are read.
		parser.clearSaver();
		try
		{

			position = saverRef.get().getCurrentPosition();
			int offset = (int) saverRef.get().getTotalLength();

			// The recorded drawing XML is kept as an unknown data property.
			ListIdProperty prop;
			// The property spans from the total length up to the current position; for example,
			// position 500 and total length 320 give offset 320 and length 180.
			prop = new ListIdProperty(TagCodes.DRAWING,
				offset, position - offset);
	
			consumerRef.get().addFrameWrapped(name, width, height, locked,
					zOrder, prop);
		}
		catch (IOException e)
		{
			throw new OOXMLException(e);
		}
	}

	@Override
	public void startElement(String uri, Attributes attrs, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(uri, attrs, parser);

		OOXMLParser.ParseSaver saver = saverRef.get();
		try
		{
			parser.setSaver(saver);
		}
		catch (IOException e)
		{
			throw new OOXMLException(e);
		}
	}
}
