/*
 * Holds a metafile blip's header fields and stored bytes as plain properties, with no parsing of
 * its own. getInstance derives the blip kind from the record version. The primary uid, the filter
 * and the trailing bytes can be set here but have no getters.
 */
package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Metafile blip (EMF, WMF, PICT): uids, the picture bounds and size, and the saved (usually
 * deflated) metafile bytes.
 */
public class CompressedBlipData extends EscherAtomRecord {
	private byte[] uid;
	private byte[] primaryUid;
	private int size;
	/**
	 * These bounds are protected rather than private because WmfBlipData reads them directly; this
	 * class has setters for them but no getters.
	 */
	protected int boundLeft;
	protected int boundTop;
	protected int boundRight;
	protected int boundBottom;
	private int width;
	private int height;
	private int saveSize;
	/**
	 * Kept as given; nothing in this class compresses or inflates rawData.
	 */
	private byte compressionType;
	private byte filter;
	private byte[] rawData;
	private byte[] remaining;

	/**
	 * The instance a blip of this kind has with one uid; the instance with the low bit set
	 * (0x3D5 for EMF, 0x217 for WMF, 0x543 for PICT) announces a second uid.
	 */
	public int getInstance() {
		// Clearing bit 0 of getVersion() folds the two-uid instance onto the one-uid one. For
		// example, 0x3D5 becomes 0x3D4, 0x217 becomes 0x216, and 0x3D4 stays 0x3D4.
		return getVersion() & ~1;
	}

	public byte[] getUid() {
		return uid;
	}

	public void setUid(byte[] uid) {
		this.uid = uid;
	}

	public void setPrimaryUid(byte[] primaryUid) {
		this.primaryUid = primaryUid;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setBoundLeft(int boundLeft) {
		this.boundLeft = boundLeft;
	}

	public void setBoundTop(int boundTop) {
		this.boundTop = boundTop;
	}

	public void setBoundRight(int boundRight) {
		this.boundRight = boundRight;
	}

	public void setBoundBottom(int boundBottom) {
		this.boundBottom = boundBottom;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getSaveSize() {
		return saveSize;
	}

	public void setSaveSize(int saveSize) {
		this.saveSize = saveSize;
	}

	public byte getCompressionType() {
		return compressionType;
	}

	public void setCompressionType(byte compressionType) {
		this.compressionType = compressionType;
	}

	public void setFilter(byte filter) {
		this.filter = filter;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setRemaining(byte[] remaining) {
		this.remaining = remaining;
	}
}
