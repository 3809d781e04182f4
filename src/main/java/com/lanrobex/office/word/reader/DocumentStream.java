package com.lanrobex.office.word.reader;

import com.lanrobex.office.encryption.DecryptingInputStream;
import com.lanrobex.office.encryption.Rc4Cipher;
import com.lanrobex.office.encryption.Rc4DecryptInfo;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A DocumentStream reads from a substream of a DocumentInputStream.
 */
public class DocumentStream implements ByteStream
{

	DocumentInputStream documentInputStream;
	
	long position = 0;
	long size = -1;
	
	// Lazy loading state
	int currentBlock = -1;
	/**
	 * Holds exactly one 512-byte block, which is decrypted as a whole once it is loaded.
	 */
	byte[] blockBuffer = new byte[512];
	int blockBytes = 0;
	byte[] scratch = new byte[32];

	// Cipher used to decrypt the loaded blocks, or null.
	private Rc4Cipher cipher = null;

	// Key of RC4 CryptoAPI encryption, which decrypts each block as it is read, or null.
	private Rc4DecryptInfo capiInfo = null;

	// Number of plain text bytes at the start of the stream (only in case of
	// encryption).
	private int cipherSkip;
	
	public DocumentStream(DocumentInputStream documentInputStream) {
		this.documentInputStream = documentInputStream;
		size = streamSize();
	}

	/**
	 * Size of the underlying stream; rewinds it, as every block load does anyway.
	 */
	private long streamSize() {
		documentInputStream.reset();
		return documentInputStream.available();
	}
	
	public void close() throws IOException {
		documentInputStream.close();
	}

	private void decryptBlock() {
		int block = currentBlock;
		cipher.initBlockKey(block);
		int skip = 0;
		// Only block 0 holds the plain prefix; the cipher is advanced past it and only the bytes
		// after it are decrypted.
		if (block == 0) {
			skip = cipherSkip;
			cipher.skip(skip);
		}
		int decrypt = blockBytes - skip;
		if (decrypt > 0) {
			cipher.decrypt(blockBuffer, skip, decrypt);
		}
	}

	@Override
	public boolean isEnd() {
		// Reads at or past the size are at the end, even if the underlying stream holds more.
		return !(position < size);
	}

	@Override
	public byte readByte() throws IOException {
		if (readInto(scratch, 1) != 1) {
			throw new EndOfStreamException();
		}
		return scratch[0];
	}

	@Override
	public byte[] readBytes(int count) throws IOException {
		byte[] b = new byte[count];
		if (read(b) != count) {
			throw new EndOfStreamException();
		}
		return b;
	}

	@Override
	public char getChar() throws IOException {
		if (readInto(scratch, 2) != 2) {
			throw new EndOfStreamException();
		}
		return (char) ((scratch[0] & 0xFF) | ((scratch[1] & 0xFF) << 8));
	}

	@Override
	public int getInt() throws IOException {
		if (readInto(scratch, 4) != 4) {
			throw new EndOfStreamException();
		}
		return (scratch[0] & 0xFF)
				| ((scratch[1] & 0xFF) << 8)
				| ((scratch[2] & 0xFF) << 16)
				| ((scratch[3] & 0xFF) << 24);
	}

