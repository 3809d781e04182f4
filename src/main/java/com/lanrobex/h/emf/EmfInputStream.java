package com.lanrobex.h.emf;

import com.lanrobex.metafile.emf.enums.RecordType;
import com.lanrobex.metafile.playback.BoundedObject;
import com.lanrobex.metafile.playback.Record;
import com.lanrobex.metafile.playback.RecordHeader;
import com.lanrobex.metafile.playback.RecordInputStream;
import com.lanrobex.metafile.playback.SkippableRecord;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads EMF records one after another. The header is read once, on first use, and cached for both
 * getHeader and readBoundedRecord.
 */
public class EmfInputStream extends RecordInputStream {
	private EmfHeader emfHeader;
	private RecordFactory recordFactory = new RecordFactory();
	public static int VERSION = 1;

	@Override
	public Record readRecord() throws IOException {
		return readEmfRecord();
	}

	@Override
	public BoundedObject readBoundedRecord() throws IOException {
		return getHeader();
	}

	public EmfInputStream(InputStream input) {
		this(input, VERSION);
	}

	public EmfInputStream(InputStream input, boolean flag) {
		super(input, flag);
	}

	/**
	 * The version argument is not stored; getVersion always reports the static VERSION.
	 */
	public EmfInputStream(InputStream input, int version) {
		this(input, true);
	}

	public int getVersion() {
		return VERSION;
	}

	/**
	 * Gets EMF header information. If the header has not yet been read, will
	 * read the header. If the header has already been read, will return the
	 * cached header.
	 * 
	 * @return the header information.
	 * @throws IOException
	 *             if stream cannot be read.
	 */
	public EmfHeader getHeader() throws IOException {
		if (this.emfHeader == null) {
			this.emfHeader = new EmfHeader(this);
		}

		return this.emfHeader;
	}

	public Command readEmfRecord() throws IOException {
		Command record = null;
		// The header is kept in the inherited field until the next record is read, and it is null
		// once the stream is exhausted.
		this.header = readRecordHeader();
		if (null != this.header) {
			// This cast cannot overflow, because readRecordHeader rejects lengths above
			// Integer.MAX_VALUE.
			int words = (int) this.header.getLength();
			// The position is taken before the body is read, so checkRecordEnd can compare the
			// bytes consumed with the header length.
			long pos = this.position;
			record = this.recordFactory.createRecord(this.header.getType());
			if (record instanceof SkippableRecord) {
				RecordType.fromValue(this.header.getType());
			}

			// createRecord never returns null. Unknown types come back as UndefinedRecord, which
			// skips the body.
			record.read(this, words);
			checkRecordEnd(pos, this.header);
		}
		return record;
	}

	/**
	 * Reads the record header at the current file position.
	 * 
	 * @return Record header if one was read; null if no more data
	 * @throws IOException
	 *             I/O error
	 */
	protected RecordHeader readRecordHeader() throws IOException {
		// The type is a 32-bit little-endian value
		int tmp = read();

		if (tmp != -1) {
			// The type is assembled little-endian, so the bytes 0x46 0x00 0x00 0x00 give type 70.
			int recordType = tmp | (readUnsignedByte() << 8) | (readUnsignedByte() << 16)
					| (readUnsignedByte() << 24);
			// the stored size includes the 8 bytes of type and size
			long length = readUnsignedInt32AsInt() - 8L;
			// A stored size under 8, such as 4, gives -4 and is rejected here rather than reaching
			// a record reader.
			if (length < 0 || length > Integer.MAX_VALUE) {
				throw new IOException("Invalid EMF record size for record type " + recordType);
			}
			return new RecordHeader(recordType, length);
		} else {
			// Reaching end of input at a record boundary yields null, which makes readEmfRecord
			// return null without an error.
			return null;
		}
	}
}
