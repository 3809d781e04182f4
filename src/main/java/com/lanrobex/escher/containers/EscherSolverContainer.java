/*
 * Container record that always reports type -4091 from getRecordType; both constructors pass
 * straight to ContainerRecord, optionally with children.
 */
package com.lanrobex.escher.containers;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.ContainerRecord;

import java.util.ArrayList;

public class EscherSolverContainer extends ContainerRecord {

	public static final short solverContainerType = -4091;
	public EscherSolverContainer() {
		super();
	}
	public EscherSolverContainer(ArrayList<EscherRecord> children){
		super(children);
	}
	@Override
	public short getRecordType() {
		return solverContainerType;
	}
}
