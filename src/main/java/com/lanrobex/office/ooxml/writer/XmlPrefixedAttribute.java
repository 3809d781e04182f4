/*
 * An attribute that carries its own prefix instead of taking the writer's current one.
 */
package com.lanrobex.office.ooxml.writer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class XmlPrefixedAttribute extends XmlAttribute {

	public byte[] prefix;

	public XmlPrefixedAttribute(byte[] paramArrayOfByte1, byte[] prefix,
			byte[] paramArrayOfByte2) {
		super(paramArrayOfByte1, paramArrayOfByte2);
		this.prefix = prefix;
	}

	public XmlPrefixedAttribute(String paramString1, String prefix,
			String paramString2) throws UnsupportedEncodingException {
		super(paramString1, paramString2);
		// Name and prefix use the platform default charset, while the base constructor encodes the
		// value as UTF-8.
		this.prefix = prefix.getBytes();
	}

	/**
	 * Like the base class, but with this attribute's own prefix.
	 */
	@Override
	public void writeTo(XmlStreamWriter w) throws IOException {
		// A null or empty prefix leaves the name bare.
		w.writeAttributeNs(this.prefix, this.localName, this.value);
	}

}
