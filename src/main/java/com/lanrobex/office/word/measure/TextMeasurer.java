/*
 * Wraps an Android TextPaint with Word-style run attributes (font, size, bold and italic, color,
 * script level, caps mode, decorations) and measures text with it. Setters only record changes as
 * bits in dirtyFlags. Each measuring or metric call first runs applyScriptSize or applyBaseSize,
 * which call applyFont to push pending changes into the paint before reading from it. A non-zero
 * script level shrinks the paint to 67% for script-size results, while the base-size getters put
 * the full font size back. In caps modes, widths come from an upper-cased copy of the text, with
 * originally lower-case runs measured at 72% of the current size except in CAPS_MODE_LOWER.
 */
package com.lanrobex.office.word.measure;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.lanrobex.office.util.FloatHolder;
import com.lanrobex.office.util.OptionFlags;

/**
 * Encapsulates a {@link TextPaint} and all the standard text modifiers which
 * the Word document format makes available. This class simplifies the interface
 * into the text font engine.
 *
 */
public class TextMeasurer {
	/**
	 * default font size
	 */
	public static final int DEFAULT_FONT_SIZE = 11;

	/**
	 * Used in place of a null name by setFontName, and returned by getFontName if fontName is
	 * null.
	 */
	public static final String DEFAULT_FONT_NAME = "Times New Roman";

	/**
	 * SPACING_TIGHT is the initial value of spacing, and SPACING_NONE below is an alias for it.
	 */
	public static final int SPACING_TIGHT = 0;

	public static final int SPACING_LOOSE = 2;
	/**
	 * shared buffers for character widths
	 */
	private final float[] widthBuffer = new float[256];
	/**
	 * Holds the widths of one case run at a time in fillWidthsCased and measureUpperCaseString, so
	 * the main buffer can collect the combined result.
	 */
	private final float[] auxWidthBuffer = new float[256];

	/**
	 * text typeface descriptor
	 */
	private String fontName = DEFAULT_FONT_NAME;

	/**
	 * text color descriptor
	 */
	private int color = Color.BLACK;

	/**
	 * text point size descriptor
	 */
	private float fontSize = DEFAULT_FONT_SIZE;

	/**
	 * text weight descriptor
	 */
	private boolean bold = false;

	/**
	 * text angle descriptor
	 */
	private boolean italic = false;

	/**
	 * character position offset
	 */
	private int offset = 0;

	/**
	 * character spacing
	 */
	private int spacing = SPACING_TIGHT;

    /**
	 * text strike-through descriptor
	 */
	private boolean strikeThrough = false;

	/**
	 * text double-strike-through descriptor
	 */
	private boolean doubleStrike = false;


	/**
	 * text small-caps descriptor
	 */
	private boolean smallCaps = false;

	/**
	 * text caps mode
	 */
	private int capsMode = 0;

	/**
	 * text background color descriptor
	 */
	private int highlightColor;

	/**
	 * Reflects the descriptor fields only after applyFont has run, so it must not be read directly
	 * without an apply call first.
	 */
	private TextPaint paint;


	/**
	 * A negative value means the cached height is stale; it is reset whenever the typeface or the
	 * text size set on the paint changes.
	 */
	private float cachedCapHeight;

	/**
	 * The top of this one character's bounds is what getCapHeight reports.
	 */
	private static final char[] probeChars = { 'a' };

	/**
	 * Only compared with zero here, so every non-zero level gets the same reduced size.
	 */
	private int scriptLevel;
	/**
	 * The size currently set on the paint, full or reduced, which lets the apply methods skip
	 * redundant setTextSize calls.
	 */
	private float appliedFontSize;

	/**
	 * Every bit starts set so that the constructor's applyFont pushes typeface, style, color and
	 * size into the new paint.
	 */
	private byte dirtyFlags = DIRTY_FONT | DIRTY_SIZE | DIRTY_STYLE
			| DIRTY_COLOR;
	private static final byte DIRTY_FONT = 1 << 0;
	private static final byte DIRTY_STYLE = 1 << 1;
	private static final byte DIRTY_SIZE = 1 << 2;
	private static final byte DIRTY_COLOR = 1 << 3;

