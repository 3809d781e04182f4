/*
 * Holds field property keys 700 to 702 and the field instruction names HYPERLINK and TOC; loading
 * the class registers its constant names with ConstantNameRegistry.
 */
package com.lanrobex.office.word.formatting;

/**
 * Field property ids start at 700. FIELD_BASE_ID and FIELD_CODE share that value.
 */
public class FieldConstants extends PropertiesMap {
	private static final long serialVersionUID = 1L;
	/**
	 * Not final, so callers read these at run time rather than having them inlined.
	 */
	public static String HYPERLINK = "HYPERLINK";
	public static String TOC_INSTRUCTION = "TOC";

	/**
	 * The base id for field properties.
	 */
	private static final int		FIELD_BASE_ID				= 700;

	/**
	 * Key for the field code (instruction text).
	 */
	public static final int		FIELD_CODE					= 700;

	/**
	 * Key for field properties.
	 */
	public static final int		FIELD_ID_END				= 701;

	/**
	 * Key for hyperlink id.
	 */
	public static final int		HYPERLINK_ID				= 702;

	// registers the constant names of this class
	static{
		// A failed class lookup is only printed, so class initialisation still succeeds without
		// registration.
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.FieldConstants"));  
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
