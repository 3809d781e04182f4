/*
 * Defines one property id on a PropertiesMap subclass: TYPE, which equals BASE_ID, so 1600.
 */
package com.lanrobex.office.word.formatting;

/**
 * Registers constant names when the class loads. A failed lookup only prints a stack trace, so
 * loading does not fail.
 */
public class HeaderFooterProperties extends PropertiesMap {
	private static final long serialVersionUID = 1L;

	/**
	 * BASE_ID is private, so only TYPE exposes this value.
	 */
	private static final int BASE_ID = 1600;
	public static final int TYPE = BASE_ID;

	// registers the constant names of this class
	static {
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.HeaderFooterProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
