/*
 * Embedded content backed by a file on disk, with the MIME type supplied by the caller. Each call
 * to openStream opens a fresh FileInputStream, which the caller must close.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.model.EmbeddedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStreamSource implements EmbeddedFile {
	private static final long serialVersionUID = -6988696555425839476L;
	private File file;
    private String mimeType;
    
    public FileStreamSource(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }
	
	@Override
	public String getMimeType() {
		return mimeType;
	}
	
	@Override
	public InputStream openStream() throws IOException {
		// Throws FileNotFoundException, an IOException, if the file is missing or unreadable at
		// the time of the call.
		return new FileInputStream(file);
	}

}
