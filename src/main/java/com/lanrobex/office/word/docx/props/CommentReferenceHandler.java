/*
 * Forwards the id of each commentReference element to a RunConsumer, reached through a weak
 * reference, so that the run being built records which comment it points to.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class CommentReferenceHandler extends OOXMLElementHandler {
    protected WeakReference<RunConsumer> consumerRef;

    public CommentReferenceHandler(RunConsumer results) {
        super("commentReference");
        if (results != null) {
            consumerRef = new WeakReference<RunConsumer>(results);
        }
    }

    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);
        String id = getAttribute(attributes, "id", parser);
        // Unlike commentRangeStart, an element without an id is ignored here rather than rejected.
        if (id != null) {
            RunConsumer consumer = consumerRef.get();
            consumer.addCommentReference(id);
        }
    }
}
