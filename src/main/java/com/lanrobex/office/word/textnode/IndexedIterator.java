/*
 * Extends the raw Iterator with an int position, reported by getIndex.
 */
package com.lanrobex.office.word.textnode;

import java.util.Iterator;

public interface IndexedIterator extends Iterator
{
    int getIndex();
}
