package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;

/**************************************************************************************
 *
 * Class representing an OLE compound file sector block. It is 512 bytes long.
 *
 **************************************************************************************/
public class Sector
{

	/**
	 * Sector size. Buffers passed to initSector are written whole, so they are expected to have
	 * this length.
	 */
	public static final int BLOCK_SIZE = 512; // 512 bytes
	protected long offset;
	protected RandomAccessFile file;
	protected int position;

	/*****************************************************************************
	 *
	 * Class constructor. It creates a new empty sector.
	 *
	 * @param aOffset The offset set by parent.
	 * @param file Output file.
	 *
	 ****************************************************************************/

	protected Sector(long aOffset, RandomAccessFile file)
	{
		// Writes nothing to the file; only the in-memory fields are set.
		this.file = file;
		offset = aOffset;
		position = 0;
	}

	/*****************************************************************************
	 *
	 * Class constructor. It creates a new sector and initialize the values.
	 *
	 * @param aOffset The offset set by parent.
	 * @param file Output file.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException If an error occurrs when writing in the file.
	 *
	 ****************************************************************************/

	protected Sector(long aOffset, RandomAccessFile file, byte[] buffer) throws IOException
	{

		this.file = file;
		offset = aOffset;
		position = 0;

		// Calls the overridable initSector from the constructor. Subclass overrides run before the
		// subclass constructor body, so they must not depend on fields that body sets.
		initSector(buffer);
	}

	/*****************************************************************************
	 *
	 * Class constructor. It creates a new sector, writes the data into it and
	 * fills the rest of the sector with 0xFF.
	 *
	 * @param offset The offset set by parent.
	 * @param file Output file.
	 * @param streamBuffer Input/Output buffer to be used in all the classes.
	 * @param buffer Buffer of the data to be written.
	 * @param bufferPosition Start position in the data buffer.
	 * @param bufferLength Length of the data.
	 * @throws IOException If an error occurrs when writing in the file.
	 *
	 ****************************************************************************/

	protected Sector(long offset, RandomAccessFile file, byte[] streamBuffer, byte[] buffer, int bufferPosition,
			int bufferLength) throws IOException
	{
		this.file = file;
		this.offset = offset;

		// At most one block of data is taken; the rest is left to the caller.
		if (bufferLength > BLOCK_SIZE) bufferLength = BLOCK_SIZE;
		// Data starts at position 0. Any remainder of the block is then padded with 0xFF. Example:
		// 100 bytes of data are followed by 412 bytes of 0xFF.
		position = write(buffer, bufferPosition, bufferLength);

		if (bufferLength < BLOCK_SIZE)
		{

			// Overwrites streamBuffer, which must hold at least BLOCK_SIZE - bufferLength bytes.
			LittleEndian.fillFF(streamBuffer);
			file.seek(offset + position);
			// The padding does not advance position, so getFreeSpace still counts the padded bytes
			// as free.
			file.write(streamBuffer, 0, BLOCK_SIZE - bufferLength);

		}

	}

	/*****************************************************************************
	 *
	 * Returns the number of bytes the sector is able to contain.
	 *
	 * @return The number of bytes the sector can contain.
	 * @see FatSector, FatManager
	 *
	 ****************************************************************************/

	protected int getFreeSpace()
	{
		return BLOCK_SIZE - position;
	}

	/*****************************************************************************
	 *
	 * This method returns the current position inside the sector.
	 *
	 * @return the current position inside the sector
	 *
	 ****************************************************************************/

	protected int getOffset()
	{

		return position;
	}

	/*****************************************************************************
	 *
	 * This method Initializes the sector. Sets all the bytes to 0xFF.
	 *
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if it is unable to write the initial estate of the
	 *				sector.
	 * @see FatSector, DifatSector
	 *
	 ****************************************************************************/

	protected void initSector(byte[] buffer) throws IOException
	{

		LittleEndian.fillFF(buffer);
		file.seek(offset);
		// The whole buffer is written, so its length sets the number of bytes written here.
		file.write(buffer);
	}

	/**************************************************************************************
	 *
	 * This method sets the current position inside the sector.
	 *
	 * @param aPosition The position to be set.
	 *
	 **************************************************************************************/

	protected void setPosition(int aPosition)
	{

		position = aPosition;
	}

	/**************************************************************************************
	 *
	 * This method writes the buffer content to the output file at the sector
	 * offset and current position, limited to the free space of the sector.
	 *
	 * @return The number of bytes written.
	 * @throws IOException if it is unable to write the data.
	 *
	 **************************************************************************************/

	protected int write(byte[] outputBuffer, int offset, int length) throws IOException
	{
		int freeSpace;

		freeSpace = getFreeSpace();
		// Writes are cut to the free space. The caller must carry the rest forward, using the
		// returned count.
		if (freeSpace < length) length = freeSpace;

		file.seek(this.offset + position);
		file.write(outputBuffer, offset, length);
		position += length;

		return length;
	}
}
