/*
 * Holds a stack of property sets tagged with non-decreasing version numbers and acts as one
 * property set for the versions up to a chosen one. seekVersion picks the current entry.
 * copyProperties, applyTo, findProperty and isEmpty look only at entries from the first up to that
 * one, so later versions can be hidden, or dropped with clear.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.util.ArrayUtil;

public class PropsHolder extends ElementProperties {

	private static final long serialVersionUID = 4857380947329078040L;
	ElementProperties[] elements;
	int[] versions;
	int count;
	int currentIndex;
	
	public PropsHolder(ElementProperties props, int version) {
		elements = new ElementProperties[1];
		versions = new int[1];
		elements[0] = props;
		versions[0] = version;
		count = 1;
		currentIndex = 0;
	}
	
	public void append(ElementProperties props, int version) {
		// Entries must stay sorted by version for the binary searches, so a version lower than the
		// last one is silently ignored.
		if (count == 0 || versions[count-1] <= version) {
			ensureCapacity(count+1);
			elements[count] = props;
			versions[count] = version;
			count++;
		}
	}
	
	public void clear(int version) {
		// Entries from the index the search returns onward are nulled, and count shrinks to that
		// index.
		int start = ArrayUtil.binarySearch(versions, version, 0, count);
		for (int i=start; i<count; ++i) {
			elements[i] = null;
		}
		count = start;
	}
	
	@Override
	public ElementProperties copyProperties() {
		try {
			final PropertiesMap props = new PropertiesMap();
			if (count > 0) {
				// Entries are applied oldest first, up to currentIndex.
				for (int i=0; i<=currentIndex; ++i) {
					elements[i].applyTo(props);
				}
			}
			return props;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void applyTo(PropertiesMap destination) {
		for (int i=0; i<=currentIndex; ++i) {
			elements[i].applyTo(destination);
		}
	}
	
	private void ensureCapacity(int newSize) {
		// Grows to exactly the requested size, so each append past capacity reallocates both
		// arrays.
		if (versions.length < newSize) {
			int[] newVersions = new int[newSize];
			ElementProperties[] newProps = new ElementProperties[newSize];
			System.arraycopy(versions, 0, newVersions, 0, count);
			System.arraycopy(elements, 0, newProps, 0, count);
			versions = newVersions;
			elements = newProps;
		}
	}

	@Override
	public Property findProperty(int key) {
		Property result = null;
		if (count != 0) {
			// Searches from the current entry backward, so the newest entry at or below the
			// current version that has the key wins.
			for (int i=currentIndex; i>=0; --i) {
				result = elements[i].findProperty(key);
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isEmpty() {
		boolean result = true;
		if (count != 0) {
			for (int i=currentIndex; i>=0; --i) {
				if (!elements[i].isEmpty()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	void seekVersion(int authorId) {
		int index = ArrayUtil.binarySearch(versions, authorId, 0, count);
		// Steps back when the search lands past the last entry or on a larger version, then moves
		// forward over entries equal to authorId. The last entry at or below authorId becomes
		// current; e.g. versions [1, 4, 4, 7] with authorId 4 give index 2.
		if (index == count || versions[index] > authorId) {
			--index;
		}
		for (; index<count-1 && versions[index+1]==authorId; ++index) {
		}
		currentIndex = index;
	}

	@Override
	public String toString() {
		ElementProperties tmp = copyProperties();
		return tmp.toString();
	}
	
	
}