	/**
	 * The highlight color starts equal to the text color, which is black until setColor is called.
	 */
	public TextMeasurer() {
		paint = new TextPaint();
		paint.setAntiAlias(true);
		highlightColor = color;
		applyFont();
	}

	public boolean isBold() {
		return bold;
	}

	public int getCapsMode() {
		return capsMode;
	}

	/**
	 * Adds per-character widths from the start until the total exceeds maxWidth and returns the
	 * number of characters before that point. Example: widths 5, 5, 5 with maxWidth 12 stop at the
	 * third character (total 15), so it returns 2 and usedWidth gets 15 - 5 = 10. When everything
	 * fits, usedWidth gets the whole total cast to int. Null text returns 0 and leaves usedWidth
	 * untouched.
	 */
	public int countFitting(CharSequence text, int maxWidth,
			FloatHolder usedWidth) {
		if (text != null) {
			applyScriptSize();
			int len = text.length();
			final float[] buf = ensureWidthBuffer(len);

			fillWidths(text, buf, 0, len);

			float width = 0;
			int charsFit = 0;
			for (charsFit = 0; charsFit < len; charsFit++) {
				width += buf[charsFit];

				// The test is strictly greater, so a character that brings the total to exactly
				// maxWidth still counts as fitting.
				if (width > maxWidth) {
					break;
				}
			}
			if (usedWidth != null) {
				if (charsFit != len) {
					// The running total already includes the character that overflowed, so its
					// width is taken back out.
					usedWidth.value = (int) (width - buf[charsFit]);
				}
				else {
					usedWidth.value = (int) width;
				}
			}
			return charsFit;
		}
		return 0;
	}

    /**
     * Returns the width of the single character at index, at script size and with caps handling.
     * An index at or past the end throws AssertionError.
     */
    public float charWidth(CharSequence text, int index) {
        if (text != null) {
            applyScriptSize();
            if (index >= text.length()) {
                throw new AssertionError();
            }
            final float[] buf = ensureWidthBuffer(1);

            fillWidths(text, buf, index, 1);

            return buf[0];
        }
        return 0;
    }

	/**
	 * Marks the style dirty only if some decoration was set, so clearing decorations that are
	 * already clear does not trigger a typeface rebuild.
	 */
	public void clearDecorations() {
		if (hasDecoration()) {
			dirtyFlags |= DIRTY_STYLE;
		}
		strikeThrough = false;
		doubleStrike = false;
		smallCaps = false;
	}

	public int getColor() {
		return color;
	}

	public boolean isStrikeThrough() {
		return strikeThrough;
	}

	public boolean isDoubleStrike() {
		return doubleStrike;
	}

	/**
	 * Obtains the current script level for this text. A non-zero level makes
	 * the script-size metrics use a reduced font size.
	 */
	public int getScriptLevel() {
		return scriptLevel;
	}

	// a quarter of the descent, depends on font size
	public float getUnderlineWidth() {
		// Taken at script size, for example a descent of 4 gives a width of 1.
		return 0.25f * getDescent();
	}

	/**
	 * Returns the shared 256-entry array when len fits and a new array otherwise; callers read
	 * only the first len entries, and the shared contents are overwritten by the next measurement.
	 */
	private final float[] ensureWidthBuffer(int len) {
		final float[] buf;
		if (len > widthBuffer.length) {
			buf = new float[len]; // too long for the shared buffer
		}
		else {
			buf = widthBuffer;
		}
		return buf;
	}

	private final float[] ensureAuxWidthBuffer(int len) {
		final float[] buf;
		if (len > auxWidthBuffer.length) {
			buf = new float[len]; // too long for the shared buffer
		}
		else {
			buf = auxWidthBuffer;
		}
		return buf;
	}

	/**
	 * The text is in a caps mode.
	 */
	public boolean isSpecialMode() {
		// Both CAPS_MODE_UPPER and CAPS_MODE_LOWER count, as does any other non-zero value.
		return (capsMode != 0);
	}

