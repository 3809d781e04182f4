/*
 * Receives notice of inserts, deletes and replaces over start-end ranges, bracketed by onBegin and
 * onEnd, plus a commit signal; registered through TextDocument.addListener.
 */
package com.lanrobex.office.word.model;

public interface ModificationListener {
	void onInsert(int start, int end);
	
	void onDelete(int start, int end);
	
	void onReplace(int start, int end);
	
	void onBegin();
	
	void onEnd();
	
	void onCommit();
}
