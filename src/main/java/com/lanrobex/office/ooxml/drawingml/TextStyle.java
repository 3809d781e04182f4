/*
 * Builds a shape's text as paragraphs of runs, each pairing text with character properties, and
 * stores paragraph styles per level, up to ten levels, as a list style consumer. reset must run
 * before use, since it creates the paragraph list and the style array. beginParagraph then opens
 * the paragraph that appendRun, setParagraphProperties and getLevel act on. Other fields hold
 * indents, default level, word wrap and the theme for readers.
 */
package com.lanrobex.office.ooxml.drawingml;

import com.lanrobex.office.text.style.paragraph.CharProperties;
import com.lanrobex.office.text.style.paragraph.ListStyleHandler;
import com.lanrobex.office.text.style.paragraph.ParagraphProperties;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;

import java.util.Vector;

public class TextStyle implements ListStyleHandler.ListStyleConsumer {
	public static class TextRun {
		public static final String RUN_MARKER = "#";
		public String text;
		public CharProperties charProperties;

		public TextRun(String text, CharProperties charProperties) {
			this.text = text;
			this.charProperties = charProperties;
		}

	}

	protected Paragraph currentLevel;
	protected Vector<Paragraph> paragraphs;
	protected int defaultLevel = -1;
	private ParagraphProperties[] paragraphStyles;
	protected boolean wordWrap = true;

	public static class Paragraph {
		public Vector<TextRun> runs = new Vector<TextRun>();
		public ParagraphProperties paragraphProps = ParagraphProperties.DEFAULT;
	}

	private boolean newParagraphPending;

	public void appendRun(String text, CharProperties charProperties) {
		// Requires beginParagraph first. The run holds the given text, and clearing the
		// pending flag has no other effect here.
		if (newParagraphPending) {
			newParagraphPending = false;
		}
		TextRun textRun = new TextRun(text, charProperties);
		currentLevel.runs.add(textRun);
	}

	public int getLevel() {
		return currentLevel.paragraphProps.level;
	}

	/**
	 * Levels run 0 to 9. A level of 12 indexes past the array, and the exception is caught and a
	 * fresh ParagraphProperties returned. The same happens if reset has not yet created the array.
	 */
	@Override
	public ParagraphProperties getLevelProperties(String id, int level) {
		// copy of the stored level style, falling back to level 0, then the default
		ParagraphProperties result;
		try {
			if (paragraphStyles[level] != null) {
				result = (ParagraphProperties) paragraphStyles[level].clone();
			} else if (level > 0 && paragraphStyles[0] != null) {
				result = (ParagraphProperties) paragraphStyles[0].clone();
			} else {
				result = (ParagraphProperties) ParagraphProperties.DEFAULT.clone();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new ParagraphProperties();
		}
		return result;
	}

	public ParagraphProperties[] getParagraphStyles() {
		return paragraphStyles;
	}

	protected ColorScheme theme;
	private int indent;
	private int hangingIndent;

	public int getIndent() {
		return indent;
	}

	public int getHangingIndent() {
		return hangingIndent;
	}

	public Vector<Paragraph> getParagraphs() {
		return paragraphs;
	}

	@Override
	public ColorScheme getColorScheme() {
		return theme;
	}

	public int getDefaultLevel() {
		return defaultLevel;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setIndent(int m) {
		indent = m;
	}

	public void setHangingIndent(int indent) {
		hangingIndent = indent;
	}

	private static final int MAX_LEVELS = 10;

	public void markNewParagraph() {
		newParagraphPending = true;
	}

	public void setParagraphProperties(ParagraphProperties parProps) {
		currentLevel.paragraphProps = parProps;
	}

	/**
	 * This has no bounds check, so a level outside 0 to 9 throws to the caller.
	 */
	@Override
	public void setLevelProperties(String id, int level,
			ParagraphProperties properties) {
		paragraphStyles[level] = properties;
	}

	private boolean textPresent;

	/**
	 * Reports whether text was flagged present, which ShapeBuilder sets in setTextOffset and
	 * clears in init.
	 */
	@Override
	public boolean isInheritIndent() {
		return textPresent;
	}

	public void setTextPresent(boolean textPresent) {
		this.textPresent = textPresent;
	}

	public void setTheme(ColorScheme theme) {
		this.theme = theme;
	}

	public void setDefaultLevel(int defaultLevel) {
		this.defaultLevel = defaultLevel;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	/**
	 * Always styles the new paragraph from level 0, falling back to the default when no level 0
	 * style is stored; defaultLevel is not consulted.
	 */
	public void beginParagraph() {
		currentLevel = new Paragraph();
		paragraphs.add(currentLevel);
		ParagraphProperties levelProperties = getLevelProperties("", 0);
		setParagraphProperties(levelProperties);
	}

	/**
	 * Sets indent and hangingIndent to -1 but leaves textPresent and theme as they are.
	 */
	public void reset() {
		currentLevel = null;
		paragraphs = new Vector<Paragraph>();
		wordWrap = true;
		defaultLevel = -1;
		indent = -1;
		hangingIndent = -1;
		paragraphStyles = new ParagraphProperties[MAX_LEVELS];
		newParagraphPending = false;
	}
}