	public boolean hasDecoration() {
		return strikeThrough || doubleStrike || smallCaps;
	}

	/**
	 * Does nothing when no change is pending. Caps and decoration setters also set DIRTY_STYLE, so
	 * they too cause the typeface to be recreated here.
	 */
	private void applyFont() {
		if (dirtyFlags == 0) {
			return;
		}
		if (hasFontChange() || hasStyleChange()) {
			int fakeStyles = Typeface.NORMAL;
			if (!bold && !italic) {
				fakeStyles = Typeface.NORMAL;
			} else if (bold && !italic) {
				fakeStyles = Typeface.BOLD;
			} else if (!bold && italic) {
				fakeStyles = Typeface.ITALIC;
			} else { /*(bold && italic) */
				fakeStyles = Typeface.BOLD_ITALIC;
			}
			Typeface tf = Typeface.create(fontName, fakeStyles);
			paint.setTypeface(tf);
			// Takes away the style bits the returned typeface already provides, leaving only those
			// that must be imitated. Example: if bold and italic are requested and the typeface
			// reports only BOLD, ITALIC remains and is imitated with a -0.25 skew, while fake bold
			// is turned off.
			fakeStyles &= ~tf.getStyle();
			paint.setFakeBoldText((fakeStyles & Typeface.BOLD) != 0);
			if ((fakeStyles & Typeface.ITALIC) == 0) {
				paint.setTextSkewX(0);
			}
			else {
				paint.setTextSkewX(-0.25f); // there is no setFakeItalic, so
											// imitate it
			}
			cachedCapHeight = -1.0f;
		}
		if (hasColorChange()) {
			paint.setColor(color);
		}
		if (hasSizeChange()) {
			// Always sets the full font size; when scriptLevel is non-zero, applyScriptSize
			// reduces it afterwards.
			paint.setTextSize(fontSize);
			appliedFontSize = fontSize;
			cachedCapHeight = -1.0f;
		}
		dirtyFlags = 0;
	}

	/**
	 * Puts the paint back to the full font size after script-size use. This is needed because
	 * applyFont leaves the size alone when no size change is pending.
	 */
	private void applyBaseSize() {
		applyFont();

		if (scriptLevel != 0) {
			if (appliedFontSize != fontSize) {
				paint.setTextSize(fontSize);
				appliedFontSize = fontSize;
			}
		}
	}

	/**
	 * Any non-zero level gives 0.67 times fontSize, for example 12 becomes 8.04 for superscript
	 * and subscript alike.
	 */
	private void applyScriptSize() {
		applyFont();

		// script text is measured at 67% of the font size
		if (scriptLevel != 0) {
			final float minSize = 0.67f * fontSize;
			final float scriptFont = minSize;
			if (appliedFontSize != scriptFont) {
				paint.setTextSize(scriptFont);
				appliedFontSize = scriptFont;
				cachedCapHeight = -1.0f;
			}
		}
	}

	/**
	 * Writes the widths of the len characters starting at start into buf[0] to buf[len - 1].
	 */
	private void fillWidths(CharSequence text, float[] buf, int start, int len) {
		if (capsMode == 0) {
			paint.getTextWidths(text, start, start + len, buf);
		} else {
			fillWidthsCased(text, buf, start, len);
		}
	}

	private boolean hasColorChange() {
		return (dirtyFlags & DIRTY_COLOR) != 0;
	}

	private boolean hasFontChange() {
		return (dirtyFlags & DIRTY_FONT) != 0;
	}

	private boolean hasSizeChange() {
		return (dirtyFlags & DIRTY_SIZE) != 0;
	}

	private boolean hasStyleChange() {
		return (dirtyFlags & DIRTY_STYLE) != 0;
	}

	public boolean isItalic() {
		return italic;
	}

	public String getFontName() {
		return (fontName != null) ? fontName : DEFAULT_FONT_NAME;
	}

