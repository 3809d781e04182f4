package com.lanrobex.office.word.docx.props;

import java.util.ArrayList;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.formatting.ColumnElement;
import com.lanrobex.office.word.formatting.ColumnsProperty;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the {@code <cols>} element of a section.
 */
public class SectColumnsHandler extends OOXMLElementHandler {

	/**
	 * Columns Observer interface.
	 */
	public interface SectColsObserver {

		/**
		 * Set list of columns.
		 * 
		 * @param columns
		 *            the columns
		 */
		public void setColumns(ColumnsProperty columns);

		/**
		 * Set separator enabled.
		 * 
		 * @param sep
		 *            the sep
		 */
		public void setSeparator(boolean sep);

		/**
		 * Set whether the columns have equal width.
		 * 
		 * @param equalWidth
		 *            the equal width
		 */
		public void setEqualWidth(boolean equalWidth);

		/**
		 * Space between columns.
		 * 
		 * @param space
		 *            the space
		 */
		public void setSpace(int space);

		/**
		 * Number of columns.
		 * 
		 * @param count
		 *            the count
		 */
		public void setColumnCount(int count);
	}

	/**
	 * This observer receives every value parsed from the cols element and its col children.
	 */
	protected SectColsObserver observer;

	protected ArrayList<ColumnElement> columns;

	/**
	 * Instantiates a new section columns handler.
	 * 
	 * @param observer
	 *            the observer
	 */
	public SectColumnsHandler(SectColsObserver observer) {
		super("cols");
		this.observer = observer;

	}

	/**
	 * 
	 * Add a column to our list. We'll do something with it later.
	 * 
	 * @see org.xml.sax.Attributes
	 */
	@Override
	public void handleChild(OOXMLParser parser, String uri, Attributes attrs)
			throws SAXException {
		String localName = getLocalName(uri, parser);
		if (localName.compareTo("col") == 0) {
			// A width of -1 marks a col without a w attribute; space defaults to 0.
			int width = -1;
			int space = 0;
			String str = getAttribute(attrs, "w", parser);

			if (str != null) {
				// Integer.decode also accepts hex such as "0x10", and it throws
				// NumberFormatException on text that is not a number.
				width = Integer.decode(str);
			}
			str = getAttribute(attrs, "space", parser);
			if (str != null) {
				space = Integer.decode(str);
			}
			ColumnElement ce = new ColumnElement(width, space);
			columns.add(ce);
		}
		// Every child is skipped after its attributes are read, col or not, since col elements
		// have no content that is used.
		parser.skipElement();
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException {
		super.endElement(parser);

		// Call the final callback with our column property list.
		if (columns.size() > 0) {
			ColumnsProperty colp = new ColumnsProperty(columns);
			observer.setColumns(colp);
		}
	}

	/**
	 * Parse the attributes of the section column element.
	 * 
	 * @param qn
	 *            the qn
	 * @param attrs
	 *            the attrs
	 * @param w
	 *            the parser
	 */
	@Override
	public void startElement(String qn, Attributes attrs, OOXMLParser w)
			throws OOXMLException {

		super.startElement(qn, attrs, w);

		OOXMLIntegerValue intval = new OOXMLIntegerValue();
		// The attribute names are built from the prefix of the current namespace, so unprefixed
		// attributes are not found here.
		String prefix = w.getNamespace(-1).getPrefix();
		String space = attrs.getValue(prefix + "space");
		if (space != null) {
			intval.parse(space);
			observer.setSpace(intval.getValue());
		}
		space = attrs.getValue(prefix + "num");
		if (space != null) {
			intval.parse(space);
			observer.setColumnCount(intval.getValue());
		}
		space = attrs.getValue(prefix + "sep");
		if (space != null) {
			OOXMLBooleanValue boolval = new OOXMLBooleanValue();
			boolval.parse(space);
			observer.setSeparator(boolval.getValue());
		}
		space = attrs.getValue(prefix + "equalWidth");
		if (space != null) {
			boolean eq = OOXMLBooleanValue.toBoolean(space);
			observer.setEqualWidth(eq);
		}

		// The list is created for each cols element, after the attributes are read, so columns
		// never leak between sections.
		columns = new ArrayList<ColumnElement>();
	}
}
