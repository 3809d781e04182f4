/*
 * Reads and writes the base block field by field, in the same order and widths both ways: seven
 * unsigned shorts, an int, two bytes, two shorts and two ints, 32 bytes in all. reset fills the
 * fields for a new file before write; readBase fills them from an existing one. The flag getters
 * each test a single bit of flags.
 */
package com.lanrobex.office.word.reader.records;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The 32-byte base block at the start of the WordDocument stream: identifier, file version,
 * language, flags (encryption, table stream, obfuscation) and the length of the encryption header.
 */
public class WordRecordBase implements Serializable {
	private static final long serialVersionUID = 4113582237264935651L;

	/**
	 * Versions told apart by the FIB; the first constant stands for a file that names none of them.
	 */
	public enum WordVersion {
		unknown, word97, word2000, word2002, word2003, word2007
	}

	static final int BASE_SIZE = 32;
	static final int IDENT = 0xA5EC;
	static final int FLAG_ENCRYPTED = 0x0100;
	static final int FLAG_TABLE1 = 0x0200;
	static final int FLAG_OBFUSCATED = 0x8000;

	int ident;
	int fileVersion;
	int unused;
	int languageId;
	int nextPage;
	int flags;
	int fileVersionBack;
	int keyLength;
	byte environment;
	byte flags2;
	short reserved3;
	short reserved4;
	int reserved5;
	int reserved6;

	public WordRecordBase() {
	}

	/**
	 * Reads the base block from the start of the stream.
	 */
	public void readBase(DocumentStream stream) throws IOException {
		// The stream must be positioned at the start of WordDocument; each read advances it.
		ident = stream.readUnsignedShort();
		fileVersion = stream.readUnsignedShort();
		unused = stream.readUnsignedShort();
		languageId = stream.readUnsignedShort();
		nextPage = stream.readUnsignedShort();
		flags = stream.readUnsignedShort();
		fileVersionBack = stream.readUnsignedShort();
		keyLength = stream.getInt();
		environment = stream.readByte();
		flags2 = stream.readByte();
		reserved3 = stream.getShort();
		reserved4 = stream.getShort();
		reserved5 = stream.getInt();
		reserved6 = stream.getInt();
	}

	public int getSize() {
		return BASE_SIZE;
	}

	/**
	 * Values of a new Word 97 document.
	 */
	public void reset() {
		ident = IDENT;
		// 0x00C1 is at least 0x00C0, so a reset block passes isCorrupted.
		fileVersion = 0x00C1;
		unused = 0;
		languageId = 0x0409;
		nextPage = 0;
		flags = 0;
		fileVersionBack = 0x00BF;
		keyLength = 0;
		environment = 0;
		flags2 = 0;
		reserved3 = 0;
		reserved4 = 0;
		reserved5 = 0;
		reserved6 = 0;
	}

	public void write(OleOutputStream output) throws IOException {
		// The cast keeps the low 16 bits, so values up to 0xFFFF read by readUnsignedShort are
		// written back unchanged.
		output.writeShort((short) ident);
		output.writeShort((short) fileVersion);
		output.writeShort((short) unused);
		output.writeShort((short) languageId);
		output.writeShort((short) nextPage);
		output.writeShort((short) flags);
		output.writeShort((short) fileVersionBack);
		output.writeInt(keyLength);
		output.writeByte(environment);
		output.writeByte(flags2);
		output.writeShort(reserved3);
		output.writeShort(reserved4);
		output.writeInt(reserved5);
		output.writeInt(reserved6);
	}

	public boolean isEncrypted() {
		// Example: flags 0x0300 is encrypted and uses 1Table.
		return (flags & FLAG_ENCRYPTED) != 0;
	}

	/**
	 * XOR obfuscation instead of RC4 encryption.
	 */
	public boolean isObfuscated() {
		// A separate bit from FLAG_ENCRYPTED; WordDocumentFile tests it only after isEncrypted.
		return (flags & FLAG_OBFUSCATED) != 0;
	}

	/**
	 * True when the tables are in the "1Table" stream, false for "0Table".
	 */
	public boolean usesTable1() {
		return (flags & FLAG_TABLE1) != 0;
	}

	/**
	 * Size of the encryption header at the start of the table stream.
	 */
	public int getKeyLength() {
		return keyLength;
	}

	/**
	 * A stream that is not a Word 97 or later document.
	 */
	public boolean isCorrupted() {
		// Example: ident 0xA5EC with fileVersion 0x00C1 passes, while fileVersion 0x00BF fails.
		return ident != IDENT || fileVersion < 0x00C0;
	}
}
