package com.lanrobex.office.encryption;

import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.error.IoRuntimeException;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * RC4 cipher whose base key is derived from a password and a salt with MD5
 * and which is re-keyed for every block.
 */
public class Rc4Cipher extends Rc4Base {
	
	/**
	 * Shared by every hash step. Each step ends with digest(), which resets it, so the next step
	 * starts clean.
	 */
	private MessageDigest md5Digest;
	private Rc4Key key;

	/**
	 * Holds the 16-byte base key; block keys use only its first five bytes.
	 */
	public static class Rc4Key {
		private Rc4Key() {
		}

		private byte [] keyBytes = new byte[16];
	}
	
	public Rc4Cipher(Rc4Key cryptInfo) {
		initDigest();
		this.key = cryptInfo;
	}
	
	public Rc4Cipher(String pass, Rc4HeaderData header) throws IoRuntimeException {
		initDigest();
		this.key = new Rc4Key();
		deriveKeyFromHeader(pass, header);
	}

	private void initDigest() throws IoRuntimeException {
		try {
			md5Digest = MessageDigest.getInstance( "MD5" );
		} catch (NoSuchAlgorithmException e) {
			throw new IoRuntimeException();
		}
	}
	
	/**
	 * Derives the key from the password. With checkPassword the header's verifier
	 * is checked against the password; otherwise the header is filled with a new
	 * random salt and verifier.
	 */
	public Rc4Cipher(String pass, Rc4HeaderData headerBase, boolean checkPassword) throws IoRuntimeException, FormatRuntimeException {
		initDigest();
		this.key = new Rc4Key();
		if(!checkPassword) 
			deriveKeyFromHeader(pass, headerBase);
		else 
			verifyPassword(pass, headerBase);
	}

	/**
	 * Synchronized so that concurrent callers do not corrupt the shared cipher state.
	 */
	@Override
	public synchronized void decrypt(byte[] buf, int offset, int length) {
		super.decrypt(buf, offset, length);
	}

