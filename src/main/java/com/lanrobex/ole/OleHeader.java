/*
 * Holds the header values gathered while a compound file is written. Each FAT sector index goes
 * through addDifatEntry, and the three start sectors go through their setters; all three start
 * sectors default to END_OF_CHAIN.
 */
package com.lanrobex.ole;

import java.util.Arrays;

/**
 * The header of the compound file being written: the start sectors of the directory, the mini
 * FAT and the DIFAT chain, and the first 109 DIFAT entries (FAT sector indexes) that the header
 * holds itself. Every FAT sector is counted, also those listed in DIFAT sectors.
 */
public class OleHeader
{
	public static final int HEADER_DIFAT_ENTRIES = 109;
	/** End of a chain, also "no sector". */
	public static final int END_OF_CHAIN = -2;

	int[] difat = new int[HEADER_DIFAT_ENTRIES];
	int difatCount;
	int fatSectorCount;
	int dirStartSector = END_OF_CHAIN;
	int difatStartSector = END_OF_CHAIN;
	int miniFatSector = END_OF_CHAIN;

	public OleHeader()
	{
		// unused DIFAT slots are free sectors
		Arrays.fill(difat, -1);
	}

	public boolean isDifatFull()
	{
		return difatCount >= HEADER_DIFAT_ENTRIES;
	}

	/**
	 * Stores the index in the next header slot while one is free, and counts it in every case. For
	 * example, the 110th call stores nothing but raises fatSectorCount to 110.
	 */
	public void addDifatEntry(int sector)
	{
		if (difatCount < HEADER_DIFAT_ENTRIES)
			difat[difatCount++] = sector;
		fatSectorCount++;
	}

	public void setDirStartSector(int sector)
	{
		dirStartSector = sector;
	}

	public void setDifatStartSector(int sector)
	{
		difatStartSector = sector;
	}

	public void setMiniFatSector(int sector)
	{
		miniFatSector = sector;
	}
}
