/*
 * Compile-time constants for implementers: debug and profiling switches, charset names, byte bit
 * width, a warning log tag and a header size.
 */
package com.lanrobex.h.reader;

public interface Constants {

	public static final boolean FLAG_UNUSED = false;

	public static final boolean DEBUG = false;
	
	public static final boolean PROFILE = false;

	public static final String ASCII_CHARSET = "US-ASCII";

	public static final String UTF16LE_CHARSET = "UTF-16LE";

	public static final int BYTE_BITS = 8;

	public static final String WARN_TAG = "MFWARN";

	public static final int HEADER_SIZE = 6;
}