	/**
	 * Derives the 16-byte base key: the first five bytes of the MD5 hash of the
	 * UTF-16LE password, each followed by the 16-byte salt, are repeated sixteen
	 * times and the MD5 hash of that stream is stored in the key array.
	 * The password may have at most 16 characters.
	 */
	private void deriveKey(String pass, byte[] salt) {
		if(pass.length() > 16)
			throw new AssertionError();
		try {
			byte[] temp = new byte[16*4];
			
			for(int i=0;i<pass.length();i++) {
				// Low byte then high byte of each char, so the password is hashed as UTF-16LE.
				temp[i*2] = (byte) (pass.charAt(i)&0xff);
				temp[1+i*2] = (byte) (((int) pass.charAt(i)>>8)&0xff);
			}
			
			for(int i=pass.length()*2;i<64;i++)
				temp[i] = 0;

			// Sixteen repetitions of 5 hash bytes plus the 16-byte salt give 16 × 21 = 336 = 5 ×
			// 64 + 16 bytes. tempIdx first comes back to 16 right after the last salt, which ends
			// the loop.
			int tempIdx = 0;
			int saltIdx = 0;
			int saltLen = 5;
			
			md5Digest.update(temp, 0, pass.length()*2);
			byte[] hash0 = md5Digest.digest();
			
			// the stream is fed to the digest in 64-byte chunks; it ends 16 bytes into the last chunk
			do {
				// Only the hash bytes are ever split across chunks; after them tempIdx is at most
				// 47, so the salt always fits.
				if(64-tempIdx < 5)
					saltLen = 64 - tempIdx;
				
				System.arraycopy(hash0, saltIdx, temp, tempIdx, saltLen);
				tempIdx += saltLen;

				if(tempIdx != 64) {
					saltIdx = 0;
					saltLen = 5;
					System.arraycopy(salt, 0, temp, tempIdx, 16);
					tempIdx += 16;
				}
				else
				{
					md5Digest.update(temp, 0, 16*4);
					saltIdx = saltLen;
					saltLen = 5 - saltLen; 
					tempIdx = 0;
				}
			} while(tempIdx != 16);
			md5Digest.update(temp, 0, 16);
			md5Digest.digest(key.keyBytes, 0, 16);
		}
		catch(DigestException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Fills the header with a new random salt and verifier, derives the key
	 * from them, stores the MD5 hash of the verifier and encrypts the verifier
	 * and its hash with block 0.
	 * The password may have at most 16 characters.
	 */
	private void deriveKeyFromHeader(String pass, Rc4HeaderData header) {
		if(pass.length() > 16)
			throw new AssertionError();
		if(header.salt.length != 16 || header.encryptedVerifier.length != 16)
			throw new AssertionError();
		
		SecureRandom sr = new SecureRandom();
		// The salt and verifier are overwritten in place with fresh random bytes.
		sr.nextBytes(header.salt);
		sr.nextBytes(header.encryptedVerifier);
	
		deriveKey(pass, header.salt);
		// The plain verifier is hashed before it is encrypted; verifyPassword checks it the same
		// way.
		md5Digest.update(header.encryptedVerifier, 0, header.encryptedVerifier.length);
		
		try {
			md5Digest.digest(header.encryptedVerifierHash, 0, header.encryptedVerifierHash.length);
		}
		catch(DigestException e) {
			e.printStackTrace();
		}
		
		// One block-0 keystream runs on: the verifier takes its first 16 bytes and the hash the
		// next 16, so the two calls must stay in this order.
		initBlockKey(0);
		decrypt(header.encryptedVerifier, 0, header.encryptedVerifier.length);
		decrypt(header.encryptedVerifierHash, 0, header.encryptedVerifierHash.length);
	}

	public Rc4Key getKey() {
		return key;
	}

	/**
	 * Block key = MD5 of the first five base-key bytes and the block number as four little-endian
	 * bytes; block 1 appends 01 00 00 00.
	 */
	public void initBlockKey(int blocknum) {
		md5Digest.update(key.keyBytes,0,5);
		md5Digest.update((byte) ((blocknum >> 0*8) & 0xff));
		md5Digest.update((byte) ((blocknum >> 1*8) & 0xff));
		md5Digest.update((byte) ((blocknum >> 2*8) & 0xff));
		md5Digest.update((byte) ((blocknum >> 3*8) & 0xff));
		setKey(md5Digest.digest(), 16);
	}

	/**
	 * Synchronized so that concurrent callers do not corrupt the shared cipher state.
	 */
	@Override
	public synchronized void skip(int numskip) {
		super.skip(numskip);
	}

	private void verifyPassword(String pass, Rc4HeaderData header) throws FormatRuntimeException {
		// Here an overlong password is a format error rather than an AssertionError.
		if(pass.length()>16)
			throw new FormatRuntimeException();
		
		try {
			deriveKey(pass, header.salt);
			
			// Working on copies leaves the header unchanged by the check.
			byte [] encVer = new byte[16];
			byte [] encVerHash = new byte[16];
			
			System.arraycopy(header.encryptedVerifier, 0, encVer, 0,16);				
			System.arraycopy(header.encryptedVerifierHash, 0, encVerHash, 0, 16);
			
			initBlockKey(0);
			decrypt(encVer, 0, 16);				
			decrypt(encVerHash, 0, 16);				
			// With the right password the decrypted hash equals the MD5 of the decrypted verifier;
			// any differing byte throws FormatRuntimeException.
			md5Digest.update(encVer, 0, 16);
			md5Digest.digest(encVer, 0, 16);

			//Step: compare the two results
			for(int i=16;i-->0;) {
				if(encVer[i] != encVerHash[i]) {
					throw new FormatRuntimeException();
				}
			}
		}
		catch(DigestException e) {
			throw new RuntimeException();
		}
	}
}
