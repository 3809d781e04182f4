/*
 * Parses and checks the EncryptionInfo stream of a POIFS directory. It accepts only a first
 * version field of 3 or 4 with a second of 2, flags of 0x24 or 0x25 both before and inside the
 * header, an algorithm id whose key size matches the header, and the single accepted hash id.
 * Decryptor reads the header, verifier and directory through the package-private getters.
 */
package com.lanrobex.office.crypt;

import com.lanrobex.office.error.DocumentRuntimeException;
import com.lanrobex.office.error.IoRuntimeException;
import com.lanrobex.office.encryption.CryptoHeader;
import com.lanrobex.office.encryption.EncryptionVerifier;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class EncryptionInfo {

	protected static void checkFlags(int flags) throws DocumentRuntimeException {
		if ((flags & ~1) != 0x24) {
			throw new DocumentRuntimeException();
		}
	}

	private DirectoryNode directory;
	private CryptoHeader header;
	private EncryptionVerifier verifier;
	
	/**
	 * Reads an encryption info.
	 * @param directory The root directory of the POIFS file system containing encryption information.
	 * @throws IOException
	 * @throws IoRuntimeException
	 * @throws DocumentRuntimeException
	 */
	public EncryptionInfo(DirectoryNode directory) throws IOException, IoRuntimeException, DocumentRuntimeException {
		this.directory = directory;
		
		DocumentInputStream stream = directory.createDocumentInputStream("EncryptionInfo");
		// Both version fields are little-endian unsigned shorts read from the start of the stream.
		int ver = LittleEndian.readUShort(stream);
		int v2 = LittleEndian.readUShort(stream);
		if(ver < 3 || 4 < ver || v2 != 2) {
			throw new IoRuntimeException();
		}
		
		// The flags are checked twice: once as read here and again from the parsed header.
		int agile = LittleEndian.readInt(stream);
		checkFlags(agile);
		
		header = new CryptoHeader(stream);
		
		checkFlags(header.getFlags());
		
		// The key size has to match the AES variant
		final char keySize;
		// Each accepted algorithm id fixes the required key size in bits, e.g. 26128 requires 256.
		// Any other id is rejected.
		switch(header.getAlgId()) {
		case 26126:
			keySize = 128;
			break;
		case 26127:
			keySize = 192;
			break;
		case 26128:
			keySize = 256;
			break;
		default:
			throw new DocumentRuntimeException();
		}
		if(header.getKeySize() != keySize) {
			throw new DocumentRuntimeException();
		}
		
		// Only SHA-1 hashing is supported.
		if(header.getAlgIdHash() != 32772) {
			throw new DocumentRuntimeException();
		}
		
		verifier = new EncryptionVerifier(stream, 32);
	}
	
	public EncryptionInfo(InputStream input) throws IOException, IoRuntimeException, DocumentRuntimeException {
		// Opens the input as a POIFS file system and parses from its root directory.
		this((new POIFSFileSystem(input)).getRoot());
	}
	
	CryptoHeader getHeader() {
		return header;
	}
	
	DirectoryNode getDirectory() {
		return directory;
	}
	
	EncryptionVerifier getVerifier() {
		return verifier;
	}
}
