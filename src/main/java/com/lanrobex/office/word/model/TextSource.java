/*
 * Indexed source of runs with a count, which also hands out a TextEditor by index.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;

public interface TextSource {
	ElementProperties getRunAt(int index);
	
	int count();

    TextEditor getEditor(int i);
}
