/*
 * Declares one note property id, NOTE_TYPE, equal to BASE (1500), and registers the class's
 * constant names with ConstantNameRegistry when the class is initialized.
 */
package com.lanrobex.office.word.formatting;

public class NoteProperties extends PropertiesMap {

	private static final int BASE = 1500;
	public static final int NOTE_TYPE = BASE;

	private static final long serialVersionUID = 1L;

	static {
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.NoteProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
