package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;

/**
 * This handler parses the table borders block &lt;tblBorders&gt;.
 */
public class TableBordersHandler extends SequenceElementHandler {

    /**
     * Constructor for {@link TableBordersHandler}.
     *
     * @param borderObserver Observer of the borders parsed by this {@link TableBordersHandler}.
     * @param theme The {@link ColorScheme} defined by the document.
     */
    public TableBordersHandler(BorderHandler.BorderObserver borderObserver, ColorScheme theme) {
        super("tblBorders");
        // The six sides share one observer and theme. Each BorderHandler is told its side by the
        // element name, so the observer can tell top, left, bottom, right, insideH and insideV
        // apart.
        ElementMatcher[] children = new ElementMatcher[6];
        children[0] = new BorderElement("top",
                new BorderHandler(borderObserver, theme));
        children[1] = new BorderElement("left",
                new BorderHandler(borderObserver, theme));
        children[2] = new BorderElement("bottom", new BorderHandler(
                borderObserver, theme));
        children[3] = new BorderElement("right", new BorderHandler(
                borderObserver, theme));
        children[4] = new BorderElement("insideH", new BorderHandler(
                borderObserver, theme));
        children[5] = new BorderElement("insideV", new BorderHandler(
                borderObserver, theme));
        this.children = children;
    }

}
