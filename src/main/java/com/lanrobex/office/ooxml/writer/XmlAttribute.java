package com.lanrobex.office.ooxml.writer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Attribute name and value held as ready-to-write bytes; the String constructor encodes the name
 * with the platform default charset and the value as UTF-8.
 */
public class XmlAttribute {

	public byte[] localName;
	public byte[] value;

	public XmlAttribute(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		this.localName = paramArrayOfByte1;
		this.value = paramArrayOfByte2;
	}

	public XmlAttribute(String paramString1, String paramString2)
			throws UnsupportedEncodingException {
		this.localName = paramString1.getBytes();
		this.value = paramString2.getBytes("UTF-8");
	}

	/**
	 * Writes a space, the current writer prefix, the local name and the quoted value.
	 */
	public void writeTo(XmlStreamWriter w) throws IOException {
		w.writeAttribute(this.localName, this.value);
	}

}
