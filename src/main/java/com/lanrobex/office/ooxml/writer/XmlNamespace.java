/*
 * Pairs a namespace URI with its prefix, both held as bytes ready to write.
 */
package com.lanrobex.office.ooxml.writer;

import java.io.Serializable;

public class XmlNamespace implements Serializable{

	private static final long serialVersionUID = -2354168119754690866L;
	public byte[] namespaceUri;
	public byte[] prefix;

	public XmlNamespace(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		this.namespaceUri = paramArrayOfByte2;
		this.prefix = paramArrayOfByte1;
	}

	/**
	 * Both strings are encoded with the platform default charset.
	 */
	public XmlNamespace(String paramString1, String paramString2) {
		this.namespaceUri = paramString2.getBytes();
		this.prefix = paramString1.getBytes();
	}

}
