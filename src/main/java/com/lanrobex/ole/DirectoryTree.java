package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**************************************************************************************
 * 
 * Class handling the OleCompound file directory structure.  Directory entries
 * are stored as a binary tree, with a directory stack tracking the current
 * storage.
 * 
 **************************************************************************************/

public class DirectoryTree
{

	/**
	 * Maximum nesting of storages, counting the root.
	 */
	private static final int MAX_DEPTH = 50;
	protected int dirStartSector;
	/**
	 * Indexes into entries along the current storage path. dirStack[0] is the root (index 0). The
	 * top is dirStack[stackDepth - 1], so createRootEntry must run before any lookup or insert.
	 */
	protected int[] dirStack;
	protected int stackDepth;
	protected Sector sector;
	/**
	 * A list index doubles as the directory id written into the child and sibling links, because
	 * entries are appended in file order, four per sector.
	 */
	protected ArrayList entries;
	protected RandomAccessFile file;
	/**
	 * Bytes used in the current directory sector, from 0 to 512.
	 */
	protected int position;
	protected byte[] buffer;

	/**************************************************************************************
	 * 
	 * Class constructor.  It creates a new, empty directory tree entity.  It also
	 * defines the container to store the entries.
	 * 
	 * @param file Output file.
	 * 
	 **************************************************************************************/
	protected DirectoryTree(RandomAccessFile file, byte[] buffer)
	{
		entries = new ArrayList();
		dirStack = new int[MAX_DEPTH];
		stackDepth = 0;
		this.file = file;
		position = 0;
		this.buffer = buffer;
		stackDepth = 0;
	}

	/**************************************************************************************
	 * 
	 * Adds a new directory entry (storage or stream). A new sector is
	 * added to the directory sector chain if there is no free space in
	 * the last one.
	 * 
	 * @param name Entry name.
	 * @param offset Sector referenced by the new entry.
	 * @param fatManager FatManager instance
	 * @param oleHeader File header.
	 * @return Number of bytes added to the file.
	 * @throws InvalidParameterException Invalid name parameter.
	 * @throws IOException Unable to write the directory in the file.
	 * 
	 **************************************************************************************/

	private int addEntry(String name, int offset, FatManager fatManager, OleHeader oleHeader, byte type)
			throws InvalidParameterException, IOException
	{
		DirEntry entry;
		int auxStartSector;
		int auxNextSector;
		int start;

		start = 0;
		// Duplicates are rejected only within the current storage.
		if (nameExists(name)) throw new InvalidParameterException();

		// With 128-byte entries this is true after the fourth entry in a sector (512 - 512 < 128).
		if (Sector.BLOCK_SIZE - position < DirEntry.ENTRY_SIZE)
		{
			// dirStartSector is used below as the previous link, so after the first extra sector
			// it names the newest directory sector, not the first one.
			sector = new Sector(offset, file, buffer);
			start += Sector.BLOCK_SIZE;
			offset += Sector.BLOCK_SIZE;
			// The free index must be read before linkSector, which advances it. It is the index
			// the new directory sector receives.
			auxNextSector = fatManager.getNextFreeSector();
			// -2: end of chain
			auxStartSector = fatManager.linkSector(offset, oleHeader, dirStartSector, -2);
			// The returned count covers 512 bytes for the directory sector plus any FAT or DIFAT
			// sectors that linkSector had to add.
			start += auxStartSector;
			dirStartSector = auxNextSector;
			position = 0;
		}

		// The entry is written at the current sector's offset plus the bytes already used there.
		entry = new DirEntry(sector.offset + position, file, name, 0, type, buffer);
		entries.add(entry);
		position += entry.getSize();
		insertEntry(entry, entries.size() - 1);

		return start;
	}

	/**************************************************************************************
	 * 
	 * Adds a new storage entry. A new sector is
	 * added to the directory sector chain if there is no free space in
	 * the last one.
	 * 
	 * @param name Entry name.
	 * @param offset Sector referenced by the new entry.
	 * @param fatManager FatManager instance
	 * @param oleHeader File header.
	 * @return Number of bytes added to the file.
	 * @throws InvalidParameterException Invalid name parameter.
	 * @throws IOException Unable to write the directory in the file.
	 * 
	 **************************************************************************************/

