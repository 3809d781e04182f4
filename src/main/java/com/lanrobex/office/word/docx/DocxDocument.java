/*
 * Declares the callbacks through which DOCX part handlers push parsed content into the document
 * being built and resolve ids to indices. Handlers receive it in their constructors and call it
 * from their start and end tag methods, so calls arrive in document order. Its methods cover
 * styles, numbering, relationships, headers and footers, comments, fields, hyperlinks, tables and
 * runs, and it also takes on the parser's ParseSaver contract. The same object supplies the
 * theme's ColorScheme, the DocumentEditor and the ViewCallbacks to handlers that need them.
 */
package com.lanrobex.office.word.docx;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.FrameRegistry;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.formatting.UnknownDataElement;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.ViewCallbacks;

import java.util.LinkedList;

public interface DocxDocument extends OOXMLParser.ParseSaver
{
	public static final int MODE_NONE = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_DOUBLE = 2;

	public DocumentEditor getDocumentEditor();
	public void setAttribute(String name, String value);
	public void addFieldInstruction(String value);
	public int getFlagMark(String value);
	public int findFontIndex(String value);
	public int getToggleMark(String value);
	public int getStyleIndex(String value);
	public void startCommentRange(String id);
	public void addRelationship(String id, String mode, String targetUri, String targetMode);
	public int addHeader(int kind, String id);
	public void setRowProperties(ElementType2 bookmark);
	public int addFooter(int wordType, String styleId);
	public void addStyle(StyleDefinition style);
	public void addNumbering(TableProperties num);
	public void setTableProperties(TableProperties num);
	public void addAbstractNum(ListProperties listInfo, int styleIndex);
	public void addNum(ListProperties listInfo, int styleIndex);
	public int getAbstractNumIndex(int parentId);
	public int getNumberingLevelId(int id);
	public void onFrameAdded(int level);
	public ColorScheme getTheme();
	/**
	 * The comment handler calls this when a comment element ends. It passes the id attribute
	 * parsed as a decimal int, together with the registry of author, initials and date built at
	 * that comment's start tag.
	 */
	public void setCommentProperties(int id, FrameRegistry properties);
	public void beginField(String value);
	public void endField(String value);
	public void addRunProperty(int field, Property property);
	public void addNamespace(int uriIndex, XmlNamespace link);
	public void fieldBegin();
	public void endRow();
	public void fieldEnd();
	public void addTable(SectionProperties cell);
	public void addRun(UnknownDataElement tableRun);
	public void setCellProperties(CellProperties drawingInfo);
	/**
	 * Declared to throw OOXMLException, so a failed lookup is reported by an exception that
	 * propagates out of the calling tag handler.
	 */
	public int getRelationIndex(String styleId) throws OOXMLException;
	public boolean hasProperty(String id);
	public void addNamespaces(int id, LinkedList<XmlNamespace> hyperlinks);
	public void startHyperlink(String id, String relId) throws OOXMLException;
	public void fieldSeparate();
	public void startTable();
	public void endCell();
	public void endHyperlink();
	public void endTable();
	public ViewCallbacks getViewCallbacks();
}
