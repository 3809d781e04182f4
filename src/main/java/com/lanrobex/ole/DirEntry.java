package com.lanrobex.ole;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

/************************************************************************************
 * 
 * Class representing a Directory Entry in OLE compound file directory.
 * It contains the type of the object (Root, Storage, Stream, etc), it's
 * name, child object and related objects (siblings). It's all stored
 * in Little Endian format.
 * 
 ************************************************************************************/

public class DirEntry
{

	/**
	 * Type codes are stored at byte 66 of the entry and colours at byte 67.
	 */
	protected static final byte TYPE_LOCKBYTES = 3;
	protected static final byte COLOR_RED = 0;
	protected static final byte TYPE_INVALID = 0;
	protected static final byte COLOR_BLACK = 1;
	protected static final byte TYPE_PROPERTY = 4;
	protected static final byte TYPE_ROOT = 5;
	protected static final byte TYPE_STORAGE = 1;
	protected static final byte TYPE_STREAM = 2;

	/**
	 * 128-byte entries, so one 512-byte sector holds four of them.
	 */
	protected static final int ENTRY_SIZE = 128;

	protected long offset;
	protected RandomAccessFile file;
	protected String name;
	protected int size;
	protected byte type;
	protected int leftSibling;
	protected int rightSibling;
	protected int child;
	protected byte[] buffer;

	/*********************************************************************************
	 * 
	 * Class constructor. It creates ans serializes a new entry.
	 * 
	 * @param offset Entry offset.
	 * @param file Output file.
	 * @param name Object name.
	 * @param size Object size.
	 * @param type Object type.
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * @throws InvalidParameterException if the name is null or longer than 31 characters.
	 * @throws IOException if unable to write the entry in the file.
	 * 
	 *********************************************************************************/

	protected DirEntry(long offset, RandomAccessFile file, String name, int size, byte type, byte[] buffer)
			throws InvalidParameterException, IOException
	{
		if (name == null) throw new InvalidParameterException();
		// The name field is 64 bytes, which holds 31 UTF-16 units plus a terminator.
		if (name.length() > 31) throw new InvalidParameterException();

		this.offset = offset;
		this.file = file;
		this.name = name;
		this.size = size;
		this.type = type;

		// 0xFFFFFFFF is -1 as an int and means "no entry" in the sibling and child links.
		leftSibling = 0xFFFFFFFF;
		rightSibling = 0xFFFFFFFF;
		child = 0xFFFFFFFF;
		this.buffer = buffer;

		// The entry is written to the file at construction, and the caller's file pointer is
		// restored afterwards.
		writeEntry();
	}

	/*********************************************************************************
	 * 
	 * Compares this object names with a given one.
	 * 
	 * @param entry Entry containing the name to be compared.
	 * @return A positive value if this name is bigger, a negative value if the
	 * 				given name is bigger and 0 if they are equal.
	 * 
	 *********************************************************************************/

	protected int compareTo(DirEntry entry)
	{
		int result;

		// Shorter names always sort first, whatever their text; only names of equal length are
		// compared by String.compareTo. Example: "Zed" sorts before "Alpha".
		if (name.length() > entry.name.length()) result = 1;
		else
		{
			if (name.length() < entry.name.length()) result = -1;
			else result = name.compareTo(entry.name);
		}

		return result;
	}

	/*********************************************************************************
	 * 
	 * Compares this object names with a given one.
	 * 
	 * @param entryName Name to be compared.
	 * @return A positive value if this name is bigger, a negative value if the
	 * 				given name is bigger and 0 if they are equal.
	 * 
	 *********************************************************************************/

	protected int compareToName(String entryName)
	{
		int result;

		if (name.length() > entryName.length()) result = 1;
		else
		{
			if (name.length() < entryName.length()) result = -1;
			else result = name.compareTo(entryName);
		}

		return result;
	}

	/*********************************************************************************
	 * 
	 * Returns the length of the serialized entry.
	 * 
	 * @return The size of the directory entry.
	 * 
	 *********************************************************************************/

	protected int getSize()
	{

		return ENTRY_SIZE;
	}

	/*********************************************************************************
	 * 
	 * Serializes the entry in the buffer.
	 * 
	 * @param buffer Input/Output buffer to be used in all the classes.
	 * 
	 *********************************************************************************/

