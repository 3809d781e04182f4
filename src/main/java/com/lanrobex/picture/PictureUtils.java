package com.lanrobex.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvalor.emf.EmfRenderer;
import com.lanvalor.wmf.render.WmfRenderer;
import com.lanrobex.edit.config.AppConfig;
import com.lanrobex.edit.config.TempFiles;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PictureUtils {
	
	public static final int JPEG = 5;

	/**
	 * Takes an array of bytes and a file name with its image suffix (jpg,
	 * png, wmf, etc...), writes the bytes to a temporary file, and returns the
	 * path to that file as a String.
	 * 
	 * @param imgdata
	 *            The byte[] that we want to write as an image
	 * @param suffix
	 *            File name whose base and extension name the temporary file
	 *            (ie image.jpg).
	 * @return String representing the path to the file we wrote.
	 * @throws IOException
	 *             If there are any problems writing the data to an external
	 *             file, we must rethrow the IOException, as this function
	 *             assumes the file is written successfully.
	 */
	public static String writeBytesToFile(byte[] imgdata, String suffix)
			throws IOException {
		String imgPath = TempFiles.createTempFileFor(suffix);
		FileOutputStream fos = new FileOutputStream(new File(imgPath));
		int bufsize = 1024;
		// Writes in 1024-byte chunks, shrinking the last chunk to the remaining length; an empty
		// array writes nothing but still creates the file.
		for (int i = 0; i < imgdata.length; i += bufsize) {
			if (imgdata.length - i < 1024) {
				bufsize = imgdata.length - i;
			}
			fos.write(imgdata, i, bufsize);
			fos.flush();
		}
		fos.close();
		return imgPath;
	}

	/**
	 * Takes an InputStream, reads the data of that stream into a temporary file
	 * named after the given file name, and returns the path to that image as a String
	 * 
	 * @param is
	 *            The InputStream of data that we want to write as an image file
	 * @param suffix
	 *            File name whose base and extension name the temporary file
	 *            (ie image.jpg).
	 * @return String representing the path to the file we wrote.
	 * @throws IOException
	 *             If there are any problems writing the data to an external
	 *             file, we must rethrow the IOException, as this function
	 *             assumes the file is written successfully.
	 */
	public static String writeStreamToFile(InputStream is, String suffix)
			throws IOException {
		String imgPath = TempFiles.createTempFileFor(suffix);
		FileOutputStream fos = new FileOutputStream(new File(imgPath));
		// The stream is inflated first when it carries the compressed marker, so the file holds
		// decoded bytes.
		fos.write(readInflatedBytes(is));
		fos.flush();
		fos.close();
		return imgPath;
	}

	public static Bitmap decodeBytes(byte[] imgdata, int format) {
		Bitmap output = null;
		try {
			InputStream is = new ByteArrayInputStream(imgdata);
			// JPG, PNG and DIB codes are contiguous (5 to 7), so this range check covers the
			// raster formats; PICT and EMF yield null here.
			if (format >= PictureUtils.FORMAT_JPG && format <= PictureUtils.FORMAT_DIB) {
				output = BitmapFactory.decodeStream(is);
			} else if (format == PictureUtils.FORMAT_WMF) {
				WmfRenderer metafileRenderer = new WmfRenderer(AppConfig.renderMode);
				output = metafileRenderer.render(is);
			}
		} catch (Exception e) {
			return null;
		}catch (OutOfMemoryError oe){
			return null;
		}
		return output;
	}
	
	public static Bitmap decodePicture(PictureData pic) {
		return decodeBytes(pic.getData(), pic.getFormatCode());
	}

	public static Bitmap decodeStream(InputStream is, int format) {
		Bitmap output = null;
		try {
			if (format >= PictureUtils.FORMAT_JPG && format <= PictureUtils.FORMAT_DIB) {
				output = BitmapFactory.decodeStream(is);
			} else if (format == PictureUtils.FORMAT_WMF) {
				WmfRenderer metafileRenderer = new WmfRenderer(AppConfig.renderMode);
				output = metafileRenderer.render(is);
			} else if (format == PictureUtils.FORMAT_EMF) {
				EmfRenderer metafileRenderer = new EmfRenderer(AppConfig.renderMode);
				output = metafileRenderer.render(is);
			} 
		} catch (Exception e) {
			return null;
		}catch (OutOfMemoryError oe){
			return null;
		}
		return output;
	}

	/**
	 * Loads a temporary file into a bitmap.
	 * 
	 * @param filename
	 *            - String containing the path to the temporary file used to
	 *            store the derived image resource.
	 * @return Bitmap object.
	 */
	public static Bitmap loadFromFile(String filename) {
		// The file extension, upper-cased, must name an ImageFormat constant, or valueOf throws
		// IllegalArgumentException, which is not caught here.
		String suffix = filename.substring(filename.lastIndexOf('.') + 1)
				.toUpperCase();
		ImageFormat imgFormat = ImageFormat.valueOf(suffix);
		int format = imgFormat.getValue();
		Bitmap bmp = null;
		try {
			InputStream is = new FileInputStream(new File(filename));
			bmp = decodeStream(is, format);
			is.close();
		} catch (IOException e) {
			return null;
		}
		return bmp;
	}

	/**
	 * Reads the whole stream into memory, then inflates it only when a zlib header follows a 0xfe
	 * byte at offset 0x20; otherwise the bytes come back unchanged.
	 */
	public static byte[] readInflatedBytes(InputStream is) throws IOException {
		final byte[] COMPRESSED1 = { (byte) 0xfe, 0x78, (byte) 0xda };
		final byte[] COMPRESSED2 = { (byte) 0xfe, 0x78, (byte) 0x9c };
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = is.read(b)) > 0) {
			buffer.write(b, 0, len);
		}
		byte[] rawdata = buffer.toByteArray();
		buffer.close();
		// A stream of 0x20 bytes or fewer never matches, since matchesPrefixAt needs data beyond
		// the offset.
		if (matchesPrefixAt(rawdata, COMPRESSED1, 0x20)
				|| matchesPrefixAt(rawdata, COMPRESSED2, 0x20)) {
			// The compressed data is assumed to start at a fixed offset, so
			// we check there for the 2 possible byte sequences that begin it.
			InflaterInputStream iis = new InflaterInputStream(
					new ByteArrayInputStream(rawdata, 0x21, rawdata.length));
			buffer = new ByteArrayOutputStream();
			b = new byte[4069];
			while ((len = iis.read(b)) > 0) {
				buffer.write(b, 0, len);
			}
			rawdata = buffer.toByteArray();
			buffer.close();
		}
		return rawdata;
	}

	/**
	 * Compares only as many prefix bytes as the data holds past offset, so a truncated tail still
	 * counts as a match; offset at or past the end never matches.
	 */
	public static boolean matchesPrefixAt(byte[] data, byte[] prefix, int offset) {
		boolean matches = true;
		if (data.length > offset) {
			matches = true;
		} else {
			matches = false;
		}
		// Example: data of 34 bytes, offset 32, prefix of 3 gives checklen 2.
		int checklen = data.length - offset < prefix.length ? data.length
				- offset : prefix.length;
		for (int i = 0; i < checklen; ++i) {
			if (data[i + offset] != prefix[i]) {
				matches = false;
				break;
			}
		}
		return matches;
	}

	public enum ImageFormat {
		/**
		 * JPEG shares code 5 with JPG so both extensions map to the same decoder.
		 */
		EMF(FORMAT_EMF), WMF(FORMAT_WMF), PICT(FORMAT_PICT), JPG(FORMAT_JPG), JPEG(
				FORMAT_JPG), PNG(FORMAT_PNG), DIB(FORMAT_DIB); 
		private int value;
		private ImageFormat(int value) {
			this.value = value;
		}
		public int getValue(){
			return value;
		}
	};

	/**
	 * Codes must stay ordered so FORMAT_JPG through FORMAT_DIB remain a contiguous raster range.
	 */
	public static final int FORMAT_EMF = 2;
	public static final int FORMAT_WMF = 3;
	public static final int FORMAT_PICT = 4;
	public static final int FORMAT_JPG = 5;
	public static final int FORMAT_PNG = 6;
	public static final int FORMAT_DIB = 7;
}
