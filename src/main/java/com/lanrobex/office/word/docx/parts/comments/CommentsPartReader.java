/*
 * Locates and parses the comments part of a DOCX package. getInputStream opens the comments path
 * reported by the package reader, and getRootHandler supplies the CommentsHandler that turns the
 * part's elements into document calls.
 */
package com.lanrobex.office.word.docx.parts.comments;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class CommentsPartReader extends DocxPart
{
	protected CommentsHandler commentsHandler;

	public CommentsPartReader(ZipFile zipFile, DocxStreamNames openPack, DocxDocument partStore) throws Exception
	{
		super(zipFile, openPack, partStore);

		commentsHandler = new CommentsHandler(partStore);
	}

	@Override
	public TagHandler getRootHandler()
	{
		return commentsHandler;
	}

	@Override
	public OOXMLNamespace getDefaultNamespace()
	{
		return getNamespace(-1);
	}

	@Override
	public InputStream getInputStream() throws Exception
	{
		InputStream result = null;

		String targetName = packageReader.getCommentsPath();
		// A package with no comments path yields a null stream rather than an error.
		if (targetName != null)
			result = openEntry(targetName);

		return result;
	}
}
