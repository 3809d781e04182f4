/*
 * Parses tblPr into the same TableProperties as the parent class, with two extra children. For
 * tblStyle, the style id is looked up in the document and its index is stored under id 0. For
 * bidiVisual, the boolean is stored under id 1017.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.IntProperty;

/**
 * Table properties for &lt;tbl&gt;. They are the same as tblPrEx, plus a table style and
 * bidiVisual placed ahead of the inherited children.
 */
public class TblPrHandler extends TblPrExHandler implements TblStyleHandler.TblStyleObserver {

    public TblPrHandler(TblPrExConsumer tblPrExConsumer,
                        DocxDocument document) {

        super("tblPr", tblPrExConsumer, document);

        // The eight inherited matchers are copied after the two new ones, keeping their order;
        // this relies on the parent constructor having built them.
        ElementMatcher children[] = new ElementMatcher[this.children.length + 2];
        children[0] = new BorderElement("tblStyle", new TblStyleHandler(this));
        children[1] = new BorderElement("bidiVisual",
                new BooleanValueElement("bidiVisual", new BidiVisualHandler(this)));

        System.arraycopy(this.children, 0, children, 2, this.children.length);
        this.children = children;
    }

    /**
     * Called by {@link TblStyleHandler}. Sets the table style.
     *
     * @param tblStyleId The style ID.
     */
    @Override
    public void setTableStyleId(String tblStyleId) {
        int defaultStyleId = documentRef.get().getStyleIndex(tblStyleId);
        // On -1 nothing is stored, so id 0 stays unset rather than holding -1.
        if (defaultStyleId != -1) {
            props.putProperty(0, IntProperty.fromValue(defaultStyleId));
        }
    }

    /**
     * Adapter through which BooleanValueElement delivers the parsed bidiVisual value; it reaches
     * the outer handler's current props by weak reference.
     */
    static class BidiVisualHandler extends WeakHolder<TblPrHandler> implements
            BooleanValueElement.BooleanConsumer {

        public BidiVisualHandler(TblPrHandler tblPrHandler) {
            super(tblPrHandler);
        }

        @Override
        public void accept(OOXMLBooleanValue booleanValue)
                throws OOXMLException {

            boolean rightToLeft = booleanValue.getValue().booleanValue();
            reference.get().props.putProperty(1017, BooleanProperty
                    .of(rightToLeft));

        }

    }

}
