/*
 * Keeps the document's list definitions and list overrides, keyed both by list id and by 1-based
 * override position. It is built either from an editing session, where entries carrying property
 * 800 become overrides and the rest become lists, or from a stream, by reading list records then
 * their levels, then override records then their level overrides. A stream-built table is pushed
 * into a DocumentModel with applyTo, and then resolveStyles turns the recorded style ids into
 * model style indexes. The write methods emit lists and overrides in the same record-then-levels
 * order the stream constructor reads.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ListTable {

	static final boolean debug = false;

	@Override
	public boolean equals(Object obj) {
		return false;
	}

	/**
	 * Filled by the stream constructor and addList; the session constructor leaves it empty.
	 */
	SparseArray listsById = new SparseArray();
	/**
	 * Positions in this vector are 0-based, but getOverride and findOverrideIndex use 1-based
	 * numbers.
	 */
	Vector overrides = new Vector();

	public ListTable(EditorSession document, SparseIntArray indexes) {
		for (int i = 0; i < document.getListCount(); i++) {
			final ElementProperties props = document.getListProperties(i);
			if (props == null) {
				throw new AssertionError();
			}

			// Only entries without property 800 become plain lists here; the second pass below
			// turns the others into overrides.
			IntProperty prop = (IntProperty) props.getProperty(800);
			if (prop == null) {
				final ListData listData = new ListData(i, props, indexes, document.getProperties());
				lists.add(listData);
			}
		}

		// Maps a session list index to its 1-based override number, e.g. if only entries 1 and 3
		// carry property 800 they map to 1 and 2.
		overrideIndexes = new SparseIntArray();
		int listNo = 1;
		for (int i = 0; i < document.getListCount(); i++) {

			final ElementProperties props = document.getListProperties(i);
			IntProperty prop = (IntProperty) props.getProperty(800);
			if (prop != null) {
				ListFormatOverride listOverride = new ListFormatOverride(props, indexes, document.getProperties());
				overrides.add(listOverride);
				overrideIndexes.put(i, listNo++);
			}
		}
	}

	/**
	 * All list records are read before any level, and all override records before any level
	 * override, so the stream must hold them in that order.
	 */
	public ListTable(DocumentStream stream, int lstOffset, int lfoOffset) throws IOException {
		levelStyleUpdates = new Vector();
		stream.seek(ByteStream.SeekOrigin.begin, lstOffset);
		int length = stream.readUnsignedShort();

		lists = new Vector();
		for (int x = 0; x < length; x++) {
			ListData lst = new ListData(stream);
			listsById.put(lst.getId(), lst);
			lists.add(lst);
		}

		for (int i = 0; i < length; i++) {
			ListData lst = (ListData) lists.elementAt(i);
			int num = lst.getLevelCount();
			// A level count outside 0..levelKeys.length is rejected, since applyTo indexes
			// levelKeys by level number.
			if (num < 0 || num > ListProperties.levelKeys.length) {
				throw new FormatRuntimeException();
			}
			for (int y = 0; y < num; y++) {

				ListLevel lvl = new ListLevel(stream);
				lst.setLevel(y, lvl);
			}
		}

		stream.seek(ByteStream.SeekOrigin.begin, lfoOffset);

		// The override count is a 4-byte int, unlike the 2-byte list count above.
		length = stream.getInt();
		for (int x = 0; x < length; x++) {
			ListFormatOverride lfo = new ListFormatOverride(stream);
			overrides.add(lfo);
		}

		for (int x = 0; x < length; x++) {
			ListFormatOverride lfo = (ListFormatOverride) overrides.elementAt(x);

			int num = lfo.getLevelCount();
			if (num < 0 || num > ListProperties.levelKeys.length) {
				throw new FormatRuntimeException();
			}
			for (int y = 0; y < num; y++) {

				// skip 0xFF padding bytes, then step back onto the first data byte
				Byte pad;
				for (pad = stream.readByte(); pad.byteValue() == -1; pad = stream.readByte()) {
				}
				stream.seek(ByteStream.SeekOrigin.current, -1L);

				ListLevelOverride lfolvl = new ListLevelOverride(stream);

				lfo.setLevel(y, lfolvl);
			}
		}
	}

	/**
	 * Returns -1 for indexes that are not overrides; only the session constructor fills
	 * overrideIndexes.
	 */
	public int getOverrideIndex(int i) {
		return overrideIndexes.get(i, -1);
	}

	/**
	 * While the id is already taken, asks the list for its next id and keeps the override's id in
	 * step, then registers both under the free id. The list is not added to lists, so getListCount
	 * and writeLists leave it out.
	 */
	public int addList(ListData listdata, ListFormatOverride listformatoverride) {
		int i = listdata.getId();

		while (listsById.get(new Integer(i)) != null) {
			i = listdata.getNextId();
			listformatoverride.setId(i);
		}

		listsById.put(new Integer(i), listdata);
		overrides.add(listformatoverride);
		return i;
	}

	/**
	 * The id must be registered; a level number at or past the list's level count gives null.
	 */
	public ListLevel getLevel(int i, int j) {
		ListData obj = (ListData) listsById.get(new Integer(i));
		return j < obj.getLevelCount() ? obj.getLevels()[j] : null;
	}

	public ListData getList(int i) {
		return (ListData) listsById.get(new Integer(i));
	}

	public int getOverrideCount() {
		return overrides.size();
	}

	/**
	 * Takes a 1-based override number, matching findOverrideIndex and overrideIndexes.
	 */
	public ListFormatOverride getOverride(int i) {
		return (ListFormatOverride) overrides.get(i - 1);
	}

	/**
	 * Scans overrides in order and returns the 1-based position of the first with the given id,
	 * e.g. a match at vector slot 2 returns 3.
	 */
	public int findOverrideIndex(int i) {
		int index = -1;
		int l = overrides.size();
		for (int x = 0; x < l; x++) {
			if (((ListFormatOverride) overrides.get(x)).getId() == i) {
				index = x + 1;
				break;
			}
		}

		if (index == -1) {
			throw new NoSuchElementException("No list found with the specified ID");
		}
		return index;
	}

	/**
	 * Remembers a level whose style must be mapped to a model style index once styles are known.
	 */
	static class LevelStyleUpdate {
		int styleId;
		LevelProperties levelProps;

		public LevelStyleUpdate(int styleId, LevelProperties levelProperties) {
			this.styleId = styleId;
			this.levelProps = levelProperties;
		}
	}

	/**
	 * Lists are stored in the model under their list id, with 801 set to 0 for simple lists and 1
	 * otherwise. Overrides are added under sequential numbers starting at 0, each pointing through
	 * 800 to the model index of its list.
	 */
	public void applyTo(DocumentModel doc) throws IOException {
		for (int i = 0; i < listsById.size(); i++) {
			ListData ld = (ListData) listsById.valueAt(i);
			ListProperties listProps = new ListProperties();

			if (!ld.isSimple()) {
				listProps.put(801, IntProperty.of(1));
			} else {
				listProps.put(801, IntProperty.of(0));
			}

			ListLevel[] levels = ld.getLevels();
			for (int level = 0; level < levels.length; level++) {
				LevelProperties lvlProps = levels[level].createProperties(doc);

				int styleID = ld.getStyleId(level);
				// Levels with a style id other than 4095 keep the raw id in 904 for now and are
				// queued so resolveStyles can replace it.
				if (styleID != 4095) {
					levelStyleUpdates.add(new LevelStyleUpdate(styleID, lvlProps));
					lvlProps.put(904, IntProperty.of(styleID));
				}
				listProps.put(ListProperties.levelKeys[level], new NumberingLevel(lvlProps));
			}
			doc.setParagraphProperty(listProps, listsById.keyAt(i));
		}

		Iterator it = overrides.iterator();
		int listID = 0;
		while (it.hasNext()) {
			ListFormatOverride lfo = (ListFormatOverride) it.next();
			ListProperties listProps = new ListProperties();
			listProps.put(800, IntProperty.of(doc.getListIndex(lfo.getId())));
			ListLevelOverride[] levelOverrides = lfo.getLevelOverrides();
			for (int level = 0; level < levelOverrides.length; level++) {
				LevelProperties lvlProps = levelOverrides[level].createProperties(doc);
				listProps.put(ListProperties.levelKeys[level], new NumberingLevel(lvlProps));
			}
			doc.addParagraphProperty(listProps, listID);
			listID++;
		}
	}

	SparseIntArray overrideIndexes;
	Vector levelStyleUpdates;

	public int getListCount() {
		return lists.size();
	}

	/**
	 * Must follow applyTo, which fills the queue; the queue is then dropped, so this can run only
	 * once per table.
	 */
	public void resolveStyles(DocumentModel documentmodel) {
		for (int j = 0; j < levelStyleUpdates.size(); j++) {
			ListTable.LevelStyleUpdate update = (ListTable.LevelStyleUpdate) levelStyleUpdates.get(j);
			int i = documentmodel.getStyleIndex(update.styleId);
			update.levelProps.put(904, IntProperty.of(i));
		}

		levelStyleUpdates = null;
	}

	Vector lists = new Vector();

	/**
	 * Writes -1, the list count, 0 and one zero short per list; for 2 lists that is 5 shorts, so
	 * it returns (2 + 3) * 2 = 10.
	 */
	public int writeListHeader(OleOutputStream out) throws IOException {
		out.writeShort((short) -1);
		out.writeShort((short) lists.size());
		out.writeShort((short) 0);

		for (int i = 0; i < lists.size(); i++) {
			out.writeShort((short) 0);
		}

		return (lists.size() + 3) * 2;
	}

	public int writeLists(OleOutputStream out) throws IOException {
		int j = lists.size();
		int total = 2;
		out.writeUnsignedShort(j);

		int k;
		for (k = 0; k < j; k++) {
			total += ((ListData) lists.get(k)).write(out);
		}

		// Levels follow all list records, the same layout the stream constructor reads.
		for (k = 0; k < j; k++) {
			((ListData) lists.get(k)).writeLevels(out);
		}

		return total;
	}

	/**
	 * Layout is the count, every override record, one -1 int per override, then all level
	 * overrides; the total starts at 4 for the count.
	 */
	public int writeOverrides(OleOutputStream out) throws IOException {
		int j = overrides.size();
		int total = 4;

		out.writeInt(j);

		for (int k = 0; k < j; k++) {
			total += ((ListFormatOverride) overrides.get(k)).write(out);
		}

		for (int k = 0; k < j; k++) {
			out.writeInt(-1);
			total += 4;
		}

		for (int k = 0; k < j; k++) {
			total += ((ListFormatOverride) overrides.get(k)).writeOverrideLevels(out);
		}

		return total;
	}
}
