/*
 * Wraps a BlipImage as an embedded file. create writes a source picture into an OLE output stream
 * only for EMF, WMF, JPEG or PNG, and returns null for anything else. copyTo writes the held image
 * into another stream. When no image is held, the accessors return null, or 0 for the size.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.picture.BlipImage;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.formatting.SizeProperty;

import java.io.IOException;
import java.io.InputStream;

public class OleImage implements EmbeddedFile {

	private static final long serialVersionUID = -4106350872218891220L;
	BlipImage image;

	/**
	 * Returns null when the source has no MIME type or its blip type is not one of the four
	 * listed. Both the image's own size and the requested width and height are passed to
	 * BlipImage.
	 */
	public static OleImage create(OleOutputStream stream, EmbeddedFile aImage, ImageLoader.ImageInfo imageInfo,
			int width, int height, int aId) throws IOException {

		OleImage result = new OleImage();
		if (aImage.getMimeType() != null) {
			result.image = new BlipImage(aImage.getMimeType(), imageInfo.width, imageInfo.height, width, height);
			BlipImage.ImageType type = result.image.getType();
			if (type == BlipImage.ImageType.eEmf || type == BlipImage.ImageType.eWmf || type == BlipImage.ImageType.eJpg
					|| type == BlipImage.ImageType.ePng) {
				InputStream in = aImage.openStream();
				result.image.writeBlip(stream, in, aId);
				return result;
			}
		}

		return null;
	}

	public OleImage() {
		this.image = null;
	}

	public OleImage(ByteStream stream, int dataOffset) throws IOException {
		image = new BlipImage(stream, dataOffset);
	}

	public OleImage copyTo(OleOutputStream stream) throws IOException {
		if (image != null) {
			OleImage result = new OleImage();
			try {
				// If the copy throws CloneNotSupportedException, the result is still returned, but
				// with a null image.
				result.image = image.copyTo(stream);
			} catch (CloneNotSupportedException e) {
			}
			return result;
		}
		return null;
	}

	public int getDataSize() {
		if (image == null)
			return 0;
		return image.getSize();
	}

	@Override
	public String getMimeType() {
		if (image != null) {
			return image.getMimeType();
		}
		return null;
	}

	public SizeProperty getDimensions() {
		if (image != null) {
			final int width = image.getScaledWidth();
			final int height = image.getScaledHeight();
			// Dimensions are returned only when both scaled sizes are positive; a zero or negative
			// size gives null.
			if (height > 0 && width > 0)
				return new SizeProperty(width, height);
		}
		return null;
	}

	@Override
	public InputStream openStream() throws IOException {
		if (image != null)
			return image.getInputStream();

		return null;
	}

	/**
	 * Without an image this does nothing.
	 */
	public void readFrom(ByteStream stream) {
		if (image != null)
			image.setStream(stream);
	}
}
