/*
 * Contract for reading one record from a StreamReader and writing it to a StreamWriter.
 */
package com.lanrobex.escher.container;

import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

public interface RecordIO {

	void readRecord(StreamReader aReader) throws IOException;

	void writeRecord(StreamWriter aWriter) throws IOException;
}
