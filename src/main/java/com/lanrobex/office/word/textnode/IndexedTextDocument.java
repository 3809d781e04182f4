/*
 * Divides one text document into consecutive pieces and gives each piece an editor that works in
 * offsets relative to the piece's start. Each TextInfo in textInfos holds a piece's start offset,
 * its properties and a SpanView that is built when first needed; IndexedTextWriter appends
 * TextInfos while text loads. SpanView methods add the piece's current start to their offsets and
 * call the same-named method on the enclosing document. The notify overrides keep piece starts in
 * step with edits by shifting every later piece, then pass the event, rebased to the piece, to
 * that piece's listeners.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.layout.geometry.TextRange;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.ModificationListener;
import com.lanrobex.office.word.model.SerializableSink;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.model.TextSource;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Splits the text into consecutive pieces, each with a TextInfo that records its start offset.
 * textInfos must stay sorted by ascending offset, because findTextInfoIndex relies on binary
 * search and SpanView.length relies on each piece ending where the next one starts.
 */
public class IndexedTextDocument extends TextDocument implements TextSource {

	private static final long serialVersionUID = 8901766650033147240L;
	/**
	 * Package-visible so IndexedTextWriter can append pieces and trim the last one. An entry's
	 * position in this list is the piece number that getEditor, getRunAt and SpanView.index use.
	 */
	ArrayList<TextInfo> textInfos = new ArrayList<TextInfo>();

	/**
	 * One piece. offset is its start in document coordinates and is changed in place by
	 * notifyInserted and notifyDeleted. span is created on the first getEditor call for the piece.
	 * elementProperties is set by IndexedTextWriter.locate when the following piece is opened.
	 */
	static class TextInfo implements Serializable {
		private static final long serialVersionUID = 3060989602255230207L;
		int offset;
		SpanView span;
		ElementProperties elementProperties;
	}

	/**
	 * Reusable probe for the binary search; only its offset is ever set. Because it is transient,
	 * it is null after deserialization, and findTextInfoIndex rebuilds it, as it does
	 * offsetComparator.
	 */
	transient TextInfo searchInfo = null;

	transient TextInfoOffsetComparator offsetComparator = null;

