/*
 * Holds a single id and property that replace a whole map when applied. Any other id looks up as
 * Property.NULL_PROPERTY rather than null.
 */
package com.lanrobex.office.word.formatting;

public class ExclusiveSingleProperty extends SingleElementProps {

	private static final long serialVersionUID = 1L;

	public ExclusiveSingleProperty(int propertyId, Property property) {
		super(propertyId, property);
	}

	@Override
	public void applyTo(PropertiesMap properties) {
		// Clearing first is what leaves the map holding only this one entry after super.applyTo.
		properties.removeAll();
		super.applyTo(properties);
	}

	@Override
	public Property findProperty(int propertyId) {
		Property result = super.findProperty(propertyId);

		if (result == null)
			result = Property.NULL_PROPERTY;
		return result;
	}

}
