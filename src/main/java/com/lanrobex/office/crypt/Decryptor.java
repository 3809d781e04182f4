/*
 * Decrypts the EncryptedPackage stream of a POIFS directory. The password constructor derives an
 * AES key with AgileKeyDeriver, checks it against the encrypted verifier and then reads the
 * plaintext size. The key constructor only reads the size. getInputStream skips the 8-byte size
 * prefix, decrypts the rest with AES/ECB and limits the result to that size. DecryptorState
 * carries the header, the verifier, one SHA-1 digest shared by derivation and verification, and
 * the cipher, and it forwards derivation progress to the listener.
 */
package com.lanrobex.office.crypt;

import com.lanrobex.LimitedInputStream;
import com.lanrobex.office.error.DocumentRuntimeException;
import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.error.IoRuntimeException;
import com.lanrobex.office.error.ValidationRuntimeException;
import com.lanrobex.office.util.ProgressObserver;
import com.lanrobex.office.encryption.CryptoHeader;
import com.lanrobex.office.encryption.EncryptionVerifier;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the encrypted package of a password protected document.
 */
public class Decryptor {
	
	public interface ProgressListener {
		/**
		 * Called during key derivation to notify a progress observer.
		 */
		void onProgress(int progress);
	}
	
	/**
	 * Passed to deriveKey as its observer, so derivation progress arrives through
	 * onProgressChanged.
	 */
	private static class DecryptorState extends ProgressObserver {
		
		private CryptoHeader headerInfo;
		private EncryptionVerifier verifierInfo;
		private ProgressListener progressListener;
		private MessageDigest digest;
		private Cipher cipher;
		
		public DecryptorState(CryptoHeader headerInfo, EncryptionVerifier verifierInfo
				, ProgressListener listener) throws IoRuntimeException {
			this.headerInfo = headerInfo;
			this.verifierInfo = verifierInfo;
			this.progressListener = listener;
			try {
				this.digest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				throw new IoRuntimeException();
			}
		}
		
		public Cipher getCipher() {
			return cipher;
		}
		
		public void initCipher(byte[] key) throws IoRuntimeException {
			cipher = createCipher(key);
		}
		
		@Override
		public void onProgressChanged(int position) {
			if(progressListener != null) {
				// The observer position is divided by ten before it reaches the listener.
				progressListener.onProgress(position / 10);
			}
		}
		
		public MessageDigest getDigest() {
			return digest;
		}
		
	}
	
	protected static void checkFlags(int flags) throws DocumentRuntimeException {
		// Bit 0 is masked off, so only 0x24 and 0x25 pass.
		if ((flags & ~1) != 0x24) {
			throw new DocumentRuntimeException();
		}
	}
	
	protected static Cipher createCipher(byte[] key) throws IoRuntimeException {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
			// With NoPadding, each doFinal input must be a whole number of 16-byte blocks.
			final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return cipher;
		} catch(Exception e) {
			throw new IoRuntimeException();
		}
	}
	
	/**
	 * Decrypts the verifier and its stored hash with the candidate key, then hashes the first 16
	 * verifier bytes. It compares only actualHash.length bytes, which is 20 for SHA-1, so any
	 * trailing bytes of the decrypted hash are ignored. The digest is in a reset state here
	 * because deriveKey ended with a digest call.
	 */
	protected static boolean verifyPassword(DecryptorState state, byte[] key) throws IoRuntimeException {
		try {
			state.initCipher(key);
			final Cipher cipher = state.getCipher();
			final byte[] verifier = cipher.doFinal(state.verifierInfo.getEncryptedVerifier());
			final byte[] verifierHash = cipher.doFinal(state.verifierInfo.getEncryptedVerifierHash());
			final MessageDigest digest = state.getDigest();
			digest.update(verifier, 0, 16);
			
			final byte[] actualHash = digest.digest();
			int i = actualHash.length;
			while (i > 0) {
				i--;
				if(verifierHash[i] != actualHash[i]) {
					return false;
				}
			}
			return true;
		} catch(Exception e) {
			throw new IoRuntimeException();
		}
	}

	private byte[] key;
	private long streamSize;
	private DirectoryNode directory;
	
	public Decryptor(EncryptionInfo encryptionInfo, String password, ProgressListener listener)
			throws IoRuntimeException, FormatRuntimeException, ValidationRuntimeException, IOException, DocumentRuntimeException {
		final DecryptorState decryptorState = new DecryptorState(encryptionInfo.getHeader(), encryptionInfo.getVerifier(), listener);
		// Key size in bits divided by 8 gives bytes, e.g. 256 becomes 32. The verifier hash size
		// is passed as blockKey, so with a 20-byte hash and a 32-byte key the derived hash is
		// expanded.
		this.key = AgileKeyDeriver.deriveKey(decryptorState.verifierInfo.getSalt(), decryptorState.getDigest(),
				password, decryptorState,
				decryptorState.verifierInfo.getVerifierHashSize(),
				decryptorState.headerInfo.getKeySize() / 8);
		// A wrong password surfaces as FormatRuntimeException.
		if(!verifyPassword(decryptorState, key)) {
			throw new FormatRuntimeException();
		}
		
		loadStreamSize(encryptionInfo);
	}
	
	/**
	 * Creates a new instance using a previously determined decryption key.
	 * 
	 * @param encryptionInfo
	 * @param key The already determined decryption key.
	 * @throws IOException
	 */
	public Decryptor(EncryptionInfo encryptionInfo, byte[] key)
			throws IOException {
		// This sets directory, which getInputStream needs, before the key is stored.
		loadStreamSize(encryptionInfo);
		
		this.key = key;
	}
	
	public InputStream getInputStream() throws IOException, DocumentRuntimeException, IoRuntimeException {
		DocumentInputStream in = directory.createDocumentInputStream("EncryptedPackage");
		if(in.skip(8) != 8){
			throw new DocumentRuntimeException();  //StreamSize field is 8 byte long
		}
		return new LimitedInputStream(new CipherInputStream(in, createCipher(key)), streamSize);
	}
	
	/**
	 * Gets the key used to decrypt the document. This key may be reused by other instances by passing it
	 * to the {@link #Decryptor(EncryptionInfo, byte[])} constructor.
	 */
	public byte[] getKey() {
		// Returns this instance's own array, so changes to it change the key used later.
		return key;
	}

	private void loadStreamSize(EncryptionInfo encryptionInfo) throws IOException {
		directory = encryptionInfo.getDirectory();
		DocumentInputStream in = directory.createDocumentInputStream("EncryptedPackage");
		// The first 8 bytes hold the plaintext length as a little-endian long, and a negative
		// value is rejected.
		streamSize = LittleEndian.readLong(in);
		in.close();
		if(streamSize < 0){
			throw new DocumentRuntimeException();
		}
	}
	
	public long size() {
		return streamSize;
	}
}
