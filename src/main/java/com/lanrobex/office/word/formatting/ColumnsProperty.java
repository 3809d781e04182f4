/*
 * BytesProperty subclass that only passes its element list on to the parent.
 */
package com.lanrobex.office.word.formatting;

import java.util.ArrayList;

public class ColumnsProperty extends BytesProperty {
	
	private static final long serialVersionUID = -7433801310146805961L;

	public ColumnsProperty(ArrayList elements) {
		super(elements);
	}
}
