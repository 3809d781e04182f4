/*
 * Extends the complex property for array-style data whose buffer starts with a 6-byte header, and
 * records whether the size written for it counts that header. ArrayPropertyHandler reads and
 * rewrites the buffer and clears the flag when a stream's size leaves the header out.
 */
package com.lanrobex.drawing.property;

/**
 * The escher property that can have and use the information about the header
 * size of element.
 */
public class ExtendedProperty extends ComplexProperty {
    /**
     * Header size of array element.
     */
    public static final int HEADER_SIZE = 6;

    /**
     * If true - header size was in size field. So property size = header size +
     * complex data size. Else - complex data includes header.
     */
    private boolean headerSizeInSize;

    /**
     * Create property by this - name and the complex data.
     * 
     * @param propertyNum
     *            the property name.
     * @param isBlipId
     *            if false - property is pointer to complex data.
     * @param complexDataSize
     *            size of the complex data.
     */
    public ExtendedProperty(short propertyNum, boolean isBlipId,
            int complexDataSize) {
        // A size of 0 is replaced by HEADER_SIZE so the buffer always has room for the header; a
        // nonzero size is kept as given, even one smaller than 6.
        super(propertyNum, isBlipId, (complexDataSize == 0) ? HEADER_SIZE
                : complexDataSize);
        // Starts true in both constructors; ArrayPropertyHandler.readData sets it false when the
        // size read from the stream excludes the header.
        headerSizeInSize = true;
    }

    /**
     * Create property by this - name and the complex data.
     * 
     * @param id
     *            the property name.
     * @param value
     *            property value.
     */
    public ExtendedProperty(short id, int value) {
        super(id, value);
        headerSizeInSize = true;
    }

    /**
     * @return Returns the headerSizeInSize.
     */
    public boolean isHeaderSizeInSize() {
        return headerSizeInSize;
    }

    /**
     * @param headerSizeInSize
     *            The headerSizeInSize to set.
     */
    public void setHeaderSizeInSize(boolean headerSizeInSize) {
        this.headerSizeInSize = headerSizeInSize;
    }

}
