/*
 * A Plex subclass that adds no behavior; the stream constructor hands the stream and length
 * straight to Plex.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class ExtendedRecord extends Plex {
    public ExtendedRecord() {
    }

    public ExtendedRecord(DocumentStream stream, int length) throws IOException {
        super(stream, length);
    }
}
