/*
 * Adds output of a complex property's raw data to the base handler, whose inherited write emits
 * only the id and value.
 */
package com.lanrobex.drawing.property.handler;

import com.lanrobex.drawing.property.ComplexProperty;
import com.lanrobex.io.StreamWriter;

import java.io.IOException;

/**
 * 类的用处：具体属性句柄（ComplexProperty）.
 * 
 * 包 com.lanrobex.office.escher.property.handler; 文件 ComplexPropertyHandler.java
 */
public class ComplexPropertyHandler extends PropertyHandler {
    /**
     * Create a handler of a complex escher property.
     * 
     * @param ecp
     *            the complex property.
     */
    public ComplexPropertyHandler(ComplexProperty ecp) {
        super(ecp);
    }

    /**
     * Write a data for a complex escher property.
     * 
     * @param eos
     *            a stream writer.
     * @throws IOException
     *             on error.
     */
    public void writeData(StreamWriter eos) throws IOException {
        // Writes the whole current buffer, so its length after any setComplexData decides how many
        // bytes go out.
        eos.writeBytes(((ComplexProperty) property).getComplexData());
    }

}
