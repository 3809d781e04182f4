/*
 * Base for EMF records: subclasses pass a type code to Record, read their own payload, and print
 * as their name.
 */
package com.lanrobex.h.emf;

import com.lanrobex.metafile.playback.Record;
import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public abstract class Command extends Record {

	protected Command(int type) {
		super(type);
	}

	@Override
	public String toString() {
		return this.getName();
	}

	@Override
	abstract public void read(DataReader reader, int length) throws IOException;
}
