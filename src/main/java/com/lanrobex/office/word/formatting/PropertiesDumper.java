/*
 * Builds a readable text report of every property layer in effect at one position of a text
 * document: span, paragraph, list, default and section properties, then cell, row and table
 * properties for each table level. Each layer is followed by the style it references and that
 * style's base chain. The constructor only stores the document and position; dump() calls
 * buildDump, which creates a fresh buffer, and every append helper writes into that shared buffer
 * field. Style helpers recurse through getBasedOnIndex until the style sheet returns null for the
 * base index.
 */
package com.lanrobex.office.word.formatting;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import com.lanrobex.office.word.tablestyle.TableStyle;

/**
 * Dumps the set of properties in effect.
 * 
 */
public class PropertiesDumper {

	/**
	 * Document to dump properties from.
	 */
	TextDocument textDocument;

	/**
	 * Position to dump from.
	 */
	int position;

	/**
	 * Buffer used to build the dump.
	 */
	StringBuilder buffer;

	/**
	 * Create a new dumper
	 */
	public PropertiesDumper(TextDocument textDocument, int position) {
		// No work happens here; properties are read only when dump() runs, so the report reflects
		// the document as it stands at that moment.
		this.textDocument = textDocument;
		this.position = position;
	}

	/**
	 * Build the dump into the buffer.
	 */
	private void buildDump() {
		// Create the buffer
		buffer = new StringBuilder();

		TextDocument document = textDocument;
		// The session supplies the style sheet, the document defaults and the list definitions
		// used by every later section.
		EditorSession session = document.getStory();

		// Get span properties
		buffer.append("--- Span Properties ---\n");
		ElementProperties spanProps = document.getRunAt(position,
				PropertyType.spanProperties);
		buffer.append(spanProps.toString());
		// Property id 0 is read as the span style index, with -1 meaning it is absent; for
		// example, a run with no id 0 yields -1 and the default character style is dumped instead.
		int spanStyleId = spanProps.getInt(0, -1);
		if (spanStyleId == -1) {
			buffer.append("\n--- Default Span Style Properties ---\n");
			appendSpanStyle(session.getProperties()
					.getDefaultCharacterStyle());
		} else {
			buffer.append("\n--- Span Style Properties ---\n");
			appendSpanStyle(session.getProperties().getStyle(
					spanStyleId));
		}
		buffer.append("\n--- Default Span Properties ---\n");
		ElementProperties defaultSpanProps = session.getProperties()
				.getDefaultSpanProperties();
		// Missing document defaults print a placeholder instead of calling toString on null.
		if (defaultSpanProps == null) {
			buffer.append("<null properties>\n");
		} else {
			buffer.append(defaultSpanProps.toString());
		}
	
		// Get paragraph properties
		buffer.append("\n--- Paragraph Properties ---\n");
		ElementProperties paragraphProps = document.getRunAt(position,
				PropertyType.paragraphProperties);
		buffer.append(paragraphProps.toString());
	
		// Get list properties
		int listIdProperty = paragraphProps.getInt(209, -1);
		// The list sections are written only when the paragraph carries property 209, whose value
		// is used as the list id for getListProperties.
		if (listIdProperty != -1) {
			ElementProperties listProperties = session
					.getListProperties(listIdProperty);
			buffer.append("\n--- List Properties ---\n");
			buffer.append(listProperties.toString());
	
			// Add abstract list if one exists
			int abstractListId = listProperties.getInt(ListProperties.LIST_BASE_ID, -1);
			// ListProperties.LIST_BASE_ID links this list to its abstract list; -1 means it has
			// none.
			if (abstractListId == -1) {
				buffer.append("\n--- No Abstract List ---\n");
			} else {
				ElementProperties abstractListProperties = session
						.getListProperties(abstractListId);
				buffer.append("\n--- Abstract List Properties ---\n");
				buffer.append(abstractListProperties.toString());
			}
	
			// Add list level
			int listLevelProperty = paragraphProps.getInt(210, 0);
			// The getter resolves the level's paragraph properties from the list id and the level
			// read from property 210, which defaults to 0 when absent; its last argument is passed
			// as null.
			ListPropertiesGetter getter = new ListPropertiesGetter();
			getter.load(session, listIdProperty,
					listLevelProperty, null);
			ElementProperties listLevelProperties = getter.getParagraphProps();
			buffer.append("\n--- List Level Properties ---\n");
			buffer.append(listLevelProperties.toString());
		}
	
		// Get paragraph style properties
		int paragraphStyleId = paragraphProps.getInt(0, -1);
		// Paragraph style lookup mirrors the span case: id 0 holds the style index and -1 falls
		// back to the default paragraph style.
		if (paragraphStyleId == -1) {
			buffer.append("\n--- Default Paragraph Style Properties ---\n");
			appendParagraphStyle(session.getProperties().getDefaultParagraphStyle());
		} else {
			buffer.append("\n--- Paragraph Style Properties ---\n");
			appendParagraphStyle(session.getProperties()
					.getStyle(paragraphStyleId));
		}
	
		// Get default paragraph properties
		buffer.append("\n--- Default Paragraph Properties ---\n");
		ElementProperties defaultParagraphProperties = session
				.getProperties().getDefaultParagraphProperties();
		if (defaultParagraphProperties == null) {
			buffer.append("<null properties>\n");
		} else {
			buffer.append(defaultParagraphProperties.toString());
		}
	
		// Get section properties
		buffer.append("\n--- Section Properties ---\n");
		ElementProperties sectionProperties = document.getRunAt(position,
				PropertyType.sectionProperties);
		buffer.append(sectionProperties.toString());
	
		// Get table properties
		for (int i = document.getLineStart(position); i > 0; --i) {
			// Levels are counted down from the value getLineStart returns for the position to 1,
			// so a value of 0 or less writes no table section; each level i is passed to
			// getRunRange to pick the matching cell, row and table properties.
			buffer.append("\n--- Table Level " + i + " ---\n");
	
			// Get cell properties
			buffer.append("\n--- Cell properties ---\n");
			ElementProperties tableCellProperties = document.getRunRange(
					position, i, PropertyType.cellProperties);
			buffer.append(tableCellProperties.toString());
	
			// Get row properties
			buffer.append("\n--- Row properties ---\n");
			ElementProperties tableRowProperties = document.getRunRange(
					position, i, PropertyType.tableRowProperties);
			buffer.append(tableRowProperties.toString());
	
			// Get table properties
			buffer.append("\n--- Table properties ---\n");
			ElementProperties tableProperties = document.getRunRange(
					position, i, PropertyType.tableProperties);
			buffer.append(tableProperties.toString());
	
			// Add table styles if it exists
			buffer.append("\n");
			// Property 0 of the table properties is read as the table style index; when it is
			// absent, no style section is written for this level.
			IntProperty tableStyleProperty = (IntProperty) tableProperties.findProperty(0);
			if (tableStyleProperty != null) {
				buffer.append("\n--- Table Style Properties ---\n");
				appendTableStyle(session.getProperties().getStyle(
						tableStyleProperty.getValue()));
			}
		}
	}

