/*
 * Signals each del element to a DelObserver as soon as its start tag is seen; the element's
 * attributes and content are not examined.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class DelHandler extends OOXMLElementHandler {
    interface DelObserver {
        void onDelete();
    }

    protected WeakReference<DelObserver> observerRef;

    public DelHandler(DelObserver observer) {
        super("del");
        // The observer must not be null, and this is checked only when assertions are enabled.
        assert (observer != null);
        observerRef = new WeakReference<DelObserver>(observer);
    }

    @Override
    public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser)
            throws OOXMLException {
    	super.startElement(child_namespace, attributes, parser);
        DelObserver observer = observerRef.get();
        observer.onDelete();
    }
}