	/**
	 * Raw Comparator, so compare casts both arguments to TextInfo; pieces are ordered by start
	 * offset alone.
	 */
	static class TextInfoOffsetComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareOffsets((TextInfo) o1, (TextInfo) o2);
		}

		public int compareOffsets(TextInfo lhs, TextInfo rhs) {
			return lhs.offset - rhs.offset;
		}
	}

	/**
	 * Returns the IndexedTextWriter, creating it on first use, which also opens the first piece.
	 */
	@Override
	public TextDocumentLoader getElementsInspector() {
		return getPieceStore();
	}

	public IndexedTextDocument(DocumentJournal documentJournal, int baseIndex)
			throws IOException {
		super(documentJournal, baseIndex, true);
	}

	/**
	 * Looks up the text info whose piece contains the given offset; an
	 * offset beyond the start of the last text info maps to that last one.
	 * 
	 * @param offset
	 *            the document offset
	 * @return the index of the matching text info, or -1 if there is none
	 */
	int findTextInfoIndex(int offset) {
		if (searchInfo == null) {
			searchInfo = new TextInfo();
		}
		if (offsetComparator == null) {
			offsetComparator = new TextInfoOffsetComparator();
		}
		// The probe is shared across calls, so its offset is overwritten each time. When several
		// pieces share one start offset, binarySearch may return any of them.
		searchInfo.offset = offset;
		int index = Collections.binarySearch(textInfos, searchInfo,
				offsetComparator);
		// binarySearch returns -(insertion point) - 1 on a miss, and the piece before the insertion
		// point contains the offset. Example: with starts [0, 10, 25], offset 12 gives -3 and
		// becomes 1. Offset 30 gives insertion point 3 and becomes 2, the last piece.
		// On an empty list the index is -1, and the range check below then rejects it.
		if (index < 0) {
			index = -index - 2;
		}

		// An exact hit already passes both checks. An offset before the first piece's start gives
		// insertion point 0 and index -2, which fails the range check, so -1 is returned.
		if (index >= 0 && index < textInfos.size()) {
			final TextInfo info = textInfos.get(index);

			if (info.offset <= offset && 
					(index == textInfos.size() - 1 ||
					offset <= textInfos.get(index + 1).offset)) {
				
				return index;
			}
		}

		return -1;
	}

	/**
	 * The parameter is used as a position in textInfos, not as a character offset. The SpanView is
	 * built once per piece and kept in its TextInfo, so listeners added to it stay in place across
	 * calls.
	 */
	@Override
	public TextEditor getEditor(int offset) {
		final TextInfo textinfo = textInfos.get(offset);
		if (textinfo.span == null) {
			textinfo.span = new SpanView(offset);
		}
		return textinfo.span;
	}

	/**
	 * As in getEditor, the parameter indexes textInfos. The newest piece opened by locate has no
	 * properties until the next locate call sets them.
	 */
	@Override
	public ElementProperties getRunAt(int offset) {
		return textInfos.get(offset).elementProperties;
	}

	/**
	 * elementsInspector is inherited from TextDocument. Creating the writer calls locate(null),
	 * which appends the first TextInfo at the current text length.
	 */
	public IndexedTextWriter getPieceStore() {
		if (elementsInspector == null) {
			elementsInspector = new IndexedTextWriter(this);
		}
		return (IndexedTextWriter) elementsInspector;
	}

	/**
	 * Editor over one piece. index is fixed at construction while the piece's start can move, so
	 * each call reads the current start through getStartOffset instead of caching it.
	 * findRangeStart, findRangeEnd and getStartOffset(int) subtract the start from their results
	 * again. Calls about document-wide data, such as changes, bookmarks and streams, are delegated
	 * without shifting.
	 */
	class SpanView implements TextEditor, Serializable {

		private static final long serialVersionUID = -5421056915754320370L;
		/**
		 * Filled through addListener; the enclosing document's notify methods walk this list to
		 * report edits inside the piece, with positions relative to the piece start.
		 */
		ArrayList listeners = new ArrayList();
		int index;

		SpanView(int index) {
			this.index = index;
		}

		@Override
		public void insertRange(int insertOffset, int length,
				ElementProperties elementProperties) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.insertRange(startOffset + insertOffset,
					length, elementProperties);
		}

		@Override
		public void replaceRange(int startOffset, int length,
				ElementProperties elementProperties) {
			int startOffset1 = getStartOffset();
			IndexedTextDocument.this.replaceRange(startOffset1 + startOffset,
					length, elementProperties);
		}

		@Override
		public void appendRange(int insertOffset, int length,
				ElementProperties elementProperties) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.appendRange(startOffset + insertOffset,
					length, elementProperties);
		}

		@Override
		public void insertRunAt(int insertOffset, ElementProperties props) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.insertRunAt(startOffset + insertOffset,
					props);
		}

		@Override
		public void appendRun(int offset, ElementProperties elementProperties) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.appendRun(startOffset + offset,
					elementProperties);
		}

		@Override
		public void addListener(ModificationListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeListener(ModificationListener listener) {
			listeners.remove(listener);
		}

		@Override
		public boolean isInRange(int startOffset, int endOffset,
				int listLevel) {
			final int offset = getStartOffset();
			return IndexedTextDocument.this.isInRange(offset
					+ startOffset, offset + endOffset, listLevel);
		}

		@Override
		public void prependRun(int offset, ElementProperties elementProperties) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.prependRun(startOffset + offset,
					elementProperties);
		}

		@Override
		public void removeAt(int elementOffset) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.removeAt(startOffset + elementOffset);
		}

		@Override
		public void copyRangeFrom(int start, int end,
				DocumentJournal documentJournal) {
			final int startOffset = getStartOffset();
			IndexedTextDocument.this.copyRangeFrom(startOffset + start,
					startOffset + end, documentJournal);
		}

		@Override
		public void setFontSize(int offset, int fontSize) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.setFontSize(startOffset + offset, fontSize);
		}

		/**
		 * Reads the live start from textInfos, so it already reflects any shifts made by
		 * notifyInserted or notifyDeleted.
		 */
		final int getStartOffset() {
			return textInfos.get(index).offset;
		}

		@Override
		public int findRangeStart(int offset, PropertyType type) {
			final int startOffset = getStartOffset();
			// Example: with a piece start of 100 and a relative offset of 7, the document is asked
			// at 107, and a document result of 103 is returned as 3.
			return IndexedTextDocument.this.findRangeStart(startOffset
					+ offset, type)
					- startOffset;
		}

		@Override
		public int findRangeEnd(int i, int level,
				PropertyType propertyType) {
			final int startOffset = getStartOffset();
			return IndexedTextDocument.this.findRangeEnd(startOffset + i,
					level, propertyType)
					- startOffset;
		}

		@Override
		public int getStartOffset(int i) {
			final int startOffset = getStartOffset();
			return IndexedTextDocument.this
					.getStartOffset(startOffset + i)
					- startOffset;
		}

		@Override
		public DocumentBinders.RangeSpan findChange(String name) {
			return IndexedTextDocument.this.findChange(name);
		}

		@Override
		public Collection getBookmarks() {
			return IndexedTextDocument.this.getBookmarks();
		}

		@Override
		public IndexedIterator getBookmarkProperties() {
			final int offset = getStartOffset();
			// Limits the iteration to document offsets from this piece's start to start plus
			// length(), the end of the piece.
			return IndexedTextDocument.this.bookmarkRanges
					.iterateBetween(offset, offset + length());

		}

		@Override
		public BoundedListIterator getParagraphRangesAt(int i) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.getParagraphRangesAt(i
					+ startOffset);
		}

		@Override
		public Object getParagraphRanges() {
			return IndexedTextDocument.this.getParagraphRanges();
		}

		@Override
		public IndexedIterator getParagraphRangeProperties() {
			int offset = getStartOffset();
			// Same piece bounds as getBookmarkProperties, applied to paragraphRanges.
			return IndexedTextDocument.this.paragraphRanges.iterateBetween(
					offset, offset + length());
		}

		@Override
		public DocumentBinders.RangeSpan findChangeAt(
				ElementProperties spanQuery, int startOffset) {
			int offset = getStartOffset();
			return IndexedTextDocument.this.findChangeAt(spanQuery,
					offset + startOffset);
		}

		@Override
		public BoundedListIterator getSpanRangesAt(int i) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.getSpanRangesAt(i
					+ startOffset);
		}

		@Override
		public Object getSpanRanges() {
			return IndexedTextDocument.this.getSpanRanges();
		}

		@Override
		public IndexedIterator getSpanRangeProperties() {
			final int offset = getStartOffset();
			return IndexedTextDocument.this.spanRanges.iterateBetween(offset,
					offset + length());
		}

		@Override
		public IndexedIterator getRunsRange(int startOffset,
				int endOffset) {
			int offset = getStartOffset();
			// Unlike getSpanRangeProperties, the bounds come from the caller, rebased to document
			// offsets, and are not clipped to the piece.
			return IndexedTextDocument.this.spanRanges.iterateBetween(offset
					+ startOffset, offset + endOffset);
		}

		@Override
		public void applyFormat(ElementProperties spanQuery,
				int startOffset, TextRange textRange) {
			int offset = getStartOffset();
			IndexedTextDocument.this.applyFormat(spanQuery, offset
					+ startOffset, textRange);
		}

		@Override
		public ElementProperties getRunRange(int start, int end,
				PropertyType type) {
			final int offset = getStartOffset();
			return IndexedTextDocument.this.getRunRange(offset
					+ start, end, type);
		}

		@Override
		public int countElements(int start, int end, PropertyType type) {
			final int offset = getStartOffset();
			return IndexedTextDocument.this.countElements(start + offset, end
					+ offset, type);
		}

		@Override
		public ElementProperties getRunAt(int offset,
				PropertyType type) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.getRunAt(startOffset
					+ offset, type);
		}

		@Override
		public int getLineStart(int i) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.getLineStart(startOffset + i);
		}

		@Override
		public CharSequence getTextRange(int start, int length) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.getTextRange(startOffset + start, length);
		}

		@Override
		public int length() {
			// A piece ends where the next one begins; the last piece ends at the document length.
			// Example: starts [0, 10, 25] in a 40-character document give lengths 10, 15 and 15.
			int start = textInfos.get(index).offset;
			int end;
			if (index + 1 >= textInfos.size()) {
				end = IndexedTextDocument.this.length();
			} else {
				end = textInfos.get(index + 1).offset;
			}
			return end - start;
		}

		@Override
		public void putData(Serializable serializable) {
		}

		@Override
		public void removeData(Serializable serializable) {
		}

		@Override
		public EditorSession getStory() {
			return IndexedTextDocument.this.getWordDocument();
		}

		@Override
		public boolean hasBookmarks() {
			return IndexedTextDocument.this.hasBookmarks();
		}

		@Override
		public int getLineEnd(int startOffset) {
			int offset = getStartOffset();
			return IndexedTextDocument.this.getLineEnd(offset
					+ startOffset);
		}

		@Override
		public int countAt(int offset, PropertyType propertyType) {
			final int baseOffset = getStartOffset();
			return IndexedTextDocument.this.countAt(offset
					+ baseOffset, propertyType);
		}

		@Override
		public int getSpanLengthFrom(int startOffset) {
			int offset = getStartOffset() + startOffset;
			int rangeLength = IndexedTextDocument.this.spanRanges
					.getRunLength(offset);
			// -1: no span range covers the offset
			if (rangeLength == -1) {
				// Falls back to the rest of the piece: a start offset of 4 in a piece of length 15
				// gives 11.
				rangeLength = length() - startOffset;
			}
			return rangeLength;
		}

		@Override
		public void addChange(DocumentBinders.RangeSpan rangeSpan) {
			IndexedTextDocument.this.addChange(rangeSpan);
		}

		@Override
		public void removeChange(DocumentBinders.RangeSpan rangeSpan) {
			IndexedTextDocument.this.removeChange(rangeSpan);
		}

		@Override
		public void setFontStyle(int offset, int fontStyle) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this
					.setFontStyle(startOffset + offset, fontStyle);
		}

		@Override
		public void prependRange(int offset, int length,
				ElementProperties elementProperties) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.prependRange(startOffset + offset, length,
					elementProperties);
		}

		@Override
		public void insertText(int offset, CharSequence charSequence) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.insertText(startOffset + offset,
					charSequence);

		}

		@Override
		public void insertCharsAt(int offset, CharSequence charSequence) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.insertCharsAt(startOffset + offset,
					charSequence);
		}

		@Override
		public int addStream(EmbeddedFile embeddedFile) {
			return IndexedTextDocument.this.addStream(embeddedFile);
		}

		@Override
		public void setParagraphSpacing(int fromParIndex, int toParIndex,
				int spacingBefore) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.setParagraphSpacing(startOffset
					+ fromParIndex, toParIndex, spacingBefore);
		}

		@Override
		public void mergeRange(int offset, int length,
				ElementProperties elementProperties) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.mergeRange(startOffset + offset, length,
					elementProperties);
		}

		@Override
		public boolean hasParagraphBoundaryAt(int offset) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.hasParagraphBoundaryAt(startOffset
					+ offset);
		}

		@Override
		public int applyStyle(DocumentJournal documentJournal, int offset) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.applyStyle(documentJournal, startOffset
					+ offset);
		}

		@Override
		public int lengthRange(int offset, int length,
				PropertyType attributes) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.lengthRange(
					startOffset + offset, length, attributes);
		}

		@Override
		public void setParagraphIndent(int from, int to, int indentLength) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this.setParagraphIndent(startOffset + from, to,
					indentLength);
		}

		@Override
		public void setFontColor(int offset, int fontColor) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this
					.setFontColor(startOffset + offset, fontColor);
		}

		@Override
		public void replaceText(int start, int length, String text) {
			int startOffset = getStartOffset();
			IndexedTextDocument.this
					.replaceText(startOffset + start, length, text);
		}

		@Override
		public void setView(SerializableSink serializableSink) {
		}

		@Override
		public boolean isLocked(int offset) {
			int startOffset = getStartOffset();
			return IndexedTextDocument.this.isLocked(startOffset + offset);
		}
	}

	@Override
	public int count() {
		// Number of pieces, which is also the valid range for the getEditor and getRunAt
		// arguments.
		return textInfos.size();
	}

	@Override
	void notifyParagraphsChanged(int startOffset, int length) {
		// The piece containing startOffset gets onReplace, with the offset rebased to that piece's
		// start and the length passed unchanged. Unlike the insert and delete handlers, this moves
		// no piece offsets. If no piece contains the offset, the index is -1 and get throws
		// IndexOutOfBoundsException.
		int index = findTextInfoIndex(startOffset);
		TextInfo textinfo = textInfos.get(index);

		if (textinfo.span != null) {
			Iterator it = textinfo.span.listeners.iterator();
			while (it.hasNext()) {
				ModificationListener modificationListener = (ModificationListener) it
						.next();
				modificationListener.onReplace(startOffset - textinfo.offset,
						length);
			}
		}
	}

	@Override
	void notifyLayoutChanged() {
		// Only the last piece's listeners receive onEnd. textInfos must not be empty, because
		// get(-1) would throw.
		TextInfo textInfo = textInfos.get(textInfos.size() - 1);
		if (textInfo.span != null) {
			Iterator iterator = textInfo.span.listeners.iterator();
			while (iterator.hasNext()) {
				ModificationListener modificationListener = (ModificationListener) iterator
						.next();
				modificationListener.onEnd();
			}
		}
	}

	@Override
	void notifyDeleted(int position, int length) {
		// The piece containing position absorbs the deletion, and every later piece start moves
		// back by length. Example: with starts [0, 10, 25], deleting 3 characters at 12 gives [0,
		// 10, 22], and piece 1's listeners get onDelete(2, 3). The starts are shifted before the
		// listeners run.
		int index = findTextInfoIndex(position);
		for (int i = index + 1, len = textInfos.size(); i < len; i++) {
			TextInfo iTextInfo = textInfos.get(i);
			iTextInfo.offset -= length;
		}
		TextInfo textinfo = textInfos.get(index);
		if (textinfo.span != null) {
			Iterator it = textinfo.span.listeners.iterator();
			while (it.hasNext()) {
				ModificationListener modificationListener = (ModificationListener) it
						.next();
				modificationListener.onDelete(position - textinfo.offset, length);
			}
		}
	}

	@Override
	void notifyInserted(int startOffset, int length) {
		// At a boundary, the binary search hits the piece that starts there. So with starts [0,
		// 10, 25], text inserted at 10 grows piece 1 and moves only piece 2, to 25 plus length,
		// and piece 1's listeners get onInsert(0, length).
		int index = findTextInfoIndex(startOffset);
		for (int i = index + 1, len = textInfos.size(); i < len; i++) {
			TextInfo iTextinfo = textInfos.get(i);
			iTextinfo.offset += length;
		}
		TextInfo textinfo = textInfos.get(index);
		if (textinfo.span != null) {
			Iterator it = textinfo.span.listeners.iterator();
			while (it.hasNext()) {
				ModificationListener modificationListener = (ModificationListener) it
						.next();
				modificationListener.onInsert(startOffset - textinfo.offset,
						length);
			}
		}
	}
}
