/*
 * An OOXMLException subclass that adds no fields or constructors of its own.
 */
package com.lanrobex.office.ooxml;

/**
 * A part the package does not hold.
 */
public class MissingPartException extends OOXMLException {
	private static final long serialVersionUID = 1L;
}
