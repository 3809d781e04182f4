package com.lanrobex.office.word.formatting;

/**
 * Registers constant names when the class loads. A failed lookup only prints a stack trace, so
 * loading does not fail.
 */
public class HeaderFooterProperties extends PropertiesMap {
	private static final long serialVersionUID = 1L;

	private static final int INITIAL_CAPACITY = 1600;
	public static final int DEFAULT_CAPACITY = INITIAL_CAPACITY;

	// registers the constant names of this class
	static {
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.HeaderFooterProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
