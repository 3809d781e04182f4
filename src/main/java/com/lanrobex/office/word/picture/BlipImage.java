/*
 * Describes one picture record in a Word binary stream and serves its image payload. The stream
 * constructor reads the fixed header (record size, flags, source size, scale, crop) and an
 * optional length-prefixed name, then hands the rest to Blip.read, which yields the payload
 * offset, size, type and compression. Payload bytes are read through OleStreamInputStream, raw or
 * inflated, and turned into byte arrays or PNG output. The other constructor builds a record from
 * a MIME type and size for writeBlip, while copyTo copies the whole raw record to another stream.
 * The ByteStream is shared, so every read seeks an absolute offset while holding its lock.
 */
package com.lanrobex.office.word.picture;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.lanvalor.wmf.render.WmfRenderer;
import com.lanrobex.edit.config.AppConfig;
import com.lanrobex.image.BitmapLoader;
import com.lanrobex.metafile.MetafileRenderer;
import com.lanrobex.h.reader.RenderOptions;
import com.lanrobex.office.util.UnitConverter;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.ole.OleOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.InflaterInputStream;

public class BlipImage implements Serializable, Cloneable {
	private static final long serialVersionUID = 7496449134464687983L;
	
	/**
	 * Formats the record can carry; eUnknown is the starting value and stays when neither Blip nor
	 * setMimeType finds a match.
	 */
	public enum ImageType {
		eJpg,
		ePng,
		eGif,
		eBmp,
		eTiff,
		eWmf,
		eEmf,
		eDib,
		ePict,
		eUnknown
    }

    private ImageType type = ImageType.eUnknown;
    private boolean compressed;
    private int scaleX;
    private int scaleY;
    /**
     * dataStart and dataSize first cover everything after the header, are then narrowed past a
     * name, and are finally replaced by the payload range Blip reports.
     */
    private int dataStart;
    private int dataSize;
    private int height = -1;
    private int width = -1;
    private int blipIndex = -1;
    private String fileName;
    
    /**
     * Transient, so a deserialized instance has no stream until setStream is called; every read
     * path locks and seeks it.
     */
    private transient ByteStream stream;
    /**
     * Absolute offset of the record's first byte, where the 4-byte recordSize is stored;
     * recordSize counts from there, header included.
     */
    private int recordOffset;
    private int recordSize;
    private int headerSize;
    private short headerFlags1;
    private short headerFlags2;
    private short headerFlags3;
    private short headerFlags4;
    private int sourceWidth;
    private int sourceHeight;
    private short cropLeft;
    private short cropTop;
    private short cropRight;
    private short cropBottom;
    private short reservedShortA;
    private short reservedShortB;
    
    public int getScaleX() {
		return scaleX;
	}
    
    public int getScaleY() {
		return scaleY;
	}

	/**
	 * Maps type to the code passed to new Blip in writeBlip; eUnknown and null have no case and
	 * return 1, and some types share a code, as BMP and DIB both give 0x07.
	 */
	public byte getBlipTypeCode() {
 		byte blipType = 1;
        
        switch (type == null ? ImageType.eUnknown : type) {
	        case eBmp:
	        	blipType = 0x07;
	        	break;
	        case eDib:
	        	blipType = 0x07;
	        	break;
	        case eEmf:
	        	blipType = 0x02;
	        	break;
	        case eGif:
	        	blipType = 0x06;
	        	break;
	        case eJpg:
	        	blipType = 0x05;
	        	break;
	        case ePict:
	        	blipType = 0x04;
	        	break;
	        case ePng:
	        	blipType = 0x06;
	        	break;
	        case eTiff:
	        	blipType = 0x11;
	        	break;
	        case eWmf:
	        	blipType = 0x03;
	        	break;
        }
        
        return blipType;
    }
	
	/**
	 * Loads the whole payload range into memory in 4096-byte chunks, inflating it first when
	 * compressed is set.
	 */
	private byte[] readDecompressedData() throws IOException {
        InputStream is;
        
        if (compressed)
            is = new InflaterInputStream(new OleStreamInputStream(dataStart, dataSize));
        else
            is = new OleStreamInputStream(dataStart, dataSize);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        
        // available() is the length left in the range, so an empty payload skips the copy loop.
        if(is.available() > 0) {
        	try {
        		int count;
        		// OleStreamInputStream passes on the 0 that ByteStream.read gives at the end of its
        		// stream, so 0 ends the copy as -1 does.
        		while ((count = is.read(buffer)) > 0) {
        			baos.write(buffer, 0, count);
        		}
        		buffer = baos.toByteArray();
        	}
        	catch (Exception ex) {
        		// A read failure returns whatever bytes were copied before it.
        		return baos.toByteArray();
        	} finally
        	{
        		is.close();
        		baos.close();
        	}
        }
        
        return buffer;
    }

