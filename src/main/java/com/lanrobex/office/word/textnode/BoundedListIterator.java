/*
 * Extends the raw ListIterator with a single query, isExhausted, that implementations answer.
 */
package com.lanrobex.office.word.textnode;

import java.util.ListIterator;

public interface BoundedListIterator extends ListIterator
{
    boolean isExhausted();
}