	protected int addStorage(String name, int offset, FatManager fatManager, OleHeader oleHeader) throws InvalidParameterException, IOException
	{
		return addEntry(name, offset, fatManager, oleHeader, DirEntry.TYPE_STORAGE);
	}

	/**************************************************************************************
	 * 
	 * Adds a new stream entry. A new sector is
	 * added to the directory sector chain if there is no free space in
	 * the last one.
	 * 
	 * @param name Entry name.
	 * @param offset Sector referenced by the new entry.
	 * @param fatManager FatManager instance
	 * @param oleHeader File header.
	 * @return Number of bytes added to the file.
	 * @throws InvalidParameterException Invalid name parameter.
	 * @throws IOException Unable to write the directory in the file.
	 * 
	 **************************************************************************************/

	protected int addStream(String name, int offset, FatManager fatManager, OleHeader oleHeader) throws InvalidParameterException, IOException
	{

		return addEntry(name, offset, fatManager, oleHeader, DirEntry.TYPE_STREAM);
	}

	/**************************************************************************************
	 * 
	 * Searches for the name in the current storage. Returns true if the name
	 * already is in the tree and false otherwise.
	 * 
	 * @param entryName Entry name.
	 * @return True if the entry name is in the directory tree and false otherwise.
	 * 
	 **************************************************************************************/

	private boolean nameExists(String entryName)
	{
		DirEntry entry;
		int offset;
		int result;
		boolean found;

		// Searches only the child tree of the current storage, using the same length-then-text
		// order that insertEntry used.
		offset = dirStack[stackDepth - 1];
		entry = (DirEntry)entries.get(offset);

		if (entry.child != 0xFFFFFFFF)
		{

			offset = entry.child;
			do
			{
				entry = (DirEntry)entries.get(offset);
				result = entry.compareToName(entryName);

				if (result == 0) break;
				else
				{
					// A negative result means the stored name sorts lower, so the search continues
					// to the right.
					if (result < 0) offset = entry.rightSibling;
					else offset = entry.leftSibling;
				}
			}
			while (offset != 0xFFFFFFFF);

			if (offset != 0xFFFFFFFF) found = true;
			else found = false;
		}
		else found = false;

		return found;
	}

	/**************************************************************************************
	 * 
	 * Returns the start sector of the entry stream.
	 * 
	 * @param entryNumber Entry index.
	 * @return Start offset sector.
	 * @throws IOException If the id is invalid.
	 * 
	 **************************************************************************************/

	protected int getStartSector(int entryNumber) throws IOException
	{

		// Out-of-range ids raise IOException rather than an index error.
		if (entryNumber < 0) throw new IOException();
		if (entryNumber >= entries.size()) throw new IOException();

		return ((DirEntry)entries.get(entryNumber)).getStartSector();
	}

	/***************************************************************************************
	 * 
	 * Returns the index to the last entry list.
	 * 
	 * @return Index to the last entry list.
	 * 
	 ***************************************************************************************/

	protected int getLastIndex()
	{

		return entries.size() - 1;
	}

	/***************************************************************************************
	 * 
	 * Goes back to the parent directory if any.
	 * 
	 ***************************************************************************************/

	protected void goBack()
	{

		// Never pops the root, so stackDepth stays at least 1.
		if (stackDepth > 1) stackDepth--;
	}

	/***************************************************************************************
	 * 
	 * Creates the root entry of the directory structure.
	 * 
	 * @param offset Directory start sector.
	 * @param fatManager FatManager instance
	 * @param oleHeader File header.
	 * @return Number of bytes added to the file.
	 * @throws IOException if it is unable to write the directory entry.
	 * 
	 ***************************************************************************************/

	protected int createRootEntry(int offset, FatManager fatManager, OleHeader oleHeader) throws IOException
	{
		DirEntry entry;
		int dirLength;

		dirLength = 0;
		// Must be called once, before any addStorage or addStream. The directory sector is created
		// at offset, and the FAT link is placed after it.
		sector = new Sector(offset, file, buffer);
		offset += Sector.BLOCK_SIZE;
		dirLength += Sector.BLOCK_SIZE;
		dirStartSector = fatManager.getNextFreeSector();
		// -1: no previous sector, -2: end of chain
		dirLength += fatManager.linkSector(offset, oleHeader, -1, -2);
		// The header receives the index of the first directory sector.
		oleHeader.setDirStartSector(dirStartSector);

		// The root is always entry 0, and it is the bottom of the stack.
		entry = new DirEntry(sector.offset, file, "Root Entry", 0, DirEntry.TYPE_ROOT, buffer);
		entries.add(entry);
		position += entry.getSize();
		dirStack[0] = 0;
		stackDepth = 1;

		return dirLength;
	}

