package com.lanrobex.office.word.formatting;

/**
 * DEFAULT is built from N.DEFAULTS, so touching it runs N's static initializers first.
 */
public class NumberingLevel extends ElementPropertyWrapper {

	private static final long serialVersionUID = -2627788208698723897L;

	public static final NumberingLevel DEFAULT = new NumberingLevel(N.DEFAULTS);

	public NumberingLevel(N defps) {
		super(defps);
	}

}
