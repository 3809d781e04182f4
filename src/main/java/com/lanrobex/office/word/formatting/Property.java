package com.lanrobex.office.word.formatting;

import java.io.Serializable;

/**
 * Generic ancestor for properties.
 * 
 */
public abstract class Property implements Serializable {
    /**
     * NULL_PROPERTY gives callers a shared non-null marker property. isEqual is used rather than
     * equals to compare property values.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * An instance of the NULL property, as a kind of a NULL object pattern instance.
	 */
	public static final Property NULL_PROPERTY = new NullProperty();

	/**
	 * compare this object to another one.
	 * 
	 * @param other
	 *            Object to compare
	 * @return True if this object and the other object are the same, else false.
	 */
	public abstract boolean isEqual(Property other);
}
