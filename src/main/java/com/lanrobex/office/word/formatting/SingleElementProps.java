/*
 * An element property set holding exactly one id and value. Applying it writes that pair into a
 * map, lookup answers the value only for its own id and null for others, and it never reports
 * itself empty.
 */
package com.lanrobex.office.word.formatting;

public class SingleElementProps extends ElementProperties {
	private static final long serialVersionUID = 8513339656266782441L;
	int propertyId;
	Property property;

	public SingleElementProps(int propertyId, Property property) {
		this.propertyId = propertyId;
		this.property = property;
	}

	@Override
	public void applyTo(PropertiesMap properties) {
		properties.putProperty(propertyId, property);
	}

	@Override
	public Property findProperty(int propertyId) {
		Property result;

		if (propertyId == this.propertyId)
			result = property;
		else
			result = null;

		return result;
	}

	@Override
	public boolean isEmpty() {
		// False even when the stored property is null.
		return false;
	}
}