	public boolean isSmallCaps() {
		return smallCaps;
	}

	/**
	 * A character counts as upper case when it equals its counterpart in upperCaseText, so digits,
	 * spaces and punctuation count as upper case. The method returns the end of the run that
	 * starts at start and keeps the first character's case, and it stores that case in upperCase.
	 * Surrogate pairs are compared together. Example: for "abCd" from 0, 'a' and 'b' differ from
	 * "ABCD" but 'C' matches, so it returns 2 with enabled false. Requires start < end and
	 * upperCaseText indexed the same way as text.
	 */
	public int findCaseBoundary(String upperCaseText, CharSequence text,
			int start, int end,
			OptionFlags upperCase) {
		boolean firstUpperCase;

		char ch = text.charAt(start);
		int c = start;
		// A pair is read only if its second char lies before end; otherwise the surrogate is
		// compared alone.
		if (Character.isSurrogate(ch) && c + 1 < end) { // check surrogates
			if (upperCaseText.charAt(c) == text.charAt(c)
					&& upperCaseText.charAt(c + 1) == text.charAt(c + 1)) {
				firstUpperCase = true;
			}
			else {
				firstUpperCase = false;
			}
			c += 2;
		}
		else {
			if (upperCaseText.charAt(c) == text.charAt(c)) {
				firstUpperCase = true;
			}
			else {
				firstUpperCase = false;
			}
			c++;
		}

		if (upperCase != null) {
			upperCase.enabled = firstUpperCase;
		}

		// A run of one character or one pair ends at end.
		if (c >= end) {
			return end;
		}

		if (firstUpperCase) {
			while (c < end) {
				ch = text.charAt(c);
				if (Character.isSurrogate(ch) && c + 1 < end) { // low and
																// high
					if (upperCaseText.charAt(c) == text.charAt(c)
							&& upperCaseText.charAt(c + 1) == text.charAt(
									c + 1)) {
						c += 2;
					}
					else {
						return c;
					}

				}
				else {
					if (upperCaseText.charAt(c) == text.charAt(c)) {
						c++;
					}
					else {
						return c;
					}
				}
			}
		}
		else {
			while (c < end) {
				ch = text.charAt(c);
				// In a lower-case run a pair continues the run if either of its halves differs
				// from the upper-cased text.
				if (Character.isSurrogate(ch) && c + 1 < end) { // low and
																// high
					if (upperCaseText.charAt(c) != text.charAt(c)
							|| upperCaseText.charAt(c + 1) != text.charAt(
									c + 1)) {
						c += 2;
					}
					else {
						return c;
					}
				}
				else {
					if (upperCaseText.charAt(c) != text.charAt(c)) {
						c++;
					}
					else {
						return c;
					}
				}
			}
		}
		return c;
	}

	/**
	 * Sets the script level for this text. A non-zero level makes the
	 * script-size metrics use a reduced font size.
	 *
	 * @param level
	 *            the new level
	 */
	public void setScriptLevel(int level) {
		// Sets DIRTY_SIZE so the next apply resets the paint to fontSize before any reduction;
		// moving between two non-zero levels marks it dirty as well.
		if (level != scriptLevel) {
			dirtyFlags |= DIRTY_SIZE;
			scriptLevel = level;
		}
	}

	public void setBold(boolean bold) {
		if (this.bold != bold) {
			dirtyFlags |= DIRTY_STYLE;
			this.bold = bold;
		}
	}

	/**
	 * Caps mode affects only measurement, but it is tracked as a style change.
	 */
	public void setCapsMode(int mode) {
		if (capsMode != mode) {
			dirtyFlags |= DIRTY_STYLE;
			capsMode = mode;
		}
	}

	/**
	 * public text attributing methods
	 */
	public void setColor(int color) {
		if (this.color != color) {
			dirtyFlags |= DIRTY_COLOR;
			this.color = color;
		}
	}

