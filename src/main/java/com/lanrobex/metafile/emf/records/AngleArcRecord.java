/*
 * Parses an arc record body into a center point, a radius and two float scale factors, each kept
 * in a private field.
 */
package com.lanrobex.metafile.emf.records;

import android.graphics.Point;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

/**
 * Only reads the center, radius and two scale factors; this class defines no play of its own.
 */
public class AngleArcRecord extends Command {

	private int radius;
	private Point center;
	private float scaleX;
	private float scaleY;

	public AngleArcRecord() {
		super(41);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException {
		center = stream.readPoint();
		radius = stream.readUnsignedInt32AsInt();
		scaleX = stream.readFloat();
		scaleY = stream.readFloat();
	}
}
