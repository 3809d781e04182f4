package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;

/**
 * Parses a four-sided margin block under the given element name. Each side reports a width to the
 * same observer.
 */
public class TableCellMarHandler extends SequenceElementHandler {

	/**
	 * Constructs a new {@link TableCellMarHandler}.
	 * 
	 * @param borderObserver
	 *            {@link TblWidthHandler.WidthObserver} to observe the margins formats.
	 * @param name
	 *            The name of the handler.
	 */
	public TableCellMarHandler(TblWidthHandler.WidthObserver borderObserver, String name) {
		// The name is passed in so the same layout can serve different margin elements, for
		// example tblCellMar.
		super(name);
		ElementMatcher[] children = new ElementMatcher[4];
		children[0] = new BorderElement("top",
				new TblWidthHandler(borderObserver));
		children[1] = new BorderElement("left",
				new TblWidthHandler(borderObserver));
		children[2] = new BorderElement("bottom", new TblWidthHandler(
				borderObserver));
		children[3] = new BorderElement("right", new TblWidthHandler(
				borderObserver));

		this.children = children;
	}
}
