/*
 * Holds an ordered list of integer positions that bound a run of entries, with a cursor used to
 * find the run containing a given position. The stream constructor derives the run count from the
 * structure's byte length and the per-entry data size, and reads one more position than there are
 * runs.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.collect.IntList;
import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class Plex {
	IntList positions;

	int index = 0;

	public Plex() {
		positions = new IntList();
	}

	/**
	 * Every run has a 4-byte position plus getDataSize() bytes of data, and one extra position
	 * ends the last run; with data size 0 and 12 bytes, k = 2 and 3 positions are read.
	 */
	public Plex(DocumentStream stream, int i) throws IOException {
		int k = (i - 4) / (getDataSize() + 4);
		positions = new IntList(k + 1);

		for (int j = 0; j < k + 1; j++)
			positions.append(stream.getInt());
	}

	public void add(int i) {
		positions.append(i);
	}

	public int getPosition(int i) {
		return positions.get(i);
	}

	/**
	 * index points one past the start of the current run, so the current run is index - 1.
	 */
	public int getCurrentIndex() {
		return index - 1;
	}

	public int getDataSize() {
		return 0;
	}

	public int getLast() {
		return positions.get(positions.size() - 1);
	}

	public int getLength() {
		return positions.size() - 1;
	}

	public boolean isCurrentEqual(int i) {
		if (positions.get(index - 1) != i) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Moves forward while the next boundary is at or before i, but never past the last run.
	 */
	public void advanceTo(int i) {
		while (index < positions.size() - 1 && positions.get(index) <= i) {
			index += 1;
		}
	}

	/**
	 * Stops as soon as it lands on a boundary equal to i, so a run starting exactly at i becomes
	 * current.
	 */
	public void advanceToExact(int i) {
		while (index < positions.size() - 1 && positions.get(index) <= i) {
			index += 1;

			if (positions.get(index) == i) {
				break;
			}
		}
	}

	/**
	 * Restarts at the first run; unlike advanceTo this may move index up to the position count.
	 */
	public void seekFirst(int i) {
		index = 1;
		while (index < positions.size() && positions.get(index) <= i) {
			index += 1;
		}
	}

	public int write(OleOutputStream out) throws IOException {
		for (int i = 0; i < positions.size(); i++) {
			out.writeInt(positions.get(i));
		}

		return positions.size() * 4;
	}
}
