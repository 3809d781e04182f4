/*
 * Caches the formatting of the text run at one character position and answers resolved span
 * attributes for painting. update moves the cursor and refetches the run's properties only when
 * the position leaves the cached run or the documents change. A lookup tries the run itself, then
 * its character style, then its paragraph style, then getDefaultSpanProperty, and each style is
 * loaded lazily on first need. applyToFont copies the resolved values into a measurer, and update
 * must run before any lookup.
 */
package com.lanrobex.office.word.formatting;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.textnode.BoundedListIterator;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.measure.TextMeasurer;
import com.lanrobex.util.DebugUtils;

public final class ListInfo extends RunPropertiesBase {
	private boolean rightToLeft = false;

	private TextDocument textDocument;

	private boolean paragraphStyleResolved;

	private boolean charStyleResolved;

	/**
	 * Guards the cached rightToLeft value. update clears it whenever it refetches the run.
	 */
	private boolean rightToLeftResolved = false;

	private ElementProperties spanProperties;

	/**
	 * -1 after clear.
	 */
	private int position;

	/**
	 * Inclusive last character index of the cached run.
	 */
	private int spanEnd;

	/**
	 * Inclusive last character index of the paragraph, set by loadParagraphStyle and used by
	 * update to decide whether paragraphStyle still applies.
	 */
	private int paragraphEnd;

	private Style characterStyle;

	private Style paragraphStyle;

	public void clear() {
		position = -1;
		// Nulling the documents makes the next update refetch, because textDocument no longer
		// matches the one passed in.
		wordDocument = null;
		textDocument = null;
		spanProperties = null;
		characterStyle = null;
		paragraphStyle = null;
		paragraphStyleResolved = false;
		charStyleResolved = false;
	}

	public int getHighlightColor() {
		int result;
		ColorValue highlight = (ColorValue) resolveProperty(SpanProperties.HIGHLIGHT);

		// Order of choice: a highlight with a nonzero index, then a non-auto shading fill, then
		// the inverted text color made opaque, then opaque white. If getRgb gives 0xFF0000, the
		// result is 0xFF00FFFF.
		if (highlight.getIndex() != 0) {
			result = highlight.getColor();
		} else {
			ColorProperty color = (ColorProperty) resolveProperty(SpanProperties.SHADING_FILL);
			if (!color.isAuto()) {
				result = color.getRawValue();
			} else {
				ColorProperty fallback = (ColorProperty) resolveProperty(SpanProperties.COLOR);
				if (!fallback.isAuto()) {
					result = ~fallback.getRgb() | 0xFF000000;
				} else
					result = 0xFFFFFFFF;
			}
		}
		return result;
	}

	public int getCharScale() {
		IntProperty scriptLevel = (IntProperty) resolveProperty(SpanProperties.VERT_ALIGN);
		return scriptLevel.getValue();
	}

	public int getFontSize() {
		IntProperty fontSize = (IntProperty) resolveProperty(SpanProperties.FONT_SIZE);
		return fontSize.getValue();
	}

	/**
	 * Reads only the run's own properties, not styles. It returns -1 when no size is set.
	 */
	public int getSizeHeight() {
		SizeProperty size = (SizeProperty) spanProperties
				.getProperty(SpanProperties.IMAGE_SIZE);
		if (size == null)
			return -1;

		return size.getHeight();
	}

	/**
	 * Like hasCodeValue, this looks at the run itself, and -1 means no image id.
	 */
	public int getCodeValue() {
		return spanProperties
				.getInt(SpanProperties.IMAGE_ID, -1);
	}

	public int getSizeWidth() {
		SizeProperty size = (SizeProperty) spanProperties
				.getProperty(SpanProperties.IMAGE_SIZE);
		if (size == null)
			return -1;

		return size.getWidth();
	}

	/**
	 * The picture's width in tenths, the unit that the painter converts from; the readers store
	 * EMU (635 to a tenth). -1 when the size is absent.
	 */
	public int getImageWidth() {
		int width = getSizeWidth();
		// Integer division truncates. For example, 914400 becomes 1440.
		return width == -1 ? -1 : width / 635;
	}

	public int getImageHeight() {
		int height = getSizeHeight();
		return height == -1 ? -1 : height / 635;
	}

