/*
 * Unchecked exception for field errors, with or without a message.
 */
package com.lanrobex.office.word.reader;

public class FieldException extends RuntimeException {

	public FieldException() {
		super();
	}

	public FieldException(String message) {
		super(message);
	}
}
