/*
 * Breaks one paragraph into rows that fit a given width, then writes each row's length, width,
 * height and baseline back into the row boxes of a BoxesModel. wrapParagraph binds the paragraph
 * properties and calls wrapRows. wrapRows finds the row where wrapping starts and calls measureRow
 * once per row. After each measurement it reconciles the existing boxes with the new break: rows
 * that shrank hand their surplus on, and rows that grew take characters from the rows after them.
 * measureRow walks the paragraph span by span, fitting text through fitTextToWidth and
 * fitCharacters, which report back through the shared fields measuredWidth, trailingSpaceCount,
 * trailingSpaceWidth and atFirstWord.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.formatting.ListPropertiesGetter;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.ListInfo;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.render.ListNumbering;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.ListItemInfo;
import com.lanrobex.office.word.table.RowBox;
import com.lanrobex.office.util.IntHolder;
import com.lanrobex.util.WhitespaceUtils;

import java.util.List;

import junit.framework.Assert;

/**
 * Breaks a paragraph into rows and updates the row boxes.
 */
class LineWrapper {

    /**
     * Total width available to a row; computeRowWidths subtracts the indents from it, and it is
     * compared with pixel values from graphicsContext.
     */
    int wrapWidth;
    /**
     * Reused holder that receives the offset of the wrap start inside its row box.
     */
    private final IntHolder rowOffset = new IntHolder();
    private int rowHeight; // result height in pixels
    /**
     * Distance from the row top to the baseline, including any space before; set by measureRow.
     */
    private int baselineOffset;
    private int rowWidth; // result width in pixels
    /**
     * Out-value of fitTextToWidth and fitCharacters: the width of the characters they placed.
     */
    private float measuredWidth;
    /**
     * Count of spaces after the last placed word or tab; reset whenever a word or tab is placed,
     * and subtracted to get the row length without spaces.
     */
    private int trailingSpaceCount;
    /**
     * Width of those trailing spaces; wrapRows subtracts it to get the visible row width.
     */
    private float trailingSpaceWidth;
    private boolean atFirstWord; // true until something is placed in the row
    /**
     * Wrap width for rows after the first, set by computeRowWidths.
     */
    float restRowWidth;
    /**
     * Wrap width for the first row; wrapRows may reduce it further by the width of list numbering.
     */
    float firstRowWidth;
    /**
     * Indent in tenths; computeRowWidths may overwrite it when the row would be narrower than the
     * minimum.
     */
    private int leftIndent;
    /**
     * Indent in tenths; wrapRows adds the list numbering width to it, and measureRow adds it to
     * leftIndent for rows after the first.
     */
    private int rightIndent;
    /**
     * Rule 0 treats lineSpacingValue as a multiplier, rule 2 as an exact height and any other rule
     * as a minimum height.
     */
    private int lineSpacingRule;
    private float lineSpacingValue;
    private float spaceAfter;
    private float spaceBefore;
    /**
     * Non-null only while wrapParagraphWithPath runs; wrapRows advances its last iterator and then
     * puts the original back.
     */
    private List<BoxIterator> rowPath; // используется вместо boxPath
    public static final int MIN_WRAP_WIDTH = 16; // minimal row width, in half points
    GraphicsContext graphicsContext;
    TextDocument docModel;
    BoxesModel boxesModel;
    int paragraphStart;
    int paragraphLength;
    EditorSession docContext;
    /**
     * Set when a row's height changes or when a row box is added or removed.
     */
    public boolean rowsChanged;
    /**
     * Wrapping begins one position before rangeStart and may stop early once an unchanged row
     * reaches rangeEnd.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * Позиция в конце последней строки
     */
    public int wrappedEndPos;
    /**
     * Позиция в начале первой строки
     */
    public int firstRowStartPos;
    /**
     * Bound to one paragraph in wrapParagraph and cleared when it returns.
     */
    private ParagraphPropertyResolver paraProps = new ParagraphPropertyResolver();
    /**
     * Updated at each text position to describe the span there; cleared after each paragraph.
     */
    private ListInfo spanRun = new ListInfo();

