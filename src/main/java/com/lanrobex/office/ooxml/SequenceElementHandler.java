/*
 * Hands each child of an element to the handler of the first matcher, at or after the current
 * position in the children array, that accepts it, so children are expected in array order.
 * Children that match no later entry are skipped, and the position resets each time the element
 * starts.
 */
package com.lanrobex.office.ooxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class SequenceElementHandler extends OOXMLElementHandler {

    protected ElementMatcher[] children;
    protected int childIndex;

    public SequenceElementHandler(int ns, String element) {
        super(ns, element);
    }
    public SequenceElementHandler(String element) {
        super(element);
    }

    /**
     * Whether the subclass holds to the sequence strictly; children that match no entry are
     * skipped in both cases.
     */
    public boolean isStrict() {
        return false;
    }

    @Override
    public void handleChild(OOXMLParser state, String name,
                            Attributes atts) throws SAXException {
        TagHandler[] ch = new TagHandler[1];
        // Subclasses must fill children before the first child arrives.
        if (children == null) {
            throw new AssertionError();
        }

        for (int i=childIndex; i < children.length; i++) {
            ElementMatcher matcher = children[i];
            if (matcher.matches(name, state, ch)) {
                // childIndex becomes i, not i+1, so one entry can take repeated children: with
                // entries a, b, c the children a, a, c, b go to a, a and c, and b is skipped
                // because the search now starts at c.
                childIndex = i;
                break;
            }
        }

        if (ch[0] == null) {
            state.skipElement();
        } else {
            delegate(ch[0], state, name, atts);
        }
    }

    @Override
    public void startElement(String name, Attributes atts, OOXMLParser state) throws OOXMLException {
        super.startElement(name, atts, state);
        childIndex = 0;
    }

}
