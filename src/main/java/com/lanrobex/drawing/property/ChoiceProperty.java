/*
 * Holds an escher property whose integer value selects one of a small set of options, with the
 * constants VALUE_0 to VALUE_4 naming the values 0 through 4 that callers compare against.
 */
package com.lanrobex.drawing.property;

/**
 * A property that has one of enumerated values.
 */
public class ChoiceProperty extends SimpleProperty {
    /**
     * Property type identifier.
     */
    public static final byte TYPE_ID = 4;

    /**
     * Create by this identifier and a value.
     * 
     * @param id
     *            the property identifier.
     * @param value
     *            the value of the property.
     */
    public ChoiceProperty(short id, int value) {
        // No range check is made here; a value outside 0 to 4 is stored as given and simply
        // matches none of the VALUE_ constants.
        super(id, value);
    }

    /**
     * First enumerated value.
     */
    public static final int VALUE_0 = 0x00000000;
    /**
     * Second enumerated value.
     */
    public static final int VALUE_1 = 0x00000001;
    /**
     * Third enumerated value.
     */
    public static final int VALUE_2 = 0x00000002;
    /**
     * Fourth enumerated value.
     */
    public static final int VALUE_3 = 0x00000003;
    /**
     * Fifth enumerated value.
     */
    public static final int VALUE_4 = 0x00000004;
}
