/*
 * Holds a bitmap blip's uid and marker byte; the image bytes themselves live in the inherited
 * payload.
 */
package com.lanrobex.core.escher.data;

import com.lanrobex.escher.EscherAtomRecord;

/**
 * Bitmap blip (JPEG, PNG, DIB): a 16-byte uid, one marker byte, then the image bytes.
 */
public class BitmapBlip extends EscherAtomRecord {
	private byte[] uid;
	private byte marker;

	public byte[] getUid() {
		return uid;
	}

	public void setUid(byte[] uid) {
		this.uid = uid;
	}

	public byte getMarker() {
		return marker;
	}

	public void setMarker(byte marker) {
		this.marker = marker;
	}

	/**
	 * Returns whatever setData last stored.
	 */
	public byte[] getImageData() {
		return getData();
	}
}
