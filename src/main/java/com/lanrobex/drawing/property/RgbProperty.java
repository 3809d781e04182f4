/*
 * Stores a colour packed into the property's integer value and unpacks its red, green and blue
 * bytes with shifts and masks.
 */
package com.lanrobex.drawing.property;

/**
 * The property that contains a RGB value.
 */
public class RgbProperty extends SimpleProperty {
    /**
     * Property type identifier.
     */
    public static final byte TYPE_ID = 3;

    /**
     * Create property by this identifier and the RGB value.
     * 
     * @param id
     *            the property identifier.
     * @param value
     *            RGB-value.
     */
    public RgbProperty(short id, int value) {
        super(id, value);
    }

    /**
     * @return a red component of a RGB-color.
     */
    public byte getRed() {
        // Red sits in bits 16 to 23: for 0x00123456 this returns 0x12, green returns 0x34 and blue
        // 0x56.
        return (byte)((value >> 16) & 0xFF);
    }

    /**
     * @return a green component of a RGB-color.
     */
    public byte getGreen() {
        return (byte)((value >> 8) & 0xFF);
    }

    /**
     * @return a blue component of a RGB-color.
     */
    public byte getBlue() {
        // The cast to byte is signed, so a component of 0xFF comes back as -1; mask with 0xFF to
        // get 0 to 255.
        return (byte)((value) & 0xFF);
    }

    /**
     * @return RGB-color.
     */
    public int getRgb() {
        return value;
    }

}
