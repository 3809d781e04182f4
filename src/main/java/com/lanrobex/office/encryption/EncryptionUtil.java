package com.lanrobex.office.encryption;

import com.lanrobex.office.error.DocumentRuntimeException;
import com.lanrobex.office.error.ValidationRuntimeException;
import org.apache.poi.util.LittleEndian;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {
	
	/**
	 * Hashes the salt and the UTF-16LE password with SHA-1.
	 * 
	 * The result of this method is used in subsequent calls to initRc4Key and verifyPassword.
	 */
	public static byte[] hashPassword(String password, Rc4CapiInfo capiInfo) {
		try {
			byte [] passwordBuf;
			try {
				passwordBuf = password.getBytes("UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				throw new ValidationRuntimeException();
			}
			
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			// The salt goes in first, then the password bytes.
			md.update(capiInfo.getVerifier().getSalt());
			return md.digest(passwordBuf);
		} catch (NoSuchAlgorithmException e) {
			throw new ValidationRuntimeException();
		}
	}
	
	/**
	 * Keys rc4Key for the given block from the password hash.
	 * 
	 * Note the size of hash should be 20 bytes.
	 */
	public static void initRc4Key(int block, Rc4KeyState rc4Key, byte[] hash, int keySize) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			
			md.update(hash);
			byte [] buf = new byte[4];
			// The block number is appended to the password hash as four little-endian bytes.
			LittleEndian.putInt(buf, 0, block);
			buf = md.digest(buf); // hashResult
			
			// Key size is in bits: 128 uses 16 of the 20 digest bytes and 56 uses 7. For 40 bits
			// the 5 digest bytes are padded with zeros to 16.
			int keySizeBytes = keySize>>3;
			
			// a 40-bit key is zero-padded to 128 bits
			if(keySizeBytes == 40>>3)
				for(;keySizeBytes != 16;keySizeBytes++)
					buf[keySizeBytes] = 0;
			
			Rc4Base.initState(buf, keySizeBytes, rc4Key);
		}
		catch(NoSuchAlgorithmException e) {
			throw new ValidationRuntimeException();
		}
	}
	
	/**
	 * Checks the password hash against the encrypted verifier and verifier hash.
	 */
	public static boolean verifyPassword(byte[] hash, Rc4CapiInfo verifier) {
		Rc4KeyState rc4Key = new Rc4KeyState();
		
		initRc4Key(0, rc4Key, hash, verifier.getKeySize());
		byte [] buffer = verifier.getVerifier().getEncryptedVerifier();
		
		if(buffer.length != 16)
			throw new DocumentRuntimeException();
		// 20 bytes, so the same buffer can later hold a decrypted SHA-1 hash.
		byte [] buffer2 = new byte[20];
		
		System.arraycopy(buffer, 0, buffer2, 0, 16);
		
		// The keystream runs on: the verifier uses bytes 0–15 and the hash the bytes after them,
		// so the order of the two crypt calls matters.
		Rc4Base.crypt(buffer2, 0, 16, rc4Key);
		
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException(e1);
		}
		
		md.update(buffer2, 0, 16);
		byte [] hash2 = md.digest();
		
		buffer = verifier.getVerifier().getEncryptedVerifierHash();

		if(buffer.length != 20)
			throw new DocumentRuntimeException();
		
		int sz = verifier.getVerifier().getVerifierHashSize();
		if(sz>20)
			sz = 20;
		
		// The stored hash size is capped at the 20-byte buffer.
		System.arraycopy(buffer, 0, buffer2, 0, sz);

		Rc4Base.crypt(buffer2, 0, sz, rc4Key);
		
		while(sz-->0) {
			if(hash2[sz]!=buffer2[sz])
				return false;
		}
		
		// passwords match
		return true;
	}
}
