/*
 * Declares the int ids of font properties as public constants on a PropertiesMap subclass, and
 * passes this class to ConstantNameRegistry once, during static initialization.
 */
package com.lanrobex.office.word.formatting;

/**
 * Font property ids span 1700 to 1707. Declaration order differs from numeric order, so check
 * existing values before adding an id.
 */
public class FontProperties extends PropertiesMap {
	private static final long serialVersionUID = 1L;

	public static final int NAME = 1700;
	public static final int FAMILY = 1702;
	public static final int SIGNATURE = 1705;
	public static final int TRUE_TYPE = 1701;
	public static final int PANOSE = 1704;
	public static final int CHARSET = 1703;
	public static final int ALT_NAME = 1706;
	public static final int PITCH = 1707;
	/** font name id */
	private static final int	DEFAULT_ID		= 1700;
	
	// registers the constant names of this class
	static{
		try {
			// Class.forName on the class's own name hands the registry the Class object whose
			// constants it records.
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.FontProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