	@Override
	public short getShort() throws IOException {
		if (readInto(scratch, 2) != 2) {
			throw new EndOfStreamException();
		}
		return (short) ((scratch[0] & 0xFF) | ((scratch[1] & 0xFF) << 8));
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String readString(int length, String encoding) throws IOException {
		String val = new String(readBytes(length), 0, length, encoding);
		seek(SeekOrigin.current, 2);
		return val;
	}

	@Override
	public short readUnsignedByte() throws IOException {
		if (readInto(scratch, 1) != 1) {
			throw new EndOfStreamException();
		}
		return (short) (scratch[0] & 0xFF);
	}

	@Override
	public int readUnsignedShort() throws IOException {
		if (readInto(scratch, 2) != 2) {
			throw new EndOfStreamException();
		}
		return (scratch[0] & 0xFF) | ((scratch[1] & 0xFF) << 8);
	}

	@Override
	public long position() {
		return position;
	}

	@Override
	public void writeByte(byte b) throws IOException {

	}

	@Override
	public void writeBytes(byte[] buffer) {

	}

	@Override
	public void skipBytes(int count) throws IOException {

	}

	@Override
	public void writeShort(short val) throws IOException {

	}

	@Override
	public void writeShortAlt(short val) throws IOException {

	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int readInto(byte[] buffer, int length) throws IOException {
		return read(buffer, 0, length);
	}

	/**
	 * Reads data through a buffer holding one 512 byte block of the stream,
	 * decrypting each loaded block when a cipher is set.
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (offset + length > buffer.length) {
			throw new AssertionError();
		}
		if (offset < 0 || length < 0) {
			throw new AssertionError();
		}

		// Block index and offset inside the block of the current position.
		int block = (int) position / 512;
		int start = (int) position % 512;

		// remaining bytes to copy, limited by the stream size
		int wanted = (int) Math.max(0, Math.min(length, size - position));
		int remaining = wanted;

		// load each needed block unless it is the one already buffered
		while (remaining > 0) {
			if (currentBlock != block) {
				// The source is rewound and skipped forward for each block, so every block change,
				// backward or forward, costs one skip from the start.
				documentInputStream.reset();
				documentInputStream.skip(block * 512);
				InputStream source = documentInputStream;
				if (capiInfo != null)
					source = new DecryptingInputStream(documentInputStream, capiInfo, block);
				blockBytes = source.read(blockBuffer);
				currentBlock = block;
				if (cipher != null) {
					decryptBlock();
				} else if (capiInfo != null && block == 0 && cipherSkip > 0) {
					// The plain prefix was decrypted with the rest of the block: read it again.
					documentInputStream.reset();
					documentInputStream.read(blockBuffer, 0, Math.min(cipherSkip, blockBytes));
				}
			}

			// A short final block that ends before the requested offset stops the read early.
			if (blockBytes <= start)
				break;

			if ((blockBytes - start) < remaining) {
				int copy = blockBytes - start;
				System.arraycopy(blockBuffer, start, buffer, offset, copy);
				offset += copy;
				remaining -= copy;
				block++;
				start = 0;
			} else {
				// copy and break
				System.arraycopy(blockBuffer, start, buffer, offset, remaining);
				remaining = 0;
				break;
			}
		}
		// The count of bytes read excludes anything left over by a short block or by the size
		// limit.
		int read = wanted - remaining;
		position += read;
		return read;
	}

	@Override
	public void readChars(char[] chars) throws IOException {
		for (int i = 0; i < chars.length; i++) {
			chars[i] = getChar();
		}
	}

	@Override
	public String readStringOfLength(int i) throws IOException {
		char[] c = new char[i];
		for (int j = 0; j < i; j++) {
			c[j] = getChar();
		}
		return new String(c);
	}

	@Override
	public long seek(SeekOrigin origin, long offset) throws IOException {
		if (origin == SeekOrigin.begin) {
			position = offset;
		} else if (origin == SeekOrigin.current) {
			position += offset;
		} else {
			// Seeking from the end uses the current source size, not the size set through setSize.
			position = streamSize() + offset;
		}
		// Positions outside 0 to size are kept as they are; later reads then return no data.
		if (position < 0 || position > size) {
			return position;
		} else {
			return position;
		}
	}

	void setEncryption(Rc4Cipher.Rc4Key info, int skip) {
		currentBlock = -1;
		if (info != null) {
			// The plain prefix must fit in block 0, because only that block skips it when
			// decrypting.
			if (skip < 0 || skip >= 512) {
				throw new AssertionError();
			}
			cipherSkip = skip;
			cipher = new Rc4Cipher(info);
		} else {
			cipher = null;
		}

	}

	/**
	 * RC4 CryptoAPI: blocks are decrypted with the key of their number, and the first skip bytes
	 * of block 0 stay plain.
	 */
	void setEncryption(Rc4DecryptInfo info, int skip) {
		currentBlock = -1;
		cipherSkip = skip;
		capiInfo = info;
	}

	public void setSize(long size) {
		this.size = size;
		// Lowering the size moves the position back to the new end, so isEnd reports true.
		if (position > size) {
			position = size;
		}
	}
	
	public void refreshSize() {
		size = streamSize();
	}

}