	protected void serialize(byte[] buffer)
	{
		// Layout: bytes 0-63 hold the name in UTF-16LE, zero padded. Bytes 64-65 hold the name's
		// byte length including a terminator ("Root Entry", 10 chars, gives 22). Byte 66 is the
		// type, byte 67 the colour (always black). Bytes 68, 72 and 76 hold the left, right and
		// child links, 116 the start sector and 120 the size.
		int i;
		int j;

		j = 0;
		for (i = 0; i < name.length(); i++)
		{
			LittleEndian.writeChar(buffer, j, name.charAt(i));
			j += 2;
		}

		for (i = name.length(); i < 32; i++)
		{
			LittleEndian.writeShort(buffer, j, (short)0);
			j += 2;
		}

		LittleEndian.writeShort(buffer, 64, (short)(2 * (name.length() + 1)));
		buffer[66] = type;
		buffer[67] = 1;
		LittleEndian.writeInt(buffer, 68, leftSibling);
		LittleEndian.writeInt(buffer, 72, rightSibling);
		LittleEndian.writeInt(buffer, 76, child);

		// Clearing bytes 80-127 also resets the size at byte 120 to 0 before the start sector is
		// set to -2.
		for (i = 80; i < ENTRY_SIZE; i++)
			buffer[i] = 0;

		// -2: end of chain
		LittleEndian.writeInt(buffer, 116, -2);
	}

	/**
	 * Gets the start sector of the stream.
	 * 
	 * @return Offset of the start sector.
	 * @throws IOException If unable to read the file.
	 */
	protected int getStartSector() throws IOException
	{
		long pos;
		int offset;

		// Saves and restores the file pointer so that the caller's sequential writes are not
		// disturbed. Bytes 0-3 of the shared buffer are used as scratch.
		pos = file.getFilePointer();
		file.seek(this.offset + 116);
		file.read(buffer, 0, 4);

		// Assembles the little-endian int from buffer bytes 0-3, highest byte first.
		offset = ((((buffer[3] & 0xff) << 8 | buffer[2] & 0xff) << 8 | buffer[1] & 0xff) << 8 | buffer[0] & 0xff);

		file.seek(pos);
		return offset;
	}

	/*********************************************************************************
	 * 
	 * Writes the serialized entry in the output file.
	 * 
	 * @throws IOException If unable to write in the file.
	 * 
	 *********************************************************************************/

	protected void writeEntry() throws IOException
	{
		long pos;

		// serialize uses the first 128 bytes of the shared buffer, so the buffer must be at least
		// ENTRY_SIZE long.
		pos = file.getFilePointer();
		file.seek(offset);
		serialize(buffer);
		file.write(buffer, 0, ENTRY_SIZE);
		file.seek(pos);
	}

	/*********************************************************************************
	 * 
	 * Writes the id of the object child in the file.
	 * 
	 * @param id Object id.
	 * @throws IOException If unable to write in the file.
	 * 
	 *********************************************************************************/

	protected void setChild(int id) throws IOException
	{
		long pos;

		pos = file.getFilePointer();
		file.seek(offset + 76);
		LittleEndian.writeInt(buffer, 0, id);
		file.write(buffer, 0, 4);
		file.seek(pos);
		// The in-memory link is kept equal to the file so that DirectoryTree can walk the tree
		// without reading it back.
		child = id;
	}

	/*********************************************************************************
	 * 
	 * Writes the id of the left sibling in the file.
	 * 
	 * @param id Object id.
	 * @throws IOException If unable to write in the file.
	 * 
	 *********************************************************************************/

	protected void setLeftSibling(int id) throws IOException
	{
		long pos;

		pos = file.getFilePointer();
		file.seek(offset + 68);
		LittleEndian.writeInt(buffer, 0, id);
		file.write(buffer, 0, 4);
		file.seek(pos);
		leftSibling = id;
	}

	/*********************************************************************************
	 * 
	 * Writes the id of the right sibling in the file.
	 * 
	 * @param id Object id.
	 * @throws IOException If unable to write in the file.
	 * 
	 *********************************************************************************/

	protected void setRightSibling(int id) throws IOException
	{
		long pos;

		pos = file.getFilePointer();
		file.seek(offset + 72);
		LittleEndian.writeInt(buffer, 0, id);
		file.write(buffer, 0, 4);
		file.seek(pos);
		rightSibling = id;
	}

	/*********************************************************************************
	 * 
	 * Writes the pointer to the data start sector.
	 * 
	 * @param id FAT sector start pointer.
	 * @throws IOException If unable to write in the file.
	 * 
	 *********************************************************************************/

	protected void setStartSector(int id) throws IOException
	{
		// The start sector is not kept in a field; getStartSector reads it back from the file.
		long pos;

		pos = file.getFilePointer();
		file.seek(offset + 116);
		LittleEndian.writeInt(buffer, 0, id);
		file.write(buffer, 0, 4);
		file.seek(pos);
	}

	/*********************************************************************************
	 * 
	 * Writes the directory entry size.
	 * 
	 * @param id Size of the entry.
	 * @throws IOException If unable to write in the file.
	 * 
	 *********************************************************************************/

	protected void setSize(int id) throws IOException
	{
		long pos;

		pos = file.getFilePointer();
		file.seek(offset + 120);
		LittleEndian.writeInt(buffer, 0, id);
		file.write(buffer, 0, 4);
		file.seek(pos);
	}

}
