/*
 * Gives the DOCX writer the document's content and the lookups it needs. These include style,
 * numbering and header or footer relationship ids by index, font data, image info and image
 * relationships, drawing ids and the current run list. writeBody emits the document body to an
 * XmlStreamWriter, while writeData and writeUnknownData emit a single recorded ListIdProperty
 * node. canWriteData and writesUnknownData report whether the writer supports each kind. Images
 * are reached through the nested ImageStore, whose open and close calls are paired per index.
 */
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

public interface DocxDocumentProvider
{
	public void validate() throws OOXMLException;
	public void writeBody(XmlStreamWriter writer) throws IOException;
	public int getNumberingId(int index);
	public String getStyleId(int styleIndex);
	public String getHeaderRelationshipId(int index);
	public String getFooterRelationshipId(int index);
	public byte[] getFontName(int i) throws IOException;
	public int getNumId(int index);
	public int getAbstractNumId(int index);
	public TrialState getTrialState();

	public int nextDrawingId();

	public EditorSession getDocument();

	public ImageLoader.ImageInfo getImageInfo(EmbeddedFile chunk) throws IOException;

	public String addImageRelationship(EmbeddedFile resource) throws IOException;

	public XmlNamespace getCurrentRun();
	public LinkedList<XmlNamespace> getRunList();

	public boolean isEmbedded();

	public void setFootnoteType(int type, int location);

	public void updateEndnotes(int noteId, int listId);

	public void writeData(XmlStreamWriter writer, ListIdProperty node) throws IOException;

	public void writeUnknownData(XmlStreamWriter writer, ListIdProperty node) throws IOException;

	public boolean canWriteData();

	public boolean writesUnknownData();

	public ImageStore getImageStore();

	/**
	 * The embedded images by index; each opened image is closed again after use.
	 */
	public interface ImageStore
	{
		public EmbeddedFile openImage(int index) throws IOException;

		public void closeImage(int index);
	}

	public void setStreamRange(long start, long limit);
}
