/*
 * Adds a placeable header to a metafile blip and gives read access to the bounds inherited from
 * CompressedBlipData, which that class can set but not return.
 */
package com.lanrobex.core.escher.data;

/**
 * WMF blip: a metafile blip whose bytes are written behind a placeable metafile header.
 */
public class WmfBlipData extends CompressedBlipData {
	private WmfHeader wmfHeader;

	public int getLeft() {
		return boundLeft;
	}

	public int getTop() {
		return boundTop;
	}

	public int getRight() {
		return boundRight;
	}

	public int getBottom() {
		return boundBottom;
	}

	public WmfHeader getWmfHeader() {
		return wmfHeader;
	}

	public void setWmfHeader(WmfHeader wmfHeader) {
		this.wmfHeader = wmfHeader;
	}

	/**
	 * Placeable metafile header (key 0x9AC6CDD7): bounding box and units per inch.
	 */
	public static class WmfHeader {
		public short hmf;
		public short left;
		public short top;
		public short right;
		public short bottom;
		public short inch = 72;
		public int reserved;

		/**
		 * XOR of the ten 16-bit words that precede the checksum.
		 */
		public short getChecksum() {
			// The key is split into its low and high words first: 0xCDD7 ^ 0x9AC6 = 0x5711. With
			// every other field 0 and inch left at 72, the result is 0x5711 ^ 0x0048 = 0x5759.
			int checksum = 0x9AC6CDD7 & 0xFFFF;
			checksum ^= 0x9AC6CDD7 >>> 16;
			// Masking with 0xFFFF stops sign extension, so a short of -1 contributes 0xFFFF
			// instead of setting all 32 bits.
			checksum ^= hmf & 0xFFFF;
			checksum ^= left & 0xFFFF;
			checksum ^= top & 0xFFFF;
			checksum ^= right & 0xFFFF;
			checksum ^= bottom & 0xFFFF;
			checksum ^= inch & 0xFFFF;
			checksum ^= reserved & 0xFFFF;
			checksum ^= reserved >>> 16;
			return (short) checksum;
		}
	}
}
