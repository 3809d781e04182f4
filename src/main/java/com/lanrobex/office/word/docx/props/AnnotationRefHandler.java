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
	 * Every annotationRef adds an annotation reference mark to the consumer's run, after the base
	 * tag handling has run.
	 */
	@Override
	public void startElement(String uri, Attributes atts, OOXMLParser parser)
			throws OOXMLException {
		super.startElement(uri, atts, parser);
		this.consumerRef.get().addAnnotationRef();
	}

	protected WeakReference<RunConsumer> consumerRef;
}
