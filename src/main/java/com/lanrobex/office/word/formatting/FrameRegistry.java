/*
 * Declares frame property ids as offsets from BASE_ID and passes this class to
 * ConstantNameRegistry during static initialization.
 */
package com.lanrobex.office.word.formatting;

/**
 * Keys 1400 to 1402. The static block only registers names and builds no DEFAULT.
 */
public class FrameRegistry extends PropertiesMap {
	private static final int BASE_ID = 1400;
	public static final int AUTHOR = BASE_ID;
	/**
	 * This is offset 2. Offset 1 is INITIALS, which is declared after it.
	 */
	public static final int DATE = BASE_ID + 2;
	public static final int INITIALS = BASE_ID + 1;

	private static final long serialVersionUID = 1L;

	static {
		// 注册名字。
		try {
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.FrameRegistry");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
