/*
 * Handles graphicData. A pic child, whose local name is read in namespace -1002, is delegated to a
 * PictureElement that writes the blip embed id into the shared ShapeContext. Other children are
 * skipped. When the element ends, the consumer held by the weak reference receives that name
 * through setImage.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.ShapeContext;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Parses a contained picture and passes its embed id to the consumer
public class GraphicDataHandler extends OOXMLElementHandler {
	public interface GraphicDataConsumer {
		void setImage(String link);
	}

	protected WeakReference<GraphicDataConsumer> consumerRef;
	protected ShapeContext pictureBuilder;
	protected PictureElement picHandler;

	public GraphicDataHandler(GraphicDataConsumer consumer) {
		super(-1000,"graphicData");

		// The consumer must be non-null for parsing. The three fields set here are dereferenced in
		// handleChild and endElement without checks.
		if(consumer!=null) {
			consumerRef = new WeakReference<GraphicDataConsumer>(consumer);
			pictureBuilder=new ShapeContext();
			picHandler=new PictureElement(pictureBuilder);
		}
	}

	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes atts)
			throws SAXException {

		String ln=this.getLocalName(uri,parser.getNamespace(-1002));

		if(ln.compareTo("pic")==0){
			this.delegate(picHandler,parser,uri,atts);
			return;
		}

		parser.skipElement();
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);

		// The consumer must still be strongly reachable elsewhere when the element ends, because a
		// cleared WeakReference returns null here.
		GraphicDataConsumer consumer=consumerRef.get(); // Lookup consumer from weak reference
		consumer.setImage(pictureBuilder.getName());
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
	}
}
