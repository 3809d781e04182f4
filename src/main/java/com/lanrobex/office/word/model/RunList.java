/*
 * Indexed read access to runs, each carrying two boolean flags; RunTracker implements it over
 * parallel vectors.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;

public interface RunList {
	ElementProperties getRun(int index);
	
	boolean isFirstFlag(int index);
	
	boolean isLastFlag(int index);
	
	int size();
}
