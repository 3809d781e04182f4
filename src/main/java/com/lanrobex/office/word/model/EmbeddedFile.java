/*
 * Serializable handle to a file held in the document, read through openStream, which may throw
 * IOException, and labelled with its MIME type.
 */
package com.lanrobex.office.word.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface EmbeddedFile extends Serializable {
	
	InputStream openStream() throws IOException;
	
	String getMimeType();
}
