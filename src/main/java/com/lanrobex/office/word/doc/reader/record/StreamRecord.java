/*
 * Common base for records read from a stream; it holds no state.
 */
package com.lanrobex.office.word.doc.reader.record;

import com.lanrobex.office.word.reader.ByteStream;

import java.io.IOException;

/**
 * Base of a record read from a document stream; a subclass reads its own fields from the
 * stream's current position.
 */
public abstract class StreamRecord {

    public StreamRecord() {
    }

    /**
     * Reads nothing and keeps no reference to the stream.
     */
    public StreamRecord(ByteStream stream) throws IOException {
    }
}
