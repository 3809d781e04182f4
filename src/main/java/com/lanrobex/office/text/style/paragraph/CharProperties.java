package com.lanrobex.office.text.style.paragraph;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.util.types.TriState;

/**
 * Character formatting read from a run properties element. -1 and UNSET mark attributes the markup
 * left out.
 */
public class CharProperties implements Cloneable {

	public String typeface;
	public String pitchFamily;
	public int fontSize = -1;
	public TriState bold = TriState.UNSET;
	public TriState italic = TriState.UNSET;

	/**
	 * -1 : unset
	 * 0 : none
	 * 1 : single
	 * 2 : double
	 */
	public int strike = -1;

	/**
	 * -1 : unset, otherwise the "baseline" attribute divided by 100
	 */
	public int baseline = -1;

	public TriState underline = TriState.UNSET;
	public ArgbColor color;
	public ArgbColor fillColor;

	/**
	 * Plain Object.clone, so the ArgbColor fields stay shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
