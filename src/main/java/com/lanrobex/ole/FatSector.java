package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;

/*********************************************************************************
 * 
 * Class representing an OLE compound file FAT sector block. It is 512 bytes long
 * and it stores 32 bits integer values representing pointers to the sector of the
 * next block with data related to the same chain. The pointers are stored in Little
 * Endian format.
 * 
 *********************************************************************************/

public class FatSector extends Sector
{

	protected long endIndex;
	protected long firstIndex;
	/**
	 * 128 entries of 4 bytes fill exactly one 512-byte sector.
	 */
	public static final int ENTRIES_PER_SECTOR = 128;

	/*****************************************************************************
	 * 
	 * Class constructor. It creates and initialize a FAT sector and it
	 * stores its start and end index. The size is 4 bytes for each entry.
	 * Calls the base constructor and initialize the sector.
	 * 
	 * @param fatEntryIndex FAT index of the first entry.
	 * @param offset Initial offset.
	 * @param file Output file.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if it is unable to write the initial estate of the sector.
	 * 
	 ****************************************************************************/

	protected FatSector(long fatEntryIndex, long offset, RandomAccessFile file, byte[] buffer) throws IOException
	{
		// The base constructor fills the sector with 0xFF, so every slot reads -1 until it is
		// written.
		super(offset, file, buffer);
		endIndex = -1;
		firstIndex = -1;
		firstIndex = fatEntryIndex;
		// Covers the FAT indexes firstIndex up to, but not including, firstIndex + 128. Example:
		// firstIndex 128 covers 128 to 255.
		endIndex = fatEntryIndex + ENTRIES_PER_SECTOR;
	}

	/*****************************************************************************
	 * 
	 * Appends a value to the end of the sector.
	 * 
	 * @param value Value to be written.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if it is unable to write the entry.
	 * 
	 ****************************************************************************/

	protected void appendValue(int value, byte[] buffer) throws IOException
	{
		// Writes the next slot in sequence. Callers append exactly once per allocated index, so
		// slot k holds the entry for index firstIndex + k.
		LittleEndian.writeInt(buffer, 0, value);
		file.seek(offset + position);
		file.write(buffer, 0, 4);
		position += 4;
	}

	/*****************************************************************************
	 * 
	 * Sets a value on a given entry.  If the entry is out of the sector
	 * range it does nothing.
	 * 
	 * @param fatIndex FAT index of the entry.
	 * @param value Value to be written.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws IOException if it is unable to write the entry.
	 * 
	 ****************************************************************************/

	protected void setValue(int fatIndex, int value, byte[] buffer) throws IOException
	{
		long longval;

		if (fatIndex >= firstIndex && fatIndex < endIndex)
		{

			LittleEndian.writeInt(buffer, 0, value);
			// Byte offset of the slot. Example: index 130 in a sector starting at 128 is at byte
			// 8.
			longval = (4 * (fatIndex - firstIndex));
			file.seek(offset + longval);
			file.write(buffer, 0, 4);
		}
	}

	/*****************************************************************************
	 * 
	 * Gets a value from a given entry.
	 * 
	 * @param fatIndex FAT index of the entry.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @return The value of the given entry.
	 * @throws IOException if it is unable to read the entry.
	 * 
	 ****************************************************************************/

	protected int getValue(int fatIndex, byte[] buffer) throws IOException
	{
		long longval;

		if (fatIndex >= firstIndex && fatIndex < endIndex)
		{

			longval = 4 * (fatIndex - firstIndex);
			file.seek(offset + longval);
			file.read(buffer, 0, 4);

			// The int result is sign-extended into the long and narrowed back without loss on
			// return.
			longval = (((buffer[3] & 0xff) << 8 | buffer[2] & 0xff) << 8 | buffer[1] & 0xff) << 8 | buffer[0] & 0xff;
		}
		// -2: end of chain
		else longval = -2;

		return (int)longval;
	}

}
