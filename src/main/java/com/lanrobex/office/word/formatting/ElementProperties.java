package com.lanrobex.office.word.formatting;

import java.io.Serializable;

public abstract class ElementProperties extends ElementPropertiesBase
		implements Serializable, Cloneable {

	/**
	 * Start keys of the property groups. Several match the map bases, for example GROUP_S is 1000
	 * and GROUP_T is 1100. GROUP_E and GROUP_Q are both 0.
	 */
	public static final int GROUP_A = 400;

	public static final int GROUP_B = 500;
	public static final int GROUP_C = 1400;
	public static final int GROUP_D = 1300;
	public static final int GROUP_E = 0;
	public static final int GROUP_F = 600;
	public static final int GROUP_G = 700;
	public static final int GROUP_H = 1700;
	public static final int GROUP_I = 1600;
	public static final int GROUP_J = 800;
	public static final int GROUP_K = 900;
	public static final int GROUP_L = 1500;
	public static final int GROUP_M = 200;
	public static final int GROUP_N = 300;
	public static final int GROUP_O = 1;
	public static final int GROUP_P = 100;
	public static final int GROUP_Q = 0;
	public static final int GROUP_R = 1200;
	public static final int GROUP_S = 1000;
	public static final int GROUP_T = 1100;
	public static final int GROUP_U = 2;

	private static final long serialVersionUID = 1L;

	static {
		// Names for keys 0, 1 and 2, registered once when this class is first initialized.
		ConstantNameRegistry.putName(GROUP_Q, "StyleId");
		ConstantNameRegistry.putName(GROUP_O, "SimpleUnknownData");
		ConstantNameRegistry.putName(GROUP_U, "UnknownDataProperties");
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Declared to throw, but copyProperties catches every failure and returns null instead.
		return copyProperties();
	}

	/**
	 * Clones through the superclass. If that throws, it prints the trace and returns null.
	 */
	public ElementProperties copyProperties() {
		try {
			return (ElementProperties) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 应用样式属性到容器中
	 */
	public abstract void applyTo(PropertiesMap container);

	public abstract boolean isEmpty();

}
