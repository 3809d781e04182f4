/*
 * Reads xBytes bytes at offset xOrigin within a span of xTotal bytes that begins at position,
 * skips the rest of that span, then appends yTotal more bytes into the same array.
 */
package com.lanrobex.rop;

import com.lanrobex.h.reader.DataReader;

import java.io.IOException;

public class BitmapReader
{
	public static byte[] readRows(DataReader stream, int xOrigin, int xBytes, int xTotal, int yTotal, int position)
			throws IOException
	{
		if (xOrigin - position > 0) 
		{
			stream.skip(xOrigin - position);
		}
		
		byte[] imageData = new byte[xBytes + yTotal];
		for (int i = 0; i < xBytes; i++) 
		{
			imageData[i] = stream.readByte();
		}
		
		int skip = xTotal - (xOrigin + xBytes);
		if (skip > 0) 
		{
			stream.skip(skip);
		}
		
		stream.readBytesInto(yTotal, imageData, xBytes);
		
		return imageData;
	}
}
