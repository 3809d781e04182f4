package com.lanrobex.office.word.docx;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.formatting.ListIdProperty;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.EmbeddedFile;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Supplies document content for writing; writeBody and writeNode emit XML through the given writer
 * and can fail with IOException.
 */
public interface DocxDocumentProvider
{
	public void validate() throws OOXMLException;
	public void writeBody(XmlStreamWriter writer) throws IOException;
	public int getCharIndex(int index);
	public String getLinkTarget(int linkIndex);
	public String getTextValue(int index);
	public String getAttributeValue(int index);
	public byte[] readImageBytes(int i) throws IOException;
	public int getParagraphIndex(int level);
	public TrialState getPartStore();

	public int getFrameCount();

	public EditorSession getSettingsPart();

	/**
	 * Takes an embedded file, such as a ZipResource, whose stream reading can fail with
	 * IOException.
	 */
	public ImageLoader.ImageInfo loadImage(EmbeddedFile chunk) throws IOException;

	public String getImageName(EmbeddedFile resource) throws IOException;

	public XmlNamespace getCurrentRun();
	public LinkedList<XmlNamespace> getRunList();

	public boolean isEmbedded();

	public void setTableWidth(int width, int docType);

	public void setTableIndent(int indent, int docType);

	public void writeNode(XmlStreamWriter writer, ListIdProperty node) throws IOException;

	/**
	 * Start and limit are longs.
	 */
	public void setStreamRange(long start, long limit);
}
