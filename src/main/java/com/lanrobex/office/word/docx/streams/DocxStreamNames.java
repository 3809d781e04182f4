/*
 * Maps a package's relationship files to zip entry names. The constructor reads the root
 * relationships to find the main document and falls back to "word/document.xml" when none has the
 * officeDocument type. Every other named part is found by scanning the main document's
 * relationships for a type suffix. Each part's relationships are read on first use and cached in
 * relsByPart, which is serialized while the zip and temp file are not, so after deserialization
 * openPart must supply a zip before uncached parts can be read.
 */
package com.lanrobex.office.word.docx.streams;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.PackageRelationship;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds the parts of a .docx package through its relationships: the package's "_rels/.rels"
 * names the main document, whose own relationships name the styles, numbering, notes, headers
 * and the rest. Part names are zip entry names without a leading '/'. It is kept with the load
 * task when the document is saved, so the open files are transient.
 */
public class DocxStreamNames implements Serializable {
	private static final long serialVersionUID = 1L;

	protected static final String REL_BASE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	/**
	 * Transient, so null after deserialization until openPart or setTempFile sets them again.
	 */
	protected transient ZipFile zipFile;
	protected transient RandomAccessFile tempFile;
	protected String mainPart;
	/** The part opened last; null stands for the main document. */
	protected String currentPart;
	/**
	 * Maps each part name to its relationships by id; an empty map is cached for a part with no
	 * rels entry, so the zip is searched only once per part.
	 */
	protected HashMap<String, HashMap<String, PackageRelationship>> relsByPart = new HashMap<String, HashMap<String, PackageRelationship>>();

	public DocxStreamNames(ZipFile zipFile, RandomAccessFile tempFile) throws Exception {
		this.zipFile = zipFile;
		this.tempFile = tempFile;
		HashMap<String, PackageRelationship> root = readRelationships("_rels/.rels");
		// If several relationships have the officeDocument type, the last one in HashMap iteration
		// order wins.
		for (PackageRelationship rel : root.values()) {
			if (rel.type != null && rel.type.endsWith("/officeDocument")) {
				// Resolved against the empty folder, because the root relationships belong to the
				// package itself.
				mainPart = resolve("", rel.target.getUri());
			}
		}
		if (mainPart == null) {
			mainPart = "word/document.xml";
		}
	}

	public void setTempFile(RandomAccessFile tempFile) {
		this.tempFile = tempFile;
	}

	public String getMainPartName() {
		return mainPart;
	}

	public String getStylesName() {
		return findPartByType("styles");
	}

	public String getNumberingPartName() {
		return findPartByType("numbering");
	}

	public String getFontTableName() {
		return findPartByType("fontTable");
	}

	/**
	 * The settings part.
	 */
	public String getPartName() {
		return findPartByType("settings");
	}

	/**
	 * The notes part: 5 footnotes, 6 endnotes.
	 */
	public String getPartName(int index) {
		switch (index) {
		case 5:
			return getFootnotesPart();
		case 6:
			return getEndnotesPart();
		default:
			return null;
		}
	}

	/**
	 * The part a relationship of the main document points at, or null.
	 */
	public String getPartName(String relId) throws OOXMLException {
		return getTargetPath(null, relId);
	}

	public String getCommentsPath() {
		return findPartByType("comments");
	}

	public String getCommentsPart() {
		return getCommentsPath();
	}

	public String getFootnotesPart() {
		return findPartByType("footnotes");
	}

	public String getEndnotesPart() {
		return findPartByType("endnotes");
	}

	public String getThemePart() {
		return findPartByType("theme");
	}

	/**
	 * Makes part (null: the main document) the current one, so that getHyperlinkTarget reads its
	 * relationships.
	 */
	public void openPart(ZipFile zipFile, String part) throws Exception {
		if (zipFile != null) {
			this.zipFile = zipFile;
		}
		currentPart = part;
		// Loading the part's relationships now makes a read or parse failure show up here rather
		// than later in getHyperlinkTarget.
		relationshipsOf(part);
	}

	/**
	 * The target of an external relationship (a hyperlink) of the current part.
	 */
	public String getHyperlinkTarget(String relId) throws OOXMLException {
		PackageRelationship rel = getRelationship(currentPart, relId);
		return rel == null || rel.target == null ? null : rel.target.getUri();
	}

	public PackageRelationship getRelationship(String part, String relId) throws OOXMLException {
		if (relId == null) {
			return null;
		}
		return relationshipsOf(part).get(relId);
	}

