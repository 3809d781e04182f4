/*
 * Base for properties whose whole content is the integer value, with type id 1; the boolean,
 * choice and colour properties extend it and only add ways to read that value.
 */
package com.lanrobex.drawing.property;

import com.lanrobex.escher.EscherProperty;

/**
 * Simple property in escher.
 */
public class SimpleProperty extends EscherProperty {
    /**
     * Type identifier of escher property.
     */
    public static final byte TYPE_ID = 1;

    /**
     * Create property by the id and the value.
     * 
     * @param id
     *            the identifier of.
     * @param value
     *            the value or complex data size.
     */
    public SimpleProperty(short id, int value) {
        super(id, value);
    }
}
