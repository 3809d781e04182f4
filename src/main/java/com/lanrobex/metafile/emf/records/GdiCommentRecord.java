/*
 * read advances the stream by the whole recordSize so the next record starts in the right place;
 * no play is overridden.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.h.emf.Command;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Private data of the program that wrote the file; it is skipped and draws nothing.
 */
public class GdiCommentRecord extends Command {

	public GdiCommentRecord() {
		super(70);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		stream.skip(recordSize);
	}
}
