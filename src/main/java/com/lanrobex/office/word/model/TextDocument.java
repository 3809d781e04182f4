package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.textnode.DocumentBinders;
import com.lanrobex.office.word.model.textnode.ParagraphInfo;
import com.lanrobex.office.word.model.textnode.RangeListIterator;
import com.lanrobex.office.word.model.textnode.TextStyle;
import com.lanrobex.office.word.view.selection.TextRange;

import java.io.Serializable;
import java.util.Collection;

/**
* 
* Gives access to the runs, objects and styles of a document
* by document position or range.
* 
*/
public interface TextDocument {

	RangeListIterator getIteratorC();

	/**
	 * Tells whether pos falls inside the range from start to end.
	 */
	boolean isInRange(int start, int end, int pos);

	RangeListIterator getIteratorB();

	int getStartOffset(int startPos);

	void applyStyleRange(int startIndex, int endIndex, TextStyle style);

	void addSink(SerializableSink sink);

	void applyFormat(ElementProperties set, int type, TextRange range);

	boolean isVisible(int cp);

	DocumentBinders.Binder findChange(String id);

	RangeListIterator getIteratorA();

	/**
	 * Listeners get the begin, insert, delete, replace, end and commit events.
	 */
	void addListener(ModificationListener listener);

	ElementProperties getRunRange(int position, int count, PropertyType type);

	ElementProperties getRunAt(int cp, PropertyType type);

	Collection getChanges();

	int countAt(int offset, PropertyType type);

	ParagraphInfo getParagraphB(int i);

	void putData(Serializable data);

	int lengthRange(int startIndex, int endIndex, PropertyType type);

	DocumentBinders.Binder findChangeAt(ElementProperties run, int pos);

	int getLineStart(int cp);

	void removeData(Serializable serializable);

	EditorSession getStory();

	int getLineEnd(int cp);

	int countRange(int startIndex, int endIndex, PropertyType type);

	RangeListIterator getRunsRange(int start, int end);

	/**
	 * Returns the text between two document positions.
	 */
	CharSequence getTextRange(int start, int end);

	ParagraphInfo getParagraphA(int offset);

	int length();

	/**
	 * Finds where the range of the given property type that contains cursor starts.
	 */
	int findRangeStart(int cursor, PropertyType type);

	int findRangeEnd(int start, int cursor2, PropertyType type);

	Object getCursor();

	int getColumn(int cp);

	Object getSnapshot();

	boolean isDirty();

}
