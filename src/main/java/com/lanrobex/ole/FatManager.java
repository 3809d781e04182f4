package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/*****************************************************************************************
 * 
 * Class managing FAT Sectors.  It is in charge of allocate and initialize the
 * sectors integrating the Sector Allocation Table for the file. It chains all FAT
 * blocks creating and appending new DIFAT blocks whenever it is necessary.
 * 
 *****************************************************************************************/

public class FatManager
{

	private ArrayList fatSectors;
	private DifatSector difatSector;
	/**
	 * The next unallocated sector index. Each append to a FAT sector advances it, so it also
	 * equals the number of FAT entries written.
	 */
	private int nextSector;
	protected RandomAccessFile file;
	private byte[] buffer;

	/*****************************************************************************
	 * 
	 * Class constructor. It creates the containers to store FAT and
	 * DIFAT sectors.
	 * 
	 * @param file The parent output file.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * 
	 ****************************************************************************/

	protected FatManager(RandomAccessFile file, byte[] buffer)
	{
		fatSectors = new ArrayList();
		difatSector = null;
		nextSector = 0;

		this.file = file;
		this.buffer = buffer;
	}

	/*****************************************************************************
	 * 
	 * Links the sector to the last FAT chain sector.
	 * 
	 * @param offset Offset where the sector will belong to.
	 * @param oleHeader File header.
	 * @param previousSector Previous sector in the chain to be linked.
	 * @param nextSector New sector to be linked to the chain.
	 * @return Number of bytes added to the file by new FAT or DIFAT sectors.
	 * @throws IOException if a problem occurs when writing the FAT chain.
	 * 
	 ****************************************************************************/

	protected int linkSector(int offset, OleHeader oleHeader, int previousSector, int nextSector) throws IOException
	{
		FatSector fatSector;
		int nextSectorIndex;
		int sectorNumber;
		int totalLength;

		// initFatSector must have run first; otherwise the list is empty and get(-1) throws.
		nextSectorIndex = fatSectors.size();
		fatSector = (FatSector)fatSectors.get(nextSectorIndex - 1);
		totalLength = 0;

		// The index the new sector receives, captured before any increment.
		sectorNumber = this.nextSector;
		// Room is left in the last FAT sector. Example: the first FAT sector covers indexes 0 to
		// 127, so when nextSector reaches 128 a new FAT sector is appended.
		if (fatSector.endIndex > sectorNumber)
		{
			fatSector.appendValue(nextSector, buffer);
			this.nextSector++;
		}
		else
		{
			// The new FAT sector's first slot takes this sector's link, so the data sector keeps
			// index sectorNumber. The FAT sector itself, and any DIFAT sector, take the following
			// indexes.
			totalLength += appendFatSector(offset, oleHeader, nextSector);
			nextSectorIndex = fatSectors.size();
			fatSector = (FatSector)fatSectors.get(nextSectorIndex - 1);
		}

		// -1 marks the start of a chain. Otherwise the previous sector's FAT slot is set to the
		// new index. This relies on FAT sectors covering consecutive ranges of 128 from index 0.
		if (previousSector != -1)
		{
			nextSectorIndex = previousSector / FatSector.ENTRIES_PER_SECTOR;
			fatSector = (FatSector)fatSectors.get(nextSectorIndex);
			fatSector.setValue(previousSector, sectorNumber, buffer);
		}

		return totalLength;
	}

	/*****************************************************************************
	 * 
	 * Appends a new FAT block as well as it is related DIFAT blocks to the file.
	 * The DIFAT blocks are updated if they exist or created if they
	 * do not exist.
	 * 
	 * @param offset Offset where the sector will belong to.
	 * @param oleHeader File header.
	 * @param nextSector Next sector to be linked.
	 * @return The number of bytes added to the file.
	 * @throws IOException if a problem occurs when writing the FAT chain.
	 * @see FatSector
	 * 
	 ****************************************************************************/

