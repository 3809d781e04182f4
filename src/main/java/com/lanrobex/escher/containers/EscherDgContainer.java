/*
 * Container record that always reports type -4094; both constructors only delegate to
 * ContainerRecord, optionally with a child list.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public class EscherDgContainer extends ContainerRecord{
	public static final short dgContainerType = -4094;

	public EscherDgContainer() {
		super();
	}
	public EscherDgContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return dgContainerType;
	}
}
