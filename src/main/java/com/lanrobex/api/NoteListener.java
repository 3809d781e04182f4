/*
 * Receives note text keyed by FOOTNOTE or ENDNOTE; the array is empty when the position holds no
 * note.
 */
package com.lanrobex.api;

import android.util.SparseArray;

public interface NoteListener extends OperationListener {
	
	public final int NOT_NOTE = 0;
	public final int FOOTNOTE = 1;
	public final int ENDNOTE = 2;
	
	public void getNote(SparseArray<String> array);
	
}
