/*
 * Counts the bytes consumed from the underlying stream in position, so that record readers can
 * land exactly on record boundaries. Subclasses supply readRecord and readBoundedRecord, and
 * checkRecordEnd skips any unread bytes after a record.
 */
package com.lanrobex.metafile.playback;

import android.util.Log;

import com.lanrobex.h.reader.BaseDataReader;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * An extension of DataReader, supplemented with extra methods necessary for
 * higher-level record reading.
 * 
 * 
 */
public abstract class RecordInputStream extends BaseDataReader implements DataReader {

	protected long position = 0;
	protected RecordHeader header;

	public RecordInputStream(InputStream in) {
		this.in = in;
	}

	public RecordInputStream(InputStream aStream, boolean littleEndian) {
		this.in = aStream;
        this.littleEndian = littleEndian;
	}

	/**
	 * Skips the unread remainder of a record that started at startPosition. A start of 100, a
	 * length of 40 and a position of 128 read 12 more bytes. Reading past the end is only logged.
	 */
	protected void checkRecordEnd(long startPosition, RecordHeader header)
			throws IOException {
		if (this.position < (startPosition + header.getLength())) {
			long difference = (startPosition + header.getLength() - this.position);
			this.readBytes((int) (difference));
		} else if (this.position > (startPosition + header.getLength())) {
			Log.e("READ", "OVERREAD HERE! POSSIBLE CRASH! current pos: " + this.position + " should be at pos: " + (startPosition + header.getLength()) + " starting pos: " + startPosition + " len: " + header.getLength());
		}
	}

    @Override
	public int read() throws IOException {
		this.position++;
		return getInputStream().read();
	}

    @Override
	public int read(byte[] buffer) throws IOException {
		int result = getInputStream().read(buffer);
		this.position += result;

		return result;
	}


    /**
     * Plain streams loop on InputStream.skip until the count is met or nothing is skipped. The
     * buffered branch reads at most 4096 bytes per call and stops when a read returns nothing.
     */
    @Override
	public void skip(int bytes) throws IOException {
		int attempt = 0;
		InputStream stream = getInputStream();
		// Inflater streams are skipped by reading into a buffer
		if (!(stream instanceof InflaterInputStream)){


		do {
			attempt = (int) stream.skip(bytes);
			bytes -= attempt;
			this.position += attempt;

		} while (attempt > 0 && bytes > 0);
		}else{
			byte[] buff = new byte[Math.min(bytes, 4096)];
			int read = -1;
			do{
				read = stream.read(buff, 0, Math.min(bytes, buff.length));
				bytes -= read;
				this.position+=read;
			}while(bytes > 0 && read > 0);
		}
	}

	public abstract Record readRecord() throws IOException;

	public abstract BoundedObject readBoundedRecord() throws IOException;
}