    public int getHeight() {
		return height;
	}

    public int getScaledHeight() {
		// Converts the source height from twips to EMU and applies scaleY in thousandths, rounding
		// to nearest; the long cast keeps the product within range. Example: 12700 EMU at scaleY
		// 1500 gives (19050000 + 500) / 1000 = 19050.
		return (int) (((long) UnitConverter.twipsToEmu(sourceHeight) * scaleY + 500) / 1000);
	}
    
    public int getScaledHeightRaw() {
		// Same scaling kept in twips and truncated: 1440 twips at scaleY 1500 gives 2160.
		return sourceHeight * scaleY / 1000;
	}

	public int getBlipIndex() {
		return blipIndex;
	}

    public ImageType getType() {
		return type;
	}

	/**
	 * Each call opens a new stream over the payload range with its own position, inflating when
	 * compressed is set.
	 */
	public InputStream getInputStream() {
        InputStream is;
        
        if (!compressed)
            is = new OleStreamInputStream(dataStart, dataSize);
        else
            is = new InflaterInputStream(new OleStreamInputStream(dataStart, dataSize));
        
        return is;
    }

    public String getMimeType() {
        String value = null;
        
        switch (type == null ? ImageType.eUnknown : type) {
	        case eBmp:
	        	value = "image/bmp";
	        	break;
	        case eDib:
	        	value = "image/dib";
	        	break;
	        case eEmf:
	        	value = "image/x-emf";
	        	break;
	        case eGif:
	        	value = "image/gif";
	        	break;
	        case eJpg:
	        	value = "image/jpeg";
	        	break;
	        case ePict:
	        	value = "image/pict";
	        	break;
	        case ePng:
	        	value = "image/png";
	        	break;
	        case eTiff:
	        	value = "image/tiff";
	        	break;
	        case eWmf:
	        	value = "image/x-wmf";
	        	break;
        }
        
        return value;
    }
    
    public String getName() {
		return fileName;
	}

    public int getSize() {
        return dataSize;
    }
    
    public int getWidth() {
		return width;
	}
    
    public int getScaledWidth() {
		return (int) (((long) UnitConverter.twipsToEmu(sourceWidth) * scaleX + 500) / 1000);
	}
    
    public int getScaledWidthRaw() {
		return sourceWidth * scaleX / 1000;
	}

    /**
     * Reads the record header at dataOffset immediately; an IOException from that read leaves the
     * constructor.
     */
    public BlipImage(ByteStream bs, int dataOffset) throws IOException {
        stream = bs;
        recordOffset = dataOffset;
    	readHeader();
    }
    
    /**
     * Builds a record for writeBlip rather than reading one: 0x44 is the header length writeBlip
     * produces, and headerFlags1 is not 0x66, so reading the written record back expects no name.
     * Sizes use the EMU values when nonzero and otherwise the plain width and height through
     * scaleToTwips; scale starts at 1000 and crop at zero.
     */
    public BlipImage(String mimeType, int width, int height, int widthEmu, int heightEmu) {
        setMimeType(mimeType);
        
        headerSize = 0x44;
        headerFlags1 = 0x64;
        headerFlags2 = 0;
        headerFlags3 = 0;
        headerFlags4 = 0;
        
        if (widthEmu != 0) {
        	sourceWidth = UnitConverter.emuToTwips(widthEmu);
        }
        else {
        	sourceWidth = UnitConverter.scaleToTwips(width, 240);
        }
        
        if (heightEmu != 0) {
        	sourceHeight = UnitConverter.emuToTwips(heightEmu);
        }
        else {
        	sourceHeight = UnitConverter.scaleToTwips(height, 240);
        }
        
        
        scaleX = 1000;
        scaleY = 1000;
        cropLeft = 0;
        cropTop = 0;
        cropRight = 0;
        cropBottom = 0;
    }
    
