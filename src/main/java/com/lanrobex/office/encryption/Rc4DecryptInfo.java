/*
 * Hashes the password with the verifier's salt, checks it, and keeps the digest and key size in
 * bits for Rc4StreamState to key each block.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.error.FormatRuntimeException;

public class Rc4DecryptInfo {
	private byte [] keyDigest;
	private short keyBits;
	
	/**
	 * The base decrypt info constructor.
	 */
	public Rc4DecryptInfo(String pass, Rc4CapiInfo info) {
		keyDigest = EncryptionUtil.hashPassword(pass, info);
		
		try {
			boolean ok =EncryptionUtil.verifyPassword(keyDigest, info);
			if(!ok)
				throw new FormatRuntimeException();
			keyBits = (short) info.getKeySize();
		} catch(FormatRuntimeException e) {
			// A wrong password is rethrown. Any other exception is only printed, which leaves
			// keyBits at zero.
			throw e;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	

	byte[] digest() {
		return keyDigest;
	}

	short getKeyBits() {
		return keyBits;
	}
}
