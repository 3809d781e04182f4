/*
 * Byte constants for the XML writers: element, attribute and value names, separators, CRLF and the
 * XML declaration, each encoded once at class load.
 */
package com.lanrobex.office.ooxml;

/**
 * Names written by the XML writers, as the bytes the stream writer takes.
 */
public class WordNamespace {
	public static final byte[] COLON = b(":");
	public static final byte[] ID = b("Id");
	public static final byte[] LINE_BREAK = b("\r\n");
	public static final byte[] NAME = b("name");
	public static final byte[] PRESERVE = b("preserve");
	public static final byte[] RELATIONSHIP = b("Relationship");
	public static final byte[] RELATIONSHIPS = b("Relationships");
	public static final byte[] SPACE = b("space");
	public static final byte[] TARGET = b("Target");
	public static final byte[] TARGET_MODE = b("TargetMode");
	public static final byte[] TYPE = b("Type");
	public static final byte[] VAL = b("val");
	public static final byte[] VALUE_TRUE = b("true");
	public static final byte[] VALUE_FALSE = b("false");
	public static final byte[] XML = b("xml");
	public static final byte[] XMLNS = b("xmlns");
	/**
	 * The declaration states UTF-8, which is the encoding b uses for every constant.
	 */
	public static final byte[] XML_DECLARATION = b("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");

	protected static byte[] b(String s) {
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run; the
			// AssertionError marks that.
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
