/*
 * Integer property read as a bit set. Each hasFlag method tests one bit, from 0x1 up to 0x800, of
 * the value kept by IntProperty.
 */
package com.lanrobex.office.word.formatting;

public class FlagProperty extends IntProperty {

	private static final long serialVersionUID = -8004863165717423944L;

	/**
	 * Value 0, so every hasFlag test returns false.
	 */
	public static final FlagProperty NONE_INSTANCE = new FlagProperty(0);

	protected FlagProperty(int value) {
		super(value);
	}

	public boolean hasFlag1() {
		// For example, with value 0x205, hasFlag1, hasFlag4 and hasFlag200 return true and all the
		// others return false.
		return (getValue() & 1) == 0 ? false : true;
	}

	public boolean hasFlag2() {
		return (getValue() & 2) == 0 ? false : true;
	}

	public boolean hasFlag4() {
		return (getValue() & 4) == 0 ? false : true;
	}

	public boolean hasFlag8() {
		return (getValue() & 8) == 0 ? false : true;
	}
	
	public boolean hasFlag200() {
		return (getValue() & 0x200) == 0 ? false : true;
	}
	
	
	public boolean hasFlag400() {
		return (getValue() & 0x400) == 0 ? false : true;
	}

	public boolean hasFlag100() {
		return (getValue() & 0x100) == 0 ? false : true;
	}

	public boolean hasFlag800() {
		return (getValue() & 0x800) == 0 ? false : true;
	}


	public boolean hasFlag10() {
		return (getValue() & 0x10) == 0 ? false : true;
	}

	public boolean hasFlag40() {
		return (getValue() & 0x40) == 0 ? false : true;
	}

	public boolean hasFlag20() {
		return (getValue() & 0x20) == 0 ? false : true;
	}

	public boolean hasFlag80() {
		return (getValue() & 0x80) == 0 ? false : true;
	}
}
