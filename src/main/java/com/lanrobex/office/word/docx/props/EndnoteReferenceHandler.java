package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;

/**
 * Specialises NoteReferenceHandler for endnoteReference elements, passing the reference name and
 * state handed to its handleReference hook on to addEndnoteReference.
 */
public class EndnoteReferenceHandler extends NoteReferenceHandler {

    public EndnoteReferenceHandler(RunConsumer consumer) {
        super("endnoteReference", consumer);
    }

    @Override
    public void handleReference(String prop_name, boolean state)
            throws OOXMLException{
        RunConsumer consumer = consumerRef.get();
        consumer.addEndnoteReference(prop_name, state);
    }

}