    /**
     * Splits a word that fits nowhere, adding one character at a time until the next would exceed
     * maxWidth. With widths of 5 and maxWidth 12, positions 0 and 1 give 10, position 2 would give
     * 15, so it returns 2 and stores 10. At least one character is taken if maxWidthTextPos is
     * positive.
     */
    protected final int fitCharacters(CharSequence text, float maxWidth, int maxWidthTextPos) {
        float charWidth;
        int pos = 0;
        float measuredWidth = 0;
        for (; pos < maxWidthTextPos; pos++) {
            charWidth = graphicsContext.getStyle().measureText(text, pos, pos + 1);
            if (measuredWidth + charWidth > maxWidth && pos > 0)  // at least one character is always placed
                break;
            measuredWidth += charWidth;
        }
        this.measuredWidth = measuredWidth;
        return pos;
    }

    /**
     * Returns how many characters of text fit into maxWidth, placing whole words and tabs;
     * tabsFrom is the x of the text relative to the indent, used to find tab stops. Spaces and
     * newlines after a placed word are added even past maxWidth. A word that does not fit ends the
     * fit, unless it is the first in the row, in which case it is split by characters.
     */
    protected final int fitTextToWidth(CharSequence text, float maxWidth, float tabsFrom) {
        int pos = 0;
        int wordEnd;
        float measuredWidth = 0, wordWidth, tabWidth, spacesWidth;
        int len = text.length();
        // Local copy of the flag; written back to atFirstWord on the normal return paths.
        boolean firstWord = atFirstWord;
        while (pos < len) {
            if (text.charAt(pos) == '\t') {
                wordWidth = 0;
                // The tab's width is the distance from the current position to the next default
                // tab stop.
                tabWidth = paraProps.getNextDefaultTabStop(tabsFrom + measuredWidth, graphicsContext);
                wordEnd = pos + 1; // a tab is a word of its own
                if (measuredWidth + tabWidth <= maxWidth) {
                    measuredWidth += tabWidth;
                    // A tab was placed, so the spaces counted before it no longer trail the row.
                    trailingSpaceWidth = 0;
                    trailingSpaceCount = 0;
                    pos = wordEnd;
                    if (pos < len)
                        firstWord = false;
                    for (; pos < len; pos++) {
                        if (text.charAt(pos) != ' ' && text.charAt(pos) != '\n')
                            break;
                    }
                    if (pos > wordEnd) {  // trailing space avoids len limit
                        spacesWidth = graphicsContext.getStyle().measureText(text, wordEnd, pos);
                        trailingSpaceWidth += spacesWidth;
                        trailingSpaceCount += pos - wordEnd;
                        measuredWidth += spacesWidth;
                        wordEnd = pos;
                    }
                    continue;
                } else if (firstWord) { // the tab does not fit, but it is the first word: keep it in this row
                    trailingSpaceWidth = 0;
                    trailingSpaceCount = 0;
                    pos = wordEnd;
                    // wordWidth is 0 here, so only the tab's width is added, and the row may
                    // exceed maxWidth.
                    measuredWidth += wordWidth + tabWidth;
                    // Adds the spaces after the tab, then returns at the first other character so
                    // the next word starts a new row; if only spaces follow, the outer loop
                    // handles them.
                    for (int spacesEnd = pos; spacesEnd < len; spacesEnd++) {
                        if (text.charAt(spacesEnd) != ' ' && text.charAt(spacesEnd) != '\n') {
                            if (spacesEnd > pos) {
                                spacesWidth = graphicsContext.getStyle().measureText(text, pos, spacesEnd);
                                trailingSpaceWidth += spacesWidth;
                                trailingSpaceCount += spacesEnd - pos;
                                measuredWidth += spacesWidth;
                                pos = spacesEnd;
                            }
                            this.measuredWidth = measuredWidth;
                            this.atFirstWord = firstWord;
                            return pos;
                        }
                    }
                    continue;
                }
            } else {
                // A word runs up to the next whitespace or to the end of the text.
                wordEnd = WhitespaceUtils.indexOfWhitespace(text, pos);
                if (wordEnd == -1) wordEnd = len;
                // Whitespace at pos: a run of spaces and newlines is counted as trailing space
                // regardless of the width left.
                if (wordEnd <= pos) { // group of spaces remaining
                    if (pos < len)
                        firstWord = false;
                    for (wordEnd = pos; wordEnd < len; wordEnd++) {
                        if (text.charAt(wordEnd) != ' ' && text.charAt(wordEnd) != '\n')
                            break;
                    }
                    if (wordEnd > pos) {   // trailing space avoids len limit
                        spacesWidth = graphicsContext.getStyle().measureText(text, pos, wordEnd);
                        trailingSpaceWidth += spacesWidth;
                        trailingSpaceCount += wordEnd - pos;
                        measuredWidth += spacesWidth;
                        pos = wordEnd;
                    }
                    continue;
                }
                wordWidth = 0;
                // Measuring is skipped once the row is at or past maxWidth.
                if (measuredWidth < maxWidth)
                    wordWidth = graphicsContext.getStyle().measureText(text, pos, wordEnd);
                if (measuredWidth + wordWidth <= maxWidth) {
                    measuredWidth += wordWidth;
                    trailingSpaceWidth = 0;
                    trailingSpaceCount = 0;
                    pos = wordEnd;
                    if (pos < len)
                        firstWord = false;
                    for (; pos < len; pos++) {
                        if (text.charAt(pos) != ' ' && text.charAt(pos) != '\n')
                            break;
                    }
                    if (pos > wordEnd) {  // trailing space avoids len limit
                        spacesWidth = graphicsContext.getStyle().measureText(text, wordEnd, pos);
                        trailingSpaceWidth += spacesWidth;
                        trailingSpaceCount += pos - wordEnd;
                        measuredWidth += spacesWidth;
                        wordEnd = pos;
                    }
                    continue;
                } else if (firstWord) {
                    return fitCharacters(text, maxWidth, wordEnd);
                }
            }
            // A word that does not fit and is not first ends the row; pos still points at its
            // start.
            break;
        }
        this.measuredWidth = measuredWidth;
        this.atFirstWord = firstWord;
        return pos;
    }

