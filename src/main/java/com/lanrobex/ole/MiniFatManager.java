package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/*************************************************************************************
 * 
 * Class managing MiniFAT (Mini Sectors Allocation Table). The MiniFAT is
 * implemented as a chain of Sectors that has the same structure as the FAT chain.
 * 
 *************************************************************************************/

public class MiniFatManager
{

	/**
	 * The mini FAT reuses FatSector with 128 entries each. The indexes here are minisector
	 * numbers, counted apart from FAT sector indexes.
	 */
	private ArrayList miniFatSectors;
	private int nextSector;
	/**
	 * FAT index of the newest mini FAT sector, or -1 until initMiniFat runs.
	 */
	private int lastChainSector;
	protected RandomAccessFile file;
	private byte[] buffer;

	/***************************************************************************
	 * 
	 * Class constructor.  It creates the containers to store MiniFAT sectors.
	 * 
	 * @param file The parent output file.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * 
	 **************************************************************************/

	protected MiniFatManager(RandomAccessFile file, byte[] buffer)
	{
		miniFatSectors = new ArrayList();
		nextSector = 0;
		lastChainSector = -1;

		this.file = file;
		this.buffer = buffer;
	}

	/*************************************************************************************
	 * 
	 * Allocates a new sector in the chain of minisectors.
	 * 
	 * @param offset Offset where the sector will belong to.
	 * @param fatManager FatManager class.
	 * @param oleHeader File header.
	 * @param previousSector Previous sector in the chain (if any).
	 * @return The number of bytes added to the file.
	 * @throws IOException if a problem occurs when writing the FAT Mini chain.
	 * 
	 *************************************************************************************/

	protected int allocateMiniSector(int offset, FatManager fatManager, OleHeader oleHeader, int previousSector)
			throws IOException
	{
		FatSector fatSector;
		int nextSectorIndex;
		int sectorLink;
		int length;

		nextSectorIndex = miniFatSectors.size();
		// initMiniFat must have run first, or the list is empty.
		fatSector = (FatSector)miniFatSectors.get(nextSectorIndex - 1);
		length = 0;

		// The minisector number handed out, captured before nextSector is advanced.
		sectorLink = nextSector;
		if (fatSector.endIndex > nextSector)
		{
			// -2: end of chain
			fatSector.appendValue(-2, buffer);
			nextSector++;
		}
		else
		{
			// The current mini FAT sector is full, so a new one is appended whose first slot is -2
			// for this minisector.
			length += appendMiniFatSector(offset, fatManager, oleHeader, -2);
			nextSectorIndex = miniFatSectors.size();
			fatSector = (FatSector)miniFatSectors.get(nextSectorIndex - 1);
		}

		// -1 starts a new chain; otherwise the previous minisector's slot is set to the new
		// number.
		if (previousSector != -1)
		{
			nextSectorIndex = previousSector / FatSector.ENTRIES_PER_SECTOR;
			fatSector = (FatSector)miniFatSectors.get(nextSectorIndex);
			fatSector.setValue(previousSector, sectorLink, buffer);
		}

		return length;
	}

	/*****************************************************************************
	 * 
	 * Appends a new Mini sector to the chain.
	 * 
	 * @param offset Offset where the sector may belong to.
	 * @param fatManager FatManager class.
	 * @param oleHeader File header.
	 * @param nextSector Next sector in the chain.
	 * @return The length used in the FAT
	 * @throws IOException if a problem occurrs when writing the Mini FAT
	 *				chain
	 * 
	 ****************************************************************************/
	private int appendMiniFatSector(long offset, FatManager fatManager, OleHeader oleHeader, int nextSector) throws IOException
	{
		FatSector fatSector;
		int sectorLink;
		int totalLength;

		fatSector = new FatSector(this.nextSector, offset, file, buffer);
		miniFatSectors.add(fatSector);

		fatSector.appendValue(nextSector, buffer);
		this.nextSector++;
		// The mini FAT sector occupies offset to offset + 512. Any FAT sector that linkSector adds
		// goes after it.
		offset += Sector.BLOCK_SIZE;
		totalLength = Sector.BLOCK_SIZE;

		// Read before linkSector, which advances the free index; this is the FAT index of the new
		// mini FAT sector.
		sectorLink = fatManager.getNextFreeSector();
		// -2: end of chain
		totalLength += fatManager.linkSector((int)offset, oleHeader, lastChainSector, -2);

		// The header is given the chain's first mini FAT sector index only.
		if (lastChainSector == -1)
			oleHeader.setMiniFatSector(sectorLink);
		lastChainSector = sectorLink;

		return totalLength;
	}

	/*****************************************************************************
	 * 
	 * Returns the next Mini sector able to store data.
	 * 
	 * @return The offset of the next free mini sector.
	 * 
	 ****************************************************************************/

	protected int getNextSector()
	{

		return nextSector;
	}

	/*****************************************************************************
	 * 
	 * Initializes the Mini Fat sector representation.
	 * 
	 * @param fatManager FatManager class.
	 * @param oleHeader File header.
	 * @param offset Initial offset of the sector.
	 * @return The number of bytes added to the file.
	 * @throws IOException if it is unable to write the the initial estate of the
	 *				MiniFAT.
	 * 
	 ****************************************************************************/

	protected int initMiniFat(FatManager fatManager, OleHeader oleHeader, int offset) throws IOException
	{
		FatSector fatSector;
		int sectorLink;

		// The first mini FAT sector covers minisectors 0 to 127, since nextSector is 0 on a new
		// manager.
		fatSector = new FatSector(nextSector, offset, file, buffer);
		miniFatSectors.add(fatSector);

		offset += Sector.BLOCK_SIZE;

		sectorLink = fatManager.getNextFreeSector();
		// -1: no previous sector, -2: end of chain
		int linkLength = fatManager.linkSector(offset, oleHeader, -1, -2);

		lastChainSector = sectorLink;
		oleHeader.setMiniFatSector(lastChainSector);

		return Sector.BLOCK_SIZE + linkLength;
	}

	/*****************************************************************************
	 * 
	 * Checks if the Mini Fat is empty.
	 * 
	 * @return true if it is empty or false otherwise.
	 * 
	 ****************************************************************************/

	protected boolean isEmpty()
	{

		// True only until initMiniFat has run.
		return lastChainSector == -1;
	}

}
