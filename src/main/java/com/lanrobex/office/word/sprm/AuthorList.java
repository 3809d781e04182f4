/*
 * Reads a list of author names from a document stream and writes it back as bytes. The constructor
 * parses a header, then one length-prefixed name per entry, skipping any extra bytes after each
 * name. toBytes rebuilds the header and names in the two-bytes-per-character form, and toString
 * prints the list.
 */
package com.lanrobex.office.word.sprm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentStream;

public class AuthorList {

	private Vector<String> authors;
	// This flag tell us whether unicode is used or not.
	private boolean unicode;
	/**
	 * Number of bytes that follow each name and are skipped while reading; toBytes writes none of
	 * them.
	 */
	private int extraBytes;

	public AuthorList(final DocumentStream ds) throws IOException {
		// 1) Look for Init 0xFFFF
		int cData = -1;
		// Only a leading 0xFFFF marks the wide form and supplies a count; otherwise cData stays
		// -1, the loop never runs and the list stays empty, with the first short already consumed.
		if (ds.readUnsignedShort() == 0xFFFF) {
			// 2) look for cData
			cData = ds.readUnsignedShort();
			this.unicode = true;
		}
		// 3) look for cbExtra
		this.extraBytes = ds.readUnsignedShort();
		// Try to make a list as big as cData is
		this.authors = new Vector<String>(Math.max(cData, 0));
		for (int i = 0; i < cData; i++) {
			if (unicode) {
				// 4) look for cchData
				int cchData = ds.readUnsignedShort();
				// 5) look for szNonFormatted
				char[] chars = new char[cchData];
				for (int charIndex = 0; charIndex < cchData; charIndex++) {
					chars[charIndex] = ds.getChar();
				}
				authors.add(new String(chars));
			} else {
				short cch = ds.readUnsignedByte();
				char[] chars = new char[cch];
				for (int charIndex = 0; charIndex < cch; charIndex++) {
					chars[charIndex] = (char) ds.readUnsignedByte();
				}
				authors.add(new String(chars));
			}
			// 6) If there are extra bytes
			if (this.extraBytes > 0) {
				// The seek is relative to the current position, so it skips cbExtra bytes after
				// every name.
				ds.seek(ByteStream.SeekOrigin.current, this.extraBytes);
			}
		}
	}
	
	 private byte[] concat(byte[] first, byte[] second) {
		 byte[] ret = new byte[first.length + second.length];
		 System.arraycopy(first, 0, ret, 0, first.length);
		 System.arraycopy(second, 0, ret, first.length, second.length);
		 return ret;
	  }  

	public byte[] toBytes() throws UnsupportedEncodingException {
		
		byte[] header;
		byte[] data = new byte[0];
		
		// Only the low 16 bits of the count are written, low byte first.
		short authorTotal = (short) authors.size();
		
		// Bytes 4 and 5 of the header stay zero, so the extra-byte count written is always 0.
		header = new byte[6];
		header[0] = (byte) 0xFF;
		header[1] = (byte) 0xFF;
		header[2] = (byte) (authorTotal & 0x00FF);
		header[3] = (byte) ((authorTotal >> 8) & 0x00FF);
		
		for (int i = 0; i < authors.size(); i++){
			String tmpItem = authors.get(i);
			// The prefix is the character count, not the byte count: "Ann" gives 3, followed by 6
			// UTF-16LE bytes.
			short cchData = (short) tmpItem.length();
			byte[] charTotal = new byte[2];
			charTotal[0] = (byte) (cchData & 0x00FF);
			charTotal[1] = (byte) ((cchData >> 8) & 0x00FF);
			byte[] authorName = tmpItem.getBytes("UTF-16LE");
			data = concat(data, charTotal);
			data = concat(data, authorName);
		}
		
		return concat(header, data);
		
		
	}

	@Override
	public String toString() {
		return Arrays.toString(this.authors.toArray());
	}

}