    /**
     * Returns a shallow clone whose recordOffset is the output position where the copy begins; the
     * raw record, recordSize bytes from recordOffset with the header included, is then copied in
     * 1024-byte pieces.
     */
    public BlipImage copyTo(OleOutputStream stream) throws CloneNotSupportedException, IOException {
		BlipImage copy = (BlipImage)clone();
        
        // copy image data itself
        byte[] buffer = new byte[1024];
        int bytesLeft = recordSize;
        int bytesRead;
        
        copy.recordOffset = (int) stream.position();
        
        synchronized (this.stream) {
	        try {
	        	this.stream.seek(ByteStream.SeekOrigin.begin, recordOffset);
	        	
	        	// Copying stops when a read returns zero or less, and any exception ends it
	        	// quietly, so the output can hold fewer than recordSize bytes.
	        	while (bytesLeft > 0) {
		    		int bytesToRead = Math.min(bytesLeft, buffer.length);
		    		bytesRead = this.stream.read(buffer, 0, bytesToRead);
	        		
	        		if (bytesRead > 0) {
	        			stream.write(buffer, 0, bytesRead);
	        			bytesLeft -= bytesRead;
	        		} else {
	        			break;
	        		}
	        	}
	        } catch (Exception ex) {
	            // ignored
	        }
        }
        
        return copy;
	}
    
    /**
     * Reads a 4-byte record size, a 2-byte header size, four flag shorts, 14 skipped bytes, source
     * width and height, scale X and Y, and four crop values, ending at byte 44 of the record; this
     * order matches the fields writeBlip writes.
     */
    protected void readHeader() throws IOException {
    	synchronized (stream) {
	        stream.seek(ByteStream.SeekOrigin.begin, recordOffset);
	        recordSize = stream.getInt();
	        headerSize = stream.readUnsignedShort();
	        headerFlags1 = stream.getShort();
	        headerFlags2 = stream.getShort();
	        headerFlags3 = stream.getShort();
	        headerFlags4 = stream.getShort();
	        stream.seek(ByteStream.SeekOrigin.current, 0xe);
	        sourceWidth = stream.getShort();
	        sourceHeight = stream.getShort();
	        scaleX = stream.readUnsignedShort();
	        scaleY = stream.readUnsignedShort();
	        cropLeft = stream.getShort();
	        cropTop = stream.getShort();
	        cropRight = stream.getShort();
	        cropBottom = stream.getShort();
	
	        // Header size is counted from recordOffset, so the payload range starts there and the
	        // rest of recordSize is payload.
	        dataStart = recordOffset + headerSize;
	        dataSize = recordSize - headerSize;
	
	        // The name follows the 0x44-byte header as one length byte (0 to 255) and that many
	        // bytes; the range moves past both, so a 10-byte name shifts dataStart by 11 and
	        // shrinks dataSize by 11.
	        if (headerFlags1 == 0x66) {
	            // a length-prefixed name precedes the data
	        	stream.seek(ByteStream.SeekOrigin.begin, recordOffset + 0x44);
	        	short nameSize = stream.readUnsignedByte();
	
	            dataStart += (nameSize + 1);
	            dataSize -= (nameSize + 1);
	
	            if (nameSize > 0) {
	                try {
	                    // A name that fails to decode leaves fileName null, while the range has
	                    // already moved past it.
	                    fileName = stream.readString(nameSize, "UTF-8");
	                } catch (Exception ex) {
	                    // ignored
	                }
	            }
	        }
	
	        // Blip.read is skipped for an empty or negative range; when it returns null, the
	        // header-derived range stays and type stays eUnknown.
	        if (dataSize > 0) {
	        	// read actual data
	        	Blip blip = Blip.read(stream, dataStart, dataSize);
	
	            if (blip != null) {
	                dataStart = blip.getDataOffset();
	                dataSize = blip.getDataSize();
	                type = blip.getImageType();
	                // compressed follows hasDefaultBlip() and decides whether getInputStream and
	                // readDecompressedData inflate the payload.
	                compressed = blip.hasDefaultBlip();
	                blipIndex = blip.pictureIndex;
	            }
	        }
	    }
    }

    /**
     * Needed after deserialization, since stream is transient, before any payload read or copyTo.
     */
    public void setStream(ByteStream imgStream)
    {
        this.stream = imgStream;
    }

    public void setTypeFromCode(int code)
    {
        type = Blip.imageTypeOf(code);
    }
    
