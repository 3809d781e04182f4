/*
 * Holds a list entry's type, start and end values and writes them as three ints in that order,
 * reporting 12 bytes written.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;

import java.io.IOException;

public class ListInfo {
	int start;
	int end;
	int type;

	public ListInfo(int type) {
		this.type = type;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int write(OleOutputStream out) throws IOException {
		out.writeInt(type);
		out.writeInt(start);
		out.writeInt(end);
		return 12;
	}
}
