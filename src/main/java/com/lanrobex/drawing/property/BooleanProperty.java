/*
 * Wraps an escher property whose stored integer is read as a flag; construction passes the id and
 * value straight to SimpleProperty.
 */
package com.lanrobex.drawing.property;

/**
 * The escher property that contain a boolean value.
 */
public class BooleanProperty extends SimpleProperty {
    /**
     * Property type identifier.
     */
    public static final byte TYPE_ID = 2;

    /**
     * Create property by this identifier and a value.
     * 
     * @param id
     *            the property identifier.
     * @param value
     *            a boolean value.
     */
    public BooleanProperty(short id, int value) {
        super(id, value);
    }

    /**
     * @return Logical value of a boolean property.
     */
    public boolean isSet() {
        // Any nonzero value counts as set, so 1, 2 or -1 all return true; only 0 returns false.
        return (value != 0);
    }
}
