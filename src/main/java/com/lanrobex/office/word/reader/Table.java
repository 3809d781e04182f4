/*
 * Plain holder with public fields and no constructor logic, so every field is null until the
 * caller sets it.
 */
package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.formatting.ElementProperties;

import java.util.List;

/**
 * One table row as the binary writer takes it: the properties of each cell in order, of the row
 * and of the table.
 */
public class Table {

	public List<ElementProperties> cells;
	public ElementProperties rowProperties;
	public ElementProperties tableProperties;
}
