/*
 * Character-range holder that uses the base class's insert and restore behavior unchanged.
 */
package com.lanrobex.office.word.textnode;

public class CharBinder extends ElementHolderBase {
	private static final long serialVersionUID = 1L;

	public CharBinder(int start, int length) {
		super(start, length);
	}
}
