package com.lanrobex.office.word.picture;

import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.doc.reader.record.StreamRecord;

import java.io.IOException;

/**
 * A StreamRecord with no fields of its own; both constructors defer to the superclass.
 */
public class CellDescriptor extends StreamRecord {

    public CellDescriptor(ByteStream stream) throws IOException {
        super(stream);
    }
    
    public CellDescriptor() {
    	super();
	}
}
