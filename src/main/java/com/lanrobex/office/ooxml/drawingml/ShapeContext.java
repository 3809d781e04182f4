/*
 * Holds a single mutable name, null until setName is called.
 */
package com.lanrobex.office.ooxml.drawingml;

public class ShapeContext {
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected String name;
}
