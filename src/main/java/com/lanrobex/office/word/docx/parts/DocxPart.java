/*
 * Shared setup for parsing one .docx part. Each constructor registers the same fixed namespace
 * table, and parse opens the subclass's stream, runs OOXMLParser's parse on it and then closes it.
 * createRootHandler forwards to getRootHandler, so the subclass decides whether its handler is
 * fresh or reused.
 */
package com.lanrobex.office.word.docx.parts;

import com.lanrobex.office.ooxml.InterestingNameSpace;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.ParseCallback;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Parses one part of a .docx package: the subclass names the part's stream, its root handler and
 * its default namespace.
 */
public abstract class DocxPart extends OOXMLParser {

	/**
	 * The fixed ids the handlers use for the namespaces of WordprocessingML and DrawingML.
	 */
	protected static final InterestingNameSpace[] DOCX_NAMESPACES = new InterestingNameSpace[] {
			new InterestingNameSpace("http://schemas.openxmlformats.org/wordprocessingml/2006/main", -1),
			new InterestingNameSpace("urn:schemas-microsoft-com:vml", -5),
			new InterestingNameSpace("http://schemas.openxmlformats.org/officeDocument/2006/relationships", -200),
			new InterestingNameSpace("http://schemas.openxmlformats.org/drawingml/2006/main", -1000),
			new InterestingNameSpace("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing", -1001),
			new InterestingNameSpace("http://schemas.openxmlformats.org/drawingml/2006/picture", -1002),
			new InterestingNameSpace(null, 0) };

	/**
	 * The package the parts are read from; nothing here closes it.
	 */
	protected ZipFile zipFile;
	protected DocxStreamNames streamNames;
	/**
	 * Both constructors set this to the same object as streamNames.
	 */
	protected DocxStreamNames packageReader;

	public DocxPart(ZipFile zipFile, DocxStreamNames streamNames) {
		this.zipFile = zipFile;
		this.streamNames = streamNames;
		this.packageReader = streamNames;
		// Registered in the constructor, before any parse, so the handlers can look up namespaces
		// by these ids.
		setInterestingNamespaces(DOCX_NAMESPACES);
	}

	public DocxPart(ZipFile zipFile, DocxStreamNames streamNames, DocxDocument document) {
		// Passes the document on to OOXMLParser; otherwise it matches the first constructor.
		super(document);
		this.zipFile = zipFile;
		this.streamNames = streamNames;
		this.packageReader = streamNames;
		setInterestingNamespaces(DOCX_NAMESPACES);
	}

	public abstract TagHandler getRootHandler();

	/**
	 * The part's stream; null when the package has no such part.
	 */
	public abstract InputStream getInputStream() throws Exception;

	@Override
	public TagHandler createRootHandler() {
		return getRootHandler();
	}

	public void parse(ParseCallback progress) throws Exception {
		InputStream in = getInputStream();
		try {
			// A null stream from a missing part is passed on unchanged.
			parse(in, progress);
		} finally {
			// Closed in finally even when parsing throws; a null stream is skipped.
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * The stream of a zip entry, or null when the package has no such entry.
	 */
	protected InputStream openEntry(String name) throws Exception {
		ZipEntry entry = zipFile.getEntry(name);
		// ZipFile.getEntry returns null for an absent name, which this turns into a null stream
		// instead of an exception.
		return entry == null ? null : zipFile.getInputStream(entry);
	}
}
