/*
 * Keeps an ordered list of serializable elements that may hold duplicates. contains, equals and
 * intersect compare elements by reference, while containsAll and remove go through each element's
 * equals. copy and clone give a new set with its own list but the same element objects.
 */
package com.lanrobex.office.word.textnode;

import java.io.Serializable;
import java.util.ArrayList;

class ElementSet implements Serializable, Cloneable {

	private static final long serialVersionUID = 6480428802953514153L;

	private ArrayList<Serializable> items;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public ElementSet() {
		super();
		this.items = new ArrayList<Serializable>();
	}

	public void add(Serializable element) {
		items.add(element);
	}

	/**
	 * Object.clone copies the field as is, so the list is cloned separately; otherwise adds on the
	 * copy would reach this set. The elements themselves stay shared.
	 */
	public ElementSet copy() {
		try {
			ElementSet result = (ElementSet) super.clone();
			result.items = (ArrayList<Serializable>)items.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean contains(Serializable obj) {
		int size = items.size();
		for (int i=0; i<size; ++i) {
			if (items.get(i) == obj) {
				return true;
			}
		}
		return false;
	}

	public boolean containsAll(ElementSet other) {
		return items.containsAll(other.items);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ElementSet))
			return false;
		ElementSet other = (ElementSet) obj;
		int size = items.size();
		if (size != other.items.size()) {
			return false;
		}
		// Order matters: [a, b] and [b, a] are unequal even though they hold the same elements.
		for (int i=0; i<size; ++i) {
			if (items.get(i) != other.items.get(i)) {
				return false;
			}
		}
		return true;
	}

	public Serializable get(int index) {
		return items.get(index);
	}

	/**
	 * Keeps this set's order and its duplicates; e.g. [a, a, b] intersected with [a] gives [a, a].
	 */
	public ElementSet intersect(ElementSet other) {
		ElementSet result = new ElementSet();
		int size = items.size();
		for (int i=0; i<size; ++i) {
			Serializable obj = items.get(i);
			if (other.contains(obj)) {
				result.add(obj);
			}
		}
		return result;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	void remove(Serializable obj) {
		items.remove(obj);
	}

	public int size() {
		return items.size();
	}

}
