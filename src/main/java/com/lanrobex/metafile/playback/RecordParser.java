package com.lanrobex.metafile.playback;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * Represents any object that can parse a specific record from a stream.
 * 
 * 
 */
public interface RecordParser {


    /**
     * Parses the record, given a DataReader
     * @param input the DataReader to read from
     * @param headerSize the header size passed in by the caller
     * @throws IOException if reading fails
     */
	public abstract void readRecord(DataReader input, int headerSize) throws IOException;
}
