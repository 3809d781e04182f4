package com.lanrobex.metafile;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lanrobex.emf.MetafileReader;
import com.lanrobex.emf.TextRenderer;
import com.lanrobex.h.emf.EmfInputStream;
import com.lanrobex.h.emf.WmfRenderContext;
import com.lanrobex.metafile.playback.BoundedObject;
import com.lanrobex.metafile.playback.Marker;
import com.lanrobex.metafile.playback.PlaybackDevice;
import com.lanrobex.metafile.playback.Record;
import com.lanrobex.metafile.playback.RecordInputStream;
import com.lanrobex.metafile.playback.SkippableRecord;
import com.lanrobex.h.reader.RenderOptions;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads an EMF or WMF file.
 */
public class MetafileRenderer implements BitmapRenderer
{
	/**
	 * Output debug information.
	 */
	public static final boolean DEBUG = false;
	/**
	 * Records read so far, kept in the order they will be played.
	 */
	protected ArrayList records = new ArrayList();
	protected PlaybackDevice context;
	protected RenderOptions userData;
	/**
	 * Number of records read between two calls of {@link RenderOptions#isCanceled()}.
	 */
	protected static final int CHECK_INTERVAL = 30;
	private boolean isWmf;
	protected RecordInputStream reader;
	/**
	 * The original EMF/WMF header, to access the original values of the file. 
	 */
	BoundedObject header = null;
	private boolean noWmfHeader = false;
	private static final int BUFFER_SIZE = 0x2000;

	/**
	 * Parses the EMF/WMF header and prepares the record reader. To actually
	 * read and draw the metafile to a bitmap, {@link #render(int, int, RenderOptions)}
	 * or {@link #play(Bitmap)} has to be called.
	 * 
	 * @param inputStream An InputStream to read the metafile from.
	 * @throws IllegalArgumentException if the stream is null, cannot be read
	 * or holds neither EMF nor WMF data.
	 */
	public MetafileRenderer(InputStream inputStream)
	{
		if (inputStream == null) {
			throw new IllegalArgumentException();
		}
		// Buffered so the four-byte signature read and the record reads that follow share one
		// stream position.
		inputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
		try
		{
			readHeader(inputStream);
			// The reader classes are chosen by format; the four signature bytes have already been
			// consumed.
			if (isWmf)
			{
				this.reader = new MetafileReader(inputStream);
				((MetafileReader) reader).setHeaderOnly(noWmfHeader);
			}
			else
				this.reader = new EmfInputStream(inputStream);
			readHeaderInfo();
		}
		catch (IOException ex)
		{
			throw new IllegalArgumentException("Cannot read from stream", ex);
		}
	}

	protected Bitmap createBitmap(int width, int height)
	{
		// A zero or negative width or height falls back to the metafile's own bounds.
		boolean zeroSize = width <= 0 || height <= 0;
		Bitmap memory;
		if (!zeroSize)
			memory = Bitmap.createBitmap(width, height, bitmapConfig());
		else
			memory = Bitmap.createBitmap(getBounds().width(),
					getBounds().height(), bitmapConfig());
		return memory;
	}

	private void readHeader(InputStream reader) throws IOException
	{
		// Reads the four leading bytes one at a time to identify the format; end of stream yields
		// -1 and is rejected.
		long first = reader.read();
		long second = reader.read();
		long third = reader.read();
		long fourth = reader.read();
		if (first == 1 && second == 0 && third == 0 && fourth == 0)
			isWmf = false;
		else if (first == 215 && second == 205 && third == 198
				&& fourth == 154)
			isWmf = true;
		else if (first == 1 && second == 0 && third == 9 && fourth == 0)
		{
			// This signature means a WMF without the extra leading header, and the reader is told
			// so.
			isWmf = true;
			noWmfHeader = true;
		}
		else
			throw new IllegalArgumentException("File not EMF or WMF!");
	}

	private void playRecord(Record r)
	{
		long start = System.currentTimeMillis();
		r.play(context);
		long elapsed = System.currentTimeMillis() - start;
	}

	public void playRecords() throws IOException
	{
		try
		{
			// All records are read first, then played in order; a read error is logged and stops
			// playback.
			readRecords();
			for( final Iterator i = records.iterator(); i.hasNext(); )
			{
				playRecord((Record) i.next());
			}
		}
		catch (IOException e)
		{
			Log.e("MAIN", e.getMessage(), e);
		}
	}

	@Override
	public Bitmap render(final int width, final int height, RenderOptions userData)
	{
		try
		{
			this.userData = userData;
			Bitmap bitmap = createBitmap(width, height);
			play(bitmap);
			return bitmap;
		}
		catch (IOException e)
		{
			// Read errors during rendering surface as IllegalArgumentException, matching the
			// constructor.
			throw new IllegalArgumentException("Cannot read from stream", e);
		}
	}

	private Bitmap.Config bitmapConfig()
	{
		Bitmap.Config bitmapConfig;
		// Without render options, bitmaps use ARGB_4444.
		if (userData == null)
		{
			bitmapConfig = Bitmap.Config.ARGB_4444;
		}
		else
		{
			bitmapConfig = userData.getBitmapConfig();
		}
		return bitmapConfig;
	}

	/**
	 * @return a rectangle holding the size of the original metafile image.
	 */
	@Override
	public Rect getBounds()
	{
		// Depends on the header parsed in the constructor; it is never null after successful
		// construction.
		return header.getBounds();
	}

	protected void prepareContext(Bitmap bitmap)
	{
		if (!isWmf)
		{
			context = new WmfRenderContext(reader, userData);
		}
		else
		{
			context = new TextRenderer(reader, userData);
		}
		// A header with no width makes the context use the device bounds instead.
		if (header.getBounds().width() <= 0)
		{
			context.setUseDeviceBounds(true);
			context.setBounds(header.getBounds());
		}
		else
			context.setBounds(header.getBounds());
		context.setPolyFillMode(header.getPolyFillMode());
		context.setBitmap(bitmap);
	}

	/**
	 * Renders the loaded image to the given {@link Bitmap}.
	 * @param bitmap use this bitmap to render directly. The dimensions and color
	 * type have to be compatible with the image type values.
	 */
	public void play(Bitmap bitmap) throws IOException
	{
		long start = System.currentTimeMillis();
		// The context must exist before records are played, since each record draws into it.
		prepareContext(bitmap);
		playRecords();
		long elapsed = System.currentTimeMillis() - start;
	}

	public void readHeaderInfo() throws IOException
	{
		// The first record is taken as the bounded header that gives size and fill mode.
		header = reader.readBoundedRecord();
	}

	private Record nextRecord() throws IOException
	{
		return reader.readRecord();
	}

	private void readRecords() throws IOException
	{
		int countNonsupportedRecord = 0;
		int counter = 0;
		// A stream with no record after the header stores nothing, so no null is played.
		Record r = nextRecord();
		if (r == null)
		{
			return;
		}
		do
		{
			records.add(r);
			if (!(r instanceof SkippableRecord))
			{
				countNonsupportedRecord++;
			}
			// stop at the end marker, or when cancelled (checked every CHECK_INTERVAL records)
			if (r instanceof Marker || counter % CHECK_INTERVAL == 0 &&
					userData != null && userData.isCanceled())
			{
				return;
			}
			counter++;
			r = nextRecord();
		}
		while (r != null);
	}
}