    /**
     * Matches exact lowercase MIME strings; an unmatched value leaves type unchanged, and null
     * throws NullPointerException at toLowerCase.
     */
    public void setMimeType(String mimeType) {
        mimeType = mimeType.toLowerCase();
        if (mimeType.compareTo("image/jpeg") == 0)
            type = ImageType.eJpg;
        else if (mimeType.compareTo("image/png") == 0)
            type = ImageType.ePng;
        else if (mimeType.compareTo("image/x-wmf") == 0)
            type = ImageType.eWmf;
        else if (mimeType.compareTo("image/x-emf") == 0)
            type = ImageType.eEmf;
        else if (mimeType.compareTo("image/bmp") == 0)
            type = ImageType.eBmp;
        else if (mimeType.compareTo("image/dib") == 0)
            type = ImageType.eDib;
        else if (mimeType.compareTo("image/gif") == 0)
            type = ImageType.eGif;
        else if (mimeType.compareTo("image/tiff") == 0)
            type = ImageType.eTiff;
        else if (mimeType.compareTo("image/pict") == 0)
            type = ImageType.ePict;
    }

    /**
     * Unknown or null type gives "bin", so the result is never empty.
     */
    public String getFileExtension()
    {
        String fileExtension = null;

        switch (type == null ? ImageType.eUnknown : type)
        {
            case eBmp:
                fileExtension = "bmp";
                break;
            case eDib:
                fileExtension = "dib";
                break;
            case eEmf:
                fileExtension = "emf";
                break;
            case eGif:
                fileExtension = "gif";
                break;
            case eJpg:
                fileExtension = "jpg";
                break;
            case ePict:
                fileExtension = "pict";
                break;
            case ePng:
                fileExtension = "png";
                break;
            case eTiff:
                fileExtension = "tiff";
                break;
            case eWmf:
                fileExtension = "wmf";
                break;
            default:
                fileExtension = "bin";
        }

        return fileExtension;
    }

    public String getUniqueFileName() {
        String fileExtension = getFileExtension();
        
        // Hex of the record offset plus the extension, so records at different offsets get
        // different names: offset 4096 with eJpg gives "1000.jpg".
        return Integer.toHexString(recordOffset) + (fileExtension.length() > 0 ? ("." + fileExtension) : "");
    }
    
    /**
     * Decodes the fully inflated payload with BitmapLoader and writes it as PNG; the bitmap is
     * recycled afterwards to release its pixels.
     */
    public void saveAsPng(FileOutputStream fos) throws IOException {
    	byte[] buffer = readDecompressedData();
    	
    	Bitmap bitmap = BitmapLoader.decode(buffer);
    	bitmap.compress(CompressFormat.PNG, 100, fos);
    	bitmap.recycle();
    }
    
    public void renderToPng(OutputStream out, RenderOptions opts) throws Exception {
    	// Renders a fresh payload stream through MetafileRenderer at getWidth() by getHeight()
    	// with the given options, then writes PNG.
    	Bitmap bitmap = new MetafileRenderer(getInputStream()).render(getWidth(), getHeight(), opts);
    	bitmap.compress(CompressFormat.PNG, 100, out);
    	bitmap.recycle();
    }

    /**
     * Writes an 8-byte record header: instance and type as unsigned shorts, then the content
     * length as an int.
     */
    private void writeRecordHeader(OleOutputStream stream, int recInstance, int recType, int recSize) throws IOException {
        stream.writeUnsignedShort(recInstance);
        stream.writeUnsignedShort(recType);
        stream.writeInt(recSize);
    }
    
    /**
     * Renders with AppConfig.renderMode, as every metafile decode does.
     */
    public void saveWmfAsPng(FileOutputStream fos) {
		WmfRenderer wmfConvertor = new WmfRenderer(AppConfig.renderMode);
        Bitmap bitmap = wmfConvertor.render(getInputStream());
        bitmap.compress(CompressFormat.PNG, 100, fos);
        bitmap.recycle();
    }
    
