/*
 * Models one property as a 16-bit id plus a 32-bit value. Bit 15 of the id is the complex flag,
 * bit 14 is the blip flag and the low 14 bits are the property number.
 */
package com.lanrobex.escher;

import com.lanrobex.escher.meta.PropertyNames;

public abstract class EscherProperty {
	public static final byte NONE = 0;
	protected short propertyId;
	protected int value;
	
	public EscherProperty(short propertyNum, boolean isComplex, boolean isBlip, int value) {
		// propertyNum must fit in 14 bits or it carries into the flag bits. For example, 0x0104
		// with both flags set gives 0xC104, which is stored as a negative short.
		this.propertyId = (short) (propertyNum + (isComplex ? 0x8000 : 0) + (isBlip ? 0x4000 : 0));
		this.value = value;
	}
	
	public EscherProperty(short id, int value) {
		propertyId = id;
		this.value = value;
	}
	
	public short getPropertyId() {
		return propertyId;
	}
	
	public String getName() {
		return PropertyNames.getPropertyName(this.propertyId);
	}
	
	public short getPropertyNumber() {
		// Masks off both flags, so 0xC104 yields 0x0104.
		return (short) (propertyId & 0x3FFF);
	}
	
	public int getHeaderSize() {
		// Two bytes of id plus four bytes of value.
		return 6;
	}
	
	public int getValue() {
		return value;
	}
	
	public boolean isBlip() {
		return (propertyId & 0x4000) != 0;
	}
	
	public boolean isComplex() {
		return (propertyId & 0x8000) != 0;
	}
	
	
	public void setPropertyId(short id) {
		propertyId = id;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
}
