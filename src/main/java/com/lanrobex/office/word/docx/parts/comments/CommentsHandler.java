/*
 * Root handler of the comments part: it matches the comments element and passes its children to a
 * single CommentHandler.
 */
package com.lanrobex.office.word.docx.parts.comments;

import com.lanrobex.office.ooxml.ValidatingTagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

/** <p>Handles the overall comments stream. */

public class CommentsHandler extends ValidatingTagHandler
{
	public CommentsHandler(DocxDocument frame)
	{
		super("comments", new CommentHandler(frame));
	}
}