	/**
	 * Strike-through, double strike and small caps exclude each other: any change to one clears
	 * the other two, so at most one is ever set.
	 */
	public void setStrikeThrough(boolean strikeThrough) {
		if (this.strikeThrough != strikeThrough) {
			dirtyFlags |= DIRTY_STYLE;
			this.strikeThrough = strikeThrough;
			this.doubleStrike = false;
			this.smallCaps = false;
		}
	}

	public void setDoubleStrike(boolean doubleStrike) {
		if (this.doubleStrike != doubleStrike) {
			dirtyFlags |= DIRTY_STYLE;
			this.doubleStrike = doubleStrike;
			this.strikeThrough = false;
			this.smallCaps = false;
		}

	}

	public void setItalic(boolean italic) {
		if (this.italic != italic) {
			dirtyFlags |= DIRTY_STYLE;
			this.italic = italic;
		}
	}

	/**
	 * Null becomes the default name, and the comparison is exact and case-sensitive.
	 */
	public void setFontName(String font) {
		if (font == null) {
			font = DEFAULT_FONT_NAME;
		}
		if (fontName.compareTo(font) != 0) {
			dirtyFlags |= DIRTY_FONT;
			fontName = font;
		}
	}

	public void setSmallCaps(boolean smallCaps) {
		if (this.smallCaps != smallCaps) {
			dirtyFlags |= DIRTY_STYLE;
			this.smallCaps = smallCaps;
			this.strikeThrough = false;
			this.doubleStrike = false;
		}
	}

	public void setFontSize(float fontSize) {
		if (this.fontSize != fontSize) {
			dirtyFlags |= DIRTY_SIZE;
			this.fontSize = fontSize;
		}
	}

