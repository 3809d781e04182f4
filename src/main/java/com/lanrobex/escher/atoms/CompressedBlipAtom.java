/*
 * Parses a compressed picture record into CompressedBlipData and returns its picture bytes.
 * readRecord reads the header, one or two 16-byte uids, the size and bounds fields, the
 * compression fields, then saveSize bytes of raw data and any trailing bytes. getData takes the
 * stored raw data and inflates it with zlib when the compression type is 0; otherwise it returns
 * it as stored.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.escher.container.AtomRecordService;
import com.lanrobex.core.escher.data.CompressedBlipData;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class CompressedBlipAtom extends AtomRecordService {

	/**
	 * For a compression type other than 0, the returned array is the one held by the atom, not a
	 * new array.
	 */
	public byte[] getData() throws IOException {
		byte[] rawData = ((CompressedBlipData) getAtom()).getRawData();
		InputStream src = new ByteArrayInputStream(rawData);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (((CompressedBlipData) getAtom()).getCompressionType() == 0) {
			InflaterInputStream inflater = new InflaterInputStream(src);
			byte[] buffer = new byte[4096];
			int readBytes;
			// Reads 4096-byte chunks until read returns -1, appending each chunk to bos.
			while (true) {
				readBytes = inflater.read(buffer);
				if (readBytes < 0) {
					break;
				}
				bos.write(buffer, 0, readBytes);
			}
			inflater.close();
			src.close();
			buffer = null;
			rawData = bos.toByteArray();
		} else {
			src.close();
		}
		return rawData;
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		// An atom already set is reused, so a subclass can assign its own data type before calling
		// this and still have it filled.
		if (atom == null)
			atom = new CompressedBlipData();
		atom.setOptions(reader.readShort());
		atom.setRecordType(reader.readShort());
		atom.setLength(reader.readInt());
		((CompressedBlipData) atom).setUid(reader.readBytes(16));
		// a second 16-byte uid follows when version xor instance is 1
		boolean hasPrimUID = ((atom.getVersion() ^ ((CompressedBlipData) atom).getInstance()) == 1);
		if (hasPrimUID) {
			((CompressedBlipData) atom).setPrimaryUid(reader.readBytes(16));
		}
		((CompressedBlipData) atom).setSize(reader.readInt());
		((CompressedBlipData) atom).setBoundLeft(reader.readInt());
		((CompressedBlipData) atom).setBoundTop(reader.readInt());
		((CompressedBlipData) atom).setBoundRight(reader.readInt());
		((CompressedBlipData) atom).setBoundBottom(reader.readInt());
		((CompressedBlipData) atom).setWidth(reader.readInt());
		((CompressedBlipData) atom).setHeight(reader.readInt());
		((CompressedBlipData) atom).setSaveSize(reader.readInt());
		((CompressedBlipData) atom).setCompressionType(reader.readByte());
		((CompressedBlipData) atom).setFilter(reader.readByte());
		// A negative saveSize would be used as a read count, so it is rejected before reading the
		// raw data.
		if (((CompressedBlipData) atom).getSaveSize() < 0) {
			throw new IOException("Invalid record length: "
					+ ((CompressedBlipData) atom).getSaveSize());
		}
		((CompressedBlipData) atom).setRawData(reader
				.readBytes(((CompressedBlipData) atom).getSaveSize()));
		// The fields after the uid are eight ints and two bytes, 34 bytes, and the uids take 16 or
		// 32. For example, a length of 1100 with one uid and a saveSize of 1000 leaves
		// 1100-34-16-1000 = 50 trailing bytes.
		int remaining;
		if (hasPrimUID) {
			remaining = (atom.getLength() - 34 - 32 - ((CompressedBlipData) atom)
					.getSaveSize());
		} else {
			remaining = (atom.getLength() - 34 - 16 - ((CompressedBlipData) atom)
					.getSaveSize());
		}
		// If remaining is zero or negative, nothing is read and remaining is not set.
		if (remaining > 0) {
			((CompressedBlipData) atom).setRemaining(reader.readBytes(remaining));
		}
	}

	@Override
	public void writeRecord(StreamWriter writer) throws IOException {
	}

}