    /**
     * Reads the rule and its value through getHangingIndent. For a nonzero rule the value is in
     * tenths and is converted to pixels; for rule 0 it is a multiplier in 240ths, so 360 gives
     * 1.5.
     */
    protected final void loadLineSpacing() {
        this.lineSpacingRule = this.paraProps.getLineSpacing();
        int lineSpacingValue = this.paraProps.getHangingIndent();
        if (this.lineSpacingRule != 0) {
            this.lineSpacingValue = graphicsContext.tenthsToPixels(lineSpacingValue);
        } else { // auto: the value is in 240ths of a line
            this.lineSpacingValue = (float) lineSpacingValue / 240;
        }
    }

    /**
     * Space after the paragraph, converted from tenths to pixels; read only for the paragraph's
     * last row.
     */
    protected final void loadSpaceAfter() {
        int spaceAfter = this.paraProps.getSpacingAfter();
        this.spaceAfter = graphicsContext.tenthsToPixels(spaceAfter);
    }

    /**
     * Space before the paragraph, converted from tenths to pixels; read only for the first row.
     */
    protected final void loadSpaceBefore() {
        int spaceBefore = this.paraProps.getSpacingBefore();
        this.spaceBefore = graphicsContext.tenthsToPixels(spaceBefore);
    }

