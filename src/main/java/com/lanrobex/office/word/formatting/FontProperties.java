package com.lanrobex.office.word.formatting;

/**
 * Font property ids span 1700 to 1707. Declaration order differs from numeric order, so check
 * existing values before adding an id.
 */
public class FontProperties extends PropertiesMap {
	private static final long serialVersionUID = 1L;

	public static final int NUMBERING_BASE_ID = 1700;
	public static final int NUMBERING_LEVEL_ID = 1702;
	public static final int NUMBERING_RESTART_ID = 1705;
	public static final int NUMBERING_TEXT_ID = 1701;
	public static final int NUMBERING_TAB_ID = 1704;
	public static final int NUMBERING_START_ID = 1703;
	public static final int NUMBERING_FORMAT_ID = 1706;
	public static final int NUMBERING_INDENT_ID = 1707;
	/** numbering id */
	private static final int	NUMBERING_DEFAULT_ID		= 1700;
	
	// registers the constant names of this class
	static{
		try {
			ConstantNameRegistry.registerClass(Class.forName("com.lanrobex.office.word.formatting.FontProperties"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
