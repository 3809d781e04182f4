/*
 * Opens the compound file once in the constructor and reads the base block, which says which table
 * stream is used and whether the file is encrypted; every getter then opens a new stream.
 * setPassword must come before the getters whose streams should decrypt, because keyed reads the
 * key fields only when a stream is handed out, and streams handed out earlier stay unkeyed.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.encryption.Rc4CapiInfo;
import com.lanrobex.office.encryption.Rc4Cipher;
import com.lanrobex.office.encryption.Rc4DecryptInfo;
import com.lanrobex.office.encryption.Rc4EncryptionHeader;
import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.word.reader.records.WordRecordBase;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A .doc file opened as an OLE2 compound file. Hands out the WordDocument stream, the table
 * stream ("0Table" or "1Table", as the FIB names it) and the Data stream, each as a new
 * DocumentStream that decrypts its blocks once a password has been set.
 */
public class WordDocumentFile {

	static final String WORD_DOCUMENT = "WordDocument";
	static final String TABLE_0 = "0Table";
	static final String TABLE_1 = "1Table";
	static final String DATA = "Data";

	/**
	 * Bytes of the FIB at the start of the WordDocument stream that stay plain in an encrypted file.
	 */
	static final int PLAIN_FIB_SIZE = 68;

	private final DirectoryNode root;
	private final WordRecordBase base;
	private Rc4Cipher.Rc4Key key;
	private Rc4DecryptInfo capiKey;

	public WordDocumentFile(File file) throws IOException {
		POIFSFileSystem fileSystem;
		// The input is closed as soon as POIFSFileSystem has read it; later streams are opened
		// from the loaded file system.
		InputStream in = new FileInputStream(file);
		try {
			fileSystem = new POIFSFileSystem(in);
		} finally {
			in.close();
		}
		root = fileSystem.getRoot();
		base = new WordRecordBase();
		// Read from an unkeyed stream: its flags are needed before any key can exist.
		base.readBase(open(WORD_DOCUMENT));
	}

	private DocumentStream open(String name) throws IOException {
		return new DocumentStream(root.createDocumentInputStream(name));
	}

	/**
	 * Keys the stream with the password set, if any; its first skip bytes are plain.
	 */
	private DocumentStream keyed(DocumentStream stream, int skip) {
		// Without a password neither field is set and the stream comes back unchanged.
		if (key != null)
			stream.setEncryption(key, skip);
		else if (capiKey != null)
			stream.setEncryption(capiKey, skip);
		return stream;
	}

	/**
	 * The stream that holds the FIB and the text.
	 */
	public DocumentStream getWordDocumentStream() throws IOException {
		return keyed(open(WORD_DOCUMENT), PLAIN_FIB_SIZE);
	}

	/**
	 * The table stream, which holds the tables the FIB points at.
	 */
	public DocumentStream getMainStream() throws IOException {
		// The first getKeyLength() bytes stay plain, since they hold the encryption header that
		// setPassword reads.
		return keyed(open(base.usesTable1() ? TABLE_1 : TABLE_0), base.getKeyLength());
	}

	/**
	 * The Data stream (pictures, embedded objects); throws when the file has none.
	 */
	public DocumentStream getDataStream() throws IOException {
		// The Data stream has no plain prefix.
		return keyed(open(DATA), 0);
	}

	/**
	 * Checks the password against the encryption header at the start of the table stream and keys
	 * the streams handed out from now on. Header version 1.1 is RC4, versions 2.2 to 4.2 are RC4
	 * CryptoAPI. A wrong password throws FormatRuntimeException; XOR obfuscation is not read.
	 */
	public void setPassword(String password) throws IOException {
		if (!base.isEncrypted())
			return;
		if (base.isObfuscated())
			throw new FormatRuntimeException();
		// The header is as long as the key length in the base block; a shorter read throws.
		byte[] header = new byte[base.getKeyLength()];
		DocumentStream table = open(base.usesTable1() ? TABLE_1 : TABLE_0);
		if (table.read(header) != header.length)
			throw new FormatRuntimeException();
		// Any first value other than 1 is handed to the CryptoAPI parser.
		if (LittleEndian.getUShort(header, 0) == 1) {
			Rc4Cipher cipher = new Rc4Cipher(password, new Rc4EncryptionHeader(header), true);
			key = cipher.getKey();
		} else {
			capiKey = new Rc4DecryptInfo(password, new Rc4CapiInfo(new ByteArrayInputStream(header)));
		}
	}
}
