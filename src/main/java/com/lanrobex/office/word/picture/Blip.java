/*
 * Parses and writes picture records in a binary stream of 8-byte record headers. read walks
 * headers from a given offset, can pull a picture index out of a container record via
 * readPictureIndex, and hands the RECORD_TYPE_61447 record to readRecord. readRecord reads a fixed
 * 36-byte header and then a nested record whose type minus RECORD_TYPE_61464 becomes blipType.
 * readMetafileHeader or readBitmapHeader then set dataOffset and dataSize, so callers can fetch
 * the image bytes later without this class holding them. write emits the same layout, streams the
 * image bytes, and then seeks back to patch the length fields once the image size is known.
 */
package com.lanrobex.office.word.picture;

import com.lanrobex.match.ByteMatcher;
import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.ByteStream.SeekOrigin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Blip {
    /**
     * 16-byte identifier, filled from the stream by readHeader or randomly by the type-taking
     * constructor; write emits it twice.
     */
    byte uid[] = new byte[16];
    public short blipType;
    byte version;
    byte instance;
    short cbSize;
    int refCount;
    int usage;
    int uncompressedSize;
    byte tagA;
    byte padding;
    byte flags;
    byte tagB;
    public byte compressionTag;

    /**
     * Absolute offset and byte count of the image payload, set by the header readers when reading
     * and by write to where the copied image landed in the output.
     */
    public int dataOffset;
    public int dataSize;

    /**
     * Starts at 0; read replaces it from a RECORD_TYPE_61444 record, and -1 means that record had
     * no RECORD_TYPE_61450 child.
     */
    public int pictureIndex;

    public static final int RECORD_TYPE_61440 = 61440;
    public static final int RECORD_TYPE_61441 = 61441;
    public static final int RECORD_TYPE_61442 = 61442;
    public static final int RECORD_TYPE_61443 = 61443;
    public static final int RECORD_TYPE_61444 = 61444;
    public static final int RECORD_TYPE_61446 = 61446;
    public static final int RECORD_TYPE_61447 = 61447;
    public static final int RECORD_TYPE_61448 = 61448;
    public static final int RECORD_TYPE_61449 = 61449;
    public static final int RECORD_TYPE_61450 = 61450;
    public static final int RECORD_TYPE_61451 = 61451;
    public static final int RECORD_TYPE_61452 = 61452;
    public static final int RECORD_TYPE_61453 = 61453;
    public static final int RECORD_TYPE_61454 = 61454;
    public static final int RECORD_TYPE_61455 = 61455;
    public static final int RECORD_TYPE_61456 = 61456;
    public static final int RECORD_TYPE_61457 = 61457;
    public static final int RECORD_TYPE_61464 = 61464;
    public static final int RECORD_TYPE_61725 = 61725;
    public static final int RECORD_TYPE_61726 = 61726;
    public static final int RECORD_TYPE_61727 = 61727;
    public static final int BYTE_MASK = 255;
    public static final int SIZE_32 = 32;
    public static final int SIZE_1 = 1;
    public static final int SIZE_2 = 2;
    public static final int SIZE_3 = 3;
    public static final int SIZE_4 = 4;
    public static final int SIZE_5 = 5;
    public static final int SIZE_6 = 6;
    public static final int SIZE_7 = 7;
    public static final int LIMIT_2048 = 2048;
    public static final int LIMIT_1960 = 1960;
    public static final int LIMIT_980 = 980;
    public static final int LIMIT_1130 = 1130;
    public static final int LIMIT_1130_ALT = 1130;
    public static final int LIMIT_1346 = 1346;
    public static final int LIMIT_1760 = 1760;
    public static final int ZERO_VALUE = 0;
    public static final int ZERO_VALUE_ALT = 0;
    public static final int LIMIT_534 = 534;

    /**
     * Compared against a PICT payload after an 18-byte skip in readMetafileHeader; on a match, the
     * two ints that follow it redefine the payload location.
     */
    public static final byte[] HEADER_SIGNATURE = new byte[] { 0x14, 0x00, 0x00, 0x00, 0x26, 0x06, 0x0f, 0x00, 0x1e, 0x00, (byte)0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, 0x04, 0x00, 0x14, 0x00, 0x00, 0x00, 'W',
            'o', 'r', 'd', 0x0e, 0x00, 'M', 'i', 'c', 'r', 'o',
            's', 'o', 'f', 't', ' ', 'W', 'o', 'r', 'd', 0x0e, 0x00, 0x00, 0x00, 0x26, 0x06, 0x0f, 0x00, 0x12, 0x00, 'W',
            'o', 'r', 'd', (byte)0xff, (byte)0xff, 0x08, 0x00, 0x00, 0x00 };

    /**
     * Type codes 2 through 7 map to image kinds; 0, 1 and any other value give eUnknown. For
     * example, readRecord turns record type 61469 into blipType 5, which maps to eJpg.
     */
    public static BlipImage.ImageType imageTypeOf(int blipType) {

        switch (blipType) {

            case SIZE_2:
                return BlipImage.ImageType.eEmf;
            case SIZE_3:
                return BlipImage.ImageType.eWmf;
            case SIZE_4:
                return BlipImage.ImageType.ePict;
            case SIZE_5:
                return BlipImage.ImageType.eJpg;
            case SIZE_6:
                return BlipImage.ImageType.ePng;
            case SIZE_7:
                return BlipImage.ImageType.eDib;
            default:
                return BlipImage.ImageType.eUnknown;

        }
    }

    /**
     * Walks consecutive records from offset, each an 8-byte header plus its body, until dataSize
     * bytes are covered. RECORD_TYPE_61444 is searched for a picture index and skipped, and
     * RECORD_TYPE_61447 is parsed and ends the walk; any other type, or running out of bytes
     * first, yields null.
     */
    public static Blip read(ByteStream bytes, int offset, int dataSize)
            throws IOException {
        int comsumed = 0;
        Blip doc = new Blip();
        RecordHeader header = new RecordHeader();
        while (comsumed < dataSize) {
            comsumed += header.read(bytes, offset + comsumed);
            switch (header.recordType) {
            case RECORD_TYPE_61444:
                // pictureIndex starts at 0, so the first lookup runs; once a lookup has returned
                // -1, later records of this type are not searched.
                if (doc.pictureIndex != -1) {
                    doc.pictureIndex = readPictureIndex(bytes, offset + comsumed, header.recordLength);
                }
                
                // The body is skipped by its declared length whether or not it was searched,
                // keeping comsumed on the next header.
                comsumed += header.recordLength;
                break;
            case RECORD_TYPE_61447:
                doc.readRecord(bytes, offset + comsumed, header.recordLength);
                return doc;
            default:
                return null;
            }
        }
        return null;
    }

    /**
     * Scans child records inside a container body and returns the int right after the first
     * RECORD_TYPE_61450 header, relying on RecordHeader.read leaving the stream just past that
     * header. Other children are skipped by length, and the result is -1 if none matches within
     * dataSize.
     */
    protected static int readPictureIndex(ByteStream dataStream, int offset,
            int dataSize) throws IOException {
        RecordHeader amsofbh = new RecordHeader();
        int comsumed = 0;
        while (comsumed < dataSize) {
            comsumed += amsofbh.read(dataStream, offset + comsumed);
            switch (amsofbh.recordType) {
            case RECORD_TYPE_61450:
                return dataStream.getInt();
            default:
                comsumed += amsofbh.recordLength;
                break;
            }
        }
        return -1;
    }

    public Blip() {
        super();
    }

    /**
     * Builds a blip for writing: version and instance copy the type, except type 4, which gets
     * version 3 and instance 4. compressionTag is 0xFE, so hasDefaultBlip stays false until it is
     * changed.
     */
    public Blip(byte type) {
        super();
        this.blipType = type;
        if (this.blipType != SIZE_4) {
            this.version = type;
            this.instance = type;
        } else {
            this.version = SIZE_3;
            this.instance = SIZE_4;
        }
        generateUid(uid);
        this.cbSize = 0xff;
        this.refCount = 0;
        this.usage = 1;
        this.uncompressedSize = 68;
        this.tagA = 0;
        this.padding = 0;
        this.flags = 0x26;
        this.tagB = 0;
        this.compressionTag = (byte) 0xFE;
    }

    /**
     * Forces the high nibble of byte 6 to 4 and the top two bits of byte 8 to binary 10, the
     * layout of a random (version 4) UUID; for example, byte 6 = 0xA7 becomes 0x47.
     */
    private void generateUid(byte[] uid2) {
        Random random = new Random();
        for (int i = 0; i < 16; i++) {
            uid2[i] = (byte) random.nextInt(256);
        }
        uid2[6] = (byte) ((uid2[6] & 0xF) | 0x40);
        uid2[8] = (byte) ((uid2[8] & 0x3F) | 0x80);
    }

    public BlipImage.ImageType getImageType() {
        return imageTypeOf(blipType);
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    /**
     * When reading, only readMetafileHeader sets compressionTag, so for bitmaps it keeps its
     * constructor value.
     */
    public boolean hasDefaultBlip() {
        return isMetafile() && compressionTag == 0;
    }

    public boolean isMetafile() {
        switch (blipType) {
        case SIZE_4:
        case SIZE_2:
        case SIZE_3:
            return true;
        default:
            return false;
        }
    }

    /**
     * Reads the 36-byte header at offset, skips 2 bytes per unit of padding, then reads the nested
     * header; for example, type 61466 gives blipType 2, a metafile. Types 2–4 and 5–7 go to their
     * header readers; any other type leaves dataOffset and dataSize untouched.
     */
    protected int readRecord(ByteStream dataStream, int offset, int dataSize)
            throws IOException {
        RecordHeader msofbh = new RecordHeader();
        int consumed = this.readHeader(dataStream, offset);
        consumed += padding * 2;
        consumed += msofbh.read(dataStream, offset + consumed);
        blipType = (short) (msofbh.recordType - RECORD_TYPE_61464);
        switch (this.blipType) {
        case SIZE_2:
        case SIZE_3:
        case SIZE_4:
            consumed += this.readMetafileHeader(msofbh, dataStream, offset
                    + consumed, msofbh.recordLength);
            break;
        case SIZE_5:
        case SIZE_6:
        case SIZE_7:
            consumed += this.readBitmapHeader(msofbh, dataStream, offset
                    + consumed, msofbh.recordLength);
            break;
        default:
            break;
        }
        return consumed;
    }

    /**
     * Locates the bitmap data that follows the record header.
     * @return number of bytes covered by the record.
     */
    protected int readBitmapHeader(final RecordHeader header,
            ByteStream dataStream, int offset, int dataSize) {
        // The payload follows one 16-byte uid, plus a second uid unless instance>>4 equals this
        // type's constant, plus one more byte. Only offsets are computed and nothing is read, and
        // the return always equals recordLength. Example: type 6 with instance>>4 == 1760 and
        // recordLength 1000 gives dataOffset = offset + 17 and dataSize = 983.
        int consumed = 16;
        boolean theUid = false;
        switch (header.recordType - RECORD_TYPE_61464) {
        case SIZE_5:
            // Shift binds tighter than ^, so this tests (recordInstance >> 4) == LIMIT_1130.
            if ((header.recordInstance >> 4 ^ LIMIT_1130) == 0) {
                theUid = false;
                break;
            }
            theUid = true;
            break;
        case SIZE_6:
            if ((header.recordInstance >> 4 ^ LIMIT_1760) == 0) {
                theUid = false;
                break;
            }
            theUid = true;
            break;
        case SIZE_7:
            if ((header.recordInstance >> 4 ^ LIMIT_1960) == 0) {
                theUid = false;
                break;
            }
            theUid = true;
            break;
        }
        if (theUid) {
            consumed += 16;
        }
        consumed += SIZE_1;
        this.dataOffset = offset + consumed;
        this.dataSize = header.recordLength - consumed;
        consumed += this.dataSize;
        return consumed;
    }

    /**
     * Reads the fields in the order write emits them: two single bytes, a 16-byte uid, a short,
     * three ints and four single bytes, 36 bytes in all.
     */
    protected int readHeader(ByteStream dataStream, int offset)
            throws IOException {
        dataStream.seek(SeekOrigin.begin, offset);
        version = dataStream.readByte();
        instance = dataStream.readByte();
        dataStream.read(uid);
        cbSize = dataStream.getShort();
        refCount = dataStream.getInt();
        usage = dataStream.getInt();
        uncompressedSize = dataStream.getInt();
        tagA = dataStream.readByte();
        padding = dataStream.readByte();
        flags = dataStream.readByte();
        tagB = dataStream.readByte();
        return 36;
    }

    /**
     * Reads the metafile header and locates the picture data.
     *
     * @param dataStream stream to read from
     * @param offset offset of the record data within the stream
     * @param dataSize
     * @return number of bytes covered by the record.
     */
    protected int readMetafileHeader(RecordHeader msofbh, ByteStream dataStream,
            int offset, int dataSize) throws IOException {
        // Uses the same uid rule as readBitmapHeader, keyed on the metafile constants, and then
        // seeks past the uids to read eight ints and the compression byte.
        int consumed = 16;
        boolean hasUid = false;
        switch (msofbh.recordType - RECORD_TYPE_61464) {
        case SIZE_2:
            if ((msofbh.recordInstance >> 4 ^ LIMIT_980) == ZERO_VALUE) {
                hasUid = false;
                break;
            }
            hasUid = true;
            break;
        case SIZE_3:
            if ((msofbh.recordInstance >> 4 ^ LIMIT_534) == ZERO_VALUE) {
                hasUid = false;
                break;
            }
            hasUid = true;
            break;
        case SIZE_4:
            if ((msofbh.recordInstance >> 4 ^ LIMIT_1346) == ZERO_VALUE) {
                hasUid = false;
                break;
            }
            hasUid = true;
            break;
        }
        if (hasUid) {
            consumed += 16;
        }
        dataStream.seek(SeekOrigin.begin, offset + consumed);
        int frameH1 = dataStream.getInt();
        int frameH2 = dataStream.getInt();
        int frameW1 = dataStream.getInt();
        int frameW2 = dataStream.getInt();
        int sourceW = dataStream.getInt();
        int sourceH = dataStream.getInt();
        int destW = dataStream.getInt();
        int destH = dataStream.getInt();
        compressionTag = dataStream.readByte();
        // Counts the eight ints, the compression byte and one unread byte, so a single-uid header
        // is 50 bytes, matching headerSize in write.
        consumed += 1 + SIZE_32 + SIZE_1;
        this.dataOffset = offset + consumed;
        dataStream.seek(SeekOrigin.begin, dataOffset);
        // Example: a single uid and recordLength 5050 give dataOffset = offset + 50 and dataSize =
        // 5000, so consumed ends equal to recordLength.
        this.dataSize = msofbh.recordLength - consumed;
        consumed += this.dataSize;
        // The returned consumed is fixed before this probe; a signature match only moves
        // dataOffset by the payload-relative offset and replaces dataSize.
        if (blipType == 0x4) {
            dataStream.seek(SeekOrigin.current, SIZE_6 * SIZE_3);
            byte[] buffer = new byte[HEADER_SIGNATURE.length];
            dataStream.read(buffer);
            if (ByteMatcher.matchesAt(buffer, HEADER_SIGNATURE, 0)) {
                int offsetInBlip = dataStream.getInt();
                int dataLength = dataStream.getInt();
                this.dataOffset += offsetInBlip;
                this.dataSize = dataLength;
            }
        }
        return consumed;
    }

    /**
     * Writes a 0xf007 (RECORD_TYPE_61447) record that wraps a nested record, with zero
     * placeholders for the lengths, then copies wmfStream to its end. Relative to position: outer
     * length at +4, 36-byte header at +8, nested header at +44 with its length at +48, uid at +52,
     * and the image after headerSize more bytes. The stream is left at +52, so the caller must
     * reposition before writing more.
     */
    public int write(OleOutputStream document, InputStream wmfStream)
            throws IOException {
        int position = (int) document.position();
        // blipType goes in the upper bits with low nibble 2; for example, blipType 6 gives 0x62.
        int typeCode = (this.blipType << 4) | 0x2;
        document.writeUnsignedShort(typeCode);
        document.writeUnsignedShort(0xf007);
        document.writeInt(0); // blip data size...
        document.writeByte(version);
        document.writeByte(instance);
        document.write(uid);
        document.writeShort(this.cbSize);
        document.writeInt(this.refCount);
        document.writeInt(this.usage);
        document.writeInt(this.uncompressedSize);
        document.writeByte(tagA);
        document.writeByte(padding);
        document.writeByte(flags);
        document.writeByte(tagB);
        // Nested record instance; types outside 1–7 write nothing here, so the fixed offsets below
        // hold only for 1–7.
        switch (this.blipType) {
        case 0x01:
            document.writeUnsignedShort(0);
            break;
        case 0x02:
            // EMF
            document.writeUnsignedShort(0x3d40);
            break;
        case 0x03:
            // WMF
            document.writeUnsignedShort(0x2160);
            break;
        case 0x04:
            // PICT
            document.writeUnsignedShort(0x5420);
            break;
        case 0x05:
            // JPEG
            document.writeUnsignedShort(0x46A0);
            break;
        case 0x06:
            // PNG
            document.writeUnsignedShort(0x6E00);
            break;
        case 0x07:
            // DIB
            document.writeUnsignedShort(0x7A80);
            break;
        }
        // readRecord subtracts RECORD_TYPE_61464 back out, so the reader's blipType equals this
        // version.
        document.writeUnsignedShort(RECORD_TYPE_61464+version);
        
        
        document.writeInt(0);
        document.write(this.uid); // UID
        // bytes written after the record header, before the image data
        int headerSize;
        // Eight ints, compressionTag and 0xfe follow the uid: 16 + 32 + 2 = 50, matching
        // readMetafileHeader. Bitmaps write one byte after the uid, for 17.
        if (isMetafile()) {
            document.writeInt(0);
            document.writeInt(100);
            document.writeInt(0);
            document.writeInt(100);
            document.writeInt(0);
            document.writeInt(1000);
            document.writeInt(1000);
            document.writeInt(0);
            document.writeByte(this.compressionTag);
            document.writeByte((byte) 0xfe);
            headerSize = 50;
        } else {
            document.writeByte((byte) 0xff);
            headerSize = 17;
        }
        int imageStart = (int) document.position();
        byte buffer[] = new byte[1024];
        int count;
        // Copying stops at the end of the stream.
        while ((count = wmfStream.read(buffer)) != -1) {
            if (count > 0)
                document.write(buffer, 0, count);
        }
        int imageEnd = (int) document.position();
        int size = imageEnd - imageStart;
        // For metafiles, the first and last of the eight ints (+68 and +96) are overwritten with
        // the image size.
        if (isMetafile()) {
            document.seek(SeekOrigin.begin, (position + 68));
            document.writeInt(size);
            document.seek(SeekOrigin.begin, (position + 68 + 28));
            document.writeInt(size);
        }
        // Outer length = 36 + 8 + headerSize + size; +28 (the refCount slot) gets size + 8 +
        // headerSize; the nested length is headerSize + size. A 1000-byte PNG gives 1061, 1025 and
        // 1017, and returns 1065.
        document.seek(SeekOrigin.begin, position + 4);
        document.writeInt(size + 44 + headerSize);
        document.seek(SeekOrigin.begin, position + 28);
        document.writeInt(size + 8 + headerSize);
        document.seek(SeekOrigin.begin, position + 48);
        document.writeInt(size + headerSize);
        this.dataSize = size;
        this.dataOffset = imageStart;
        return size + 44 + headerSize + 4;
    }

    /**
     * Header of a record: instance, type and length.
     */
    static class RecordHeader {

        /**
         * Overwritten by each read, so one instance can be reused while walking a sequence of
         * records.
         */
        int recordLength;
        int recordInstance;
        int recordType;

        /**
         * Reads only the header portion of the structure
         * @param _tempStream stream to read from
         * @param _offset offset within stream
         * @return number of bytes read.
         * @throws IOException
         */
        public int read(ByteStream _tempStream, int _offset) throws IOException {
            // Seeks absolutely, so callers pass explicit offsets; it always returns 8 and leaves
            // the stream just past the header.
            _tempStream.seek(SeekOrigin.begin, _offset);
            recordInstance = _tempStream.readUnsignedShort();
            recordType = _tempStream.readUnsignedShort();
            recordLength = _tempStream.getInt();
            return 8;
        }
    }
}
