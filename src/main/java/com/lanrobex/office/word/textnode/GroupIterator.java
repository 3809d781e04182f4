/*
 * Extends the raw Iterator with two capability queries, canSkip and canRewind.
 */
package com.lanrobex.office.word.textnode;

import java.util.Iterator;

public interface GroupIterator extends Iterator {
	boolean canSkip(); 

	boolean canRewind();
}
