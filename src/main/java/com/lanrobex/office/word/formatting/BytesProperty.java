/*
 * Property holding an ordered list of CopyableProperty elements, with indexed access, an
 * element-wise copy and element-by-element comparison. ColumnsProperty, TabsProperty and
 * UnknownDataList build on it.
 */
package com.lanrobex.office.word.formatting;

import java.util.ArrayList;
import java.util.Iterator;

public class BytesProperty extends Property {

	private static final long serialVersionUID = -6064899620691623830L;

	protected ArrayList elements;

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here. A null list
	 * leaves elements null, and every accessor dereferences it.
	 */
	public BytesProperty(ArrayList elements) {
		if (elements != null) {
			this.elements = elements;
		}
	}

	@Override
	public boolean isEqual(Property other) {
		boolean result;
		if (other instanceof BytesProperty) {
			// Unequal lengths decide at once. Otherwise pairs are compared in order with equals,
			// and the first mismatch ends the loop; the equal lengths mean the other iterator
			// never runs out.
			if (elements.size() != ((BytesProperty) other).size()) {
				result = false;
			} else {
				Iterator iterator = elements.iterator();
				Iterator otherIterator = ((BytesProperty) other).elements
						.iterator();
				result = true;
				while (iterator.hasNext()) {
					CopyableProperty element = (CopyableProperty) iterator
							.next();
					CopyableProperty otherElement = (CopyableProperty) otherIterator
							.next();
					if (!element.equals(otherElement)) {
						result = false;
						break;
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	public Object get(int index) {
		return elements.get(index);
	}

	/**
	 * Builds a new list with a clone of each element, so changing the copies leaves this
	 * property's elements alone. Every element must be a CopyableProperty or the cast throws.
	 */
	public ArrayList copyElements() {
		ArrayList result = new ArrayList();
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
			CopyableProperty property = (CopyableProperty) iterator.next();
			result.add((CopyableProperty) property.clone());
		}

		return result;
	}

	public CopyableProperty elementAt(int i) {
		return (CopyableProperty) elements.get(i);
	}

	public int size() {
		return elements.size();
	}

	@Override
	public String toString() {
		// Element strings are joined with no separator, for example ColumnsProperty[(100, 0)(200,
		// 0)].
		String result = this.getClass().getSimpleName() + "[";
		Iterator iterator = elements.iterator();
		while (iterator.hasNext()) {
			CopyableProperty property = (CopyableProperty) iterator.next();
			result += property.toString();
		}
		result += "]";
		return result;
	}

}
