/*
 * Records a picture element while it is parsed and hands the recorded range to the run consumer as
 * a symbol named after the shape's image. startElement attaches the parse saver to the parser. The
 * shape child is handled by ShapeHandler, which reports the image id back through setImageId.
 * endElement detaches the saver and turns the saver's position and length into a PICT_DATA
 * location passed to addSymbol.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.formatting.ListIdProperty;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PictHandler extends OOXMLElementHandler implements ImageDataHandler.ImageDataConsumer {

	protected ShapeHandler shapeHandler;
	protected String shapeName;

	protected WeakReference<OOXMLParser.ParseSaver> saver;
	protected WeakReference<RunConsumer> runConsumer;

	public PictHandler(RunConsumer runConsumer, OOXMLParser.ParseSaver saver) {
		super("pict");
		// The saver, run consumer and shape handler are set up only when a saver is supplied. The
		// run consumer is held only when it is also non-null.
		if (saver != null) {
			this.saver = new WeakReference<OOXMLParser.ParseSaver>(saver);
			if (runConsumer != null)
				this.runConsumer = new WeakReference<RunConsumer>(runConsumer);
			this.shapeHandler = new ShapeHandler(this);
		}
	}

	@Override
	public void handleChild(OOXMLParser parser, String tag, Attributes attributes) throws SAXException {
		// Only a child named shape is parsed, with its name resolved against the namespace from
		// getNamespace(-5). All other children are skipped whole.
		String term = getLocalName(tag, parser.getNamespace(-5));
		if (term.compareTo("shape") == 0) {
			delegate(shapeHandler, parser, tag, attributes);
		} else {
			parser.skipElement();
		}
	}

	/**
	 * Called by ShapeHandler while it parses the shape. The id becomes the symbol name handed over
	 * in endElement, and stays null if no image id was reported.
	 */
	@Override
	public void setImageId(String id) {
		this.shapeName = id;
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);

		// The saver is detached before its position and length are read, so the range covers
		// exactly what was recorded between start and end.
		parser.clearSaver();

		// hand the shape name and the range of the recorded data to the consumer
		try {
			int last = saver.get().getCurrentPosition();
			// The length is the position minus the total length. For example, a total length of
			// 100 and a current position of 160 give a PICT_DATA location at 100 with length 60.
			int first = (int)saver.get().getTotalLength();

			ListIdProperty idLocation = new ListIdProperty(TagCodes.PICT_DATA, first, last - first);
			runConsumer.get().addSymbol(shapeName, idLocation);
		} catch (IOException e) {
			// Saver I/O failures are rethrown as OOXMLException so the parse stops with the
			// format's own error type.
			throw new OOXMLException(e);
		}
	}

	@Override
	public void startElement(String tag, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attributes, parser);

		// shapeName is cleared at each start so a picture without image data does not inherit the
		// previous picture's id.
		shapeName = null;
		try {
			parser.setSaver(saver.get());
		} catch (IOException e) {
			throw new OOXMLException(e);
		}
	}
}
