/*
 * Contract for an editing session on one document. It exposes the text editor, several views
 * including a footnote document, run, font and list properties, embedded files and a style sheet,
 * along with load, save, undo, redo and clipboard operations. Callbacks registered with
 * addCallback are reached through notifyCallbacks. Mode values go to setMode, and flag values go
 * to setFlags and clearFlags.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.tablestyle.StyleSheet;

import java.io.IOException;

public interface EditorSession {

	/**
	 * MODE_A and MODE_B are plain values for setMode, not bit masks.
	 */
	public static final int MODE_A = 2;

	public static final int MODE_B = 3;

	String getName(int index);

	/**
	 * FLAG_A and FLAG_C use separate bits, so they can be combined with |; FLAG_B is zero and sets
	 * no bit.
	 */
	public static final int FLAG_A = 0x1;
	public static final int FLAG_B = 0;
	public static final int FLAG_C = 0x2;

	boolean isSaved();

	public interface Callback {
		void onChanged();
	}

	void addCallback(Callback callback);

	void notifyCallbacks();

	/**
	 * Returns the properties with those of their paragraph style (property 0) added where they set
	 * none.
	 */
	ElementProperties resolveProperties(ElementProperties properties);

	/**
	 * Suffix given to the temporary copy of a file taken into the document.
	 */
	String getTempSuffix();

	TextSource getCursorView();

	int getCount();

	String[] getNames();

	void saveAt(int i) throws IOException;

	void loadFile(String string) throws IOException;


	void reset();

	public static final int FLAG_D = 0x01;

	void undo();

	void redo();

	void cut();

	void copy();

	void paste();

	EmbeddedFile getEmbedded(int part);

	int indexOfEmbedded(EmbeddedFile file);

	void clearFlags(int flags);

	void setFlags(int flags);

	void setEmbedded(int part, EmbeddedFile image);

	void setMode(int mode);

	boolean isReadOnly();

	boolean isModified();

	String getTitle();

	int indexOf(ElementProperties textNode);
	
	int indexOfKey(String key);
	
	int lastIndexOf(ElementProperties textNode);

    StyleSheet getProperties();

	void redoAll();

	TextEditor getEditor();

	TextSource getView();

	boolean hasSelection();

	boolean isEmpty();

	ElementProperties getCurrentRun();

	ElementProperties getFontProperties(int index);

	ElementProperties getListProperties(int index);

    int getFontCount();

	int getListCount();

	public int getEmbeddedCount();

	TextSource getViewA();

	TextSource getViewB();

	TextSource getFootnoteDocument();

	TextSource getViewD();

	public void setSpan(UndoCommand command);

	void removeRun(ElementProperties run);
}
