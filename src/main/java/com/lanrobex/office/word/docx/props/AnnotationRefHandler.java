package com.lanrobex.office.word.docx.props;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.RejectingTagHandler;

/**
 * Handler for the annotationRef element.
 */
public class AnnotationRefHandler extends RejectingTagHandler {

	public AnnotationRefHandler(RunConsumer consumer) {
		super("annotationRef");
		if (consumer != null) {
			consumerRef = new WeakReference<RunConsumer>(consumer);
		}
	}

	/**
	 * Every annotationRef ends the consumer's current paragraph, after the base tag handling has
	 * run.
	 */
	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		this.consumerRef.get().endParagraph();
	}

	protected WeakReference<RunConsumer> consumerRef;
}
