/*
 * A property wrapping one string. It equals another ListLevelText whose string compares equal with
 * compareTo, and prints as S(value).
 */
package com.lanrobex.office.word.formatting;

public class ListLevelText extends Property {
	private static final long serialVersionUID = 605038096190227392L;
	private String value;

	public ListLevelText(String value) {
		this.value = value;
	}

	@Override
	public boolean isEqual(Property y) {
		return ((y instanceof ListLevelText) && (this.value
				.compareTo(((ListLevelText) y).value) == 0));
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "S(" + value + ")";
	}
}
