/*
 * Editable TextDocument that adds text insertion and replacement, and places ElementProperties
 * over a start-end range (insert, replace, append, prepend, merge) or at one offset. It also has
 * font and paragraph formatting setters, add and remove of tracked changes, and streams for
 * embedded files. isLocked reports whether a given position is locked.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.textnode.DocumentBinders;
import com.lanrobex.office.word.textnode.DocumentJournal;

public interface TextEditor extends TextDocument {
    void setFontSize(int start, int end);

    void setFontColor(int start, int end);

    void setFontStyle(int start, int end);

    int applyStyle(DocumentJournal style, int offset);

    void insertRange(int startPos, int endPos, ElementProperties set);

    void insertText(int offset, CharSequence text);

    void addChange(DocumentBinders.RangeSpan change);

    void replaceRange(int startPos, int endPos, ElementProperties set);

    void replaceText(int offset, int endPos, String text);

    void insertRunAt(int offset, ElementProperties set);

    void insertCharsAt(int offset, CharSequence runs);

    void removeChange(DocumentBinders.RangeSpan change);

    /**
     * The Range forms take a start and end position, while the Run forms take one offset.
     */
    void appendRange(int startIndex, int endIndex, ElementProperties set);

    void appendRun(int offset, ElementProperties set);

    void prependRange(int startPos, int endPos, ElementProperties set);

    void prependRun(int offset, ElementProperties set);

    void mergeRange(int startPos, int endPos, ElementProperties set);

    int addStream(EmbeddedFile stream);

    void removeAt(int offset);

    boolean isLocked(int cp);

    void setParagraphIndent(int paraIndex, int minLineSize, int initialIndent);

    void setParagraphSpacing(int paragraph, int spaceBefore, int spaceAfter);
}
