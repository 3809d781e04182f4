/*
 * Keeps shape anchors against cp positions through PlexList, converting items to and from
 * ShapeAnchor on read and write, with a helper that shifts positions.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.util.Arrays;

public class ShapeAnchorPlc extends PlexList {
	@Override
	protected int writeItem(OleOutputStream out, Object o) throws IOException {
		return writeSpa(out, (ShapeAnchor) o);
	}

	@Override
	protected Object readItem(DocumentStream stream) throws IOException {
		return readSpa(stream);
	}

	public ShapeAnchorPlc(DocumentStream stream, int cpMax) throws IOException {
		super(stream, cpMax);
	}

	@Override
	public int getDataSize() {
		return ShapeAnchor.getSize();
	}

	/**
	 * Adds 1 to every position from the first one at or after cp; if none qualifies, only the last
	 * is shifted. E.g. [0,5,9] with cp 6 becomes [0,5,10], and with cp 20 also [0,5,10].
	 */
	public void shiftCps(int cp) {
		int index = -1;

		for (int j = 0; j < this.positions.size(); ++j) {
			if (this.positions.get(j) >= cp) {
				index = j;
				break;
			}

			index = this.positions.size() - 1;
		}

		for (int i = index; i < this.positions.size(); ++i) {
			this.positions.set(i, this.positions.get(i) + 1);
		}
	}

	protected synchronized ShapeAnchor readSpa(DocumentStream stream)
			throws IOException {
		return new ShapeAnchor(stream);
	}

	/**
	 * Increments the inherited index counter; items and positions stay unchanged.
	 */
	public void incrementCount() {
		index++;
	}
	
	@Override
	public String toString() {
		return "CPs: " + positions.toString()
				+ "\n SPAs: " + Arrays.toString(items.toArray());
	}

	protected synchronized int writeSpa(OleOutputStream out, ShapeAnchor spa)
			throws IOException {
		return spa.write(out);
	}

}
