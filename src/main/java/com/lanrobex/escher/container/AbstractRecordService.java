/*
 * Abstract base for the record services: each subclass supplies both the read and the write of one
 * record kind.
 */
package com.lanrobex.escher.container;

import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public abstract class AbstractRecordService implements RecordIO {

	@Override
	public abstract void readRecord(StreamReader aReader) throws IOException;

	@Override
	public abstract void writeRecord(StreamWriter aWriter) throws IOException;

}
