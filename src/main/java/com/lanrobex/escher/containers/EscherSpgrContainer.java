/*
 * Container record that always reports type -4093 from getRecordType; both constructors pass
 * straight to ContainerRecord, optionally with children.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public class EscherSpgrContainer extends ContainerRecord {

	public static final short spgrContainerType = -4093;
	public EscherSpgrContainer() {
		super();
	}
	public EscherSpgrContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return spgrContainerType;
	}
}
