/*
 * Integer load states: idle, loading and done, numbered zero to two.
 */
package com.lanrobex.office.word.loader;

public class LoadStatus {
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_DONE = 2;
}