    /**
     * Stores the arguments in fields that wrapRows and measureRow read, then wraps a single
     * paragraph. afterwards it clears the bound properties and model references, while
     * graphicsContext and docContext stay set.
     */
    public void wrapParagraph(BoxesModel boxesModel, int paragraphStart, int rangeStart, int rangeEnd, int wrapWidth, GraphicsContext graphicsContext) {
        this.paragraphStart = paragraphStart;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.wrapWidth = wrapWidth;
        this.graphicsContext = graphicsContext;
        this.boxesModel = boxesModel;
        this.docModel = boxesModel.textDocument;
        this.docContext = boxesModel.wordDocument;
        this.rowsChanged = false;
        // The paragraph length is the run length of its paragraph properties, clipped to the
        // document: start 90, run 20 and document length 100 give 10.
        this.paragraphLength = docModel.countAt(paragraphStart, PropertyType.paragraphProperties);
        // keep the paragraph inside the document
        if (this.paragraphStart + this.paragraphLength > boxesModel.documentLength)
            this.paragraphLength = boxesModel.documentLength - this.paragraphStart;
        ElementProperties pr = this.docModel.getRunAt(paragraphStart, PropertyType.paragraphProperties);
        // The end position passed here is inclusive.
        paraProps.bindParagraph(pr, paragraphStart, paragraphStart + paragraphLength - 1, docModel, docContext);
        wrapRows(paragraphStart);
        this.spanRun.clear();
        this.paraProps.clear();
        this.docModel = null;
        this.boxesModel = null;
    }

    /**
     * Wraps the paragraph using the given box path instead of looking it up.
     */
    public void wrapParagraphWithPath(BoxesModel boxesModel, int paragraphStart, int rangeStart, int rangeEnd, int wrapWidth, GraphicsContext graphicsContext, List<BoxIterator> rowPath) {
        // The supplied path replaces the getBoxPath lookup for this one call only.
        this.rowPath = rowPath;
        wrapParagraph(boxesModel, paragraphStart, rangeStart, rangeEnd, wrapWidth, graphicsContext);
        this.rowPath = null;
    }