	/**
	 * The zip entry name that a relationship of part points at, or null.
	 */
	public String getTargetPath(String part, String relId) throws OOXMLException {
		PackageRelationship rel = getRelationship(part, relId);
		if (rel == null || rel.target == null) {
			return null;
		}
		// A relative target resolves against the source part's folder: "header1.xml" from
		// "word/document.xml" gives "word/header1.xml".
		return resolve(directoryOf(part == null ? mainPart : part), rel.target.getUri());
	}

	protected String findPartByType(String typeName) {
		try {
			for (PackageRelationship rel : relationshipsOf(null).values()) {
				// The first match in HashMap iteration order is returned, so with two matching
				// relationships the choice is not fixed.
				if (rel.type != null && rel.type.endsWith("/" + typeName)) {
					return resolve(directoryOf(mainPart), rel.target.getUri());
				}
			}
		} catch (OOXMLException e) {
			// no relationships: no part
		}
		return null;
	}

	protected HashMap<String, PackageRelationship> relationshipsOf(String part) throws OOXMLException {
		String name = part == null ? mainPart : part;
		HashMap<String, PackageRelationship> rels = relsByPart.get(name);
		if (rels == null) {
			String dir = directoryOf(name);
			// "word/document.xml" gives dir "word/" and file "document.xml", so the rels entry
			// read is "word/_rels/document.xml.rels".
			String file = name.substring(dir.length());
			try {
				rels = readRelationships(dir + "_rels/" + file + ".rels");
			} catch (OOXMLException e) {
				// An OOXMLException passes through unwrapped; any other failure, such as a SAX
				// parse error, is wrapped in one.
				throw e;
			} catch (Exception e) {
				throw new OOXMLException(e);
			}
			relsByPart.put(name, rels);
		}
		return rels;
	}

	protected static String directoryOf(String part) {
		int slash = part.lastIndexOf('/');
		// "word/document.xml" gives "word/"; a name without '/' gives "", the package root.
		return slash < 0 ? "" : part.substring(0, slash + 1);
	}

	/**
	 * Resolves a relationship target against the folder of its source part: "media/a.png" in
	 * "word/" gives "word/media/a.png", "/word/x.xml" gives "word/x.xml", "../a.xml" climbs.
	 */
	protected static String resolve(String dir, String target) {
		if (target.startsWith("/")) {
			return target.substring(1);
		}
		String path = dir + target;
		StringBuilder out = new StringBuilder();
		java.util.LinkedList<String> parts = new java.util.LinkedList<String>();
		for (String piece : path.split("/")) {
			// A ".." at the root has nothing to remove and is dropped, so dir "" with "../a.xml"
			// gives "a.xml"; empty and "." pieces vanish, so "word//./x.xml" gives "word/x.xml".
			if (piece.equals("..")) {
				if (!parts.isEmpty()) {
					parts.removeLast();
				}
			} else if (piece.length() != 0 && !piece.equals(".")) {
				parts.add(piece);
			}
		}
		for (String piece : parts) {
			if (out.length() != 0) {
				out.append('/');
			}
			out.append(piece);
		}
		return out.toString();
	}

	protected HashMap<String, PackageRelationship> readRelationships(String entryName) throws Exception {
		final HashMap<String, PackageRelationship> rels = new HashMap<String, PackageRelationship>();
		ZipEntry entry = zipFile.getEntry(entryName);
		if (entry == null) {
			// A missing rels entry is not an error; it yields an empty map.
			return rels;
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Without namespace awareness qName keeps its prefix, which the handler strips.
		factory.setNamespaceAware(false);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		// External general and parameter entities are not loaded during parsing.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setContentHandler(new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts)
					throws SAXException {
				// indexOf returns -1 when there is no prefix, so the substring starts at 0 and
				// keeps the whole name; "r:Relationship" gives "Relationship".
				String name = qName.substring(qName.indexOf(':') + 1);
				if (name.equals("Relationship")) {
					PackageRelationship rel = new PackageRelationship(atts);
					// Relationships without an Id are skipped; a repeated Id replaces the earlier
					// one.
					if (rel.id != null) {
						rels.put(rel.id, rel);
					}
				}
			}
		});
		InputStream in = zipFile.getInputStream(entry);
		try {
			reader.parse(new InputSource(in));
		} finally {
			// Closed even when parsing throws.
			in.close();
		}
		return rels;
	}
}
