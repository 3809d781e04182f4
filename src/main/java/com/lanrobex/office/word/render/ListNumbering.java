/*
 * Produces and measures the number text shown before list paragraphs. formatListText takes the
 * level text from the paragraph's list properties and fills its %1 to %9 placeholders with the
 * counters of ListItemInfo, each formatted by formatNumber. measureListIndent measures that text
 * and adds the trailing space, which is nothing, a single space or a tab advance. The remaining
 * static methods build the property sets that attach a paragraph to a list.
 */
package com.lanrobex.office.word.render;

import com.lanrobex.office.TextFormatter;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.table.ListItemInfo;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.ListPropertiesGetter;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;

public class ListNumbering {
	
	public static ElementProperties createListProperties(int numId) {
		ListProperties props = new ListProperties();
		props.putProperty(ListProperties.LIST_BASE_ID, IntProperty.fromValue(numId));
		return props;
	}
	
	/**
	 * Returns the LIST_BASE_ID stored in the list's properties, or the list id itself when that
	 * property is absent.
	 */
	public static int getStartNumber(EditorSession doc, ListItemInfo paraInfo) {
		IntProperty startOverride = (IntProperty) doc.getListProperties(paraInfo.listId).getProperty(ListProperties.LIST_BASE_ID);
		return startOverride == null ? paraInfo.listId : startOverride.getValue();
	}
	

	public static String formatListText(EditorSession doc, ListItemInfo list,
			ParagraphPropertyResolver props) {
		String listText = null;

		if (doc == null)
			throw new AssertionError();
		if (list == null)
			throw new AssertionError();

		ListPropertiesGetter docListGetter = props.getListPropertiesGetter();
		int numType = docListGetter.getNumberFormat();
		ListLevelText listLevelText = docListGetter.getLevelText();
		// The counters array holds one entry per level down to the paragraph's own, so its last
		// entry is the current level's counter.
		int docListLevel = list.counters.length;
		if (listLevelText != null) {
			if (23 == numType) {
				// number format 23 takes the level text, converted with the level's font
				String fontName = docListGetter.getFontName();
				listText = TextFormatter.convertSymbolText(listLevelText.getValue(),
						fontName);
			} else {
				listText = listLevelText.getValue();

				// %1 to %9 stand for the numbers of the list levels
				for (int i = 0; i <= 8; i++) {
					String dollarIter = "%" + Integer.toString(i + 1);

					if (listText.contains(dollarIter)) {
						String str;
						// Levels above the current one use their own number format, the current
						// level uses numType, and deeper placeholders become empty. Example: level
						// text %1.%2. with counters {3, 2} and decimal formats gives 3.2.
						if (i < docListLevel - 1) {
							int listOvLevel = docListGetter.getLevelNumberFormat(i);
							str = formatNumber(list.counters[i], listOvLevel);
						} else if (i == docListLevel - 1) {
							str = formatNumber(list.counters[i], numType);
						} else {
							str = "";
						}

						listText = listText.replaceAll(dollarIter, str);
					}
				}
			}
		} else {
			// Without level text only the current counter is shown, which needs a non-empty
			// counters array.
			listText = formatNumber(list.counters[docListLevel - 1],
					numType);
		}

		return listText;
	}

	public static float measureListText(EditorSession doc, ListItemInfo listItemInfo,
			GraphicsContext gc, ParagraphPropertyResolver paraProperties) {
		String text = formatListText(doc, listItemInfo, paraProperties);

		return gc.getStyle().measureString(text);
	}

	public static float measureListIndent(EditorSession doc, ListItemInfo listItemInfo,
			GraphicsContext gc, ParagraphPropertyResolver paraProperties) {
		// this version is used to put the tab stop after a list text
		ListPropertiesGetter listPropertiesGetter = paraProperties.getListPropertiesGetter();
		int textAlignment = listPropertiesGetter.getAlignment();
		float width = 0;
		// Right-to-left paragraphs always count the full text width. Otherwise alignment 2 counts
		// nothing and alignment 1 counts half.
		if (paraProperties.isRightToLeft()) {
			width = measureListText(doc, listItemInfo, gc, paraProperties);
		} else {
			switch (textAlignment) {
			case 2:
				break;
			default:
				width = measureListText(doc, listItemInfo, gc, paraProperties);
				if (textAlignment == 1) {
					width /= 2;
				}
				break;
			}
		}

		// Handle Certain Props in the List
		int trailingCharacter = listPropertiesGetter.getTrailingCharacter();

		// Trailing character 2 adds nothing, and 1 adds the width of one space. 0 or any other
		// value adds the advance computed by computeTrailingSpace.
		switch (trailingCharacter) {
		case 2:
			break;
		case 1:
			width += gc.getStyle().measureString(" ");
			break;
		case 0:
		default:
			width += computeTrailingSpace(paraProperties, gc, width);
			break;
		}

		return width;
	}

