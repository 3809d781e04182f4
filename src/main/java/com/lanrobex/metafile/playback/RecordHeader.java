/*
 * Holds a record's int type and long length, set in the constructor and changeable through setters
 * or package access.
 */
package com.lanrobex.metafile.playback;

public class RecordHeader  {
	int type;
	long length;

	public long getLength() {
		return length;
	}

	public int getType() {
		return type;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RecordHeader(int type, long length) {
		this.type = type;
		this.length = length;
	}
}
