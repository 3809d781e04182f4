/*
 * Narrows the base handler to simple properties: the constructor only accepts a SimpleProperty,
 * and writing uses the inherited id-and-value output unchanged.
 */
package com.lanrobex.drawing.property.handler;

import com.lanrobex.drawing.property.SimpleProperty;

/**
 * 类的用处：简单属性句柄.
 * 
 * 包 com.lanrobex.office.escher.property.handler; 文件 SimplePropertyHandler.java
 */
public class SimplePropertyHandler extends PropertyHandler {
    /**
     * Create simple escher property handler.
     * 
     * @param eSimpleProp
     *            a simple property.
     */
    public SimplePropertyHandler(SimpleProperty eSimpleProp) {
        super(eSimpleProp);
    }
}
