/*
 * Maps raster operation codes to operation objects held in a static map that is filled once when
 * the class loads. The same instances are returned to every caller.
 */
package com.lanrobex.rop;

import com.lanrobex.wmf.enums.Rop3Code;

import java.util.HashMap;

/**
 * Supplies implementations for RopCodes. Not all RopCodes are implemented
 * but only a small subset is. The rest is defaulted to copy.
 * 
 */
public class Rop3Table {

	private static Rop3Operation defaultOperation = new CopyOp();

	private static HashMap<Rop3Code, Rop3Operation> operations;

	static {
		operations = new HashMap<Rop3Code, Rop3Operation>();
		operations.put(Rop3Code.SRCPAINT, new OrOp());
		operations.put(Rop3Code.SRCAND, new AndOp());
		operations.put(Rop3Code.SRCERASE, new EraseOp());
		operations.put(Rop3Code.SRCINVERT, new SrcInvertOp());
		operations.put(Rop3Code.DSTINVERT, new DstInvertOp());
		operations.put(Rop3Code.PATINVERT, new PatInvertOp());
		// SRCCOPY has its own CopyOp, which behaves the same as the default.
		operations.put(Rop3Code.SRCCOPY, new CopyOp());
	}

	/**
	 * Determines which operation to apply based on RopCode
	 * @param rop3Code The raster operation code
	 * @return The operation to apply
	 */
	public static Rop3Operation getOperation(Rop3Code rop3Code) 
	{
		// Any code without an entry, including null, gets the shared CopyOp default, so callers
		// never receive null.
		Rop3Operation result = operations.get(rop3Code);
		if (result == null) 
		{ 
			result = defaultOperation;
		}
		return result;
	}
}
