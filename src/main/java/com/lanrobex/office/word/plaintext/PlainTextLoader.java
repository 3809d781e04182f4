package com.lanrobex.office.word.plaintext;

import com.lanrobex.office.word.loader.BaseLoadTask;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class PlainTextLoader extends BaseLoadTask {

	public PlainTextLoader(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void loadProtected(File sourceFile, LoadCallback loadCallback) throws Exception {
	}

	protected void appendBytes(byte[] bytes) throws Exception {
		for (int i = 0; i < bytes.length; i++) {
			appendChar((char) bytes[i]);
		}
	}

	protected void appendChar(char ch) throws Exception {
		charBuffer.put(ch);
		lastWasParagraphEnd = false;

		// Flushing as soon as the buffer fills keeps the next put from overflowing.
		if (charBuffer.position() == charBuffer.limit()) {
			flushBuffer();
		}
	}

	@Override
	protected boolean isSupported() throws Exception {
		return false;
	}

	@Override
	public void releaseResources() throws Exception {
		file.close();
		file = null;
		charBuffer = null;
		textBuilder = null;

		super.releaseResources();
	}

	private void appendDecoded(CharBuffer decodeBuffer) throws Exception {
		int length = decodeBuffer.limit();

		for (int i = 0; i < length; i++) {
			char ch = decodeBuffer.get();
			handleChar(ch);
		}
	}

	/**
	 * "\r", "\n" and "\r\n" each end exactly one paragraph, because "\n" right after "\r" is
	 * absorbed. "\n\n" ends two.
	 */
	protected void handleChar(char ch) throws Exception {
		switch (ch) {
		case '\r':
			startNewParagraph();
			break;
		case '\n':
			// Absorb second part of \r\n
			if (previousChar != '\r') {
				startNewParagraph();
			}
			break;
		default:
			appendChar(ch);
			break;
		}
		previousChar = ch;
	}

	@Override
	protected void doLoad() throws Exception {
		// Prepare document.
		file = new RandomAccessFile(this.sourceFile, "r");
		documentLoader.flushChanges();
		documentLoader.insertRun(new ParagraphProperties());
		int style = documentLoader.indexOfName("Plain Text");
		// Without a "Plain Text" style no text is read and refresh is not called.
		if (style == -1) {
			return;
		}
		paragraphStyle = IntProperty.fromValue(style);
		textBuilder = documentLoader.getSelection();

		detectEncoding();

		// Start new paragraph.
		if (!lastWasParagraphEnd) {
			startNewParagraph();
		}

		// Tell the document builder we're done.
		textBuilder.onStartB();
		textBuilder.onRefresh();

		documentLoader.refresh();
	}

	/**
	 * Pending text is flushed before the "\n" so characters reach the text builder in file order.
	 */
	private void startNewParagraph() throws Exception {
		// Flush remaining data in the buffer to text builder.
		flushBuffer();

		// End previous paragraph by adding \n to text builder.
		textBuilder.onText("\n");

		// Terminate the previous paragraph.
		textBuilder.onFinish();

		// Start a new paragraph.
		ParagraphProperties props = new ParagraphProperties();
		props.putProperty(0, paragraphStyle);
		textBuilder.onRunC(props);
		textBuilder.onStartA();

		lastWasParagraphEnd = true;
	}

	/**
	 * The cast calls Buffer's flip and clear, which return Buffer on every Java version. After
	 * flip, limit equals the number of pending chars.
	 */
	protected void flushBuffer() throws Exception {
		// Feed as much data as possible to text builder.
		((Buffer) charBuffer).flip();

		if (charBuffer.limit() > 0) {
			textBuilder.onText(charBuffer);
		}

		// Make room for further buffer instructions.
		((Buffer) charBuffer).clear();
	}

	public String getEncoding() {
		return encoding;
	}

	@Override
	public int getState() {
		return 2;
	}

	private void detectEncoding() throws Exception {
		if (file.length() >= 2) {
			int b1 = file.read();
			int b2 = file.read();

			// Only the bytes of a recognised BOM stay consumed, so decoding starts after the BOM.
			// The third byte is read only after EF BB, and any other start rewinds to offset 0.
			if (b1 == 0xff && b2 == 0xfe) {
				// UTF-16LE BOM
				encoding = "UTF-16LE";
				decodeStream();
				return;
			} else if (b1 == 0xfe && b2 == 0xff) {
				// UTF-16BE BOM
				encoding = "UTF-16BE";
				decodeStream();
				return;
			} else if (file.length() >= 3 && b1 == 0xef && b2 == 0xbb
					&& file.read() == 0xbf) {
				// UTF-8 BOM
				encoding = "UTF-8";
				decodeStream();
				return;
			}
		}

		// No recognised BOMs found, rewind to start of stream.
		file.seek(0);

		decodeStream();
	}

	private void decodeStream() throws Exception {
		// A BOM overrides the encoding passed to the constructor. Without either, GBK is used.
		if (encoding == null || encoding.length() == 0) {
			encoding = "GBK";
		}

		Charset charset = Charset.forName(encoding);
		charset.newDecoder();

		CharsetDecoder decoder = charset.newDecoder();
		// Bad or unmappable bytes become replacement characters instead of stopping the load.
		decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		decoder.onMalformedInput(CodingErrorAction.REPLACE);

		// Allocate buffers.

		CharBuffer decodeBuffer = CharBuffer.allocate(8192);
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(8192);
		FileChannel channel = file.getChannel();

		try {

			decoder.reset();

			// Read data from file, decode, and append to text builder.

			while (channel.read(byteBuffer) != -1) {
				((Buffer) byteBuffer).flip();

				// With endOfInput false, a multi-byte sequence cut at the buffer end stays in
				// byteBuffer. compact() keeps it for the next read.
				decoder.decode(byteBuffer, decodeBuffer, false);
				((Buffer) decodeBuffer).flip();
				appendDecoded(decodeBuffer);
				((Buffer) decodeBuffer).clear();

				byteBuffer.compact();
				// Progress is in thousandths of the file, so 4096 of 8192 bytes read reports 500.
				setProgress((int) (1000L * file.getFilePointer() / file
						.length()));
			}
		} catch (Exception e) {

			Charset.defaultCharset();

			// Flush remaining data in decoder.
			((Buffer) byteBuffer).flip();

			// endOfInput true turns any leftover partial sequence into replacement characters.
			decoder.decode(byteBuffer, decodeBuffer, true);
			decoder.flush(decodeBuffer);
			((Buffer) decodeBuffer).flip();
			appendDecoded(decodeBuffer);

			// Flush text stored in buffer to text builder.

			flushBuffer();
			channel.close();
			throw e;
		} finally {
			channel.close();
		}
	}

	private static final int BUFFER_SIZE = 8192;
	private static final long serialVersionUID = 1L;

	private String encoding;

	/** Source file being read. */
	private transient RandomAccessFile file;

	private transient CharBuffer charBuffer = CharBuffer.allocate(BUFFER_SIZE);
	private transient boolean lastWasParagraphEnd;
	private transient ViewCallbacks textBuilder;
	private transient IntProperty paragraphStyle;
	private transient char previousChar;
}
