/*
 * Declares the callbacks through which run content is delivered: text chunks, symbols, frames,
 * note and comment references, marks, breaks, tabs and named integer values. Every method except
 * addCommentReference may throw OOXMLException. Text arrives as a slice of a char array, in the
 * style of SAX character callbacks.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.word.formatting.ListIdProperty;

public interface RunConsumer
{

	void addSymbol(String font, ListIdProperty listId) throws OOXMLException;
	
	void addFrame(String id, int xx, int yy, ListIdProperty listId) throws OOXMLException;
	
	void addFrameWrapped(String id, int xx, int yy, boolean line, int penumbra, ListIdProperty listId) throws OOXMLException;
	
	void addCommentReference(String id);
	
	void addEndnoteReference(String id, boolean customMarkFollows) throws OOXMLException;
	
	void addFootnoteReference(String id, boolean customMarkFollows) throws OOXMLException;
	
	/**
	 * Only ch[start] through ch[start + length - 1] is the text for this call.
	 */
	void appendText(char[] ch, int start, int length) throws OOXMLException;
	
	void setValue(String id, int value) throws OOXMLException;
	
	void addAnnotationRef() throws OOXMLException;
	
	void addColumnBreak() throws OOXMLException;
	
	void addEndnoteRef() throws OOXMLException;
	
	void addFootnoteRef() throws OOXMLException;
	
	void addPageBreak() throws OOXMLException;
	
	void addTab() throws OOXMLException;
	
	void addTextWrappingBreak() throws OOXMLException;
}
