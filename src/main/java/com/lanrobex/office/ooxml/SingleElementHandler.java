/*
 * Accepts exactly one child per occurrence of its element and passes it to a fixed handler; a
 * second child, or one that handler does not accept, raises an OOXMLException.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SingleElementHandler extends OOXMLElementHandler {

    protected boolean handled;
    protected TagHandler childHandler;

    public SingleElementHandler(int ns, String element, TagHandler h) {
        super(ns, element);
        childHandler = h;
    }

    public SingleElementHandler(String element, TagHandler h) {
        super(element);
        childHandler = h;
    }

    @Override
    public void handleChild(OOXMLParser state, String name, Attributes atts) throws SAXException {
        if (handled) {
            throw new OOXMLException();
        }
        if (!childHandler.accepts(name, state)) {
            throw new OOXMLException();
        }
        delegate(childHandler, state, name, atts);
        // Set only after delegate returns, so a child whose handling throws does not count as the
        // one allowed child.
        handled = true;
    }

    @Override
    public void startElement(String name, Attributes atts, OOXMLParser state) throws OOXMLException {
        // Clears the flag so each new occurrence of the element may take its own child.
        handled = false;
    }

}
