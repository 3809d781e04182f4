package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.formatting.IntProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Maps tblLayout type to an IntProperty: 1 for "fixed" and 0 for anything else, including a
 * missing type.
 */
public class TblLayoutHandler extends OOXMLElementHandler {

    protected WeakReference<TblLayoutConsumer> layoutRef;

    public TblLayoutHandler(TblLayoutConsumer layoutConsumer) {
        super("tblLayout");

        // A null consumer is accepted. startElement then does nothing, because get() returns null.
        layoutRef = new WeakReference<TblLayoutConsumer>(layoutConsumer);

    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser handler)
            throws OOXMLException {
        super.startElement(name, attributes, handler);
        TblLayoutConsumer tblLayoutConsumer = layoutRef.get();

        // The consumer may already be collected, since it is held only weakly.
        if (tblLayoutConsumer != null) {
            String type = getAttribute(attributes, "type", handler);

            // Any layout other than "fixed" is treated as autofit.
            if (type == null || type.compareTo("fixed") != 0) {
                tblLayoutConsumer.setLayout(IntProperty.fromValue(0));
            } else {
                tblLayoutConsumer.setLayout(IntProperty.fromValue(1));
            }

        }

    }

    /**
     * This interface is implemented by classes that are the client of the {@link TblLayoutHandler}.
     */
    public interface TblLayoutConsumer {

        /**
         * Sets the layout to the consumer.
         *
         * @param layout The result layout.
         */
        void setLayout(IntProperty layout);
    }

}
