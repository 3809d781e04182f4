/*
 * Reads the salt, the encrypted verifier and the encrypted verifier hash, and throws on a salt
 * size other than 16 or on any short read.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.error.DocumentRuntimeException;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class EncryptionVerifier {
	private byte [] salt;
	private byte [] encryptedVerifier;
	private int verifierHashSize;
	private byte [] encryptedVerifierHash;
	
	public EncryptionVerifier(InputStream is, int hashSize) throws IOException, DocumentRuntimeException {
		int saltSize = LittleEndian.readInt(is);
		
		if(saltSize != 16)
			throw new DocumentRuntimeException();
		
		salt = new byte [16];
		// A single read must fill the array, so a stream that returns fewer bytes at once is
		// rejected.
		if(16!=is.read(salt))
			throw new DocumentRuntimeException();
		
		encryptedVerifier = new byte [16];
		if(16 != is.read(encryptedVerifier))
			throw new DocumentRuntimeException();
		
		verifierHashSize = LittleEndian.readInt(is);
		// The array length comes from the caller (Rc4CapiInfo passes 20). The size field read
		// above only bounds the comparison in EncryptionUtil.
		encryptedVerifierHash = new byte [hashSize];
		
		if(hashSize != is.read(encryptedVerifierHash))
			throw new DocumentRuntimeException();
	}

	/**
	 * @return the encryptedVerifier
	 */
	public byte[] getEncryptedVerifier() {
		return encryptedVerifier;
	}

	/**
	 * @return the encryptedVerifierHash
	 */
	public byte[] getEncryptedVerifierHash() {
		return encryptedVerifierHash;
	}

	/**
	 * @return the salt
	 */
	public byte[] getSalt() {
		return salt;
	}

	/**
	 * @return the verifierHashSize
	 */
	public int getVerifierHashSize() {
		return verifierHashSize;
	}
}
