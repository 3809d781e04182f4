/*
 * Handles a marker element whose presence is what matters: any val value is ignored, and the
 * consumer's onEmpty is called once per start tag.
 */
package com.lanrobex.office.word.values;

import com.lanrobex.office.ooxml.OOXMLException;

public class EmptyValueElement extends ValueElement {

	public static interface EmptyConsumer
	{
		public void onEmpty() throws OOXMLException;
	}

	public EmptyConsumer consumer;

	public EmptyValueElement(String localPartName, EmptyConsumer consumer) {
		super(localPartName);
		this.consumer = consumer;
	}

	@Override
	protected void onValue(String valueAttr) throws OOXMLException {
		if (consumer != null) {
			consumer.onEmpty();
		}
	}

}
