/*
 * Parses the fixed integer fields of an encryption header from a stream, then skips whatever
 * remains of its declared length. Rc4CapiInfo checks the parsed values against the flag and
 * algorithm constants declared here.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.error.DocumentRuntimeException;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class CryptoHeader {
	public static final int FLAG_CRYPTOAPI = 0x00000004;
	public static final int FLAG_DOC_PROPS = 0x00000008;
	public static final int FLAG_EXTERNAL = 0x00000010;
	public static final int FLAG_AES = 0x00000020;
	public static final int RC4_ALG_ID = 0x00006801;
	public static final int AES128_ALG_ID = 0x0000660E;
	public static final int AES192_ALG_ID = 0x0000660F;
	public static final int AES256_ALG_ID = 0x00006610;
	public static final int SHA1_HASH_ID = 0x00008004;
	public static final int CRYPTO_FORMAT_1 = 0x1;
	public static final int CRYPTO_FORMAT_2 = 0x2;

	private int flags;
	private int keySize;
	private int providerType;
	private int algId; 
	private int algIdHash;
	
	public CryptoHeader(InputStream is) throws IOException, DocumentRuntimeException {
		// The leading size counts the bytes after itself. Each of the six fields read below
		// subtracts four, so a size of 32 leaves 8 bytes to skip at the end.
		int headerLengthLeft = LittleEndian.readInt(is);
		
		flags = LittleEndian.readInt(is);
		headerLengthLeft -= 4;
		
		int sizeExtra = LittleEndian.readInt(is);
		headerLengthLeft -= 4;
		
		// A nonzero extra size is rejected before the remaining fields are read.
		if(sizeExtra != 0) {
			// extra header data is not supported
			throw new DocumentRuntimeException();
		}
		
		algId = LittleEndian.readInt(is);
		headerLengthLeft -= 4;
		algIdHash = LittleEndian.readInt(is);
		headerLengthLeft -= 4;
		
		// Key size is in bits. Zero is passed through here and replaced by a default in
		// Rc4CapiInfo.
		keySize = LittleEndian.readInt(is);
		headerLengthLeft -= 4;
		
		providerType = LittleEndian.readInt(is);
		headerLengthLeft -= 4;
		
		// eat rest of the header
		if(headerLengthLeft != is.skip(headerLengthLeft))
			throw new DocumentRuntimeException();		
	}

	/**
	 * @return the algId
	 */
	public int getAlgId() {
		return algId;
	}

	/**
	 * @return the algIdHash
	 */
	public int getAlgIdHash() {
		return algIdHash;
	}

	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @return the keySize
	 */
	public int getKeySize() {
		return keySize;
	}

	/**
	 * @return the providerType
	 */
	public int getProviderType() {
		return providerType;
	}
}
