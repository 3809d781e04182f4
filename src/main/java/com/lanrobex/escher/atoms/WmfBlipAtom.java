/*
 * Extends compressed blip parsing for metafile pictures. readRecord assigns a WmfBlipData first so
 * the parent fills that type, then copies four bounds into a WmfHeader. getData writes a placeable
 * metafile header built from that WmfHeader, followed by the picture bytes: inflated when the
 * compression type is 0, copied unchanged otherwise. getData therefore relies on readRecord having
 * run, since it reads the header set there.
 */
package com.lanrobex.escher.atoms;

import com.lanrobex.core.escher.data.WmfBlipData;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.InflaterInputStream;

public class WmfBlipAtom extends CompressedBlipAtom {

	@Override
	public byte[] getData() throws IOException {
		byte[] rawData = ((WmfBlipData) getAtom()).getRawData();
		InputStream src = new ByteArrayInputStream(rawData);
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The header must come before the picture bytes. It is 22 bytes: the key int, six shorts,
		// the reserved int and the checksum short.
		writeHeader(bos);
		if (((WmfBlipData) getAtom()).getCompressionType() == 0) {
			InflaterInputStream inflater = new InflaterInputStream(src);

			while (true) {
				int readbytes = inflater.read(buffer);
				if (readbytes < 0) {
					break;
				}
				bos.write(buffer, 0, readbytes);
			}
			inflater.close();
			buffer = null;
		} else {
			int readbytes;
			// Uncompressed data is copied chunk by chunk until read returns -1.
			while ((readbytes = src.read(buffer)) >= 0) {
				bos.write(buffer, 0, readbytes);
			}
		}

		src.close();
		buffer = null;
		return (bos.toByteArray());
	}

	@Override
	public void readRecord(StreamReader reader) throws IOException {
		// Assigning the atom before super.readRecord makes the parent's null check keep this
		// WmfBlipData, so the casts below succeed.
		atom = new WmfBlipData();
		setAtom(atom);
		super.readRecord(reader);
		
		WmfBlipData.WmfHeader wmfHeader = new WmfBlipData.WmfHeader();
		// These short casts truncate any value outside the 16-bit range.
		wmfHeader.left = (short) ((WmfBlipData) atom).getLeft();
		wmfHeader.top = (short) ((WmfBlipData) atom).getTop();
		wmfHeader.right = (short) ((WmfBlipData) atom).getRight();
		wmfHeader.bottom = (short) ((WmfBlipData) atom).getBottom();
		((WmfBlipData) atom).setWmfHeader(wmfHeader);
	}
	
	private void writeHeader(OutputStream out) throws IOException {
		StreamWriter writer = new StreamWriter();
		WmfBlipData.WmfHeader wmfHeader = ((WmfBlipData) getAtom()).getWmfHeader();

		// placeable metafile key
		writer.writeInt(0x9AC6CDD7);
		writer.writeShort(wmfHeader.hmf);
		writer.writeShort(wmfHeader.left);
		writer.writeShort(wmfHeader.top);
		writer.writeShort(wmfHeader.right);
		writer.writeShort(wmfHeader.bottom);
		writer.writeShort(wmfHeader.inch);
		writer.writeInt(wmfHeader.reserved);
		writer.writeShort(wmfHeader.getChecksum());
		// Copies the writer's buffered bytes into out one at a time, and write(int) keeps only the
		// low 8 bits of each.
		Iterator<Byte> iter = writer.getStream().iterator();
		while (iter.hasNext()) {
			out.write(iter.next());
		}
	}
}