	private Property resolveProperty(int id) {
		Property result;

		// getParagraphProperty covers the run and both styles, and defaults are used only after
		// all three give null.
		result = getParagraphProperty(id);
		if (result == null)
			result = getDefaultSpanProperty(id);

		return result;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Builds a fresh map with each requested id resolved through the same chain as findProperty.
	 */
	public PropertiesMap getProperties(int[] ids) {
		PropertiesMap result;

		result = new PropertiesMap();
		for (int k = 0; k < ids.length; k++) {
			int id = ids[k];
			result.putProperty(id, resolveProperty(id));
		}

		return result;
	}

	@Override
	public Property findProperty(int propertyId) {
		return resolveProperty(propertyId);
	}

	public int getSpanEnd() {
		return spanEnd;
	}

	public ElementProperties getSpanProperties() {
		return spanProperties;
	}

	@Override
	public Property getParagraphProperty(int id) {
		Property property = spanProperties.getProperty(id);

		// Only when the run lacks the id are the styles consulted. Breaking out of the labeled
		// block after a character-style hit means the paragraph style is loaded only when needed.
		if (property == null) {
			loadProperty: {
				if (!charStyleResolved)
					loadCharacterStyle();

				// try span style
				property = findSpanStyleProperty(characterStyle, id);

				if (property != null)
					break loadProperty;

				if (!paragraphStyleResolved)
					loadParagraphStyle();

				// try paragraph style
				property = findSpanStyleProperty(paragraphStyle, id);
			}
		}

		return property;
	}

	public int getStyle() {
		int result;

		// Encodes bold as 1 and italic as 2, so bold italic gives 3 and neither gives 0.
		if (!isBold()) {
			if (!isItalic())
				result = 0;
			else
				result = 2;
		} else if (!isItalic())
			result = 1;
		else
			result = 3;
		return result;
	}

	public int getTextColor() {
		int result;

		ColorProperty color = (ColorProperty) resolveProperty(SpanProperties.COLOR);

		// A non-auto color is used as is. Otherwise it falls back to the inverted shading fill
		// made opaque, or to opaque black when both are auto.
		if (!color.isAuto()) {
			result = color.getRawValue();
		} else {
			ColorProperty fallback = (ColorProperty) resolveProperty(SpanProperties.SHADING_FILL);
			if (!fallback.isAuto()) {
				result = ~fallback.getRgb() | 0xFF000000;
			} else
				result = 0xFF000000;
		}
		return result;
	}

	public int getUnderlineType() {
		IntProperty spacing = (IntProperty) resolveProperty(SpanProperties.UNDERLINE);
		return spacing.getValue();
	}

	public int getUnderlineColor() {
		ColorProperty color = (ColorProperty) resolveProperty(SpanProperties.UNDERLINE_COLOR);

		// An absent or auto underline color follows the text color.
		if (color == null || color.isAuto())
			return getTextColor();
		else
			return color.getRawValue();
	}

	public void update(EditorSession wordDoc, TextDocument textDoc, int cp) {
		// The cache is reused only when cp lies in [position, spanEnd] and both documents are the
		// same. With run 10..19 cached at position 12, update to 15 just moves, but update to 11
		// refetches because position > cp.
		if (position > cp
				|| cp > spanEnd
				|| textDocument != textDoc
				|| wordDocument != wordDoc) {
			rightToLeftResolved = false;
			rightToLeft = false;

			spanProperties = textDoc.getRunAt(cp,
					PropertyType.spanProperties);
			// A run of 5 characters at cp 10 gives spanEnd 14.
			spanEnd = cp
					+ textDoc.countAt(cp, PropertyType.spanProperties) - 1;

			charStyleResolved = false;

			// check paragraph properties
			if (paragraphStyleResolved) {
				// Uses the old position before it is overwritten. Moving back or staying put
				// (position >= cp), or passing paragraphEnd, forces the paragraph style to reload.
				if (position >= cp || cp > paragraphEnd) {
					paragraphStyleResolved = false;
				}
			}
			position = cp;
			wordDocument = wordDoc;
			textDocument = textDoc;
		} else {
			position = cp;
		}
	}

	public boolean isBold() {
		BooleanProperty bold = (BooleanProperty) resolveProperty(SpanProperties.BOLD);
		return bold.getValue();
	}

	public boolean hasEndNoteRef() {
		return spanProperties.getInt(SpanProperties.ENDNOTE_REFERENCE, -1) != -1;
	}

	public boolean isEndNoteMark() {
		// Uses the inherited getProperty, not the run-only check of hasEndNoteRef. In debug mode
		// it prints when the answer disagrees with the character at position.
		boolean isNoteMark = getProperty(SpanProperties.ENDNOTE_REFERENCE) != null;

		if (DebugUtils.enabled) {
			CharSequence text = textDocument.getTextRange(position, 1);

			final boolean isExpected = (text.charAt(0) == SpecialChars.CHAR_ENDNOTE_REFERENCE);
			if (isNoteMark != isExpected) {
				System.out.println("EndNote " + text);
			}
		}
		return isNoteMark;
	}

	public boolean hasFootNoteRef() {
		return spanProperties.getInt(SpanProperties.FOOTNOTE_REFERENCE, -1) != -1;
	}

	public boolean isFootNoteMark() {
		boolean isNoteMark = getProperty(SpanProperties.FOOTNOTE_REFERENCE) != null;

		if (DebugUtils.enabled) {
			CharSequence text = textDocument.getTextRange(position, 1);

			final boolean isExpected = (text.charAt(0) == SpecialChars.CHAR_FOOTNOTE_REFERENCE);
			if (isNoteMark != isExpected) {
				System.out.println("FootNote " + text);
			}
		}
		return isNoteMark;
	}

	public boolean hasCodeValue() {
		return spanProperties.getInt(SpanProperties.IMAGE_ID, -1) != -1;
	}

	public boolean isItalic() {
		BooleanProperty italic = (BooleanProperty) resolveProperty(SpanProperties.ITALIC);
		return italic.getValue();
	}

	public boolean isRightToLeft() {
		boolean result;

		// Computed once per run. A null RTL result leaves false.
		if (!rightToLeftResolved) {
			rightToLeftResolved = true;

			result = this.rightToLeft = false;

			BooleanProperty rtl = (BooleanProperty) resolveProperty(SpanProperties.RTL);
			if (rtl != null)
				result = this.rightToLeft = rtl.value;

		} else
			result = this.rightToLeft;
		return result;
	}

	@Override
	public boolean isSpecial() {
		// The checks short-circuit in this order, so later ones run only when the earlier ones are
		// false.
		return isSpecialSymbol() || hasCodeValue() || isFootNoteMark()
				|| isEndNoteMark();
	}

	public boolean isSpecialSymbol() {
		final boolean isSpecial = getBoolean(SpanProperties.SPECIAL_SYMBOL,
				false);

		// This debug check only prints a mismatch and never changes the result.
		if (DebugUtils.enabled) {
			final boolean isExpected;
			CharSequence text = textDocument.getTextRange(position, 1);

			switch (text.charAt(0)) {
			case SpecialChars.CHAR_PAGE_BREAK:
			case SpecialChars.CHAR_COLUMN_BREAK:
			case SpecialChars.CHAR_LINE_BREAK:
			case SpecialChars.CHAR_FOOTNOTE_REF:
			case SpecialChars.CHAR_ENDNOTE_REF:
			case SpecialChars.CHAR_ANNOTATION_REF:
				isExpected = true;
				break;
			default:
				isExpected = false;
			}
			if (isSpecial != isExpected) {
				System.out.println("isSpecialSymbolSpan");
			}
		}
		return isSpecial;
	}

	private final void loadParagraphStyle() {
		Style style;
		// Fetches the paragraph at position and records its inclusive end. It uses the paragraph's
		// STYLE index, or the default paragraph style when the index is absent, and null when the
		// document has no properties.
		ElementProperties paraProps = textDocument.getRunAt(position,
				PropertyType.paragraphProperties);
		paragraphEnd = position
				+ textDocument.countAt(position,
						PropertyType.paragraphProperties) - 1;

		IntProperty index = (IntProperty) paraProps
				.getProperty(PropertyIdConstants.STYLE);

		EditorSession doc = wordDocument;
		if (doc.getProperties() != null) {
			if (index == null)
				style = doc.getProperties().getDefaultParagraphStyle();
			else
				style = doc.getProperties().getStyle(index.getValue());
		} else
			style = null;
		paragraphStyle = style;
		paragraphStyleResolved = true;
	}

	private final void loadCharacterStyle() {
		Style style;

		// Resolves the run's STYLE index, or the default character style when the index is absent.
		// The result is null when the document has no properties.
		IntProperty index = (IntProperty) spanProperties
				.getProperty(PropertyIdConstants.STYLE);

		EditorSession doc = wordDocument;
		if (doc.getProperties() != null) {
			if (index == null) {
				style = doc.getProperties().getDefaultCharacterStyle();
			} else {
				style = doc.getProperties().getStyle(index.getValue());

				// A Hyperlink character style inside a range whose property 700 starts with the
				// TOC instruction falls back to the default character style. The span ranges are
				// locked while they are scanned.
				if (style != null
						&& style.getName().equals("Hyperlink")) {
					boolean isTOC = false;

					synchronized (textDocument.getSpanRanges()) {
						BoundedListIterator paraIt;
						paraIt = textDocument.getSpanRangesAt(position);
						ElementProperties paraProp;
						while (paraIt.hasNext()) {
							// The flag is checked before advancing, so the scan stops at the first
							// range whose instruction matches.
							if (isTOC)
								break;

							paraProp = (ElementProperties) paraIt.next();
							final String field = paraProp.getString(
									700, "")
									.trim();
							isTOC = field
									.startsWith(FieldConstants.TOC_INSTRUCTION);
						}
					}
					if (isTOC) {
						style = doc.getProperties().getDefaultCharacterStyle();
					}

				}
			}
		} else {
			style = null;
		}

		characterStyle = style;

		charStyleResolved = true;
	}

	public void applyToFont(GraphicsContext context) {
		// The font name comes from the ASCII_FONT index looked up in the session. An auto color
		// becomes opaque black.
		TextMeasurer font = context.getStyle();

		IntProperty fontIndex = (IntProperty) resolveProperty(SpanProperties.ASCII_FONT);

		font.setFontName(wordDocument.getName(fontIndex.getValue()));

		font.setItalic(
				((BooleanProperty) resolveProperty(SpanProperties.ITALIC))
						.getValue());

		font.setBold(((BooleanProperty) resolveProperty(SpanProperties.BOLD))
				.getValue());

		font.setFontSize(context
				.scaleToPixels(((IntProperty) resolveProperty(SpanProperties.FONT_SIZE))
						.getValue()));

		ColorProperty colorProp = (ColorProperty) resolveProperty(SpanProperties.COLOR);
		if (!colorProp.isAuto()) {
			font.setColor(colorProp.getRawValue());
		} else {
			font.setColor(0xFF000000);
		}

		font.setScriptLevel(((IntProperty) resolveProperty(SpanProperties.VERT_ALIGN))
				.getValue());

		font.setOffset(((IntProperty) resolveProperty(SpanProperties.STRIKE))
				.getValue());

		IntProperty strike = (IntProperty) resolveProperty(SpanProperties.TEXT_EFFECT);

		// Clearing first keeps a previous run's decorations from carrying over.
		font.clearDecorations();
		if (strike != null && strike.getValue() != 0) {
			// TEXT_EFFECT 3 sets double strike and 4 sets small caps. Any other nonzero value
			// strikes through. For the strike cases, opaque black is turned to white, which is why
			// the color is set before this step.
			switch (strike.getValue()) {
			case 2:
				font.setStrikeThrough(true);
				if (font.getColor() == 0xFF000000)
					font.setColor(0xFFFFFFFF);
				break;
			case 3:
				font.setDoubleStrike(true);
				if (font.getColor() == 0xFF000000)
					font.setColor(0xFFFFFFFF);
				break;
			case 4:
				font.setSmallCaps(true);
				break;
			default:
				font.setStrikeThrough(true);
				if (font.getColor() == 0xFF000000)
					font.setColor(0xFFFFFFFF);
				break;
			}
		}
		// The mode is reset first, then set to 2 when CAPS holds, or to 1 when only SMALL_CAPS
		// holds.
		font.setCapsMode(0);
		if (!((BooleanProperty) resolveProperty(SpanProperties.CAPS))
				.getValue()) {
			if (((BooleanProperty) resolveProperty(SpanProperties.SMALL_CAPS))
					.getValue())
				font.setCapsMode(1);
		} else {
			font.setCapsMode(2);
		}
	}
}
