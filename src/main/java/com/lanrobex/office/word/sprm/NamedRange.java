/*
 * Mutable record pairing a name with start and end integers.
 */
package com.lanrobex.office.word.sprm;

public class NamedRange {
	public int start;
	public int end;
	public String name;
}
