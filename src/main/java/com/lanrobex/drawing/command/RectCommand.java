/*
 * Reads a single rectangle with readSizeRect and keeps it for subclasses; toString reports its
 * width and height, so it needs read to have run first.
 */
package com.lanrobex.drawing.command;

import android.graphics.Rect;

import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;

import java.io.IOException;

public class RectCommand extends Command {

	protected Rect rect;

	protected RectCommand(int id) 
	{
		super(id);
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException
	{
		rect = stream.readSizeRect();
	}
	
	@Override
	public String toString() 
	{
		return super.toString() + String.format(" w: %1$d h: %2$d", rect.width(), rect.height());
	}
}
