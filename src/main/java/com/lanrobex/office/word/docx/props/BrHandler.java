package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.StrictRejectingTagHandler;

/**
 * Handler for the br element: reacts on text wrapping, page and column
 * breaks.
 */
public class BrHandler extends StrictRejectingTagHandler {

	public BrHandler(RunConsumer consumer) {
		super("br");
		if (consumer != null) {
			consumerRef = new WeakReference<RunConsumer>(consumer);
		}
	}

	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		// A missing type is treated like textWrapping. page adds a page break, column a column
		// break, and any other type does nothing.
		String mode = getAttribute(atts,"type",parser);
		if (mode == null) {
			this.consumerRef.get().addTextWrappingBreak(); // This will be the default case
		} else {
			if(mode.compareTo("textWrapping") == 0) {
				this.consumerRef.get().addTextWrappingBreak();
			} if(mode.compareTo("page") == 0) {
				this.consumerRef.get().addPageBreak();
			} else if(mode.compareTo("column") == 0) {
				this.consumerRef.get().addColumnBreak();
			}
			
		}
	}

	protected WeakReference<RunConsumer> consumerRef;
}
