/*
 * Specialises NoteReferenceHandler for footnoteReference elements, passing the reference name and
 * state handed to its handleReference hook on to addFootnoteReference.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;

public class FootnoteReferenceHandler extends NoteReferenceHandler {

    public FootnoteReferenceHandler(RunConsumer consumer) {
        super("footnoteReference", consumer);
    }

    @Override
    public void handleReference(String prop_name, boolean state)
            throws OOXMLException{
        RunConsumer consumer = consumerRef.get();
        consumer.addFootnoteReference(prop_name, state);
    }

}
