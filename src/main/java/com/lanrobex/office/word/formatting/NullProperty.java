/*
 * A valueless property; isEqual treats every NullProperty as equal, and nothing else.
 */
package com.lanrobex.office.word.formatting;

public class NullProperty extends Property {

	private static final long serialVersionUID = 5251193742271247079L;

	@Override
	public boolean isEqual(Property other) {
		return (other instanceof NullProperty);
	}
}
