/*
 * Reads a VML shape by forwarding only its imagedata child to an ImageDataHandler bound to the
 * given consumer. All other children are skipped.
 */
package com.lanrobex.office.word.docx.props;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

/**
 * Handler for a VML shape; only its image data is read.
 */
public class ShapeHandler extends OOXMLElementHandler {

	public ShapeHandler(ImageDataHandler.ImageDataConsumer consumer) {
		// The namespace index -5 given here is the same one handleChild uses to resolve child
		// local names, so the two must stay equal.
		super(-5, "shape");
		shapeHandler = new ImageDataHandler(consumer);
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
	}

	@Override
	public void handleChild(OOXMLParser parser, String name, Attributes attrs) throws SAXException {
        String localName = getLocalName(name, parser.getNamespace(-5));
        if(localName.compareTo("imagedata") == 0) {
			delegate(shapeHandler, parser, name, attrs);
		}else{
			parser.skipElement();
		}
    }

	protected ImageDataHandler shapeHandler;

}
