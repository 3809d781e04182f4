package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.office.word.reader.DocumentStream;

import java.io.IOException;

public class TextCursor extends SectorBuffer {
    private static final char[] HIGH_BYTE_CHARS = new char[]{};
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

    public void load(DocumentStream stream, int start, boolean unicode) throws IOException {
        super.load(stream, start);
        this.utf16 = unicode;
        this.charStep = this.utf16?2:1;
        this.cursor = this.offset;
    }

    public void loadAndReset(DocumentStream stream, int start) throws IOException {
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

    public void setCharCount(int charCount) {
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
