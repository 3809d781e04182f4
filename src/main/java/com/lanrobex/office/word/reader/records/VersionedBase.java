/*
 * Holds the DOP as a raw byte array sized by file version, with no field decoding; sizeOf maps
 * each version to its byte count.
 */
package com.lanrobex.office.word.reader.records;

import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.records.WordRecordBase.WordVersion;

import java.io.IOException;
import java.io.Serializable;

/**
 * The document properties record (DOP) as stored for a file version; its bytes are kept as read.
 */
public class VersionedBase implements Serializable {
	private static final long serialVersionUID = -2094650934871624409L;

	protected byte[] data;

	public VersionedBase() throws IOException {
		// Sized for Word 97, 500 bytes, all zero.
		data = new byte[sizeOf(WordVersion.word97)];
	}

	/**
	 * Reads the record at the stream's position; a stream that ends early leaves the rest zero.
	 */
	public VersionedBase(DocumentStream stream, WordVersion version) throws IOException {
		data = new byte[sizeOf(version)];
		stream.read(data);
	}

	static int sizeOf(WordVersion version) {
		switch (version) {
		case word2000:
			return 544;
		case word2002:
			return 594;
		case word2003:
			return 616;
		case word2007:
			return 674;
		// word97 and unknown both take the default of 500 bytes.
		default:
			return 500;
		}
	}
}
