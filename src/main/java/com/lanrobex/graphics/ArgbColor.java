/*
 * Stores one ARGB int. The constructors that take no alpha force the top byte to 0xFF, and both
 * getters return the same full value.
 */
package com.lanrobex.graphics;

/**
 * A colour held as one ARGB int.
 */
public class ArgbColor {
	private int argb;

	/**
	 * An opaque colour from its components, each 0..255.
	 */
	public ArgbColor(int r, int g, int b) {
		// Each component is masked to 8 bits, so 256 wraps to 0; (255, 128, 0) gives 0xFFFF8000.
		this(0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	/**
	 * An opaque colour from an RGB value (as srgbClr gives it).
	 */
	public ArgbColor(int rgb) {
		this(rgb, false);
	}

	/**
	 * Without alpha the value is taken as RGB and made opaque.
	 */
	public ArgbColor(int value, boolean hasAlpha) {
		this.argb = hasAlpha ? value : (0xFF000000 | value);
	}

	public int toArgb() {
		return argb;
	}

	public int getRGB() {
		return argb;
	}
}
