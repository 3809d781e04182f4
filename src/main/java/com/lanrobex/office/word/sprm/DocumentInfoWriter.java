/*
 * Writes a fixed summary record to an OleOutputStream and returns how many bytes it counted. The
 * record is three 16-bit header values followed by 18 length-prefixed strings. Only the third,
 * fourth, seventh and eighth strings take values from the current run, from ids 0x258, 0x259 and
 * 0x25a, the last used twice. All other strings, and any missing value, are written empty.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ListLevelText;

import java.io.IOException;

public class DocumentInfoWriter {

	public static int writeSummaryInfo(OleOutputStream stream, EditorSession document) throws IOException {
		int len = 0;
		// header: three 16-bit values
		stream.writeShort((short)0xffff);
		// len counts the 6 header bytes, and each string adds what writeLengthPrefixedString
		// returns. With every string empty the total is 6 + 18 × 2 = 42.
		len += 2;
		stream.writeShort((short)0x12);
		len += 2;
		stream.writeShort((short)0x0);
		len += 2;

		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");

		ElementProperties docProps = document.getCurrentRun();
		ListLevelText  property;
		// A null current run or a missing property both fall back to an empty string, because
		// writeLengthPrefixedString rejects null.
		property = docProps == null ? null : (ListLevelText ) docProps.getProperty(0x258);
		if(property == null) {
			len += writeLengthPrefixedString(stream, "");
		} else {
			len += writeLengthPrefixedString(stream, property.getValue());
		}
		property = docProps == null ? null : (ListLevelText ) docProps.getProperty(0x259);
		if(property == null) {
			len += writeLengthPrefixedString(stream, "");
		} else {
			len += writeLengthPrefixedString(stream, property.getValue());
		}
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		property = docProps == null ? null : (ListLevelText ) docProps.getProperty(0x25a);
		if(property == null) {
			len += writeLengthPrefixedString(stream, "");
		} else {
			len += writeLengthPrefixedString(stream, property.getValue());
		}
		property = docProps == null ? null : (ListLevelText ) docProps.getProperty(0x25a);
		if(property == null) {
			len += writeLengthPrefixedString(stream, "");
		} else {
			len += writeLengthPrefixedString(stream, property.getValue());
		}
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		len += writeLengthPrefixedString(stream, "");
		
		return len;		
	}

	/**
	 * Writes a 16-bit character count, then each character. The returned size counts 2 bytes for
	 * the count and 2 per character; for example, "abc" gives 8.
	 */
	private static int writeLengthPrefixedString(OleOutputStream stream, String val) throws IOException {
		if(val==null)throw new AssertionError();
		stream.writeShort((short)val.length());
		for(int i=0; i<val.length(); i++) {
			stream.writeChar(val.charAt(i));
		}
		return (val.length()+1)*2;
	}
}
