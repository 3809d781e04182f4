/*
 * Stores text in a random-access file as two bytes per char at byte offset index*2, adding only at
 * the end. It reads the text back through a 4096-char block cache kept per thread. Writes and
 * block loads share one byte buffer and are synchronized, and insert also patches any cached block
 * that held the old end of the text. Only size survives serialization, so setFile must be given
 * the reopened file before any further read or write.
 */
package com.lanrobex.office.word.textnode;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import com.lanrobex.office.word.model.EditableCharSequence;

public class FileTextStore implements EditableCharSequence {

	private static final long serialVersionUID = -1080976653068306723L;
	private static final int BUFFER_CHARS = 4 * 1024;
	private static final int BUFFER_BYTES = BUFFER_CHARS * 2;
	
	/**
	 * One thread's cached block: bufferIndex is the block number, -1 before the first load, and
	 * filled counts the valid chars in it.
	 */
	private class CacheBuffer {
		char[] chars;
		int bufferIndex;
		int filled;
		public CacheBuffer() {
			chars = new char[BUFFER_CHARS];
			bufferIndex = -1;
			filled = 0;
		}
	}
	
	transient RandomAccessFile file;
	transient byte[] byteBuffer;
	/**
	 * Keyed by thread id, so each thread keeps its own current block and reads from different
	 * threads do not evict each other's block.
	 */
	transient HashMap<Long, CacheBuffer> threadBuffers;
	
	int size;

	
	public FileTextStore(RandomAccessFile raf) {
		initFile(raf);
	}

	@Override
	public void append(CharSequence seq) {
		insert(seq, 0);
	}
	
	@Override
	public synchronized void insert(CharSequence seq, int start) {
		try {
			file.seek(size << 1);
			int p = 0;
			for (int i=start; i<seq.length(); ++i) {
				char ch = seq.charAt(i);
				byteBuffer[p++] = (byte)(ch >> 8);
				byteBuffer[p++] = (byte)(ch);
				if (p == BUFFER_BYTES) {
					file.write(byteBuffer);
					p = 0;
				}
			}
			if (p > 0) {
				file.write(byteBuffer, 0, p);
			}
			// Block that holds the old end; e.g. size 5000 gives block 1 (chars 4096..8191), whose
			// cache may be partly filled and must see the new chars.
			int bufferIndex = size / BUFFER_CHARS;
			for (CacheBuffer buffer : threadBuffers.values()) {
				if (buffer.bufferIndex == bufferIndex) {
					for (int i=start; i<seq.length(); ++i) {
						if (buffer.filled >= BUFFER_CHARS) {
							// the cached block is full
							break;
						}
						buffer.chars[buffer.filled] = seq.charAt(i);
						++buffer.filled;
					}
				}
			}
			size += seq.length() - start;
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public char charAt(int index) {
		// Indexes at or past size give char 0 rather than throwing.
		int i = 0;
		if (index < size) {
			int bufferIndex = index / BUFFER_CHARS;
			CacheBuffer buffer = currentBuffer();
			if (buffer.bufferIndex != bufferIndex) {
				fillBuffer(buffer, bufferIndex);
			}
			final int bufferPos = index - buffer.bufferIndex * BUFFER_CHARS;
			if (bufferPos < buffer.filled && bufferPos >= 0) {
				return buffer.chars[bufferPos];
			}
		}
		return (char)i;
	}

	public void flush() throws IOException {
		if (file != null) {
			file.getFD().sync();
		}
	}

	protected synchronized CacheBuffer currentBuffer() {
		Long threadID = Thread.currentThread().getId();
		CacheBuffer buffer = threadBuffers.get(threadID);
		if (buffer == null) {
			buffer = new CacheBuffer();
			threadBuffers.put(threadID, buffer);
		}
		return buffer;
	}

	@Override
	public void getChars(int start, int end, char[] dst, int dstOff) {
		// Out-of-range bounds copy nothing and throw nothing.
		if (start >= 0 && start <= end && end <= size && dstOff >= 0
				&& dstOff <= dst.length && dst.length - dstOff >= end - start) {
			while (start < end) {
				int bufferIndex = start / BUFFER_CHARS;
				CacheBuffer buffer = currentBuffer();
				if (buffer.bufferIndex != bufferIndex) {
					fillBuffer(buffer, bufferIndex);
				}
				final int bufferPos = start - buffer.bufferIndex * BUFFER_CHARS;
				// Each pass stops at the block end; e.g. start 4000 and end 4200 copy 96 chars
				// from block 0, then 104 from block 1.
				final int count = Math.min(BUFFER_CHARS - bufferPos, end - start);
				System.arraycopy(buffer.chars, bufferPos, dst, dstOff, count);
				start += count;
				dstOff += count;
			}
		}
	}

	@Override
	public String getString(int start, int length) {
		char[] buf = new char[length];
		getChars(start, start + length, buf, 0);
		return new String(buf);
	}

	@Override
	public int textLength() {
		return size;
	}

	private void initFile(RandomAccessFile raf) {
		// A null file leaves the store without buffers, so reads and writes need a later setFile.
		if (raf != null) {
			this.file = raf;
			this.byteBuffer = new byte[BUFFER_BYTES];
			threadBuffers = new HashMap<Long, CacheBuffer>();
		}
	}

	private synchronized void fillBuffer(CacheBuffer buffer, int bufferIndex) {
		try {
			int start = bufferIndex * BUFFER_CHARS;
			file.seek(start << 1);
			// The last block may be short: with size 5000, block 1 loads 904 chars.
			int count = Math.min(BUFFER_CHARS, size - start);
			file.read(byteBuffer, 0, count << 1);
			buffer.filled = 0;
			while (buffer.filled < count) {
				// each char is stored as two bytes, high byte first
				buffer.chars[buffer.filled] = (char) (((byteBuffer[buffer.filled <<1] & 0xFF) << 8)
						+ (byteBuffer[(buffer.filled << 1) + 1] & 0xFF));
				++buffer.filled;
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// Set only after a successful load; on an IOException the old block number stays and the
		// error is rethrown unchecked.
		buffer.bufferIndex = bufferIndex;
	}

	public void setFile(RandomAccessFile file) {
		initFile(file);
	}
	
}
