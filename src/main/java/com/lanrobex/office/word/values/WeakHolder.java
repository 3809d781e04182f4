/*
 * Holds a weak reference to a value; a null value leaves the reference field itself null.
 */
package com.lanrobex.office.word.values;

import java.lang.ref.WeakReference;

public class WeakHolder<T> {

	protected WeakReference<T> reference;

	private WeakHolder()
	{
		//hide implicit constructor
	}

	public WeakHolder(T value) {
		if (value!=null) {
			this.reference = new WeakReference<T>(value);
		}
	}
}
