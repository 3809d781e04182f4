/*
 * Wraps a part URI string, which may be null.
 */
package com.lanrobex.office.ooxml;

import java.io.Serializable;

/**
 * The name of a part inside a package, as a relationship's target gives it.
 */
public class PartName implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String uri;

	public PartName(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public boolean matches(String regex) {
		// String.matches needs the whole uri to match the regex; a null uri never matches.
		return uri != null && uri.matches(regex);
	}

	@Override
	public String toString() {
		return uri;
	}
}