    /**
     * Re-wraps the rows of the paragraph that starts at paraStart.
     */
    protected void wrapRows(int paraStart) {
        // Clamped to the paragraph start: with paraStart 100, rangeStart 100 gives 100 and
        // rangeStart 150 gives 149.
        int wrapStart = Math.max(paraStart, rangeStart - 1); // start one position before the range
        IntHolder offsetInRow = rowOffset;
        BoxIterator lastRowIt = null;
        List<BoxIterator> path;
        BoxIterator rowIt;
        BaseBox parentBox;
        RowBox rowBox, newRow;
        int wrapedRowLen;
        int diffRowW, diffRowH, rowLen, diffRowL, rowWidthValue, wrapedLen;
        int startTextPos;

        // Walks the last iterator forward, subtracting box lengths until a box holds the remaining
        // offset. With boxes of 30 and 40 and an offset of 50, the first is skipped and the offset
        // becomes 20. Because the test is >=, an offset equal to a box's length stays in that box.
        if (this.rowPath != null) {
            // the box path is supplied by the caller
            path = rowPath;
            int offsetInParagraph = wrapStart - paraStart;
            BoxIterator it = lastRowIt = path.get(path.size() - 1);
            for (; it.hasNext(); ) {
                BaseBox box = it.current();
                if (box.getLength() >= offsetInParagraph)
                    break;
                it.next();
                offsetInParagraph -= box.getLength();
            }
            path.set(path.size() - 1, it);
            offsetInRow.value = offsetInParagraph;
        } else {
            path = this.boxesModel.getBoxPath(wrapStart, offsetInRow);
        }
        // Moves wrapStart back to the start of its row, so measuring always begins on a row
        // boundary.
        wrapStart -= offsetInRow.value;
        rowIt = path.get(path.size() - 1);
        rowBox = (RowBox) rowIt.next();
        // The parent is the current element of the enclosing iterator, or the root box when the
        // path has one level.
        if (path.size() > 1) {
            BoxIterator it = path.get(path.size() - 2);
            parentBox = it.current();  // the parent box is the current element of the enclosing iterator
        } else
            parentBox = boxesModel.rootBox;
        // True only when the starting row begins the paragraph; it selects the first-row width and
        // indent, list numbering and space before.
        boolean firstRow = (paraStart == wrapStart);

        startTextPos = wrapStart;
        firstRowStartPos = startTextPos;

        // Loaded once per paragraph, before any row is measured.
        loadLineSpacing();
        computeRowWidths();

        boolean noNeedToWrapMore = false;
        // Characters of the paragraph already handled, counted from the paragraph start.
        wrapedLen = wrapStart - paraStart;
        // Stops at the paragraph end, or after an unchanged row that reaches rangeEnd.
        while (wrapedLen < paragraphLength && !noNeedToWrapMore) {
            spanRun.update(docContext, docModel, startTextPos);
            // Runs at most once, since firstRow becomes false after the first row. The numbering
            // width narrows the first row and is added to rightIndent, which shifts the indent of
            // later rows.
            if (firstRow) {
                ListItemInfo listInfo = rowBox.getListItemInfo();
                if (listInfo != null) {
                    ListPropertiesGetter plpr = this.paraProps.getListPropertiesGetter();

                    plpr.paint(graphicsContext);

                    float listItemWrapWidth = ListNumbering.measureListIndent(docContext, listInfo, graphicsContext, paraProps);

                    // right shift row content to place list numbering:
                    firstRowWidth -= listItemWrapWidth;
                    rightIndent += listItemWrapWidth;
                }
            }
            wrapedRowLen = measureRow(firstRow, startTextPos);
            rowLen = rowBox.getLength();
            // We have row breaking position and its geometry. Perform update of existing boxes:
            newRow = rowBox;
            // The row boxes under parentBox are changed only while holding its lock.
            synchronized (parentBox) {
                // Positive when the row grew and negative when it shrank.
                diffRowL = wrapedRowLen - rowLen;
                newRow.setLength(wrapedRowLen);
                newRow.setLengthWithoutSpaces(wrapedRowLen - trailingSpaceCount);
                rowIt.updateLength(diffRowL);
                rowIt.previous();
                rowIt.next();
                diffRowH = rowHeight - newRow.getHeight();
                newRow.setHeight(rowHeight);
                if (diffRowH != 0)
                    rowsChanged = true;
                // Visible width excludes trailing spaces and is rounded up by 1: 101 minus 4.5
                // plus 1 truncates to 97.
                rowWidthValue = (int) (rowWidth - trailingSpaceWidth + 1.0); // +1 to compensate rounding
                diffRowW = rowWidthValue - newRow.getWidth();
                newRow.setWidth(rowWidthValue);
                newRow.setWidthWithLastSpaces(rowWidth);
                rowIt.updateSize(diffRowW, diffRowH);
                rowIt.previous();
                rowIt.next();
                newRow.setBaseline(baselineOffset);
                // For example, a row of 50 wrapped to 40 gives diffRowL -10.
                if (wrapedRowLen < rowLen) {  // row got shorter ...
                    // The old row held the rest of the paragraph, so a new box with the 10
                    // leftover characters is inserted after it and measured next.
                    if (rowLen >= paragraphLength - wrapedLen) { // ... we are at last row in paragraph, don't remove
                        // add new box below current one
                        newRow = new RowBox();
                        newRow.setLength(-diffRowL);
                        rowIt.add(newRow);
                        rowIt.previous();
                        rowIt.next();
                        rowBox = newRow;
                        rowsChanged = true;
                    } else { // not the last row: the next row takes the rest

                        // The next row absorbs the leftover characters and is measured next.
                        RowBox lastRowBox = (RowBox) rowIt.next();
                        lastRowBox.setLength(lastRowBox.getLength() - diffRowL);
                        rowIt.updateLength(-diffRowL);

                        rowIt.previous();
                        rowIt.next();
                        rowBox = lastRowBox;
                    }
                } else if (wrapedRowLen == rowLen) {
                    // The row's length is unchanged, so once it reaches rangeEnd the following
                    // rows start at the same positions as before.
                    if (startTextPos + wrapedRowLen >= rangeEnd)
                        noNeedToWrapMore = true;

                    // Moves on only while the paragraph has more characters.
                    if (rowIt.hasNext() && wrapedLen + wrapedRowLen < paragraphLength) {
                        BaseBox box = rowIt.next();
                        if (box instanceof RowBox)
                            rowBox = (RowBox) box;
                    }
                    // just go next row
                } else if (wrapedRowLen > rowLen) { // row got longer: take text from the following rows
                    int drl = diffRowL;
                    int nextRowLen;
                    // Consumes following rows: with diffRowL 15 and next rows of 10 and 20, the
                    // first is removed (5 left) and the second is cut to 15 and measured next.
                    while (drl > 0) {
                        RowBox nextBox = (RowBox) rowIt.next();
                        nextRowLen = nextBox.getLength();
                        if (nextRowLen > drl) {
                            // cut beginning from next row
                            nextBox.setLength(nextRowLen - drl);
                            rowIt.updateLength(-drl);

                            rowBox = nextBox;
                            drl = 0;
                        } else {
                            // remove whole row
                            drl = drl - nextRowLen;
                            rowIt.remove();
                            rowsChanged = true;

                            // An exact removal leaves the following box, if it is a row, as the
                            // next row to measure.
                            if (drl == 0 && rowIt.hasNext()) {
                                BaseBox box = rowIt.next();
                                if (box instanceof RowBox)
                                    rowBox = (RowBox) box;
                            }
                        }
                    }
                    rowIt.previous();
                    rowIt.next();
                }

                wrapedLen += wrapedRowLen;
                startTextPos += wrapedRowLen;
                firstRow = false;
            }
        }
        wrappedEndPos = startTextPos;
        // Without a supplied path, the model's box path must have a single level.
        Assert.assertTrue(this.rowPath != null || path.size() == 1);
        // Puts the caller's original iterator back in the supplied path.
        if (lastRowIt != null)
            rowPath.set(rowPath.size() - 1, lastRowIt);
    }

