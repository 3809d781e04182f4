/*
 * Holds an ordered list of child Escher records and computes their serialized size by walking the
 * tree, adding an 8-byte header for each child.
 */
package com.lanrobex.escher;

import java.util.ArrayList;

public class ContainerRecord extends EscherRecord{
	private ArrayList<EscherRecord> children;
	
	public ContainerRecord(){
		children = new ArrayList<EscherRecord>();
	}
	
	/**
	 * Stores the given list itself rather than a copy, so later changes by the caller show
	 * through; setChildren works the same way.
	 */
	public ContainerRecord(ArrayList<EscherRecord> children){
		this.children = children;
	}
	
	public ArrayList<EscherRecord> getChildren() {
		return children;
	}
	
	// Total size of all children, headers included; nested containers are summed recursively
	public int getChildrenLength(){
		int len = 0;
		for(EscherRecord record: children){
			// Records of type -4083 or -4079 count by their own length even when flagged as
			// containers. For example, an atom of length 10 plus a nested container holding an
			// atom of length 4 gives 18 + 20 = 38.
			if(record.isContainer()==true && record.getRecordType() != -4083 && record.getRecordType() != -4079){
				len += 8 + ((ContainerRecord)record).getChildrenLength();
			}
			else
				len += 8 + record.getLength();
		}
		return len;
	}
	
	public void setChildren(ArrayList<EscherRecord> children) {
		this.children = children;
	}
	
}
