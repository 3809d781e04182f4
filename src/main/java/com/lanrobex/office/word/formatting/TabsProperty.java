/*
 * BytesProperty subclass that only passes its element list on to the parent.
 */
package com.lanrobex.office.word.formatting;

import java.util.ArrayList;

public class TabsProperty extends BytesProperty {

	private static final long serialVersionUID = -4232740734093108299L;


	public TabsProperty(ArrayList elements) {
		super(elements);
	}


}
