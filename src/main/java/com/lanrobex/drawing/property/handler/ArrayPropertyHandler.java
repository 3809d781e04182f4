/*
 * Reads, resizes and writes array-shaped data held in an ExtendedProperty, whose buffer starts
 * with a 6-byte header of three little-endian shorts: element count at offset 0, count in memory
 * at 2, element size field at 4, followed by the elements. Every accessor reparses that header
 * from the current buffer, so setters that reallocate the buffer change what later getters see.
 * readData fills the buffer from a stream and decides whether the declared size included the
 * header; write then emits the matching size, so a read followed by a write keeps the same value.
 */
package com.lanrobex.drawing.property.handler;

import com.lanrobex.drawing.property.ExtendedProperty;
import com.lanrobex.io.StreamReader;
import com.lanrobex.io.StreamWriter;
import com.lanrobex.escher.util.LittleEndian;

import java.io.IOException;

/**
 * 类的用处：具体数据句柄（ExtendedProperty）.
 * 
 * 包 com.lanrobex.office.escher.property.handler; 文件 ArrayPropertyHandler.java
 */
public class ArrayPropertyHandler extends ComplexPropertyHandler {

    /**
     * Create an array handler of a complex property.
     * 
     * @param eap
     *            a property with array data.
     */
    public ArrayPropertyHandler(ExtendedProperty eap) {
        super(eap);
    }

    /**
     * @return the elements of array associate with a escher extended property.
     */
    public byte[] getElements() {
        // The element bytes are everything after the header; a 26-byte buffer gives a 20-byte
        // copy, and a buffer shorter than 6 throws NegativeArraySizeException.
        byte[] elements = new byte[((ExtendedProperty) property)
                .getComplexData().length - ExtendedProperty.HEADER_SIZE];
        System.arraycopy(((ExtendedProperty) property).getComplexData(),
                ExtendedProperty.HEADER_SIZE, elements, 0, elements.length);
        return elements;
    }

    /**
     * @return the number of elements from array associate with a escher
     *         extended property.
     */
    public short getNumElements() {
        return LittleEndian.readShortAt(((ExtendedProperty) property)
                .getComplexData(), 0);
    }

    /**
     * @return the number of elements from array allocated in memory.
     */
    public short getNumElementsInMemory() {
        return LittleEndian.readShortAt(((ExtendedProperty) property)
                .getComplexData(), 2);
    }

    /**
     * @param sizeOfElement
     *            the size field value of array header.
     * @return the size of element from array associate with a escher extended
     *         property.
     */
    public int getElementSize(short sizeOfElement) {
        int size = sizeOfElement;
        // A negative size field is negated and shifted right by 2: -16 gives 16 >> 2 = 4, while 8
        // stays 8. Widening to int first keeps -32768 from overflowing when negated.
        return (size < 0) ? (-size >> 2) : size;
    }

    /**
     * @return total size of the array elements, without header.
     */
    public int getTotalSize() {
        // Multiplies the header count by the decoded element size: 5 elements with size field -16
        // give 5 * 4 = 20 bytes.
        return getNumElements() * getElementSize(getElementSizeField());
    }

    /**
     * @return the size field of array header associate with a escher extended
     *         property.
     */
    public short getElementSizeField() {
        return LittleEndian.readShortAt(((ExtendedProperty) property)
                .getComplexData(), 4);
    }

    /**
     * Read the array property from a stream.
     * 
     * @param eis
     *            a stream.
     * @throws IOException
     *             on error.
     */
    public void readData(StreamReader eis) throws IOException {
        // empty complex data - no array data.
        if (((ExtendedProperty) property).getComplexData().length != 0) {
            // The three header shorts are read first only to size the data; a zero-length buffer
            // skips the whole read and leaves the stream where it was.
            short numOfElementInArray = eis.readShort();
            eis.readShort(); // number of elements in memory, not used here
            short sizeOfElement = eis.readShort();

            // step back, the header is read again with the data.
            eis.offset -= ExtendedProperty.HEADER_SIZE;

            // Example: 4 elements with size field 5 give 20 bytes of elements.
            int elementsSize = getElementSize(sizeOfElement)
                    * numOfElementInArray;
            int declaredSize = ((ExtendedProperty) property).getComplexData().length;
            // A negative count is rejected; otherwise the element bytes must either equal the
            // declared size or fit in it after the 6-byte header. With declared size 26, 20 bytes
            // fit; with declared size 20, 20 bytes match exactly; 24 bytes against 26 throws.
            if (numOfElementInArray < 0
                    || (elementsSize != declaredSize
                            && elementsSize > declaredSize - ExtendedProperty.HEADER_SIZE)) {
                throw new IOException("Array property size " + elementsSize
                        + " does not fit declared size " + declaredSize);
            }
            // An exact match means the stored size left out the header, so the flag is cleared and
            // write later subtracts HEADER_SIZE again, writing back the same 20.
            if (elementsSize == declaredSize) {
                ((ExtendedProperty) property)
                        .setComplexData(new byte[elementsSize
                                + ExtendedProperty.HEADER_SIZE]);
                ((ExtendedProperty) property).setHeaderSizeInSize(false);
            }
            ((ExtendedProperty) property)
                    .setComplexData(eis.readBytes(elementsSize
                            + ExtendedProperty.HEADER_SIZE));
        }
    }