	/**
	 * public text positioning methods
	 */
	public void setOffset(int offset) {
		// Offset, spacing and highlight color are stored without dirty bits and are never applied
		// to the paint by this class.
		this.offset = offset;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public float getFontSize() {
		return fontSize;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Sums advance widths at script size with caps handling, unlike measureString, which uses ink
	 * bounds.
	 */
	public float measureText(CharSequence text) {
		if (text != null) {
			applyScriptSize();
			int len = text.length();
			final float[] buf = ensureWidthBuffer(len);

			fillWidths(text, buf, 0, len);

			float width = 0;
			for (int i = 0; i < len; i++) {
				width += buf[i];
			}
			return width;
		}
		return 0;
	}

	/**
	 * Sums the widths of the characters from start up to, not including, limit.
	 */
	public float measureText(CharSequence text, int start, int limit) {
		if (text != null) {
			applyScriptSize();
			int len = limit - start;
			final float[] buf = ensureWidthBuffer(len);

			fillWidths(text, buf, start, len);

			float width = 0;
			for (int i = 0; i < len; i++) {
				width += buf[i];
			}
			return width;
		}
		return 0;
	}

	public float getAscent() {
		applyScriptSize();
		// Android reports ascent as negative above the baseline, so it is negated into a positive
		// distance.
		return -paint.getFontMetrics().ascent;
	}

	/**
	 * The base variants use the full font size whatever the script level is.
	 */
	public float getBaseAscent() {
		applyBaseSize();
		return -paint.getFontMetrics().ascent;
	}

	public float getBottom() {
		applyScriptSize();
		return paint.getFontMetrics().bottom;
	}

	public float getBaseBottom() {
		applyBaseSize();
		return paint.getFontMetrics().bottom;
	}

	/**
	 * Obtains the descent of characters in the present font and size.
	 */
	public float getDescent() {
		applyScriptSize();
		return paint.getFontMetrics().descent;
	}

	public float getBaseDescent() {
		applyBaseSize();
		return paint.getFontMetrics().descent;
	}

	/**
	 * Calculates how high the box should be, (how much space it reserves
	 * vertically)
	 *
	 *
	 * @return the font line spacing
	 */
	public float getLineSpacing() {
		applyBaseSize();
		// Measured at full size, so script text does not shrink the reserved line height.
		return paint.getFontSpacing();
	}

	/**
	 * Returns the live paint set to script size; changes a caller makes to it stay on the paint
	 * and are not tracked by dirtyFlags.
	 */
	public TextPaint getPaint() {
		applyScriptSize();
		return paint;
	}

	/**
	 * The bounds top is negative above the baseline, so it is negated. If the probe gives no
	 * height, 0.57 of the ascent is used instead, for example an ascent of -10 gives 5.7. The
	 * result is cached until the next reset.
	 */
	public float getCapHeight() {
		applyScriptSize();
		float result = cachedCapHeight;
		if (result < 0.0f) {
			final Rect rect = new Rect();
			paint.getTextBounds(probeChars, 0, 1, rect);
			result = -rect.top;
			if (result <= 0.0f) {
				result = -0.57f * paint.getFontMetrics().ascent;
							}
			cachedCapHeight = result;
		}
		return result;
	}

	/**
	 * Returns the distance from the baseline up to the top of the font.
	 */
	public float getTop() {
		applyScriptSize();
		return -paint.getFontMetrics().top;
	}

	public float getBaseTop() {
		applyBaseSize();
		return -paint.getFontMetrics().top;
	}

	/**
	 * Without a caps mode this returns the ink-bounds width of the substring, which can differ
	 * from the sum of advances. In caps modes it returns the summed advances from
	 * measureUpperCaseString.
	 */
	public float measureSpan(CharSequence text, int startOff, int endOff) {
		if (text != null) {
			if (capsMode == 0) {
				applyScriptSize();
				final Rect rect = new Rect();
				int len = endOff - startOff;
				final String desired = text.subSequence(startOff, endOff)
						.toString();
				paint.getTextBounds(desired, 0, len, rect);
				return rect.width();
			} else {
				return measureSubstring(text,startOff,endOff);
			}
		}
		return 0;
	}

	private float measureSubstring(CharSequence text, int start, int end) {
		return measureUpperCaseString(text.subSequence(start,end).toString());
	}

	/**
	 * In CAPS_MODE_LOWER this is the bounds width of the whole upper-cased string. Otherwise it
	 * sums advances run by run. Example: "Ab" at size 20 measures 'A' at 20 and 'B' at 14.4 in
	 * place of 'b'.
	 */
	private float measureUpperCaseString(String textString) {
		applyScriptSize();

		final Rect rect = new Rect();

		int len = textString.length();
		String smallCaseTmp = textString.toString();
		String upperCaseTmp = TextRenderer.toUpperSameLength(smallCaseTmp);

		float maxWidth = 0.0f;
		if (capsMode == CAPS_MODE_LOWER) {
			paint.getTextBounds(upperCaseTmp, 0, len, rect);
			maxWidth = rect.width();
		} else {
			int i,start,upto;
			i = start = 0;
			upto = len;
			OptionFlags upperCase = new OptionFlags();
			float totalLength = 0;
			final float[] buf = ensureAuxWidthBuffer(upto + 0);
			while (i < upto) {
				i = findCaseBoundary(upperCaseTmp, textString, i, upto,
						upperCase);
				if (!upperCase.enabled) {
					// lower-case runs are measured as upper case at 72% size
					float smallerFont = paint.getTextSize() * 0.72f;
					float widthSmallFont = 0;
					float prevFont = paint.getTextSize();
					paint.setTextSize(smallerFont);
					int currentRunLength = i - start;
					paint.getTextWidths(upperCaseTmp, start, start
							+ currentRunLength, buf);
					for (int w = 0; w < currentRunLength; w++) {
						widthSmallFont += buf[w];
					}
					totalLength += widthSmallFont;
					paint.setTextSize(prevFont);
					start = i;
				} else {
					paint.getTextBounds(upperCaseTmp, start, i, rect);
					int currentRunLength = i - start;
					float widthUpperFont = 0;
					paint.getTextWidths(upperCaseTmp, start, start
							+ currentRunLength, buf);
					for (int w = 0; w < currentRunLength; w++) {
						widthUpperFont += buf[w];
					}
					totalLength += widthUpperFont;
					start = i;
				}
				maxWidth = totalLength;
			}
		}

		return maxWidth;
	}

	/**
	 * Same measurement as measureSpan, applied to the whole string.
	 */
	public float measureString(String textString) {

		if (textString != null) {
			if (capsMode == 0) {
				applyScriptSize();

				final Rect rect = new Rect();
				int len = textString.length();

				paint.getTextBounds(textString, 0, len, rect);
				return rect.width();
			} else {

				return measureUpperCaseString(textString);
				}
		}

		return 0.0f;
	}

	public int getSpacing() {
		return spacing;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	/**
	 * Upper-cases the whole text so that indexes line up with text, then fills buf run by run. A
	 * run starting at pos goes to buf at pos - start; for example, with start 3, a run from 3 to 5
	 * fills buf[0] and buf[1].
	 */
	private void fillWidthsCased(CharSequence text, float[] buf,
			int start, int len) {
		// The whole text is upper-cased char by char, so its indexes line up with text.
		String upperCaseTmp = TextRenderer.toUpperSameLength(text);

		if (capsMode == CAPS_MODE_LOWER) {
			paint.getTextWidths(upperCaseTmp, start, start + len, buf);
			return;
		}


			int i = start;
			int pos = i;

			// A run never exceeds len, so the auxiliary buffer is always large enough for one run.
			final float[] buf2 = ensureAuxWidthBuffer(len);
			final int upto = start + len;

			{
				OptionFlags upperCase = new OptionFlags();
				while (i < upto) {
					i = findCaseBoundary(upperCaseTmp, text, i, upto,
							upperCase);
					if (!upperCase.enabled) {
						// lower-case runs are measured as upper case at 72% size
						float smallerFont = paint.getTextSize() * 0.72f;
						float prevFont = paint.getTextSize();
						paint.setTextSize(smallerFont);
						paint.getTextWidths(upperCaseTmp, pos, i, buf2);
						for (int w = 0; w < i - pos; w++) {
							buf[w + pos - start] = buf2[w];
						}
						paint.setTextSize(prevFont);
						pos = i;
					} else {
						paint.getTextWidths(upperCaseTmp, pos, i, buf2);
						for (int w = 0; w < i - pos; w++) {
							buf[w + pos - start] = buf2[w];
						}
						pos = i;
					}
				}
			}

		return;
	}

	/**
	 * Because scriptLevel is only compared with zero, SCRIPT_SUPER and SCRIPT_SUB give the same
	 * reduced size.
	 */
	public static final int SCRIPT_NONE = 0;

	public static final int SCRIPT_SUPER = 1;

	public static final int SCRIPT_SUB = 2;

	public static final int ALIGN_START = 0;

	public static final int ALIGN_CENTER = 1;

	/**
	 * Only CAPS_MODE_LOWER is tested by name; every other non-zero caps mode, CAPS_MODE_UPPER
	 * included, takes the path that shrinks lower-case runs.
	 */
	public static final int CAPS_MODE_LOWER = 2;

	public static final int CAPS_MODE_UPPER = 1;

	public static final int UNDERLINE_SINGLE = 5;

	public static final int UNDERLINE_DOUBLE = 8;

	public static final int COLOR_AUTO = 15;

	public static final int COLOR_WHITE = 14;

	public static final int SIZE_SMALL = 4;

	public static final int SIZE_LARGE = 16;

	public static final int SHADING_LIGHT = 6;

	public static final int SHADING_DARK = 13;

	public static final int HIGHLIGHT_YELLOW = 7;

	public static final int HIGHLIGHT_GRAY = 12;

	public static final int BORDER_SINGLE = 2;

	public static final int BORDER_NONE = 0;

	public static final int BORDER_DOTTED = 1;

	public static final int BORDER_DASHED = 3;

	public static final int EMPHASIS_DOT = 9;

	public static final int SPACING_NONE = SPACING_TIGHT;

	public static final int FIT_MODE_ONE = 10;

	public static final int FIT_MODE_TWO = 11;

	static final boolean DEBUG_ENABLED = false;

	private static final int CACHE_SIZE = 256;

}
