package com.lanrobex.office.encryption;

import java.io.IOException;
import java.io.InputStream;

/**
 * Does RC4 decryption as data flows through the stream on reads.
 */
public class DecryptingInputStream extends InputStream {

	private InputStream source;
	private Rc4StreamState cipher;
	private Rc4DecryptInfo decryptInfo;
	/**
	 * One key is set at construction and kept. The keystream position must equal the number of
	 * source bytes consumed.
	 */
	private int blocknumber;
	
	//Used during read calls.
	private byte[] singleByte = new byte[1];
	
	//Navigation
	private long markPosition = 0;
	private long position = 0;
	
	public DecryptingInputStream(InputStream wrap,Rc4DecryptInfo info, int blocknumber) {
		this.source = wrap;
		this.decryptInfo = info;
		this.blocknumber = blocknumber;
		initCipher();
	}

	/**
	 * NOTE: this method assumes a 1:1 byte ratio between encrypted and decrypted data.
	 * Thus, if 6 bytes are available in this stream, 6 bytes are also available in
	 * the wrapped stream.
	 */
	@Override
	public int available() throws IOException {
		return source.available();
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	protected void initCipher() {
		this.cipher = new Rc4StreamState(decryptInfo);
		cipher.initBlockKey(blocknumber);
	}

	@Override
	public void mark(int ignoredReadlimit) {
		source.mark(ignoredReadlimit);
		this.markPosition = this.position; 
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}

	@Override
	public int read() throws IOException {
		int read = source.read();
		// End of stream (-1) leaves the cipher and position untouched.
		if(read>=0) {
			position++;
			singleByte[0] = (byte) read;
			cipher.decryptBuffer(singleByte);
			read = singleByte[0] & 255;
		}
		return read;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int read = source.read(buffer, offset, length);
		// Only the bytes actually read are decrypted, which keeps the keystream in step with the
		// source.
		if(read > 0) {
			position+=read;
			cipher.decrypt(buffer, offset, read);
		}
		return read;
	}

	@Override
	public void reset() throws IOException {
		synchronized(this) {
			// RC4 cannot run backwards, so the cipher is rekeyed and advanced from the start to
			// the mark; the cost grows with markPosition.
			source.reset();
			position = this.markPosition;
			
			//Rewind the cipher
			initCipher();//Reset the cipher.
			cipher.skipBytes(position);//Shift position based on current position.
		}
	}

	@Override
	public long skip(long n) throws IOException {
		long m = source.skip(n);
		// Advances only by what the source actually skipped.
		cipher.skipBytes(m);
		position += m;
		return m;
	}
}
