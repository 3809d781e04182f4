/*
 * Stores element properties as a sparse map from integer ids to Property values, and answers the
 * ElementProperties lookups from it. Writes through putProperty and its aliases are checked by
 * isAllowed, which accepts everything here and can be narrowed by subclasses. applyTo and
 * copyProperties move entries between maps directly.
 */
package com.lanrobex.office.word.formatting;

import com.lanrobex.office.util.SparseObjectArray;

public class PropertiesMap extends ElementProperties {

	private static final long serialVersionUID = 1969728616862648505L;
	protected SparseObjectArray propertyMap;

	public PropertiesMap() {
		propertyMap = new SparseObjectArray(5);
	}

	@Override
	public final Property findProperty(int id) {
		return (Property) propertyMap.get(id);
	}

	public final void removeProperty(int prop) {
		propertyMap.delete(prop);
	}

	/**
	 * A value that Property.NULL_PROPERTY.isEqual accepts is stored without consulting isAllowed.
	 * Any other value that isAllowed rejects raises IllegalArgumentException before the map is
	 * touched.
	 */
	public final void putProperty(int prop, Property val) {
		if (!Property.NULL_PROPERTY.isEqual(val) && !isAllowed(prop, val)) {
			throw new IllegalArgumentException("Wrong property.");
		}
		propertyMap.put(prop, val);
	}

	/** Same as putProperty (the .doc readers' names). */
	public final void setProperty(int prop, Property val) {
		putProperty(prop, val);
	}

	public final void put(int prop, Property val) {
		putProperty(prop, val);
	}

	@Override
	public boolean isEmpty() {
		return propertyMap.size() == 0;
	}

	/**
	 * Accepts every id and value; a subclass overrides it to restrict what putProperty stores.
	 */
	public boolean isAllowed(int id, Property val) {
		return true;
	}

	public void removeAll() {
		propertyMap.clear();
	}

	@Override
	public void applyTo(PropertiesMap target) {
		// Writes into the target's array directly, skipping the target's isAllowed. The target
		// keeps any ids this map lacks, and the Property objects are shared, not copied.
		for (int i = 0, cnt = propertyMap.size(); i < cnt; ++i) {
			int property = propertyMap.keyAt(i);
			Property value = (Property) propertyMap.valueAt(i);
			target.propertyMap.put(property, value);
		}
	}

	/**
	 * Fills only the ids for which getProperty here returns null, and only with non-null values
	 * from bestProps. These values go through putProperty, so isAllowed still applies.
	 */
	public void copyMissing(ElementProperties bestProps, int[] propIds) {
		for (int i = 0, cnt = propIds.length; i < cnt; ++i) {
			if (getProperty(propIds[i]) == null) {
				Property property = bestProps.getProperty(propIds[i]);
				if (property != null) {
					putProperty(propIds[i], property);
				}
			}
		}
	}

	@Override
	public ElementProperties copyProperties() {
		// The copy gets its own sparse array before applyTo fills it, so later puts on either map
		// stay separate, while the values themselves stay shared.
		PropertiesMap copy = (PropertiesMap) super.copyProperties();
		copy.propertyMap = new SparseObjectArray(this.propertyMap.size());
		this.applyTo(copy);
		return copy;
	}

	@SuppressWarnings("boxing")
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0, cnt = propertyMap.size(); i < cnt; ++i) {
			int property = propertyMap.keyAt(i);
			Property value = (Property) propertyMap.valueAt(i);
			// An id with no registered name prints as its number, e.g. an unnamed id 200 holding
			// IntProperty 5 prints as 200=I(5).
			String name = ConstantNameRegistry.getName(property);
			if (name == null) {
				b.append(property);
			} else {
				b.append(name);
			}
			b.append("=").append(value.toString()).append("\n");
		}
		return b.toString();
	}
}
