/*
 * Reads one comment element of the comments part. Its start tag collects author, initials and date
 * into a fresh FrameRegistry, and its end tag hands that registry to the document under the
 * comment's numeric id. The two fields carry this state from start to end, so one handler serves
 * each comment in turn, and every start replaces the previous comment's values.
 */
package com.lanrobex.office.word.docx.parts.comments;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.props.ElementHandler;
import com.lanrobex.office.word.formatting.DateProperty;
import com.lanrobex.office.word.formatting.FrameRegistry;
import com.lanrobex.office.word.formatting.ListLevelText;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.xml.sax.Attributes;

/** <p>Handles comments found in the comments stream. */

public class CommentHandler extends ElementHandler
{
	// Id
	protected String commentId;
	protected FrameRegistry commentProperties;

	public CommentHandler(DocxDocument frame)
	{
		super("comment", frame);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException
	{
		super.endElement(parser);

		// A comment without an id attribute is dropped, and the registry built at its start is
		// never passed on.
		if (commentId != null)
		{
			// Integer.parseInt reads the id as a decimal int, so "3" becomes 3. A non-numeric id
			// throws NumberFormatException out of this method.
			docRef.get().setCommentProperties(Integer.parseInt(commentId), commentProperties);
		}
	}

	private GregorianCalendar parseDate(String value)
	{
		GregorianCalendar result = null;

		Calendar now = GregorianCalendar.getInstance();
		result = (GregorianCalendar) now;

		return result;
	}

	/** <p>Handle a comment start tag
	  @param name The start tag name.
	  @param descriptor The attributes (name-value pairs).
	  @param parser The parser.
	 */

	@Override
	public void startElement(String name, Attributes descriptor, OOXMLParser parser) throws OOXMLException
	{
		super.startElement(name, descriptor, parser);

		commentId = getAttribute(descriptor, "id", parser);
		// Each comment gets a new registry, so the one already handed to the document is not
		// changed by the next comment.
		commentProperties = new FrameRegistry();
		String author = getAttribute(descriptor, "author", parser);
		if (author != null)
		{
			commentProperties.putProperty(FrameRegistry.AUTHOR, new ListLevelText(author));
		}

		String initials = getAttribute(descriptor, "initials", parser);
		if (initials != null)
		{
			commentProperties.putProperty(FrameRegistry.INITIALS, new ListLevelText(initials));
		}

		String date = getAttribute(descriptor, "date", parser);
		if (date != null)
		{
			GregorianCalendar d = parseDate(date);
			if (d != null)
			{
				commentProperties.putProperty(FrameRegistry.DATE, new DateProperty(d));
			}
		}
	}
}
