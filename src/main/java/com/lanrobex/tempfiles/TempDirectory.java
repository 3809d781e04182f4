/*
 * Wraps one directory for temporary files and resolves file names against it. After kill, the two
 * open methods fail with TempFileException, while listing, deleting and removal keep working.
 * Deletes are checked: a file or directory that still exists afterwards raises AssertionError.
 */
package com.lanrobex.tempfiles;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempDirectory
{
	private File dir;
	private boolean dead;

	TempDirectory(File dir)
	{
		this.dir = dir;
	}

	private void checkAlive() throws IOException
	{
		if (dead)
		{
			throw new TempFileException("TempFilesManager is dead");
		}
	}

	public void clear()
	{
		// File.list returns null when the directory cannot be read, and then nothing is deleted.
		String[] list = list();
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				deleteFile(list[i]);
			}
		}
	}

	public RandomAccessFile openFile(String filename) throws IOException
	{
		checkAlive();
		// Mode "rw" creates the file when it does not exist yet.
		return new RandomAccessFile(new File(dir, filename), "rw");
	}

	public void deleteFile(String filename)
	{
		File file = new File(dir, filename);
		file.delete();

		if (file.exists())
		{
			throw new AssertionError();
		}
	}

	public File getFile(String filename)
	{
		return new File(dir, filename);
	}

	public File getDirectory()
	{
		return dir;
	}

	public void kill()
	{
		dead = true;
	}

	public String[] list()
	{
		return dir.list();
	}

	public RandomAccessFile openExistingFile(String filename)
			throws IOException
	{
		checkAlive();

		File file = new File(dir, filename);

		if (file.exists())
		{
			return new RandomAccessFile(file, "rw");
		}
		else
		{
			// Unlike openFile, a missing file is not created; the caller gets null.
			return null;
		}
	}

	public void remove()
	{
		// Clearing first is needed because File.delete does not remove a directory that still has
		// files in it.
		clear();
		dir.delete();
		if (dir.exists())
		{
			throw new AssertionError();
		}
	}
}
