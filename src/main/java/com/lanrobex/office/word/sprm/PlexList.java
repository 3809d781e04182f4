/*
 * Extends Plex with one item per run, read after all positions and written in the same order.
 * Subclasses supply getDataSize, which drives how many runs the base constructor reads, and the
 * item read and write methods.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;
import java.util.ArrayList;

public abstract class PlexList<T> extends Plex {
	ArrayList<T> items;

	public PlexList() {
		items = new ArrayList<T>();
	}

	public PlexList(DocumentStream stream, int lcb) throws IOException {
		super(stream, lcb);
		// Items follow the position array in the stream, one per run.
		int count = getLength();
		items = new ArrayList<T>(count);

		for (int i = 0; i < count; i++) {
			items.add(readItem(stream));
		}
	}

	protected abstract T readItem(DocumentStream stream) throws IOException;

	public void addItem(T obj) {
		items.add(obj);
	}

	/**
	 * Returns the current run's item only when that run starts exactly at i, else null.
	 */
	public T getCurrentIfMatch(int i) {
		if (positions.get(index - 1) != i) {
			return null;
		} else {
			return items.get(index - 1);
		}
	}
	
	public T get(int i) {
		return items.get(i);
	}

	/**
	 * Only replaces an existing item; it cannot append.
	 */
	public void set(int i, T obj) {
		if (i >= items.size()) {
			throw new AssertionError();
		}

		items.set(i, obj);
	}

	@Override
	public int write(OleOutputStream out) throws IOException {
		int i = super.write(out);
		for (int j = 0; j < getLength(); j++) {
			i += writeItem(out, items.get(j));
		}

		return i;
	}

	protected abstract int writeItem(OleOutputStream out, T item) throws IOException;
}
