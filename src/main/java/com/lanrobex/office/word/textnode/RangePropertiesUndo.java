/*
 * Undo command that adds properties over a range of the span tree. It appends them, at the
 * author's revision, to every holder inside the range, and splits the runs at both ends so that
 * text outside the range keeps its old properties. apply must be called once after construction:
 * it builds the end holders, calls redo to put them, then appends the properties to the inner
 * holders. After that, redo and undo only put or clear the two split holders, and clear calls
 * clear(revision) on each inner holder.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.pieces.PositionStore;

import java.util.ArrayList;
import java.util.Iterator;

public class RangePropertiesUndo extends UndoCommand {
	private static final long serialVersionUID = -1791784700080742715L;
	private PropsHolder endHolder;

	private PropsHolder startHolder;

	private ArrayList innerHolders = new ArrayList();

	private TextDocument textDocument;

	private int startPosition;

	int endPosition;

	private ElementProperties properties;

	private int revision;

	public RangePropertiesUndo(TextDocument textDocument, int start, int end,
			ElementProperties properties) {
		this.textDocument = textDocument;
		// A key at p ends the run covering p, so start - 1 is where the run before the range must
		// end and end - 1 is the last char inside the range. For example, start 5 and end 9 give
		// keys at 4 and 8.
		startPosition = start - 1;
		endPosition = end - 1;
		this.properties = properties;
		revision = textDocument.getAuthorId();
	}

	public void apply() {
		PositionStore tree = textDocument.getSpanTree();
		// startPosition is -1 when the range starts at 0, and then there is no earlier run to
		// split off.
		if (startPosition >= 0) {
			int i = tree.getStart(startPosition);
			// Only when no key sits exactly at startPosition. The run covering it is copied, so
			// that a key placed there keeps the chars before the range on their old properties.
			if (startPosition != i) {
				startHolder = new PropsHolder(((PropsHolder) tree.get(i)).copyProperties(), revision);
			}
		}
		int j = tree.getStart(endPosition);
		// The covering run's properties are copied at revision - 1 and the new properties appended
		// at revision. Chars up to endPosition get the change, while the original key further on
		// keeps the old properties.
		if (endPosition != j) {
			endHolder = new PropsHolder(((PropsHolder) tree.get(j)).copyProperties(), revision - 1);
			endHolder.append(properties, revision);
		}
		redo();
		// Walks keys from startPosition + 1 up to endPosition. When endHolder exists, the key at
		// endPosition is endHolder itself, which already carries the properties, so the walk stops
		// there.
		PositionListIterator iterator = tree.iterator(startPosition + 1);
		while (iterator.hasNext() && iterator.currentPosition() <= endPosition) {
			if (endHolder != null && iterator.currentPosition() == endPosition) {
				break;
			}
			PropsHolder propertiesHolder = (PropsHolder) iterator.next();
			propertiesHolder.append(properties, revision);
			innerHolders.add(propertiesHolder);
		}
	}

	@Override
	public void clear() {
		PropsHolder propertiesHolder;
		// The for update clause runs after each next(), so every collected holder gets
		// clear(revision).
		for (Iterator iterator = innerHolders.iterator(); iterator.hasNext(); propertiesHolder.clear(revision)) {
			propertiesHolder = (PropsHolder) iterator.next();
		}
		innerHolders.clear();
		// If the added properties name an image by key 121 and it is the document's last image,
		// that image is removed from the list.
		int i = properties.getInt(121, -1);
		if (i >= 0) {
			ArrayList<EmbeddedFile> images = textDocument.getWordDocument().images;
			if (images.size() - 1 == i) {
				images.remove(i);
			}
		}
		textDocument = null;
		properties = null;
		startHolder = null;
		endHolder = null;
	}

	@Override
	public void redo() {
		PositionStore tree = textDocument.getSpanTree();
		// Each split holder is put only when no key already sits at its position, so calling redo
		// again adds nothing.
		if (startHolder != null && tree.getStart(startPosition) != startPosition) {
			tree.put(startHolder, startPosition);
		}
		if (endHolder != null && tree.getStart(endPosition) != endPosition) {
			tree.put(endHolder, endPosition);
		}
		// Notifies from the range start for endPosition - startPosition chars. Keys 4 and 8 give
		// start 5 and length 4.
		textDocument.notifyParagraphsChanged(startPosition + 1, endPosition - startPosition);
	}

	@Override
	public void undo() {
		PositionStore tree = textDocument.getSpanTree();
		if (startHolder != null) {
			// A split key is cleared only while a key still sits at its position.
			int i = tree.getStart(startPosition);
			if (i == startPosition) {
				tree.clearRange(i, i + 1);
			}
		}
		if (endHolder != null) {
			int j = tree.getStart(endPosition);
			if (j == endPosition) {
				tree.clearRange(j, j + 1);
			}
		}
		textDocument.notifyParagraphsChanged(startPosition + 1, endPosition - startPosition);
	}
}
