/*
 * Turns a password into a key of keySize bytes. The salt and the UTF-16LE password bytes are
 * hashed, then rehashed 50,000 times with a little-endian round counter in front. The result,
 * hashed once more with a zero counter, is expanded by hmacDigest and cut down to keySize. The
 * caller's MessageDigest is reused for every step, so each digest call consumes whatever was fed
 * to it by update just before.
 */
package com.lanrobex.office.crypt;

import com.lanrobex.office.error.ValidationRuntimeException;
import com.lanrobex.office.util.ProgressObserver;
import org.apache.poi.util.LittleEndian;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Derives a decryption key from a password.
 */
class AgileKeyDeriver {
	
	/**
	 * Pads the key to 64 bytes with 0x36 and XORs it in, ignoring any key bytes past 64, then
	 * hashes. When blockKey <= keySize, a second hash of the 0x5c pad is appended, so two 20-byte
	 * SHA-1 outputs give 40 bytes.
	 */
	private static byte[] hmacDigest(byte[] key, MessageDigest baseDigest, int blockKey, int keySize) {
		byte[] internalKey = new byte[64];
		for(int i = 0; i < internalKey.length; i++) {
			final int v;
			if(i >= key.length) {
				v = 0x36;
			} else {
				v = key[i] ^ 0x36;
			}
			internalKey[i] = (byte)v;
		}
		byte[] part1 = baseDigest.digest(internalKey);
		if(blockKey <= keySize) {
			for(int i = 0; i < internalKey.length; i++) {
				final int v;
				if(i >= key.length) {
					v = 0x5c;
				} else {
					v = key[i] ^ 0x5c;
				}
				internalKey[i] = (byte)v;
			}
			byte[] part2 = baseDigest.digest(internalKey);
			internalKey = new byte[part1.length + part2.length];
			System.arraycopy(part1, 0, internalKey, 0, part1.length);
			System.arraycopy(part2, 0, internalKey, part1.length, part2.length);
			return internalKey;
		} else {
			return part1;
		}
	}
	
	public static byte[] deriveKey(byte[] salt, MessageDigest digest, String password, ProgressObserver observer,
			int blockKey, int keySize) {
		digest.update(salt);
		try {
			byte[] passwordBytes = password.getBytes("UTF-16LE");
			byte[] condensedHash = digest.digest(passwordBytes);
			byte[] iterator = new byte[4];
			int progressCount = 0;
			int progress = 0;
			for(int i = 0; i < 50000; i++) {
				LittleEndian.putInt(iterator, 0, i);
				// The counter is fed before digest, so each round hashes counter then previous
				// hash.
				digest.update(iterator);
				condensedHash = digest.digest(condensedHash);
				
				// progressCount first reaches 50 at i = 50 and then every 50 rounds, so
				// setPosition is called 999 times with positions 1 to 999.
				if(progressCount == 50 && observer != null) {
					progressCount = 0;
					progress++;
					observer.setPosition(progress);
				}
				progressCount++;
			}
			digest.update(condensedHash);
			LittleEndian.putInt(iterator, 0, 0);
			condensedHash = hmacDigest(digest.digest(iterator), digest, blockKey, keySize);
			byte[] finalHash = new byte[keySize];
			// The expanded hash must hold at least keySize bytes.
			System.arraycopy(condensedHash, 0, finalHash, 0, finalHash.length);
			return finalHash;
		} catch (UnsupportedEncodingException e) {
			throw new ValidationRuntimeException();
		}
	}

}