	/**
	 * Append a paragraph style
	 * 
	 * @param style
	 *            Paragraph style.
	 */
	private void appendParagraphStyle(Style style) {
		StyleSheet styles = textDocument.getStory().getProperties();
		// A null style also fails instanceof, so it prints the placeholder.
		if (!(style instanceof ParagraphStyle)) {
			buffer.append("<not ParagraphStyle instance>\n");
		} else {
			ParagraphStyle paragraphStyle = (ParagraphStyle) style;
			ElementProperties styleProperties = paragraphStyle.getParagraphProperties();
			if (styleProperties == null) {
				buffer.append("<null properties>\n");
			} else {
				buffer.append(styleProperties.toString());
				// The base chain is walked only when this style has paragraph properties, and the
				// recursion prints the base's span block before this style's own span block.
				Style baseStyle = styles.getStyle(style.getBasedOnIndex());
				if (baseStyle != null) {
					buffer.append("-- base --\n");
					appendParagraphStyle(baseStyle);
				}
			}
			ElementProperties spanProperties = paragraphStyle.getSpanProperties();
			if (spanProperties != null) {
				buffer.append("-- span properties--\n");
				buffer.append(spanProperties.toString());
			}
		}
	}

	/**
	 * Append a span style
	 * 
	 * @param spanStyle
	 *            Span style.
	 */
	private void appendSpanStyle(Style spanStyle) {
		StyleSheet styles = textDocument.getStory().getProperties();
		// A null style also fails instanceof and prints the placeholder.
		if (!(spanStyle instanceof CharacterStyle)) {
			buffer.append("<not SpanStyle instance>\n");
		} else {
			ElementProperties styleProperties = ((CharacterStyle) spanStyle).getSpanProperties();
			if (styleProperties == null) {
				buffer.append("<null properties>\n");
			} else {
				buffer.append(styleProperties.toString());
				// The recursion ends when the style sheet returns null for the base index, so the
				// output runs from the given style down to its root.
				Style baseStyle = styles.getStyle(spanStyle.getBasedOnIndex());
				if (baseStyle != null) {
					buffer.append("-- base --\n");
					appendSpanStyle(baseStyle);
				}
			}
		}
	}