    /**
     * Measures the row that starts at startTextPos and returns the number of symbols placed in it.
     */
    protected final int measureRow(boolean firstRowInParagraph, int startTextPos) {
        // Sets rowWidth, rowHeight and baselineOffset for the row starting at startTextPos, adding
        // spans until one ends the row or the paragraph ends.
        int textPos, spanExtent;
        CharSequence charSeq;
        float indent, endPos;
        endPos = 0;

        textPos = 0;
        spanExtent = 0;

        float wrapWidth;
        indent = 0;
        // The indent is used only as the origin for tab stops; later rows add rightIndent, which
        // may include the list numbering width.
        if (firstRowInParagraph) {
            wrapWidth = this.firstRowWidth;
            indent = graphicsContext.tenthsToPixels(this.leftIndent);
        } else {
            wrapWidth = this.restRowWidth;
            indent = graphicsContext.tenthsToPixels(this.rightIndent + this.leftIndent);
        }
        // Per-row state that fitTextToWidth reads and updates.
        trailingSpaceCount = 0;
        trailingSpaceWidth = 0;
        atFirstWord = true;
        float x = 0;
        float rowAscent = 0;
        float rowDescent = 0;
        int paragraphEndPos = paragraphStart + paragraphLength;
        while (startTextPos < paragraphEndPos) {
            spanRun.update(docContext, docModel, startTextPos);
            // Characters from startTextPos to the inclusive span end, clipped to the paragraph:
            // span end 59 at position 50 gives 10.
            spanExtent = spanRun.getSpanEnd() - startTextPos + 1;
            if (spanExtent > paragraphEndPos - startTextPos)
                spanExtent = paragraphEndPos - startTextPos;
            if (spanRun.isSpecial()) {
                charSeq = docModel.getTextRange(startTextPos, spanExtent);
                char charSymbol = charSeq.charAt(0);
                // these symbols end the row unless it is still empty
                if (charSymbol == SpecialChars.CHAR_PAGE_BREAK || charSymbol == SpecialChars.CHAR_COLUMN_BREAK) {
                    if (textPos > 0) {
                        break;
                    }
                }
                spanRun.applyToFont(graphicsContext);
                // Sets x to the full width, leaving no room for a following word.
                x = wrapWidth; // the symbol takes the rest of the row
                trailingSpaceCount = 0;
                trailingSpaceWidth = 0;
                textPos += spanExtent;
                atFirstWord = false;
                rowAscent = Math.max(graphicsContext.getStyle().getAscent(), rowAscent);
                rowDescent = Math.max(graphicsContext.getStyle().getDescent(), rowDescent);
            } else if (spanRun.hasCodeValue()) {
                int imageId = spanRun.getCodeValue();
                int wrapImgWidth = spanRun.getSizeWidth();
                int wrapImgHeight = spanRun.getSizeHeight();
                // With no stored size, the size comes from the image loader; if loading fails or
                // returns null, the loader's default bitmap info is used.
                if (wrapImgWidth == -1 || wrapImgHeight == -1) {
                    EmbeddedFile img = docContext.getEmbedded(imageId);
                    ImageLoader.ImageInfo bitmapData = null;
                    try {
                        bitmapData = graphicsContext.getImageLoader().loadImageInfo(img);
                    } catch (Exception e) {
                        // fall back to the default size below
                    }
                    docContext.clearFlags(imageId);
                    if (bitmapData == null)
                        bitmapData = graphicsContext.getImageLoader().getBitmapInfo();
                    wrapImgWidth = bitmapData.width;
                    wrapImgHeight = bitmapData.height;
                } else {
                    // size in EMUnits
                    wrapImgWidth = (int) (graphicsContext.emuToPixels(wrapImgWidth) + 1);
                    wrapImgHeight = (int) (graphicsContext.emuToPixels(wrapImgHeight) + 1);
                }
                // An image wider than the space left starts a new row, unless the row is still
                // empty.
                if (textPos > 0 && wrapImgWidth > (wrapWidth - x)) { // start new row before too wide image
                    break;
                }
                // Scales to the row width, keeping the aspect ratio: width 200 and image 400x300
                // give scale 0.5, so 200x150. Height is kept at least 1.
                if (wrapImgWidth > wrapWidth) {
                    float scale = wrapWidth / wrapImgWidth;
                    wrapImgWidth = (int) (wrapWidth);
                    wrapImgHeight = (int) (wrapImgHeight * scale);
                    if (wrapImgHeight == 0)
                        wrapImgHeight = 1;
                }
                textPos += spanExtent;
                x += wrapImgWidth;
                atFirstWord = false;
                // An image counts only toward the ascent, so it sits on the baseline.
                rowAscent = Math.max(wrapImgHeight, rowAscent);
            } else {
                spanRun.applyToFont(graphicsContext);
                charSeq = docModel.getTextRange(startTextPos, spanExtent);
                // Footnote and endnote reference characters are measured as the placeholder text.
                if (spanRun.hasFootNoteRef() && charSeq.charAt(0) == SpecialChars.CHAR_FOOTNOTE_REFERENCE
                        || spanRun.hasEndNoteRef() && charSeq.charAt(0) == SpecialChars.CHAR_ENDNOTE_REFERENCE) {
                    charSeq = SpecialChars.PLACEHOLDER;
                }
                // The limit is the width left in the row; tab stops are measured from the indent.
                int wrappedTextLen = fitTextToWidth(charSeq, wrapWidth - x, x - indent);
                textPos += wrappedTextLen;
                x += measuredWidth;
                if (wrappedTextLen > 0) // если текст не смог вместиться на строку, то не нужно изменять метрики
                {
                    rowAscent = Math.max(graphicsContext.getStyle().getAscent(), rowAscent);
                    rowDescent = Math.max(graphicsContext.getStyle().getDescent(), rowDescent);
                }
                if (wrappedTextLen < spanExtent) { // the span does not fit ...
                    break; // ... the row ends here
                }
            }
            startTextPos += spanExtent;
        }
        endPos += x;
        // tmpFloat holds the descent, used below to keep the descent under the baseline.
        float rowHeight = rowAscent + rowDescent;
        float rowBaseOffset = rowAscent;
        float tmpFloat = rowHeight - rowBaseOffset;
        // With ascent 12, descent 4 and multiplier 0.5, the height is 8 and the baseline 8 - 4 =
        // 4. With a multiplier of 1 or more, the baseline stays at the ascent.
        if (lineSpacingRule == 0) { // auto
            rowHeight *= lineSpacingValue;
            if (lineSpacingValue < 1.0f) {
                rowBaseOffset = rowHeight - tmpFloat;
            }
        } else if (lineSpacingRule == 2) { // exactly
            rowHeight = lineSpacingValue;
            rowBaseOffset = rowHeight - tmpFloat;
        } else { // at least
            rowHeight = Math.max(lineSpacingValue, rowHeight);
            rowBaseOffset = rowHeight - tmpFloat;
        }
        if (firstRowInParagraph) {
            loadSpaceBefore();
            // Space before sits above the text, so the baseline moves down with it.
            rowHeight += spaceBefore;
            rowBaseOffset += spaceBefore;
        }
        // Only when the loop consumed all spans to the paragraph end; space after adds height
        // below the text.
        if (startTextPos == paragraphEndPos) {
            loadSpaceAfter();
            rowHeight += spaceAfter;
        }
        // Rounding: width +1 and height +2 before truncation, baseline +1.5; a height of 16.0
        // becomes 18.
        this.rowWidth = (int) (endPos + 1.0);
        this.rowHeight = (int) (rowHeight + 2.0);
        this.baselineOffset = (int) (rowBaseOffset + 1.5);
        return textPos;
    }

