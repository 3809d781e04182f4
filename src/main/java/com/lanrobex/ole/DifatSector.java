package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;

/***********************************************************************************
 * 
 * Class representing an OLE compound file DIFAT sector block. The block is always
 * 512 bytes long.  It contains 4 byte entries (Sector Pointers) pointing to the
 * FAT sectors.  The last entry points to the next DIFAT sector, if any.
 * The sector pointers are stored in Little Endian format.
 * 
 ***********************************************************************************/

public class DifatSector extends Sector
{

	/*****************************************************************************
	 * 
	 * Creates a new DIFAT sector in a compound file. Calls the base constructor
	 * and initialize the sector.
	 * 
	 * @param offset Start sector offset.
	 * @param file Output file.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if unable to write the new estate in the file.
	 ***************************************************************************/

	protected DifatSector(long offset, RandomAccessFile file, byte[] buffer) throws IOException
	{
		// The base constructor calls the overridden initSector, so the sector is written to the
		// file with its -2 tail as soon as it is constructed.
		super(offset, file, buffer);
	}

	/*****************************************************************************
	 * 
	 * Appends an entry to the end of the sector.
	 * 
	 * @param value Value to be written.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if unable to write the entry in the file.
	 * 
	 ***************************************************************************/

	protected void appendEntry(int value, byte[] buffer) throws IOException
	{
		// Entries fill the sector from position 0 in steps of 4. Bytes 0-3 of the shared buffer
		// are overwritten as scratch.
		LittleEndian.writeInt(buffer, 0, value);
		file.seek(offset + position);
		file.write(buffer, 0, 4);
		position += 4;
	}

	/*****************************************************************************
	 * 
	 * Returns the number of bytes the sector is able to contain.
	 * 
	 * @return The number of bytes the sector can contain.
	 * @see Sector#getFreeSpace()
	 * 
	 ***************************************************************************/

	@Override
	protected int getFreeSpace()
	{

		// The last 4 bytes are reserved for the pointer to the next DIFAT sector. That leaves 512
		// - 4 = 508 bytes, or 127 FAT sector pointers.
		return super.getFreeSpace() - 4;
	}

	/*****************************************************************************
	 * 
	 * Initializes the sector. Sets all the bytes to 0xFF and the last value to
	 * 0xFFFFFFFE.
	 * 
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if unable to write the entry in the file.
	 * @see Sector#initSector
	 * 
	 ***************************************************************************/

	@Override
	protected void initSector(byte[] buffer) throws IOException
	{

		// The whole buffer is filled and written, so it must be exactly BLOCK_SIZE long for the
		// sector to be 512 bytes.
		LittleEndian.fillFF(buffer);
		// -2: end of chain
		LittleEndian.writeInt(buffer, BLOCK_SIZE - 4, -2);
		file.seek(offset);
		file.write(buffer);
	}

	/*****************************************************************************
	 * 
	 * Writes the value to the end of the sector.
	 * 
	 * @param value Value to be written.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if unable to write the entry in the file.
	 * 
	 ***************************************************************************/
	protected void writeLastEntry(int value, byte[] buffer) throws IOException
	{
		LittleEndian.writeInt(buffer, 0, value);
		// Overwrites the -2 end-of-chain marker with the index of the next DIFAT sector. position
		// is left unchanged.
		file.seek(offset + BLOCK_SIZE - 4);
		file.write(buffer, 0, 4);
	}

}