	private static float computeTrailingSpace(ParagraphPropertyResolver paraProperties, GraphicsContext gc, final float width) {
		float computedTrailingWidth = 0;
		if (paraProperties != null) {
			float rightIndent = paraProperties.getRightIndent();
			float firstLinIndent = paraProperties.getFirstLineIndent();
			// The first-line and right indents are summed before conversion, and that sum is added
			// to the text width. When the result reaches the first-line indent, the value
			// getNextTabStop returns for that position is used. Otherwise the padding is the
			// first-line indent minus that sum minus the text width.
			rightIndent = gc.tenthsToPixels((int) (firstLinIndent + rightIndent));
			float tmpWidth = 0;

			tmpWidth = width + rightIndent;
			float firstLineIndent = gc.tenthsToPixels((int) firstLinIndent);

			if (tmpWidth >= firstLineIndent) {
				computedTrailingWidth = paraProperties
						.getNextTabStop(tmpWidth, gc);
			} else {
				computedTrailingWidth = (firstLineIndent - rightIndent)
						- width;
			}
		} else {
			// without paragraph properties, advance to the next default tab stop
			float defaultTabStop = gc.tenthsToPixels(ParagraphProperties.DEFAULT_TAB_STOP);
			// The width is rounded down to a multiple of the default stop, then up when it falls
			// short, and the difference is returned. Example: with a 48-pixel stop and a width of
			// 100, 2 * 48 = 96 < 100 gives 144, so 44 is added; a width of exactly 96 adds 0.
			float endPlaceHolder = defaultTabStop * (((int) width / (int) (0.5 + defaultTabStop)));
			if (endPlaceHolder < width) {
				endPlaceHolder += defaultTabStop;
			}
			computedTrailingWidth = endPlaceHolder - width;
		}

		return computedTrailingWidth;
	}

	/**
	 * Type 1 is upper-case Roman, 2 is Roman as RomanNumerals returns it, and 3 and 4 are upper
	 * and lower letters. 23 is the Unicode replacement character, and anything else is decimal.
	 */
	private static String formatNumber(final int value, final int numberingType) {
		String text = null;

		switch (numberingType) {
		case 1:
			text = RomanNumerals.toRoman(value);
			text = text.toUpperCase();
			break;
		case 2:
			text = RomanNumerals.toRoman(value);
			break;
		case 3:
			text = toUpperAlphaLetters(value);
			break;
		case 4:
			text = toLowerAlphaLetters(value);
			break;
		case 23:
			text = "\ufffd";
			break;
		case 0:
		case -1:
		default:
			text = Integer.toString(value);
		}

		return text;
	}

	/**
	 * Create properties for paragraphs that creates a list item.
	 */
	public static ParagraphProperties createNumberingProperties(int numbId,
			int ilvl) {
		ParagraphProperties props = new ParagraphProperties();
		props.putProperty(209,
				IntProperty.fromValue(numbId));
		// Id 209 takes the numbering id. The level id 210 is stored only for a non-negative level.
		if (ilvl >= 0) {
			props.putProperty(210,
					IntProperty.fromValue(ilvl));
		}
		return props;
	}

	/**
	 * Counting is bijective base 26 from 1. Values below 1 become a, 26 gives z, 27 gives aa and
	 * 52 gives az.
	 */
	private static String toLowerAlphaLetters(int number) {
		if (number < 1)
			number = 1;
		number -= 1;
		String letters;
		if (number < 26) {
			letters = Character.toString((char) ('a' + number));
		} else {
			StringBuilder letterBuilder = new StringBuilder();

			do {
				letterBuilder.insert(0, (char) ('a' + (number % 26)));
				number = number / 26 - 1;
			} while (number >= 0);
			letters = letterBuilder.toString();
		}

		return letters;
	}

	/**
	 * Same scheme as toLowerAlphaLetters with capital letters, so 28 gives AB.
	 */
	private static String toUpperAlphaLetters(int number) {
		if (number < 1)
			number = 1;
		number -= 1;
		String letters;
		if (number < 26) {
			letters = Character.toString((char) ('A' + number));
		} else {
			StringBuilder letterBuilder = new StringBuilder();

			do {
				letterBuilder.insert(0, (char) ('A' + (number % 26)));
				number = number / 26 - 1;
			} while (number >= 0);
			letters = letterBuilder.toString();
		}

		return letters;
	}
}
