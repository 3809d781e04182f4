/*
 * Container record that always reports type -4092; both constructors only delegate to
 * ContainerRecord, optionally with a child list.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public class EscherSpContainer extends ContainerRecord{

	public static final short spContainerType = -4092;
	public EscherSpContainer() {
		super();
	}
	public EscherSpContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return spContainerType;
	}
}
