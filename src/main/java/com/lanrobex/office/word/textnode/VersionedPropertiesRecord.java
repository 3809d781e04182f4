/*
 * Undo record for a removed range that also remembers the property holders touched during the edit
 * and the author id current when it was made. Clearing it truncates every holder at that id, then
 * forgets the holders and clears the range record.
 */
package com.lanrobex.office.word.textnode;

import java.util.ArrayList;
import java.util.Iterator;

public class VersionedPropertiesRecord extends RangeRemoveUndo {

	private static final long serialVersionUID = -4448951522230195812L;
	private ArrayList holders;
	private int initialVersion;
	
	protected VersionedPropertiesRecord(TextDocument document, int begin, int end) {
		super(document, begin, end);
		holders = new ArrayList();
		initialVersion = document.getAuthorId();
	}

	void addHolder(PropsHolder holder) {
		holders.add(holder);
	}

	@Override
	public void clear() {
		int version = initialVersion;
		Iterator iter = holders.iterator();
		while (iter.hasNext()) {
			PropsHolder holder = (PropsHolder) iter.next();
			holder.clear(version);
		}
		holders.clear();
		super.clear();
	}

}