    /**
     * Writes a full record and then the payload read from in; the leading size is written as zero
     * and patched at the end, so stream must allow seeking back to sizeOffset.
     */
    public void writeBlip(OleOutputStream stream, InputStream in, int bitmapSize) throws IOException {
        int sizeOffset = (int)stream.position();
        stream.writeInt(0); // size, will be set later
        
        // The next 68 bytes mirror readHeader: 14 bytes of size and flags, 14 reserved, 16 bytes
        // of size, scale and crop, and 24 reserved, matching the 0x44 headerSize set by the MIME
        // constructor.
        stream.writeUnsignedShort(headerSize);
        stream.writeShort(headerFlags1);
        stream.writeShort(headerFlags2);
        stream.writeShort(headerFlags3);
        stream.writeShort(headerFlags4);
        
        for(int i = 0; i < 14; ++i) { // reserved
            stream.writeByte((byte)0);
        }
        
        stream.writeUnsignedShort(sourceWidth);
        stream.writeUnsignedShort(sourceHeight);
        stream.writeUnsignedShort(scaleX);
        stream.writeUnsignedShort(scaleY);
        stream.writeShort(cropLeft);
        stream.writeShort(cropTop);
        stream.writeShort(cropRight);
        stream.writeShort(cropBottom);
        
        for(int i = 0; i < 24; ++i) { // reserved
            stream.writeByte((byte)0);
        }
        
        // Each declared length equals the bytes written after its header: 48 here covers the three
        // records and the int that follow (8+8, 8+12, 8+4), 8 covers bitmapSize and the next int,
        // 12 the two shorts and two ints, and 4 the final int.
        writeRecordHeader(stream, 15, 0xf004, 48);
        writeRecordHeader(stream, 1202, 0xf00a, 8);
        stream.writeInt(bitmapSize);
        stream.writeInt(2560);

        writeRecordHeader(stream, 35, 0xF00B, 12);
        stream.writeUnsignedShort(16644);
        stream.writeInt(1);
        stream.writeUnsignedShort(511);
        stream.writeInt(524288);
        writeRecordHeader(stream, 0, 0xF010, 4);
        stream.writeInt(0x80000000);

        // The payload goes through Blip with the code from getBlipTypeCode, and the range Blip
        // reports replaces dataStart and dataSize.
        Blip blip = new Blip(getBlipTypeCode());
		int blipSize = blip.write(stream, in);
        
        dataStart = blip.getDataOffset();
        dataSize = blip.getDataSize();
        
        // The final size is 128 plus the byte count Blip.write returned; the stream is left just
        // after this size field, not at the end of the record.
        stream.seek(ByteStream.SeekOrigin.begin, sizeOffset);
        stream.writeInt(128 + blipSize);
    }
    
    /**
     * Reads a fixed byte range of the shared stream; each call seeks to its own currentOffset
     * under the stream's lock, so several of these and other readers can interleave without
     * disturbing each other's position.
     */
    class OleStreamInputStream extends InputStream {
    	long startOffset;
    	long endOffset;
    	long currentOffset;
    	
    	public OleStreamInputStream(int startOffset, int count) {
    		this.startOffset = startOffset;
    		this.endOffset = startOffset + count;
    		this.currentOffset = startOffset;
    	}
    	
    	@Override
    	public int available() {
    		return (int)(endOffset - currentOffset);
    	}
    	
    	@Override
    	public int read() throws IOException {
    		synchronized (stream) {
	    		if (currentOffset >= endOffset) {
	    			return -1;
	    		}
	    		
	    		stream.seek(ByteStream.SeekOrigin.begin, currentOffset);
	    		
	    		byte data = stream.readByte();
	    		currentOffset++;
	    		
	    		// Masking gives 0 to 255, so a 0xFF byte is not mistaken for the -1 end marker.
	    		return data & 0xFF;
    		}
    	}
    	
    	@Override
    	public int read(byte[] buffer) throws IOException {
    		return read(buffer, 0, buffer.length);
    	}
    	
    	@Override
    	public int read(byte[] buffer, int offset, int count) throws IOException {
    		synchronized (stream) {
	    		int bytesRead;
	    		
	        	if (currentOffset >= endOffset) {
	        		return -1;
	        	}
	        	
	        	// The count is clamped to the bytes left, so 4096 requested with 100 left reads
	        	// 100; whatever the stream returns, 0 included, advances currentOffset.
	        	count = (int)Math.min(count, endOffset - currentOffset);
	        	stream.seek(ByteStream.SeekOrigin.begin, currentOffset);
	        	bytesRead = stream.read(buffer, offset, count);
	        	currentOffset += bytesRead;
	        	
	        	return bytesRead;
    		}
    	}
    	
    	@Override
    	public void reset() {
    		// Locks this instance, not the shared stream, and moves back to startOffset rather
    		// than zero.
    		synchronized (this) {
    			currentOffset = startOffset;
    		}
    	}
    	
    	@Override
    	public long skip(long count) {
    		// Moves the position and clamps it between 0 and endOffset, returning the distance
    		// actually moved: with 3 bytes left, a skip of 10 returns 3.
    		long before = currentOffset;
    		currentOffset += count;
    		
    		if (currentOffset < 0) {
    			currentOffset = 0;
    		}
    		
    		if (currentOffset > endOffset) {
    			currentOffset = endOffset;
    		}
    		
    		return currentOffset - before;
    	}
    }
}
