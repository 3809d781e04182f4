package com.lanrobex.escher.container;

import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.escher.EscherRecord2;

import java.io.IOException;

/**
 * Base for services that read and write one atom record; the read and write here do nothing, so
 * subclasses supply the actual byte layout.
 */
public class AtomRecordService extends AbstractRecordService{
	protected EscherRecord2 atom;

	public EscherRecord2 getAtom() {
		return atom;
	}

	@Override
	public void readRecord(StreamReader aReader) throws IOException {
	}

	public void setAtom(EscherRecord2 atom) {
		this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter aWriter) throws IOException {
	}

}
