/*
 * Interface over a document's text, queried by character position: text ranges, runs and counts by
 * PropertyType, paragraph and line bounds, bookmarks and tracked changes. getRunsRange supplies
 * the iterator RunTracker walks, and getStory returns the owning EditorSession. Listeners added
 * here receive ModificationListener events, and TextEditor extends this interface with editing
 * calls.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.textnode.BoundedListIterator;
import com.lanrobex.office.word.textnode.DocumentBinders;
import com.lanrobex.office.word.textnode.DocumentJournal;
import com.lanrobex.office.word.textnode.IndexedIterator;
import com.lanrobex.office.word.layout.geometry.TextRange;

import java.io.Serializable;
import java.util.Collection;

/**
* 
* Gives access to the runs, objects and styles of a document
* by document position or range.
* 
*/
public interface TextDocument {

	IndexedIterator getSpanRangeProperties();

	boolean isInRange(int start, int end, int pos);

	IndexedIterator getParagraphRangeProperties();

	int getStartOffset(int startPos);

	void copyRangeFrom(int startIndex, int endIndex, DocumentJournal style);

	void setView(SerializableSink sink);

	void applyFormat(ElementProperties set, int type, TextRange range);

	boolean hasParagraphBoundaryAt(int cp);

	DocumentBinders.RangeSpan findChange(String id);

	IndexedIterator getBookmarkProperties();

	void addListener(ModificationListener listener);

	void removeListener(ModificationListener listener);

	/**
	 * Both look up runs of a single PropertyType, at one position or over a position plus count.
	 */
	ElementProperties getRunRange(int position, int count, PropertyType type);

	ElementProperties getRunAt(int cp, PropertyType type);

	Collection getBookmarks();

	int countAt(int offset, PropertyType type);

	BoundedListIterator getSpanRangesAt(int i);

	void putData(Serializable data);

	int lengthRange(int startIndex, int endIndex, PropertyType type);

	DocumentBinders.RangeSpan findChangeAt(ElementProperties run, int pos);

	int getLineStart(int cp);

	void removeData(Serializable serializable);

	EditorSession getStory();

	int getLineEnd(int cp);

	int countElements(int startIndex, int endIndex, PropertyType type);

	/**
	 * RunTracker opens this from its seek position to length() and reads each element as a
	 * GroupIterator.
	 */
	IndexedIterator getRunsRange(int start, int end);

	CharSequence getTextRange(int start, int end);

	BoundedListIterator getParagraphRangesAt(int offset);

	int length();

	int findRangeStart(int cursor, PropertyType type);

	int findRangeEnd(int start, int cursor2, PropertyType type);

	Object getParagraphRanges();

	int getSpanLengthFrom(int cp);

	Object getSpanRanges();

	boolean hasBookmarks();

}
