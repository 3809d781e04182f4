/*
 * Container record that always reports type -4096; both constructors only delegate to
 * ContainerRecord, optionally with a child list.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public class EscherDggContainer extends ContainerRecord {
	public static final short dggContainerType = -4096;
	public EscherDggContainer() {
		super();
	}
	public EscherDggContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return dggContainerType;
	}

}
