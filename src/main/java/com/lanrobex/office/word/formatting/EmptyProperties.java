/*
 * Null-object ElementProperties: every lookup misses, applying changes nothing, and copying
 * returns the shared instance.
 */
package com.lanrobex.office.word.formatting;

/**
 * Property set that holds nothing. The constructor is private, so callers share EMPTY.
 */
public class EmptyProperties extends ElementProperties {

	private static final long serialVersionUID = 1L;

	public static EmptyProperties EMPTY = new EmptyProperties();

	private EmptyProperties() {
		// singleton - prevent creation of multiple instances
	}

	@Override
	public ElementProperties copyProperties() {
		// With nothing to copy, the one shared instance is returned rather than a new object.
		return EMPTY;
	}

	@Override
	public void applyTo(PropertiesMap properties) {
		// nothing to apply
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	/**
	 * Equality is by type alone, so every EmptyProperties equals EMPTY.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof EmptyProperties;
	}

	@Override
	public Property findProperty(int id) {
		// Every id misses, whatever its value.
		return null;
	}

	public String toString() {
		return "{no properties}";
	}

}
