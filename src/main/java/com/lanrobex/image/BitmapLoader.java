/*
 * Decodes image bytes, either a whole array or a slice given by offset and length, into an Android
 * Bitmap. openStream sniffs the slice: bytes recognised as BMP, JPG/JFIF or PNG go to
 * BitmapFactory unchanged. Anything else of at least 36 bytes is treated as a bare DIB and gets a
 * 14-byte BMP file header prepended.
 */
package com.lanrobex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrobex.office.util.LittleEndianBytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class BitmapLoader {

	/**
	 * The whole array is decoded; a null blob fails in openStream when blob.length is read.
	 */
	public static Bitmap decode(byte[] blob) {
		return BitmapFactory.decodeStream(openStream(blob));
	}

	public static Bitmap decode(byte[] blob, int offset, int length) {
		return BitmapFactory.decodeStream(openStream(blob, offset, length));
	}

	private static InputStream openStream(byte[] blob) {
		return openStream(blob, 0, blob.length);
	}

	/**
	 * Each branch tests length first so its byte reads stay inside the slice. The JPG/JFIF test
	 * looks at bytes 6 to 10 rather than the first bytes.
	 */
	private static InputStream openStream(byte[] blob, int offset, int length) {
		if (length > 2 && blob[offset] == 0x42 && blob[offset + 1] == 0x4D) {
			// BMP

			return new ByteArrayInputStream(blob, offset, length);
		} else if (length > 10 && blob[offset + 6] == 0x4A
				&& blob[offset + 7] == 0x46 && blob[offset + 8] == 0x49
				&& blob[offset + 9] == 0x46 && blob[offset + 10] == 0x0) {
			// JPG/JFIF

			return new ByteArrayInputStream(blob, offset, length);
		} else if (length > 10 && blob[offset] == (byte) 0x89
				&& blob[offset + 1] == 0x50 && blob[offset + 2] == 0x4E
				&& blob[offset + 3] == 0x47 && blob[offset + 4] == 0x0D
				&& blob[offset + 5] == 0x0A && blob[offset + 6] == 0x1A
				&& blob[offset + 7] == 0x0A) {
			// PNG

			return new ByteArrayInputStream(blob, offset, length);
		} else {
			// Unknown format --- assume DIB
			if (length >= 36)
				try {
					// A 32-bit little-endian value is read at offset 0 of the slice and another at
					// offset 32.
					int biSize = LittleEndianBytes.readIntAt(blob, offset);
					int biClrUsed = LittleEndianBytes
							.readIntAt(blob, offset + 32);

					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					DataOutputStream outStream = new DataOutputStream(
							byteStream);
					// The 14 header bytes are two signature bytes, a 4-byte file size, 4 zero
					// bytes and a 4-byte pixel-data offset. DataOutputStream writes ints
					// big-endian, so Integer.reverseBytes makes each one little-endian.
					outStream.write(0x42); // B
					outStream.write(0x4d); // M
					// A 1000-byte DIB gets a file size of 1014.
					outStream.writeInt(Integer.reverseBytes(length + 14)); // File size
					outStream.writeInt(0);
					// Pixel data follows the 14-byte header, the DIB header and a colour table of
					// 4 bytes per entry. For example, biSize 40 with biClrUsed 256 gives 40 + 14 +
					// 1024 = 1078.
					outStream.writeInt(Integer.reverseBytes(biSize + 14 + 4 * biClrUsed));
					outStream.write(blob, offset, length);

					byteStream.close();
					return new ByteArrayInputStream(byteStream.toByteArray());
				} catch (Exception ex) {
					// Any exception while building the header falls back to handing the raw slice
					// to the decoder unchanged.
					ex.printStackTrace();
					return new ByteArrayInputStream(blob, offset, length);
				}
			else
				return new ByteArrayInputStream(blob, offset, length);
		}
	}
}
