/*
 * Integer codes for a connection mode: normal 0, partial 1, linked 2.
 */
package com.lanrobex.office.word.formatting;

public class ConnectionType {
	
	public static final int NORMAL= 0;
	
	public static final int PARTIAL = 1;
	
	public static final int LINKED = 2;
}