	/**************************************************************************************
	 * 
	 * Enters into a storage entry and updates the directory stack.
	 * 
	 * @param storageName Name of the storage entry we are entering to.
	 * @return
	 *				true if it was able to enter the storage and false otherwise.
	 *  
	 **************************************************************************************/

	protected boolean enterStorage(String storageName)
	{
		boolean okCode;
		DirEntry entry;
		int offset;
		int result;

		okCode = false;

		if (storageName != null)
		{

			okCode = false;
			offset = dirStack[stackDepth - 1];
			entry = (DirEntry)entries.get(offset);

			// Only a storage or the root can have children to enter. The target found must itself
			// be a storage.
			if (entry.type == DirEntry.TYPE_STORAGE || entry.type == DirEntry.TYPE_ROOT)
			{

				offset = entry.child;

				if (offset != 0xFFFFFFFF)
				{

					do
					{
						entry = (DirEntry)entries.get(offset);
						result = entry.compareToName(storageName);

						if (result == 0) break;
						else
						{
							if (result < 0) offset = entry.rightSibling;
							else offset = entry.leftSibling;
						}
					}
					while (offset != 0xFFFFFFFF);

					if (offset != 0xFFFFFFFF)
						if (entry.type == DirEntry.TYPE_STORAGE)
						{

							// When the stack already holds MAX_DEPTH (50) levels, entering fails
							// and returns false.
							if (stackDepth != MAX_DEPTH)
							{

								dirStack[stackDepth] = offset;
								stackDepth++;
								okCode = true;
							}
						}
				}
			}
		}

		// Returns false for a null name, a name that is absent, a stream, or a full stack.
		return okCode == true;
	}

	/**************************************************************************************
	 * 
	 * Set the start sector of a file or document.
	 * 
	 * @param index Position of the directory entry.
	 * @param sectorLink Start sector in the FAT.
	 * @throws IOException if it is unable to write the start sector in the
	 *				directory entry.
	 *  
	 **************************************************************************************/

	protected void setStartSector(int index, int sectorLink) throws IOException
	{

		// An index out of range is ignored without error.
		if (index >= 0 && index < entries.size()) ((DirEntry)entries.get(index)).setStartSector(sectorLink);
	}

	/**************************************************************************************
	 * 
	 * Sets the size of a file or document.
	 * 
	 * @param index Position of the directory entry.
	 * @param size Size in bytes.
	 * @throws IOException if it is unable to write the size parameter in the
	 *				directory entry.
	 * 
	 **************************************************************************************/

	protected void setSize(int index, int size) throws IOException
	{

		if (index >= 0 && index < entries.size()) ((DirEntry)entries.get(index)).setSize(size);
	}

	/**
	 * Assumes createRootEntry has run, so that entry 0 exists.
	 */
	protected void setRootSize(int size) throws IOException
	{
		((DirEntry)entries.get(0)).setSize(size);
	}

	protected void setRootStartSector(int sectorLink) throws IOException
	{
		((DirEntry)entries.get(0)).setStartSector(sectorLink);
	}

	/**
	 * Adds the entry to an unbalanced binary tree below the current storage's child. Equal names
	 * go right, and every node is written as black.
	 */
	private void insertEntry(DirEntry entry, int id) throws IOException
	{
		DirEntry currentEntry;
		int offset;
		int result;

		offset = dirStack[stackDepth - 1];
		currentEntry = (DirEntry)entries.get(offset);

		if (currentEntry.child != 0xFFFFFFFF)
		{

			offset = currentEntry.child;
			do
			{
				currentEntry = (DirEntry)entries.get(offset);
				result = currentEntry.compareTo(entry);

				if (result > 0) offset = currentEntry.leftSibling;
				else offset = currentEntry.rightSibling;
			}
			while (offset != 0xFFFFFFFF);

			// The new entry hangs from the last node visited, on the side taken by the final
			// comparison.
			if (result > 0) currentEntry.setLeftSibling(id);
			else currentEntry.setRightSibling(id);
		}
		else currentEntry.setChild(id);
	}
}
