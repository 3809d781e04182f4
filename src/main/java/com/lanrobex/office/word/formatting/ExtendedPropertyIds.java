/*
 * Declares keys NAME at 400 and HIDDEN at 401; loading the class registers their names with
 * ConstantNameRegistry, and a failed class lookup is only printed.
 */
package com.lanrobex.office.word.formatting;

public class ExtendedPropertyIds extends PropertiesMap {

	
	private static final int BASE_VALUE = 400;
	public static final int HIDDEN = BASE_VALUE + 1;
	public static final int NAME = BASE_VALUE;

	private static final long serialVersionUID = 1L;

	static {
		// 注册名字。
		try {
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.ExtendedPropertyIds");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
