/*
 * Keeps section descriptors against cp positions through PlexList, converting stored items to and
 * from SectionDescriptor whenever the base class reads or writes an item.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class SectionPlc extends PlexList {
	@Override
	protected int writeItem(OleOutputStream out, Object o) throws IOException {
		return writeSection(out, (SectionDescriptor) o);
	}

	@Override
	protected Object readItem(DocumentStream stream) throws IOException {
		return readSection(stream);
	}

	/**
	 * Seeds position 0, so after n appends there are n+1 positions for n descriptors.
	 */
	public SectionPlc() {
		this.positions.append(0);
	}

	public SectionPlc(DocumentStream stream, int cpMax) throws IOException {
		super(stream, cpMax);
	}

	public void append(int cp, int fc) {
		this.positions.append(cp);
		SectionDescriptor sed = new SectionDescriptor(fc);
		this.items.add(sed);
	}

	/**
	 * Overwrites the final position in place without adding a descriptor.
	 */
	public void setLastCp(int cp) {
		this.positions.set(this.positions.size() - 1, cp);
	}

	@Override
	public int getDataSize() {
		return SectionDescriptor.getSize();
	}

	protected synchronized SectionDescriptor readSection(DocumentStream stream)
			throws IOException {
		return new SectionDescriptor(stream);
	}

	protected synchronized int writeSection(OleOutputStream out,
			SectionDescriptor section) throws IOException {
		return section.write(out);
	}
}
