package com.lanrobex.office.word.formatting;

/**
 * DEFAULT is built from LevelProperties.DEFAULTS, so touching it runs LevelProperties's static initializers first.
 */
public class NumberingLevel extends ElementPropertyWrapper {

	private static final long serialVersionUID = -2627788208698723897L;

	public static final NumberingLevel DEFAULT = new NumberingLevel(LevelProperties.DEFAULTS);

	public NumberingLevel(LevelProperties defps) {
		super(defps);
	}

}
