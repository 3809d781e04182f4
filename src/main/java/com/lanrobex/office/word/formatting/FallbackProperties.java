package com.lanrobex.office.word.formatting;

public class FallbackProperties extends ElementPropertiesBase {

	ElementPropertiesBase primary;
	ElementPropertiesBase secondary;

	/**
	 * At least one argument must be non-null. If primary is null, secondary takes its place, and
	 * if both are null, findProperty throws NullPointerException.
	 */
	public FallbackProperties(ElementPropertiesBase primary, ElementPropertiesBase secondary) {
		this.primary = primary;
		this.secondary = secondary;
		if (this.primary == null) {
			this.primary = secondary;
		}
	}

	@Override
	public Property findProperty(int index) {
		Property ret = primary.getProperty(index);
		if (ret == null && secondary != null) {
			ret = secondary.getProperty(index);
		}
		return ret;
	}

}
