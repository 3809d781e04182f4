/*
 * Base handler that holds one escher property and writes its fixed entry; subclasses keep the same
 * field and cast it to the property class they were built with.
 */
package com.lanrobex.drawing.property.handler;

import com.lanrobex.escher.EscherProperty;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

/**
 * 类的用处：通用属性句柄.
 * 
 * 包 com.lanrobex.office.escher.property.handler; 文件 PropertyHandler.java
 */
public class PropertyHandler {
    /**
     * a property.
     */
    protected EscherProperty property;

    /**
     * Create a handler of a escher property.
     * 
     * @param ep
     *            an escher property.
     */
    public PropertyHandler(EscherProperty ep) {
        // The property is held by reference and can be swapped later with setProperty; nothing
        // checks for null here, so a null property fails on write.
        this.property = ep;
    }

    /**
     * @return the property.
     */
    public EscherProperty getProperty() {
        return property;
    }

    /**
     * @param ep
     *            the property to set.
     */
    public void setProperty(EscherProperty ep) {
        this.property = ep;
    }

    /**
     * Write this escher property in stream.
     * 
     * @param eos
     *            a stream writer.
     * @throws IOException
     *             on error.
     */
    public void write(final StreamWriter eos) throws IOException {
        // Id first, then the value from getValue, which ComplexProperty overrides to return its
        // stored size rather than the buffer length.
        eos.writeShort(property.getPropertyId());
        eos.writeInt(property.getValue());
    }

}