    /**
     * Computes both row widths from the paragraph indents, which are in tenths. The value from
     * getOutlineLevel is subtracted from both rows, and the right indent from the first row only.
     * The minimum width applies only when wrapWidth exceeds it.
     */
    private void computeRowWidths() {
        leftIndent = paraProps.getFirstLineIndent();
        int listItemIndent = paraProps.getOutlineLevel();
        rightIndent = paraProps.getRightIndent();
        firstRowWidth = wrapWidth - graphicsContext.tenthsToPixels(leftIndent + listItemIndent + rightIndent);
        restRowWidth = wrapWidth - graphicsContext.tenthsToPixels(leftIndent + listItemIndent);

        float minWrapWidth = graphicsContext.halfPointsToPixels(MIN_WRAP_WIDTH);
        if (minWrapWidth < wrapWidth) {
            // If either row is too narrow, the value from getOutlineLevel is dropped first.
            if ((restRowWidth < minWrapWidth || firstRowWidth < minWrapWidth) && listItemIndent > 0) {
                // not enough room for all indents: drop the extra indent
                restRowWidth = wrapWidth - graphicsContext.tenthsToPixels(leftIndent);
                firstRowWidth = wrapWidth - graphicsContext.tenthsToPixels(leftIndent + rightIndent);
            }
            // Still too narrow: clamp to the minimum and reduce leftIndent so it leaves exactly
            // the minimum width.
            if (restRowWidth < minWrapWidth) {
                restRowWidth = minWrapWidth;
                leftIndent = graphicsContext.pixelsToTenths(wrapWidth - minWrapWidth);
                if (rightIndent > 0)
                    firstRowWidth = wrapWidth - graphicsContext.tenthsToPixels(leftIndent + rightIndent);
            }
            // Clamp the first row, setting rightIndent so that left plus right indent leave the
            // minimum width.
            if (firstRowWidth < minWrapWidth) {
                firstRowWidth = minWrapWidth;
                rightIndent = graphicsContext.pixelsToTenths(wrapWidth - minWrapWidth) - leftIndent;
            }
        }
    }

}
