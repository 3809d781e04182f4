/*
 * Makes Android's SparseIntArray externalizable: writeExternal writes the entry count, then each
 * key and value as ints, and readExternal reads that layout back in the same order.
 */
package com.lanrobex.office.util;

import android.util.SparseIntArray;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SparseIntegerArray extends SparseIntArray implements Externalizable {
	public SparseIntegerArray() {
		super() ;
	}

	public SparseIntegerArray(int initialCapacity) {
		super(initialCapacity) ;
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int sz = in.readInt();
		for (int i = 0; i < sz; i++) {
			int key = in.readInt();
			int value = in.readInt();
			// Pairs are added to any entries already present, and a repeated key keeps the last
			// value read.
			super.put(key, value);
		}		
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int sz = this.size();
		out.writeInt(sz);
		for (int i = 0; i < sz; i++) {
			out.writeInt(this.keyAt(i));
			out.writeInt(this.valueAt(i));
		}
	}
}
