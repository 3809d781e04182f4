/*
 * Property that wraps an ElementProperties, so that a whole property set can be stored as one
 * value.
 */
package com.lanrobex.office.word.formatting;

/** Property封装类，包装元素属性集 */
public class ElementPropertyWrapper extends Property {

	private static final long serialVersionUID = 322968024329798358L;

	protected ElementProperties elementProperties;

	public ElementPropertyWrapper(ElementProperties elementProperties) {
		this.elementProperties = elementProperties;
	}

	@Override
	public boolean isEqual(Property other) {
		if (other instanceof ElementPropertyWrapper) {
			// Equality is whatever equals the wrapped set defines. A null wrapped set throws here
			// and in toString.
			return this.elementProperties
					.equals(((ElementPropertyWrapper) other).elementProperties);
		} else {
			return false;
		}
	}

	public ElementProperties getElementProperties() {
		return elementProperties;
	}

	@Override
	public String toString() {
		return "[" + elementProperties.toString() + "]";
	}

}
