/*
 * Makes PolygonCommand close each subpath and fill before stroking.
 */
package com.lanrobex.drawing.command;

public abstract class ClosedPathCommand extends PolygonCommand 
{
	protected ClosedPathCommand(int id)
	{
		super(id);
	}

	@Override
	protected boolean isClosed()
	{
		return true;
	}
}
