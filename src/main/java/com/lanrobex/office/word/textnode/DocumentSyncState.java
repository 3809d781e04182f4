/*
 * An undoable text insertion that copies the whole text of the editor behind one journal into a
 * TextDocument at a position. The copy brings along that editor's span, paragraph, section and
 * table elements and its span ranges. captureElements does the copy once, records every holder it
 * places with its position in paired lists, and snapshots counts of the receiving journal. Redo
 * later puts those same holders back at the same positions, and undo calls the base undo. The
 * isRestoring flag marks the undone state, in which clear trims the journal back to the
 * snapshotted counts.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.collect.IntList;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.pieces.PositionStore;
import com.lanrobex.util.ConcatCharSequence;
import java.util.ArrayList;

public class DocumentSyncState extends TextInserter {
	private static final long serialVersionUID = 2964340068964777801L;

	// not serialized
	transient DocumentMapper documentMapper;

	/**
	 * Each holder list is paired with the IntList of the same kind: the holder at index i was
	 * stored at position spanIndices.get(i), and likewise for paragraphs, marks and tables. Redo
	 * replays them in that order.
	 */
	ArrayList spanHolders = new ArrayList();
	ArrayList paragraphHolders = new ArrayList();
	ArrayList markHolders = new ArrayList();
	ArrayList tableHolders = new ArrayList();
	/**
	 * Filled by spanRanges.copyRanges with range objects and their positions, then passed back to
	 * restoreRanges on redo.
	 */
	ArrayList rangeStarts = new ArrayList();
	ArrayList rangeEnds = new ArrayList();
	IntList spanIndices = new IntList();
	IntList paragraphIndices = new IntList();
	IntList markIndices = new IntList();
	IntList tableIndices = new IntList();

	IntList pendingIndices = new IntList();
	IntList pendingMarks = new IntList();
	IntList rangeStartIndices = new IntList();
	IntList rangeEndIndices = new IntList();

	/**
	 * Snapshots taken in captureElements before anything is inserted. savedTextLength holds the
	 * journal's font count, and savedElementCount its propertyList size. savedStyleCount holds its
	 * embedded count, which clear uses as the number of images to keep. savedSectionSize holds the
	 * size of its properties.
	 */
	int savedTextLength;
	int savedStyleCount;
	int savedElementCount;
	int savedSectionSize;
	/**
	 * True between undo and the next redo; clear trims the journal only in this state.
	 */
	boolean isRestoring = false;
	/**
	 * The table row range to re-notify on redo. A length of -1 means mirrorTableRows found no row
	 * past offset 0, so nothing is replayed.
	 */
	int savedRangeStart = -1;
	int savedRangeLength = -1;

	public DocumentSyncState() {

	}

	/**
	 * Notifies one paragraph at position + length, just after the inserted text, using the fields
	 * set by the base insertion.
	 */
	private void refreshView() {
		// refresh the paragraph following the inserted text
		textDocument.notifyParagraphsChanged(position + length, 1);
	}

	/**
	 * Counts are snapshotted first, so they describe the journal before any mirrored element is
	 * added. documentMapper lives only for this call: mirrorElements uses it, and it is nulled
	 * before returning. Returns the number of characters inserted, e.g. 10 characters of text
	 * become 11 when a leading newline is added.
	 */
	public int captureElements(DocumentJournal dstSession,
			TextDocument srcTextDocument, int pos) {
		DocumentJournal srcSession = srcTextDocument.getWordDocument();

		documentMapper = new DocumentMapper(dstSession, srcSession);
		savedSectionSize = srcSession.getProperties().getSize();
		savedTextLength = srcSession.getFontCount();
		savedElementCount = srcSession.propertyList.size();
		savedStyleCount = srcSession.getEmbeddedCount();

		final TextDocument txt = (TextDocument) dstSession.getEditor();
		final int srcAuthorId = srcTextDocument.getAuthorId();
		final int srcTextLength = txt.length();
		final CharSequence chars = txt.getTextRange(0, srcTextLength);
		int retVal = chars.length();

		// When txt.getLineStart(0) is positive, a newline is inserted first, carrying a copy of
		// the paragraph properties at pos. pos then moves past that newline so every mirrored
		// element lands after it; e.g. pos 5 puts the text at 6.
		if (txt.getLineStart(0) <= 0) {
			insertText(pos, chars, false, srcTextDocument);
		} else {
			ElementProperties props = srcTextDocument.getRunAt(
					pos, PropertyType.paragraphProperties).copyProperties();

			insertText(pos, new ConcatCharSequence("\n", chars), false,
					srcTextDocument);
			final PropsHolder holder = new PropsHolder(props, srcAuthorId);
			srcTextDocument.paragraphTree.put(holder, pos);
			paragraphHolders.add(holder);
			paragraphIndices.append(pos);
			retVal++;
			pos++;
		}

		// add a span boundary before the insertion point if the preceding span is longer than one
		if (pos > 0
				&& srcTextDocument.countAt(pos - 1,
						PropertyType.spanProperties) > 1) {
			// The holder reuses the span properties at pos without copying them and is stored one
			// character before pos. It is recorded first in spanIndices, which is the entry undo
			// checks.
			ElementProperties props = srcTextDocument.getRunAt(
					pos, PropertyType.spanProperties);
			final PropsHolder holder = new PropsHolder(props, srcAuthorId);
			srcTextDocument.charSpanTree.put(holder, pos - 1);
			spanHolders.add(holder);
			spanIndices.append(pos - 1);
		}

		// Span, paragraph and section elements get new remapped holders. Table rows go through
		// mirrorTableRows, which renumbers their counters against the insertion point.
		mirrorElements(txt.charSpanTree, srcTextDocument.charSpanTree, pos,
				srcAuthorId, spanHolders, spanIndices);
		mirrorElements(txt.paragraphTree, srcTextDocument.paragraphTree,
				pos, srcAuthorId, paragraphHolders, paragraphIndices);
		mirrorElements(txt.sectionTree, srcTextDocument.sectionTree, pos,
				srcAuthorId, markHolders, markIndices);
		mirrorTableRows(txt.tableTree, srcTextDocument.tableTree, pos,
				tableHolders, tableIndices);

		// Ranges over the whole copied text are shifted by pos and recorded so redo can restore
		// them.
		srcTextDocument.spanRanges.copyRanges(txt.spanRanges, 0, srcTextLength, pos,
				rangeStarts, rangeStartIndices, rangeEnds, rangeEndIndices);

		this.documentMapper = null;

		refreshView();
		return retVal;
	}

	/**
	 * When the edit is undone, restores the saved counts and trims the journal's property list and
	 * images to their captured sizes before the base clear. The holder lists are then released, so
	 * redo is no longer possible.
	 */
	@Override
	public void clear() {
		if (isRestoring) {
			DocumentJournal srcSession = textDocument.getWordDocument();
			srcSession.getProperties().setSize(savedSectionSize);
			srcSession.setFontCount(savedTextLength);
			int i = srcSession.propertyList.size();
			// Removes from the end, so each remove(i - 1) drops the last entry until the size
			// equals savedElementCount; a list already at or below that size is left alone.
			while (i > savedElementCount) {
				srcSession.propertyList.remove(i - 1);
				i--;
			}
			// Drops every image added after the snapshot, keeping the first savedStyleCount.
			srcSession.images.subList(savedStyleCount, srcSession.images.size()).clear();
		}

		super.clear();

		spanHolders = null;
		paragraphHolders = null;
		markHolders = null;
		tableHolders = null;
		spanIndices = null;
		paragraphIndices = null;
		markIndices = null;
		tableIndices = null;
	}

	/**
	 * Walks the source store from position 0. Each element is wrapped in a new PropsHolder with
	 * the given author id, remapped through documentMapper, and stored at syncAt plus its offset;
	 * e.g. offset 3 with syncAt 6 goes to 9. It must run while documentMapper is set, that is,
	 * inside captureElements.
	 */
	private void mirrorElements(PositionStore srcStore, PositionStore dstStore,
			int syncAt, int txtAuthorId, ArrayList holderList, IntList indexList) {
		for (PositionListIterator iter = srcStore.iterator(0); iter.hasNext();) {
			final int fromPos = iter.currentPosition();
			final ElementProperties props = (ElementProperties) iter.next();
			final PropsHolder holder = new PropsHolder(props, txtAuthorId);
			documentMapper.remapProperties(holder, txtAuthorId);
			dstStore.put(holder, syncAt + fromPos);
			holderList.add(holder);
			indexList.append(syncAt + fromPos);
		}
	}

	/**
	 * Unlike mirrorElements, this stores the source's TableProps objects themselves and changes
	 * them in place. cnt starts at the line start of syncAt, and the first row also gets refCount
	 * baseCnt + 1 and loses its cell, row and table property objects. A row active for table
	 * properties raises cnt and takes it as refCount. Every row records cnt as baseCount, and a
	 * row that has table properties lowers cnt again. From cnt 2, such a row gets refCount 3 and
	 * baseCount 3 and leaves cnt at 2.
	 */
	private void mirrorTableRows(PositionStore srcStore,
			PositionStore dstStore, int syncAt, ArrayList holderList,
			IntList indexList) {
		int fromPos = -1;
		int baseCnt;
		int cnt = baseCnt = textDocument.getLineStart(syncAt);
		boolean firstProcessed = false;
		for (PositionListIterator iter = srcStore.iterator(0); iter.hasNext();) {
			fromPos = iter.currentPosition();
			TableProps tableProps = (TableProps) iter.next();

			if (!firstProcessed) {
				tableProps.refCount = baseCnt + 1;
				tableProps.cellProperties = null;
				tableProps.rowProperties = null;
				tableProps.tableProperties = null;
			}

			firstProcessed = true;

			if (tableProps.isActive(PropertyType.tableProperties)) {
				++cnt;
				tableProps.refCount = cnt;
			}
			tableProps.baseCount = cnt;
			if (tableProps.hasProperties(PropertyType.tableProperties)) {
				--cnt;
			}
			dstStore.put(tableProps, syncAt + fromPos);
			holderList.add(tableProps);
			indexList.append(syncAt + fromPos);
		}
		// fromPos is the last row's offset. Only when it is past 0 is the range from syncAt
		// through syncAt + fromPos notified and saved for redo.
		if (fromPos > 0) {
			savedRangeStart = syncAt;
			savedRangeLength = fromPos + 1;
			textDocument.notifyParagraphsChanged(savedRangeStart,
					savedRangeLength);
		}
	}

	/**
	 * After the base undo, clears the one-character span range just before position when the first
	 * recorded span holder was placed there. It then marks the edit as undone, which clear relies
	 * on.
	 */
	@Override
	public void undo() {
		super.undo();
		if (spanIndices.get(0) == position - 1) {
			textDocument.charSpanTree.clearRange(position - 1, position);
		}
		isRestoring = true;
	}

	/**
	 * Puts back the very holders recorded by captureElements at their recorded positions. It then
	 * replays the table notification if one was saved and leaves the undone state.
	 */
	@Override
	public void redo() {
		super.redo();

		restoreNodes(textDocument.charSpanTree, spanHolders, spanIndices);
		restoreNodes(textDocument.paragraphTree, paragraphHolders,
				paragraphIndices);
		restoreNodes(textDocument.sectionTree, markHolders, markIndices);
		restoreRows(textDocument.tableTree, tableHolders, tableIndices);
		textDocument.spanRanges.restoreRanges(rangeStarts, rangeStartIndices, rangeEnds,
				rangeEndIndices);

		if (savedRangeLength > 0) {
			textDocument.notifyParagraphsChanged(savedRangeStart,
					savedRangeLength);
		}
		isRestoring = false;
		refreshView();
	}

	/**
	 * Replays holder i at index i; the two lists always have equal length because every append
	 * above adds to both together.
	 */
	private void restoreNodes(PositionStore store, ArrayList holderList,
			IntList indexList) {
		for (int i = 0; i < holderList.size(); i++) {
			store.put(holderList.get(i), indexList.get(i));
		}
	}

	private void restoreRows(PositionStore store2, ArrayList holderList,
			IntList indexList) {
		for (int i = 0; i < holderList.size(); i++) {
			store2.put(holderList.get(i), indexList.get(i));
		}

	}

}
