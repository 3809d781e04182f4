package com.lanrobex.office.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for list of named objects. The list keeps the objects in order
 * and an index from each object's key to its position.
 *
 */
public abstract class NamedObjectList implements Externalizable {

	/**
	 * Slots may be null after the filtering constructor. getObject and setSize allow for this;
	 * ensureKeyIndex passes every slot to keyOf without checking for null.
	 */
	protected ArrayList /* <Serializable> */objects;

	/**
	 * Maintain the index of the key for better performance.
	 * 
	 */
	protected HashMap /* <String,Integer> */keyIndex;

	public NamedObjectList() {
		objects = new ArrayList();
	}
	
	/**
	 * Copies the list of other and nulls the entries whose toKeep flag is false, so positions keep
	 * their indices. The clone is shallow, so kept elements are shared with other. keyIndex is
	 * left null and is built from the kept entries on first use. The toKeep array must have
	 * exactly one flag per object.
	 */
	public NamedObjectList(NamedObjectList other, boolean[] toKeep){
		objects = (ArrayList)other.objects.clone();
		int sz = toKeep.length;
		if(sz != objects.size()){
			throw new AssertionError();
		}
		for (int i = 0; i < sz; i++) {
			if(!toKeep[i]){
				objects.set(i, null);
			}
		}
	}
	

	/**
	 * Adds a new object to the list.
	 * 
	 * @param obj
	 * @return index of object
	 */
	protected int addObject(Serializable obj) {
		ensureKeyIndex();
		String key = keyOf(obj);
		Integer out;
		// An existing key returns the index already stored and does not add obj, so the first
		// object added under a key wins.
		if (!keyIndex.containsKey(key)) {
			objects.add(obj);
			out = Integer.valueOf(objects.size() - 1);
			keyIndex.put(key, out);
		} else {
			out = (Integer) keyIndex.get(key);
			if (out == null) {
				out = Integer.valueOf(0);
			}
		}
		return out;
	}

	/**
	 * Retrieve the index of the key.
	 * 
	 * @param key
	 *            - name of object
	 * @return index of object, -1 if object is not present
	 */
	protected int indexOfKey(String key) {
		ensureKeyIndex();
		Integer out = (Integer) keyIndex.get(key);
		if (out != null) {
			return out;
		}
		return -1;
	}

	/**
	 * Retrieve the object at the index.
	 * 
	 * @param index
	 *            - position of object
	 * @return the object, null if the index is out of range
	 */
	protected Serializable getObject(int index) {
		if (index >= 0  && index < objects.size()) {
			return (Serializable) objects.get(index);
		}
		return null;
	}

	public int getSize() {
		return objects.size();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Only the list is restored; keyIndex is rebuilt lazily from keyOf on the next lookup.
		objects = (ArrayList) in.readObject();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		try {
			out.writeObject(this.objects);
		} catch (IOException e) {
			throw e;
		}
	}
	
	protected abstract String keyOf(Serializable obj);


	/**
	 * Builds the index on first use. Objects whose key is null are stored but never indexed. For
	 * duplicate keys in the list, the last position is the one kept.
	 */
	private void ensureKeyIndex() {
		if (this.keyIndex == null) {
			keyIndex = new HashMap();
			int count = objects.size();
			for (int i = 0; i < count; i++) {
				String key = keyOf((Serializable)objects.get(i));
				if (key != null) {
					keyIndex.put(key, Integer.valueOf(i));
				}
			}
		}
	}

	public void setSize(int sz) {
		// Removes from the end down to size sz and unindexes each removed key. If sz is at least
		// the current size, nothing happens.
		for (int i = objects.size(); i > sz ; i--) {
			Serializable removed = (Serializable)objects.get(i-1);
			if(removed != null){
				if(keyIndex != null){
					keyIndex.remove(keyOf(removed));
				}
			}
			objects.remove(i-1);
		}
	}
}
