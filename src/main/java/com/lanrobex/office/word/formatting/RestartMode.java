package com.lanrobex.office.word.formatting;

/**
 * List restart mode. <br>
 */
public class RestartMode {
	/**
	 * The list numbering restarts.
	 */
	public static final int RESTART = 0;

	/**
	 * The list numbering continues from the previous list.
	 */
	public static final int CONTINUE = 1;

}
