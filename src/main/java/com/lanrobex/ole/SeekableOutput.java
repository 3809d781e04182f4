/*
 * Byte sink that can move its write position and grow, used by OleOutputStream for all of its
 * output and positioning.
 */
package com.lanrobex.ole;

import java.io.IOException;

public interface SeekableOutput
{

	void extend() throws IOException;
	void close() throws IOException;
	void seek(int offset) throws IOException;
	void write(int data) throws IOException;
	void write(byte data[]) throws IOException;
	void write(byte data[], int startOffset, int length) throws IOException, IndexOutOfBoundsException;

}
