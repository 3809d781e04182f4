package com.lanrobex.office.escher.records;

/**
 * Tertiary property table record (0xF122): laid out as the property table.
 */
public class EscherTertiaryOptRecord extends EscherOptRecord {

}
