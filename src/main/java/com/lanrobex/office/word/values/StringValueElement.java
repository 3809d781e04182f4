/*
 * Wraps the raw val attribute, unparsed, in an OOXMLStringValue for the consumer. An absent
 * attribute yields a wrapper around null.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;

public class StringValueElement extends ValueElement {

	public static interface StringConsumer {
		public void accept(OOXMLStringValue value) throws OOXMLException;
	}

	public StringConsumer consumer;

	public StringValueElement(String localPartName, StringConsumer consumer) {
		super(localPartName);
		this.consumer = consumer;
	}

	@Override
	public void onValue(String valueAttr) throws OOXMLException {
		if (consumer != null) {
			consumer.accept(new OOXMLStringValue(valueAttr));
		}
	}

}
