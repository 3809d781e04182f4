/*
 * Pairs an element name and a namespace index with an optional TagHandler, and tests tag names
 * against that pair, handing back the handler through an out array on a match.
 */
package com.lanrobex.office.ooxml;

public class ElementMatcher {
    public String elementName;
    public int namespaceIndex;
    public TagHandler tagHandler;
    public boolean optional;

    /**
     * No handler is set here, so a successful match through this matcher puts null into the out
     * array.
     */
    public ElementMatcher(int uri, String name) {
        elementName = name;
        namespaceIndex = uri;
        tagHandler = null;
        optional = false;
    }

    public ElementMatcher(int uri, String name, TagHandler handler) {
        elementName = name;
        tagHandler = handler;
        namespaceIndex = uri;
        optional = false;
    }

    public ElementMatcher(int uri, String name, TagHandler handler,
            boolean optional) {
        elementName = name;
        tagHandler = handler;
        namespaceIndex = uri;
        this.optional = optional;
    }

    public boolean matches(String tagName, OOXMLParser state, TagHandler[] handler) {
        OOXMLNamespace namespaceFolder = state.getNamespace(namespaceIndex);
        boolean matches = (TagHandler.matchesTag(tagName, elementName, state,
                namespaceFolder));
        // On a miss handler[0] keeps whatever it held, so callers must pass a fresh or cleared
        // array to tell a miss from a match.
        if (matches) {
            handler[0] = tagHandler;
        }
        return matches;
    }

}
