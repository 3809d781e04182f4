/*
 * Parses the styles part root. It sends docDefaults to a DocDefaultsHandler and each style element
 * to one shared StyleHandler, then adds each finished style to the document. Child starts go
 * through childHandler, which begins as a DocDefaultsDispatcher. It is replaced by a
 * StyleDispatcher at the first child that is not docDefaults, so docDefaults is recognised only
 * before any other child.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.ooxml.StartElementHandler;
import com.lanrobex.office.ooxml.ContainerTagHandler;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.StyleDefinition;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StylesHandler extends ContainerTagHandler {
    /**
     * Handles child starts until the first child that is not docDefaults. That child is passed to
     * the new StyleDispatcher before the swap, so it is not lost.
     */
    static class DocDefaultsDispatcher implements StartElementHandler {
        WeakReference<StylesHandler> stylesRef;

        public DocDefaultsDispatcher(StylesHandler sh) {
            stylesRef = new WeakReference<StylesHandler>(sh);
        }

        @Override
        public void onStart(OOXMLParser parser, String uri, Attributes attributes) throws SAXException {
            StylesHandler sh = stylesRef.get();

            String name = sh.getLocalName(uri, parser);
            if (name.compareTo("docDefaults") == 0) {
                sh.delegate(sh.docDefaultsHandler, parser, uri, attributes);
            } else {
                StyleDispatcher styleDispatcher = new StyleDispatcher(sh);
                styleDispatcher.onStart(parser, uri, attributes);
                sh.childHandler = styleDispatcher;
            }
        }
    }

    /**
     * Only style elements are delegated; anything else, including a docDefaults that comes after a
     * style, is skipped whole.
     */
    static class StyleDispatcher implements StartElementHandler {
        WeakReference<StylesHandler> stylesRef;

        public StyleDispatcher(StylesHandler sh) {
            stylesRef = new WeakReference<StylesHandler>(sh);
        }

        @Override
        public void onStart(OOXMLParser parser, String uri, Attributes attributes) throws SAXException {
            StylesHandler sh = stylesRef.get();

            String name = sh.getLocalName(uri, parser);
            if (name.compareTo("style") == 0) {
                sh.delegate(sh.styleHandler, parser, uri, attributes);
            } else {
                parser.skipElement();
            }
        }

    }

    protected WeakReference<DocxDocument> docRef;
    protected StartElementHandler childHandler;
    protected StyleHandler styleHandler;
    protected DocDefaultsHandler docDefaultsHandler;

    public StylesHandler(DocxDocument doc) {
        super("styles");
        // A null document leaves every field null, including childHandler.
        if (doc != null) {
            docRef = new WeakReference<DocxDocument>(doc);
            childHandler = new DocDefaultsDispatcher(this);
            styleHandler = new StyleHandler(doc);
            docDefaultsHandler = new DocDefaultsHandler(doc);
        }
    }

    /**
     * After each style element, adds the definition left in the shared StyleHandler. It is null
     * for a style without styleId and is passed on as it is.
     */
    @Override
    public void onChildEnd(TagHandler child) {
        super.onChildEnd(child);
        if (child instanceof StyleHandler) {
            StyleDefinition style = ((StyleHandler) child).currentStyle;
            docRef.get().addStyle(style);
        }
    }

    @Override
    public void handleChild(OOXMLParser parser, String uri, Attributes attributes) throws SAXException {
        this.childHandler.onStart(parser, uri, attributes);
    }

}
