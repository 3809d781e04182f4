/*
 * Differs from ExtTextOutARecord only in the record type and in the UnicodeString given to
 * TextCommand.
 */
package com.lanrobex.metafile.emf.records;

import com.lanrobex.drawing.command.TextCommand;
import com.lanrobex.wmf.objects.UnicodeString;

/**
 * Text output with UTF-16 characters.
 */
public class ExtTextOutWRecord extends TextCommand {

	public ExtTextOutWRecord() {
		super(84);
		setText(new UnicodeString());
	}
}
