package com.lanrobex.office.word.reader;

import com.lanrobex.office.encryption.Rc4Cipher;
import com.lanrobex.office.encryption.Rc4EncryptionHeader;
import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.word.reader.records.WordRecordBase;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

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

	public WordDocumentFile(File file) throws IOException {
		POIFSFileSystem fileSystem;
		InputStream in = new FileInputStream(file);
		try {
			fileSystem = new POIFSFileSystem(in);
		} finally {
			in.close();
		}
		root = fileSystem.getRoot();
		base = new WordRecordBase();
		base.readBase(open(WORD_DOCUMENT));
	}

	private DocumentStream open(String name) throws IOException {
		return new DocumentStream(root.createDocumentInputStream(name));
	}

	/**
	 * The stream that holds the FIB and the text.
	 */
	public DocumentStream getWordDocumentStream() throws IOException {
		DocumentStream stream = open(WORD_DOCUMENT);
		if (key != null)
			stream.setEncryption(key, PLAIN_FIB_SIZE);
		return stream;
	}

	/**
	 * The table stream, which holds the tables the FIB points at.
	 */
	public DocumentStream getMainStream() throws IOException {
		DocumentStream stream = open(base.usesTable1() ? TABLE_1 : TABLE_0);
		if (key != null)
			stream.setEncryption(key, base.getKeyLength());
		return stream;
	}

	/**
	 * The Data stream (pictures, embedded objects); throws when the file has none.
	 */
	public DocumentStream getDataStream() throws IOException {
		DocumentStream stream = open(DATA);
		if (key != null)
			stream.setEncryption(key, 0);
		return stream;
	}

	/**
	 * Checks the password against the RC4 encryption header at the start of the table stream and
	 * keys the streams handed out from now on. A wrong password throws FormatRuntimeException; XOR
	 * obfuscation and CryptoAPI encryption are not read.
	 */
	public void setPassword(String password) throws IOException {
		if (!base.isEncrypted())
			return;
		if (base.isObfuscated())
			throw new FormatRuntimeException();
		byte[] header = new byte[base.getKeyLength()];
		DocumentStream table = open(base.usesTable1() ? TABLE_1 : TABLE_0);
		if (table.read(header) != header.length)
			throw new FormatRuntimeException();
		Rc4Cipher cipher = new Rc4Cipher(password, new Rc4EncryptionHeader(header), true);
		key = cipher.getKey();
	}
}
