/*
 * BytesProperty of UnknownDataElement entries, with lookup by data type.
 */
package com.lanrobex.office.word.formatting;

import java.util.ArrayList;

public class UnknownDataList extends BytesProperty {

	private static final long serialVersionUID = 7268197122146091553L;

	public UnknownDataList(ArrayList elements) {
		super(elements);
	}

	/**
	 * A linear scan returns the first element with that type, or null if there is none. Any entry
	 * that is not an UnknownDataElement throws ClassCastException.
	 */
	public UnknownDataElement findByDataType(int dataType) {
		UnknownDataElement resultElement = null;
		for (int i = 0; i < size(); ++i) {
			UnknownDataElement element = (UnknownDataElement) elementAt(i);
			if (element.dataType == dataType) {
				resultElement = element;
				break;
			}
		}
		return resultElement;
	}

}