	/**
	 * Append a table region format
	 * 
	 * @param title
	 *            Title to add before this region's data.
	 * @param format
	 *            Region format.
	 */
	private void appendTableFormat(String title,
			TableStyle.RegionFormat format) {
		// A null region writes nothing, not even its title, so only regions the table style
		// defines appear.
		if (format != null) {
			buffer.append(title);
			if (format.getCharacterProperties() != null) {
				buffer.append("---> Span props ---\n");
				// StringBuilder.append(Object) uses the object's toString, so this matches the
				// explicit toString calls elsewhere.
				buffer.append(format.getCharacterProperties());
			}
			if (format.getParagraphProperties() != null) {
				buffer.append("---> Paragraph props ---\n");
				buffer.append(format.getParagraphProperties());
			}
			if (format.getCellProperties() != null) {
				buffer.append("---> Cell props ---\n");
				buffer.append(format.getCellProperties());
			}
			if (format.getRowProperties() != null) {
				buffer.append("---> Row props ---\n");
				buffer.append(format.getRowProperties());
			}
			if (format.getTableProperties() != null) {
				buffer.append("---> Table props ---\n");
				buffer.append(format.getTableProperties());
			}
		}
	}

	/**
	 * Append a table style
	 * 
	 * @param style
	 *            Table style.
	 */
	private void appendTableStyle(Style style) {
		if (!(style instanceof TableStyle)) {
			buffer.append("<not TableStyle instance>\n");
		} else {
			TableStyle tableStyle = (TableStyle) style;
			appendTableFormat("\n--- Table Format ---\n",
					tableStyle.getBaseStyle());
			appendTableFormat("\n--- Whole Table Format ---\n",
					tableStyle.getWholeTableStyle());
			appendTableFormat("\n--- FirstRow Format ---\n",
					tableStyle.getFirstRowStyle());
			appendTableFormat("\n--- LastRow Format ---\n",
					tableStyle.getLastRowStyle());
			appendTableFormat("\n--- FirstColumn Format ---\n",
					tableStyle.getFirstColStyle());
			appendTableFormat("\n--- LastColumn Format ---\n",
					tableStyle.getLastColStyle());
			appendTableFormat("\n--- OddColumnBanding Format ---\n",
					tableStyle.getBand1VertStyle());
			appendTableFormat("\n--- EvenColumnBanding Format ---\n",
					tableStyle.getBand2VertStyle());
			appendTableFormat("\n--- OddRowBanding Format ---\n",
					tableStyle.getBand1HorzStyle());
			appendTableFormat("\n--- EvenRowBanding Format ---\n",
					tableStyle.getBand2HorzStyle());
			// The corner regions are fetched by index 0 to 3 and labelled with the titles given
			// here.
			appendTableFormat("\n--- CellFormat NE Format ---\n",
					tableStyle.getCornerStyle(0));
			appendTableFormat("\n--- CellFormat NW Format ---\n",
					tableStyle.getCornerStyle(1));
			appendTableFormat("\n--- CellFormat SE Format ---\n",
					tableStyle.getCornerStyle(2));
			appendTableFormat("\n--- CellFormat NSW Format ---\n",
					tableStyle.getCornerStyle(3));
			// The base style is appended after all of this style's regions, so each base's regions
			// follow those of the style derived from it.
			StyleSheet styles = textDocument.getStory().getProperties();
			Style baseStyle = styles.getStyle(style.getBasedOnIndex());
			if (baseStyle != null) {
				buffer.append("-- base --\n");
				appendTableStyle(baseStyle);
			}
		}
	}

	/**
	 * Dump the properties.
	 */
	public String dump() {
		// buildDump replaces the buffer, so repeated calls produce independent reports rather than
		// accumulating text.
		buildDump();

		return buffer.toString();
	}
}
