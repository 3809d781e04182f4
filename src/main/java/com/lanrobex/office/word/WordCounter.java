package com.lanrobex.office.word;

import com.lanrobex.office.word.model.SpecialChars;

/**
 * A helper class calculating character, word and page counts based on the
 * actual document content.
 * 
 * To use this class once, call the {@link #addChar(char)} and
 * {@link #endParagraph()} methods to toss this object the pertinent details, or
 * continue to reuse this class again as necessary. Finally call the
 * {@link #finish()} method to say work is terminated.
 * 
 */
public class WordCounter {
	/**
	 * The number of characters in the document
	 */
	private long charCount;
	/**
	 * The number of paragraphs that contain word characters
	 */
	private long wordCount;
	/**
	 * The number of pages (sections) in the document
	 */
	private long pageCount;
	/**
	 * Characters counted apart from word characters, such as white space.
	 */
	private long otherCount;
	/**
	 * The number of word starts found.
	 */
	private long wordStarts;
	/**
	 * The number of laid-out lines (rows) of the counted paragraphs.
	 */
	private long lineCount;
	/**
	 * The number of word characters in the current paragraph
	 */
	private long wordLength;

	/**
	 * Whether scanning has finished.
	 */
	private boolean finished;

	/**
	 * Whether we are at the start of a word
	 */
	private boolean atWordBoundary;

	/**
	 * Constructor
	 */
	public WordCounter() {
		reset();
	}

	public void endParagraph() {
		if (lastChar == SpecialChars.CHAR_PAGE_BREAK) {
			wordLength++;
			charCount++;
			if (atWordBoundary) {
				wordStarts++;
			}
		}
		if (wordLength > 0) {
			wordCount++;
		}
		atWordBoundary = true;
		lastChar = 0;
	}

	/**
	 * Inserts a word boundary.
	 */
	public void markWordBoundary() {
		atWordBoundary = true;
	}

	/**
	 * Whether c is an en dash, an em dash or the second of two hyphens.
	 */
	private boolean isHyphen(char c) {
		return c == SpecialChars.CHAR_EN_DASH || c == SpecialChars.CHAR_EM_DASH || (c == '-' && lastChar == '-');
	}

	private char lastChar;

	/**
	 * Add a character to the document body.
	 * 
	 * @param c
	 *            A character
	 */
	public void addChar(char c) {
		if (lastChar == SpecialChars.CHAR_PAGE_BREAK) {
			atWordBoundary = true;
		}

		if (c != '\ue00b') {
			if (isHyphen(c)) {
				// dashes count as characters and end a word
				charCount++;
				atWordBoundary = true;
			} else {
				switch (c) {
				case SpecialChars.CHAR_PAGE_BREAK:
					// counted in endParagraph()
					break;
				case SpecialChars.CHAR_COLUMN_BREAK:
					atWordBoundary = true;
					break;
				case SpecialChars.CHAR_LINE_BREAK:
					otherCount++;
					atWordBoundary = true;
					break;
				default:
					if (SpecialChars.isObjectMarkerChar(c)) {
						break;
					}

					if (isFullWidth(c) || isCjkIdeograph(c)) {
						// treat full-width and CJK characters as a full word each
						charCount++;
						atWordBoundary = true;
						wordStarts++;
						wordLength++;
					} else {
						boolean isSpace = isSeparator(c);

						if (!isSpace) {
							wordLength++;
							charCount++;
						} else {
							otherCount++;
							// NB we don't increment word count here.
						}

						if (atWordBoundary && !isSpace) {
							wordStarts++;
						}
						atWordBoundary = isSpace;
					}

					break;
				}
			}
		}
		lastChar = c;
	}

	public void addSpan(CharSequence span, int type) {
		addText(span);
		if (type != 2) {
			otherCount++;
		}
		atWordBoundary = true;

	}

	/**
	 * Like {@link #addText(CharSequence)} but takes a character array, and
	 * offsets
	 * 
	 * @param text
	 * @param start
	 * @param end
	 */
	public void addChars(char[] text, int start, int end) {
		for (int i = start; i < end; i++) {
			addChar(text[i]);
		}
	}

	/**
	 * Add a piece of text to the document body.
	 * 
	 * @param chars
	 *            Some characters
	 */
	public void addText(CharSequence chars) {
		for (int i = 0; i < chars.length(); i++) {
			char c = chars.charAt(i);
			addChar(c);
		}

	}

	/**
	 * Called to mark the fact that scanning has finished.
	 */
	public void finish() {
		synchronized (this) {
			finished = true;
		}
	}

	public long getCharCount() {
		return charCount;
	}

	public long getWordCount() {
		return wordStarts;
	}

	/**
	 * Paragraphs that contain word characters; empty paragraphs are not counted.
	 */
	public long getParagraphCount() {
		return wordCount;
	}

	public long getLineCount() {
		return lineCount;
	}

	public void addLines(long lines) {
		lineCount += lines;
	}

	public long getPageCount() {
		return pageCount;
	}

	public long getTotalCount() {
		return otherCount + charCount;
	}

	public long getWordStarts() {
		return wordStarts;
	}

	/**
	 * Determine if we are in range of the full width characters.
	 * 
	 * @param c
	 * @return
	 */
	private boolean isFullWidth(char c) {
		return c > 0xff00 && c < 0xffef;
	}

	/**
	 * Determine if we are in range of the CJK Unified Ideographs.
	 * 
	 * @param c
	 * @return
	 */
	private boolean isCjkIdeograph(char c) {
		return c >= 0x4E00 && c <= 0x9FCF;
	}

	/**
	 * Whether scanning finished
	 * 
	 * @return true if it is finished, false otherwise
	 */
	public boolean isFinished() {
		synchronized (this) {
			return finished;
		}
	}

	protected boolean isSeparator(char c) {
		return (c == '\u0020' || (c >= '\u0009' && c <= '\r') || c == '\u0085'
				|| c == '\u00A0');
	}

	public void reset() {
		atWordBoundary = true;
		lastChar = 0;
		finished = false;
		charCount = 0;
		otherCount = 0;
		wordStarts = 0;
		wordCount = 0;
		pageCount = 0;
		lineCount = 0;
		wordLength = 0;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public void resetWordLength() {
		wordLength = 0;
	}

	/**
	 * Note that this counts sections rather than rendered pages.
	 */
	public void incrementPageCount() {
		pageCount++;
	}
}