    /**
     * Set an element for this array property.
     * 
     * @param element
     *            an element.
     * @param index
     *            the index of element.
     */
    public void setElement(byte[] element, int index) {
        int elementSize = getElementSize(getElementSizeField());
        // Element i starts after the header at size * i: with 4-byte elements index 2 starts at
        // 14. element must hold at least elementSize bytes and the slot must lie inside the
        // buffer, or arraycopy throws.
        int startPos = elementSize * index + ExtendedProperty.HEADER_SIZE;
        System.arraycopy(element, 0, ((ExtendedProperty) property)
                .getComplexData(), startPos, elementSize);
    }

    /**
     * Set number of elements for this array property.
     * 
     * @param numOfElementsInArray
     *            number of elements.
     */
    public void setNumElements(short numOfElementsInArray) {
        if (numOfElementsInArray != getNumElements()) {
            // The buffer is rebuilt at header plus count times element size, keeping old bytes up
            // to the shorter length: growing adds zeroed elements, shrinking drops trailing ones.
            // The count is written after the copy so it replaces the old header value.
            int arraySize = getElementSize(getElementSizeField())
                    * numOfElementsInArray + ExtendedProperty.HEADER_SIZE;
            byte[] tmp = new byte[arraySize];
            System.arraycopy(((ExtendedProperty) property).getComplexData(), 0,
                    tmp, 0, Math.min(arraySize, ((ExtendedProperty) property).getComplexData().length));
            LittleEndian.writeShortAt(tmp, numOfElementsInArray, 0);
            ((ExtendedProperty) property).setComplexData(tmp);
        }
    }

    /**
     * Set number of elements in memory for this array property.
     * 
     * @param numOfElementsInMemory
     *            number of elements in memory.
     */
    public void setNumElementsInMemory(short numOfElementsInMemory) {
        // Resizes the buffer by the in-memory count the same way setNumElements does, then writes
        // that count at offset 2; the count at offset 0 stays as copied.
        if (numOfElementsInMemory != getNumElementsInMemory()) {
            int arraySize = getElementSize(getElementSizeField())
                    * numOfElementsInMemory + ExtendedProperty.HEADER_SIZE;
            byte[] tmp = new byte[arraySize];
            System.arraycopy(((ExtendedProperty) property).getComplexData(), 0,
                    tmp, 0, Math.min(arraySize, ((ExtendedProperty) property).getComplexData().length));
            LittleEndian.writeShortAt(tmp, numOfElementsInMemory, 2);
            ((ExtendedProperty) property).setComplexData(tmp);
        }
    }

    /**
     * Set size of elements for this array property.
     * 
     * @param size
     *            the size of elements.
     */
    public void setElementSize(short size) {
        if (size != getElementSizeField()) {
            // The new length uses the decoded new size with the current count, e.g. 3 elements of
            // size 8 give 30 bytes. Only the header is copied, so every element byte becomes zero,
            // and the new size field is then written at offset 4.
            int arraySize = getNumElements() * getElementSize(size)
                    + ExtendedProperty.HEADER_SIZE;
            byte[] tmp = new byte[arraySize];
            System.arraycopy(((ExtendedProperty) property).getComplexData(), 0,
                    tmp, 0, ExtendedProperty.HEADER_SIZE);
            LittleEndian.writeShortAt(tmp, size, 4);
            ((ExtendedProperty) property).setComplexData(tmp);
        }
    }

    /**
     * @param eos
     *            a stream writer.
     * @throws IOException
     *             on error.
     */
    @Override
    public void write(final StreamWriter eos) throws IOException {
        // Only the id and the size go out here; the buffer itself is written by writeData. With a
        // 26-byte buffer the size is 26, or 20 when the header was not counted on read.
        eos.writeShort(((ExtendedProperty) property).getPropertyId());
        int value = ((ExtendedProperty) property).getComplexData().length;
        if (!((ExtendedProperty) property).isHeaderSizeInSize()) {
            value -= ExtendedProperty.HEADER_SIZE;
        }
        eos.writeInt(value);
    }
}
