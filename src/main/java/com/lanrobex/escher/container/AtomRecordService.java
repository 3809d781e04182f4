/*
 * Holds one atom record that a read or write works on. The factory sets the atom before reading
 * and takes it back through getAtom afterwards.
 */
package com.lanrobex.escher.container;

import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.escher.EscherAtomRecord;

import java.io.IOException;

public class AtomRecordService extends AbstractRecordService{
	protected EscherAtomRecord atom;

	public EscherAtomRecord getAtom() {
		return atom;
	}

	@Override
	public void readRecord(StreamReader aReader) throws IOException {
	}

	public void setAtom(EscherAtomRecord atom) {
		this.atom = atom;
	}

	@Override
	public void writeRecord(StreamWriter aWriter) throws IOException {
	}

}
