package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.word.values.EmptyValueElement;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Matches an empty endnoteRef element and, on its start tag, calls addEndnoteRef on the
 * RunConsumer held through a weak reference.
 */
public class EndnoteRefHandler extends EmptyValueElement {
    protected WeakReference<RunConsumer> consumerRef;

    public EndnoteRefHandler(RunConsumer results) {
        super("endnoteRef", null);
        if (results != null) {
            consumerRef = new WeakReference<RunConsumer>(results);
        }
    }

    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);
        // consumerRef is set only when the constructor received a non-null consumer.
        RunConsumer consumer = consumerRef.get();
        consumer.addEndnoteRef();
    }
}
