/*
 * Container record that always reports type -4095; both constructors pass straight to
 * ContainerRecord, the second with the given children.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public class EscherBStoreContainer extends ContainerRecord {
	public static final short bstoreContainerType = -4095;

	public EscherBStoreContainer() {
		super();
	}
	public EscherBStoreContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return bstoreContainerType;
	}
}
