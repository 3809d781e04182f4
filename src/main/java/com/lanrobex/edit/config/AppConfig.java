/*
 * Holds application-wide constants: numeric string codes, storage paths and names, package names,
 * cloud credential keys and two limits, plus one mutable render setting.
 */
package com.lanrobex.edit.config;

public final class AppConfig {
	public static final String CODE_1000 = "1000";
	public static final String CODE_1001 = "1001";
	public static final String CODE_1002 = "1002";
	public static final String CODE_1003 = "1003";
	public static final String CODE_1004 = "1004";
	public static final String CODE_1005 = "1005";
	public static final String CODE_1006 = "1006";
	public static final String CODE_1007 = "1007";
	public static final String CODE_1008 = "1008";
	public static final String CODE_1009 = "1009";
	public static final String CODE_1010 = "1010";
	
	/**
	 * Absolute path built from the same package name as EDIT_PACKAGE, so the two must change
	 * together.
	 */
	public final static String DATA_DIR = "/data/data/com.lanrobex.edit/";
	public final static String CONFIG_FILE_NAME = "config.ini";
	public static final String PREFS_NAME = "prefs";
	/**
	 * Mutable static shared by all callers; PictureUtils passes it to each WMF and EMF renderer it
	 * creates, so a change affects every later render.
	 */
	public static int renderMode = 0;
	
	/**
	 * The inner class is not static, but its fields are compile-time constants, so they are read
	 * as AppConfig.PackageNames fields without any instance.
	 */
	public class PackageNames {
		public static final String EDIT_PACKAGE = "com.lanrobex.edit";
		public static final String VIEW_PACKAGE = "com.lanrobex.view";
		public static final String CREATE_PACKAGE = "com.lanrobex.create";
	}
	
	/**
	 * Box.net Credentials
	 */
	public final static String SECRET_KEY = "YOUR_SECRET_KEY";
	public final static String DEVICE_KEY = "YOUR_DEVICE_KEY";
	public final static String ONE_CLOUD_KEY = "com.box.android.ONE_CLOUD";
	public static final String AUTH_TOKEN_KEY = "AUTH_TOKEN";
	
	

	public final static int LIMIT_A = 50;
	public final static int LIMIT_B = 100;
}
