/*
 * Final container whose getRecordType defers to ContainerRecord, so its type is whatever the base
 * class holds.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public final class EscherGenericContainer extends ContainerRecord {

	public EscherGenericContainer() {
		super();
	}
	public EscherGenericContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return super.getRecordType();
	}

}
