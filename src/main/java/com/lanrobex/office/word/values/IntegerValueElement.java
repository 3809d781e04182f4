/*
 * Handles an element whose val attribute is parsed as an OOXML integer and passed to the consumer.
 * With no consumer nothing is parsed, and an absent attribute reaches parse as null.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;

public class IntegerValueElement extends ValueElement {

	public static interface IntegerConsumer {
		public void accept(OOXMLIntegerValue value) throws OOXMLException;
	}

	public IntegerConsumer consumer;

	public IntegerValueElement(String localPartName, IntegerConsumer consumer) {
		super(localPartName);
		this.consumer = consumer;
	}

	@Override
	public void onValue(String valueAttr) throws OOXMLException {
		if (consumer != null) {
			OOXMLIntegerValue value = new OOXMLIntegerValue();
			value.parse(valueAttr);
			consumer.accept(value);
		}
	}

}
