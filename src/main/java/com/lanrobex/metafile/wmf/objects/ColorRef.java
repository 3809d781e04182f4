/*
 * The colour is read once, in the constructor, through readRgbColor, and no setter changes it
 * afterwards.
 */
package com.lanrobex.metafile.wmf.objects;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

/**
 * A COLORREF read from the stream: red, green, blue and a reserved byte.
 */
public class ColorRef {
	private int color;

	public ColorRef(DataReader reader) throws IOException {
		color = reader.readRgbColor();
	}

	public int getColor() {
		return color;
	}
}
