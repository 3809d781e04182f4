/*
 * Reads a text record and draws it at its reference point through the device, passing the stored
 * mode along.
 */
package com.lanrobex.drawing.command;

import android.graphics.Rect;

import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.h.reader.DataReader;
import com.lanrobex.h.emf.Command;
import com.lanrobex.metafile.emf.objects.image.ImageRecord;

import java.io.IOException;

public abstract class TextCommand extends Command {

	protected Rect bounds;
	protected int mode;
	protected ImageRecord text;
	protected float x;
	protected float y;

	protected TextCommand(int id)
	{
		super(id);
	}

	@Override
	public void play(PlaybackDevice device) 
	{
		device.drawText(getText(), mode, x, y);
	}

	public ImageRecord getText()
	{
		return text;
	}

	@Override
	public void read(DataReader stream, int recordSize) throws IOException
	{
		bounds = stream.readRect();
		mode = stream.readUnsignedInt32AsInt();
		x = stream.readFloat();
		y = stream.readFloat();
		// The bounds, mode and the floats x and y come first; the rest of the record goes to the
		// text object, which must be set with setText before read is called.
		getText().readRecord(stream, recordSize);
	}

	public void setText(ImageRecord text)
	{
		this.text = text;
	}

	@Override
	public String toString() 
	{
		return super.toString() + 
				" " + 
				text.getString();
		
	}
}
