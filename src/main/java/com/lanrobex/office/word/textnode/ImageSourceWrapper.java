/*
 * Wraps another embedded file and forwards its MIME type and stream to whichever source is
 * current. setSource or replaceSource can swap the underlying data while holders keep the same
 * wrapper object.
 */
package com.lanrobex.office.word.textnode;

import java.io.IOException;
import java.io.InputStream;

import com.lanrobex.office.word.model.EmbeddedFile;

public class ImageSourceWrapper implements EmbeddedFile {

	private static final long serialVersionUID = -4846803326803979315L;
	EmbeddedFile source;

	public ImageSourceWrapper(EmbeddedFile source) {
		super();
		this.source = source;
	}
	
	public EmbeddedFile getSource() {
		return source;
	}

	@Override
	public String getMimeType() {
		return source.getMimeType();
	}
	
	/**
	 * Returns the direct source just as getSource does, one level only, even when that source is
	 * itself a wrapper.
	 */
	public EmbeddedFile getBaseSource() {
		return source;
	}

	@Override
	public InputStream openStream() throws IOException {
		return source.openStream();
	}

	void replaceSource(EmbeddedFile source) {
		this.source = source;
	}

	public void setSource(EmbeddedFile source) {
		this.source = source;
	}

}
