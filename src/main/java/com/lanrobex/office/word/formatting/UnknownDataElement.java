/*
 * List element holding three ints, a data type, a size and a length, which UnknownDataList
 * searches by data type. clone copies all three into a new element.
 */
package com.lanrobex.office.word.formatting;

public class UnknownDataElement implements CopyableProperty {

	private static final long serialVersionUID = 7208025722405592864L;

	protected int dataType;

	protected int size;

	protected int length;

	public UnknownDataElement(int dataType, int size, int length) {
		this.dataType = dataType;
		this.size = size;
		this.length = length;
	}

	@Override
	public Object clone() {
		return new UnknownDataElement(dataType, size, length);
	}

	public int getLength() {
		return length;
	}

	public int getSize() {
		return size;
	}

	public int getDataType() {
		return dataType;
	}
}
