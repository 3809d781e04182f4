/*
 * All reading and drawing come from TextCommand; the constructor only installs an AsciiString as
 * the text holder for this record type.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.drawing.command.TextCommand;
import com.lanrobex.wmf.objects.AsciiString;

/**
 * Text output with 8-bit characters.
 */
public class ExtTextOutARecord extends TextCommand {

	public ExtTextOutARecord() {
		super(83);
		setText(new AsciiString());
	}
}
