/*
 * Handles an element whose val attribute is parsed as an OOXML boolean and passed to the consumer.
 * With no consumer the value is not parsed at all. When the attribute is absent, null is passed to
 * parse.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;

public class BooleanValueElement extends ValueElement {

	public static interface BooleanConsumer {
		public void accept(OOXMLBooleanValue value) throws OOXMLException;
	}

	public BooleanConsumer consumer;

	public BooleanValueElement(String localPartName, BooleanConsumer consumer) {
		super(localPartName);
		this.consumer = consumer;
	}

	@Override
	public void onValue(String valueAttr) throws OOXMLException {
		if (consumer != null) {
			OOXMLBooleanValue value = new OOXMLBooleanValue();
			value.parse(valueAttr);
			consumer.accept(value);
		}
	}

}
