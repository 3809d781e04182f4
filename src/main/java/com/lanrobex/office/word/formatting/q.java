/*
 * PropertiesMap subclass that defines keys 600 to 603, the same base as GROUP_F, and registers
 * itself with ConstantNameRegistry when the class initializes.
 */
package com.lanrobex.office.word.formatting;

public class q extends PropertiesMap {
	public static final int LEVEL_A = 600;
	public static final int LEVEL_B = LEVEL_A + 1;
	public static final int LEVEL_C = LEVEL_B + 1;
	public static final int LEVEL_D = LEVEL_C + 1;
	private static final int BASE_LEVEL = 600;

	private static final long serialVersionUID = 1L;

	static {
		// 注册名字。
		try {
			// Looks up this same class by name and passes it to registerClass. A
			// ClassNotFoundException is only printed.
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.q");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
