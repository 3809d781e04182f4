/*
 * Extends EscherProperty with a byte buffer for data that follows the fixed property entries,
 * keeping the declared size in the inherited value and the bytes themselves in complexData. Both
 * constructors allocate a zeroed buffer of the given size, which readers and handlers later fill
 * or replace through setComplexData.
 */
package com.lanrobex.drawing.property;

import com.lanrobex.escher.EscherProperty;

/**
 * 类的用处：复杂属性.
 * 
 * 包 com.lanrobex.office.escher.property; 文件 ComplexProperty.java
 */
public class ComplexProperty extends EscherProperty {
    /**
     * Property type identifier.
     */
    public static final byte TYPE_ID = 0x05;

    /**
     * The complex data.
     */
    protected byte[] complexData;

    /**
     * Create a property with a complex type data.
     * 
     * @param propertyNum
     *            the property identifier.
     * @param isBlipId
     *            if false - the value is a pointer of a complex data.
     * @param complexDataSize
     *            size of the complex data.
     */
    public ComplexProperty(short propertyNum, boolean isBlipId,
            int complexDataSize) {
        super(propertyNum, true, isBlipId, complexDataSize);
        // The buffer is sized from the argument, so a negative size throws
        // NegativeArraySizeException.
        complexData = new byte[complexDataSize];
    }

    /**
     * Create property by this - name and the complex data.
     * 
     * @param id
     *            the property name.
     * @param value
     *            property value or complex data size.
     */
    public ComplexProperty(short id, int value) {
        super(id, value);
        // Here value doubles as the data length; for value 12 a 12-byte zeroed buffer is created.
        complexData = new byte[value];
    }

    /**
     * @return the complex data.
     */
    public byte[] getComplexData() {
        return complexData;
    }

    /**
     * @return size of header plus the complex data.
     */
    @Override
    public int getHeaderSize() {
        // The 6 counts the fixed entry in front of the data; with a 10-byte buffer this returns
        // 16.
        return 6 + complexData.length;
    }

    /**
     * Complex property value is a complex data size.
     * 
     * @return the complex data size.
     */
    @Override
    public int getValue() {
        // Returns the stored value, not complexData.length, so after setComplexData the two can
        // differ.
        return value;
    }

    /**
     * @param complexData
     *            the complex data to set.
     */
    public void setComplexData(byte[] complexData) {
        // The array is stored by reference, so later changes the caller makes to it show through
        // getComplexData.
        this.complexData = complexData;
    }

}
