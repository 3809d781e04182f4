/*
 * An embedded file backed by one entry of a ZIP archive, identified by entry name and carrying its
 * MIME type. openStream looks the entry up on every call and wraps the entry's input stream in
 * NonSeekingStream. Reads and marks pass through to the entry stream, but skip and reset do no
 * work. Nothing is read until openStream is called, and the archive must stay open while the
 * returned streams are in use.
 */
package com.lanrobex.office.word.docx;

import com.lanrobex.office.word.model.EmbeddedFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResource implements EmbeddedFile
{
	/** Passes reads through to the entry stream; reset does nothing and skip always returns -1. */
	private class NonSeekingStream extends InputStream
	{
		InputStream source;
		byte buffer[];

		public NonSeekingStream(InputStream s)
		{
			source = s;
			buffer = new byte[4096];
		}

		@Override
		public int available() throws IOException
		{
			return source.available();
		}

		@Override
		public void close() throws IOException
		{
			// Closes the entry stream first, because InputStream.close on the wrapper itself does
			// nothing.
			source.close();
			super.close();
		}

		@Override
		public void mark(int readlimit)
		{
			source.mark(readlimit);
		}

		@Override
		public boolean markSupported()
		{
			return source.markSupported();
		}

		@Override
		public int read() throws IOException
		{
			return source.read();
		}

		@Override
		public int read(byte[] buffer) throws IOException
		{
			return source.read(buffer);
		}

		@Override
		public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
		{
			return source.read(buffer, byteOffset, byteCount);
		}

		@Override
		public void reset() throws IOException
		{

		}

		@Override
		public long skip(long byteCount) throws IOException
		{
			return -1;
		}
	}


	private static final long serialVersionUID = -1819407824381005257L;
	protected String entryName;
    protected String mimeType;
    /**
     * Transient, so a serialized copy keeps only the entry name and MIME type. setZipFile must be
     * called afterwards before openStream can return a stream.
     */
    protected transient ZipFile zipFile;

    public ZipResource()
    {
    }

    /**
     * Shares the same ZipFile object instead of reopening it, so closing the archive affects both
     * copies.
     */
    public ZipResource(ZipResource z)
    {
        entryName = z.entryName;
        mimeType = z.mimeType;
        zipFile = z.zipFile;
    }

    public ZipResource(ZipFile zipFile, String entryName, String mimeType)
    {
        this.entryName = entryName;
        this.zipFile = zipFile;
        this.mimeType = mimeType;
    }

    @Override
    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public InputStream openStream() throws IOException
    {
        InputStream result = null;

        // Returns null when no archive is set, as after the no-argument constructor, or when the
        // archive has no entry by that name, so callers must check for null.
        if (zipFile != null)
        {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry != null)
            {
            	// Each call opens a new entry stream, so each caller owns its stream and must
            	// close it.
            	result = new NonSeekingStream(zipFile.getInputStream(entry));
            }
        }

        return result;
    }

    public void setZipFile(ZipFile zipFile)
    {
    	this.zipFile = zipFile;
    }
}
