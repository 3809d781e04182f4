/*
 * Reads a record-based metafile from a stream. The header is parsed once on first request and
 * cached, and records are then read one per call. For each record the length and type words are
 * read, RecordFactory builds a command for the type, and the command reads its body. The base
 * class then checks that the body ended where the length said. readCommand returns null when the
 * type word is -1.
 */
package com.lanrobex.emf;

import com.lanrobex.metafile.wmf.enums.RecordLogger;
import com.lanrobex.metafile.playback.BoundedObject;
import com.lanrobex.metafile.playback.Record;
import com.lanrobex.metafile.playback.RecordHeader;
import com.lanrobex.metafile.playback.RecordInputStream;
import com.lanrobex.metafile.playback.SkippableRecord;
import com.lanrobex.h.reader.Constants;
import com.lanrobex.h.emf.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MetafileReader extends RecordInputStream implements Constants {

    private RecordFactory recordFactory = new RecordFactory();
    private MetafileHeader metafileHeader;
    private boolean headerOnly = false;

    public MetafileReader(InputStream inputStream) {
        this(inputStream, true);
    }

    public MetafileReader(InputStream inputStream, boolean isMonitoring) {
        super(inputStream, isMonitoring);
    }

    @Override
    public Record readRecord() throws IOException {
        return readCommand();
    }

    @Override
    public BoundedObject readBoundedRecord() throws IOException {
        return getHeader();
    }

    public MetafileHeader getHeader()
            throws IOException {
        if (metafileHeader == null)
            metafileHeader = new MetafileHeader(this, headerOnly);
        return metafileHeader;
    }

    public Command readCommand()
            throws IOException {
        Command cmd = null;
        header = readRecordHeader();
        if (header != null) {
            int reclen = (int) header.getLength();
            cmd = recordFactory.createRecord(header.getType());
            if (cmd instanceof SkippableRecord)
                RecordLogger.logUnsupported(header.getType());
            // Taken before the body so checkRecordEnd can compare the bytes consumed with the
            // header length.
            long recStart = position;
            cmd.read(this, reclen);
            checkRecordEnd(recStart, header);
        }
        return cmd;
    }

    // The size is stored in 16-bit words; the returned length excludes the 6 header bytes.
    protected RecordHeader readRecordHeader()
            throws IOException {
        // A stored size of 10 words gives 20 bytes and a body length of 14.
        long length = readUnsignedInt32AsInt() * 2;
        int type = readWordCount();
        if (type != -1)
            return new RecordHeader(type, length - 6L);
        else
            return null;
    }

    public String readString(int numChars) throws IOException {
        if (numChars < 0)
            throw new IOException("Invalid string length: " + numChars);
        // Initial capacity is capped at 256 so a large count does not preallocate a large buffer.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.min(numChars, 256));
        for (int i = 0; i < numChars; i++) {
            byte b = readByte();
            // Every byte of the string is consumed; the text ends at the first zero UTF-16LE
            // code unit.
            bytes.write(b);
        }

        byte[] data = bytes.toByteArray();
        int len = 0;
        // Bytes 41 00 42 00 00 00 stop at len 4 and give "AB"; an odd trailing byte is never
        // included.
        while (len + 1 < data.length && (data[len] != 0 || data[len + 1] != 0)) {
            len += 2;
        }
        return new String(data, 0, len, "UTF-16LE");
    }

    public void setHeaderOnly(boolean headerOnly) {
        this.headerOnly = headerOnly;
    }
}
