/*
 * Declares one property key, COMMENT_ID at 1300, and on class load registers its constant names
 * with ConstantNameRegistry; a failed class lookup is only printed.
 */
package com.lanrobex.office.word.formatting;

/**
 * Single key 1300. The static block only registers names.
 */
public class CommentMarkProperties extends PropertiesMap {
	private static final int BASE_ID = 1300;
	public static final int COMMENT_ID = BASE_ID;
	
	private static final long serialVersionUID = 1L;

	static {
		// 注册名字。
		try {
			Class<?> clazz = Class.forName("com.lanrobex.office.word.formatting.CommentMarkProperties");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
