/*
 * Checked exception for box model errors, with an optional detail message.
 */
package com.lanrobex.office.word.table;

public class BoxModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public BoxModelException() {
		super();
	}

	public BoxModelException(String detailMessage) {
		super(detailMessage);
	}

}
