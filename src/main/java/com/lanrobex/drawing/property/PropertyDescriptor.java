/*
 * Pairs a property name with a byte type code as a plain mutable holder; nothing here checks
 * either value, so null names and any type byte are accepted.
 */
package com.lanrobex.drawing.property;

/**
 * 类的用处：属性描述.
 */
public class PropertyDescriptor {
    /**
     * Property name.
     */
    private String name;

    /**
     * Property type id.
     */
    private byte type;

    /**
     * Create a property descriptor by the name.
     * 
     * @param propName
     *            the property name.
     */
    public PropertyDescriptor(String propName) {
        this.name = propName;
        // Type 0 is the default when none is given; it matches none of the TYPE_ID constants of
        // the property classes, which run from 1 to 5.
        this.type = 0;
    }

    /**
     * Create a property descriptor by the name and the type.
     * 
     * @param propName
     *            the property name.
     * @param propType
     *            the property type.
     */
    public PropertyDescriptor(String propName, byte propType) {
        this.name = propName;
        this.type = propType;
    }

    /**
     * @return the property name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the property type.
     */
    public byte getType() {
        return type;
    }

    /**
     * @param propName
     *            the property name to set.
     */
    public void setName(String propName) {
        // Both setters overwrite in place, so a descriptor shared between callers changes for all
        // of them.
        this.name = propName;
    }

    /**
     * @param propType
     *            the property type to set.
     */
    public void setType(byte propType) {
        this.type = propType;
    }

}