	private int appendFatSector(long offset, OleHeader oleHeader, int nextSector) throws IOException
	{
		FatSector fatSector;
		int size;
		int sectorLink;

		size = 0;

		// Starts at the current free index so that its first slot belongs to the data sector being
		// linked.
		fatSector = new FatSector(this.nextSector, offset, file, buffer);
		fatSectors.add(fatSector);

		fatSector.appendValue(nextSector, buffer);
		this.nextSector++;

		// The index of this FAT sector itself. It is marked -3 in its own slot next.
		sectorLink = this.nextSector;
		// -3: sector used by the FAT
		fatSector.appendValue(-3, buffer);
		this.nextSector++;

		size += Sector.BLOCK_SIZE;
		offset += Sector.BLOCK_SIZE;

		// The header counts every FAT sector and keeps the first 109 indexes. Once its DIFAT is
		// full, the FAT sector index is appended to a DIFAT sector.
		boolean headerFull = oleHeader.isDifatFull();
		oleHeader.addDifatEntry(sectorLink);
		if (headerFull)
		{

			boolean firstDifat = (difatSector == null);
			// A DIFAT sector is full after 127 entries. Its last slot then receives
			// this.nextSector, which is the index the replacement DIFAT sector takes.
			if (difatSector != null && difatSector.getFreeSpace() <= 0)
			{
				difatSector.writeLastEntry(this.nextSector, buffer);
				difatSector = null;
			}

			if (difatSector == null)
			{

				// The DIFAT sector goes right after the FAT sector and is marked -4 in the FAT.
				// The header's DIFAT start is set to the first one.
				difatSector = new DifatSector(offset, file, buffer);
				size += Sector.BLOCK_SIZE;
				if (firstDifat)
					oleHeader.setDifatStartSector(this.nextSector);
				// -4: sector used by the DIFAT
				fatSector.appendValue(-4, buffer);
				this.nextSector++;
			}

			difatSector.appendEntry(sectorLink, buffer);
		}

		return size;
	}

	/*****************************************************************************
	 * 
	 * Returns the offset sector pointed by an entry in a given position.
	 * 
	 * @param sector Start sector of the file.
	 * @return The pointed offset sector.
	 * @throws IOException If an error occurrs when reading the file.
	 * 
	 ****************************************************************************/

	protected int getNextSector(int sector) throws IOException
	{
		FatSector fatSector;
		int nextSectorIndex;

		// Picks the FAT sector by index / 128. Indexes beyond the written range yield -2 from
		// getValue.
		nextSectorIndex = sector / FatSector.ENTRIES_PER_SECTOR;
		fatSector = (FatSector)fatSectors.get(nextSectorIndex);

		return fatSector.getValue(sector, buffer);
	}

	/*****************************************************************************
	 * 
	 * Returns the next sector able to store data.
	 * 
	 * @return The next sector index.
	 * 
	 ****************************************************************************/

	protected int getNextFreeSector()
	{

		return nextSector;
	}

	/*****************************************************************************
	 * 
	 * Creates and initializes the Fat table.
	 * 
	 * @param offset The current offset in the output file.
	 * @param oleHeader File header.
	 * @return The size of the new sector.
	 * @throws IOException If an error occurrs when writing the file.
	 * 
	 ****************************************************************************/

	protected int initFatSector(OleHeader oleHeader, int offset) throws IOException
	{
		// Must be the first FAT call. The FAT sector takes index nextSector (0 on a new manager)
		// and marks itself -3.
		FatSector fatSector;
		int entry;

		fatSector = new FatSector(nextSector, offset, file, buffer);
		fatSectors.add(fatSector);

		oleHeader.addDifatEntry(nextSector);
		// -3: sector used by the FAT
		entry = -3;
		fatSector.appendValue(entry, buffer);
		nextSector++;

		return Sector.BLOCK_SIZE;
	}

}
