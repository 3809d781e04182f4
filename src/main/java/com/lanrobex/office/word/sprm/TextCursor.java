package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class TextCursor extends SectorBuffer {
    // Windows-1252 characters of the bytes 0x80 to 0x9F in 8-bit text pieces.
    private static final char[] HIGH_BYTE_CHARS = new char[]{
        '\u20AC', '\u0081', '\u201A', '\u0192', '\u201E', '\u2026', '\u2020', '\u2021',
        '\u02C6', '\u2030', '\u0160', '\u2039', '\u0152', '\u008D', '\u017D', '\u008F',
        '\u0090', '\u2018', '\u2019', '\u201C', '\u201D', '\u2022', '\u2013', '\u2014',
        '\u02DC', '\u2122', '\u0161', '\u203A', '\u0153', '\u009D', '\u017E', '\u0178'};
    int validByteCount;
    int charStep = 1;
    int cursor;
    boolean utf16;

    public TextCursor() {
    }

    public TextCursor(int start, boolean unicode) {
        super(start);
        this.cursor = this.offset;
        this.utf16 = unicode;
        this.charStep = this.utf16?2:1;
    }

    public void appendChar(char c) {
        if(this.cursor >= this.offset + 512) {
            throw new AssertionError();
        } else {
            int index = this.cursor - this.offset;
            this.data[index] = (byte)(c & 255);
            this.data[index + 1] = (byte)((c & '\uff00') >> 8);
            this.cursor += 2;
            this.validByteCount += 2;
        }
    }

    public boolean atEnd() {
        return this.cursor == this.offset + this.validByteCount;
    }

    public char getChar() {
        Object value = '\u0000';
        if(this.cursor < this.offset + this.validByteCount) {
            if(!this.utf16) {
                byte b = this.data[this.cursor - this.offset];
                if(b >= -96) {
                    value = (char)(b & 255);
                } else {
                    value = HIGH_BYTE_CHARS[b + 128];
                }
            } else {
                value = (char) LittleEndianBytes.readShortFrom(this.data, this.cursor - this.offset);
            }
        }

        return (char)value;
    }

    public int getCursor() {
        return this.cursor;
    }

    public boolean isEmpty() {
        return this.cursor == this.offset;
    }

    public boolean isFull() {
        return this.cursor == this.offset + 512;
    }

    public void loadBlock(DocumentStream stream, int start, boolean unicode) throws IOException {
        super.load(stream, start);
        this.utf16 = unicode;
        this.charStep = this.utf16?2:1;
        this.cursor = this.offset;
    }

    public void readBlock(DocumentStream stream, int start) throws IOException {
        super.load(stream, start);
        this.cursor = this.offset;
    }

    public int next() {
        this.cursor += this.charStep;
        return this.cursor;
    }

    public int position() {
        return this.cursor;
    }

    public void reset(int position) {
        super.reset();
        this.cursor = position;
        this.validByteCount = 0;
        this.offset = position;
        this.sectorIndex = this.offset / 512;
    }

    public void setEmpty() {
        this.cursor = this.offset;
    }

    public void seek(int position) {
        if(position >= this.offset + this.validByteCount) {
            throw new AssertionError();
        } else {
            this.cursor = position;
        }
    }

    public void setRemaining(int charCount) {
        this.validByteCount = Math.min(this.bytesRead, charCount * this.charStep);
    }

    public void setRange(int position, int charCount) {
        if(position - this.offset > this.bytesRead) {
            throw new AssertionError();
        } else {
            this.validByteCount = Math.min(this.bytesRead, (position - this.offset) + charCount * this.charStep);
            this.cursor = position;
        }
    }
}
