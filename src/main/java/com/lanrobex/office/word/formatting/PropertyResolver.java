package com.lanrobex.office.word.formatting;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleSheet;

/**
 * Provide search services borrowed from the word document for getParagraphProperty(*)
 * 
 * @see ElementPropertiesBase
 */
public abstract class PropertyResolver extends ElementPropertiesBase {
	/**
	 * Word document used to search for properties.
	 */
	protected EditorSession wordDocument;

	
	/**
	 * Returns the value of a span property from the default span properties.
	 * 
	 * @param propertyId
	 *            ID of the property to retrieve.
	 */
	protected final Property getDefaultSpanProperty(int propertyId) {
		// Falls back to SpanProperties.DEFAULTS when the document defaults are missing or
		// lack the id.
		Property result = null;

		// Try the default span properties
		ElementProperties elementProperties = wordDocument.getProperties()
				.getDefaultSpanProperties();
		if (elementProperties != null) {
			result = elementProperties.findProperty(propertyId);
		}

		// Try hard coded defaults
		if (result == null) {
			result = SpanProperties.DEFAULTS.findProperty(propertyId);
		}

		return result;
	}

	/**
	 * Retrieve a paragraph property following a style hierarchy.
	 *
	 * @param style
	 *            Paragraph style to start search from.
	 * @param propertyId
	 *            ID of the property to retrieve.
	 */
	protected final Property findParagraphStyleProperty(Style style,
			int propertyId) {
		// Walks the base-style chain until a ParagraphStyle defines the id. Styles of other kinds
		// are skipped but their bases are still followed. The walk ends when getStyle returns
		// null.
		Property result = null;
		StyleSheet styles = wordDocument.getProperties();
		while (style != null) {
			if (style instanceof ParagraphStyle) {
				ElementProperties elementProperties = ((ParagraphStyle) style)
						.getParagraphProperties();
				if (elementProperties != null) {
					result = elementProperties.findProperty(propertyId);
					if (result != null) {
						break;
					}
				}
			}
			style = styles.getStyle(style.getBasedOnIndex());

		}

		return result;
	}

	/**
	 * Retrieve a span property following a style hierarchy.
	 *
	 * @param contextSpanStyle
	 *            Character style to start search from.
	 * @param propertyId
	 *            ID of the property to retrieve.
	 */
	protected final Property findSpanStyleProperty(Style contextSpanStyle,
			int propertyId) {
		// Same chain walk as for paragraph styles, reading span properties from CharacterStyle
		// entries only.
		Property result = null;
		StyleSheet styles = wordDocument.getProperties();
		Style spanStyle = contextSpanStyle;
		while (spanStyle != null) {
			if (spanStyle instanceof CharacterStyle) {
				ElementProperties elementProperties = ((CharacterStyle) spanStyle)
						.getSpanProperties();
				if (elementProperties != null) {
					result = elementProperties.findProperty(propertyId);
					if (result != null) {
						break;
					}
				}
			}
			spanStyle = styles.getStyle(spanStyle.getBasedOnIndex());
		}
		return result;
	}

	/**
	 * Returns a paragraph property.
	 * 
	 * @param propertyId
	 *            ID of the property to retrieve.
	 */
	@Override
	public abstract Property getParagraphProperty(int propertyId);
}
