/*
 * Makes Android's SparseArray externalizable: writeExternal writes the entry count, then each int
 * key followed by its value as an object, and readExternal reads them back in that order.
 */
package com.lanrobex.office.util;

import android.util.SparseArray;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class SparseObjectArray extends SparseArray implements Externalizable {
	
	public SparseObjectArray(){
		super();
	}
	
	public SparseObjectArray(int initValue){
		super(initValue);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int sz = in.readInt();
		for (int i = 0; i < sz; i++) {
			int key = in.readInt();
			// A value written as null is read back as null, which the cast accepts.
			put(key, (Serializable)in.readObject());
		}		
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int sz = this.size();
		out.writeInt(sz);
		for (int i = 0; i < sz; i++) {
			out.writeInt(this.keyAt(i));
			out.writeObject(this.valueAt(i));
		}
	}
}
