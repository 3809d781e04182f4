/*
 * Serializes XML into one entry of a zip stream through an 8 KB byte buffer. The constructor opens
 * the entry, the write methods append tags, attributes and text, and close flushes and ends the
 * entry. Escaped text passes through a char buffer that is encoded to UTF-8 before any later raw
 * bytes, keeping output in order. Unprefixed names take the prefix of the namespace set by
 * replaceNamespace. The transcribe methods replay a stored binary record stream, either straight
 * into the output or through a TagVisitor.
 */
package com.lanrobex.office.ooxml.writer;

import android.text.TextUtils;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.PackageRelationship;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XmlStreamWriter {

	/**
	 * Receives the events transcribeWithReplacer reads, in file order, along with this writer so
	 * it can produce the output itself.
	 */
	public static interface TagVisitor {

		public abstract void onStartElement(XmlStreamWriter paramXmlFileWriter,
				String paramString,
				XmlStreamWriter.SavedAttribute[] paramArrayOfSavedAttribute)
				throws IOException;

		public abstract void onText(XmlStreamWriter paramXmlFileWriter,
				String paramString) throws IOException;

		public abstract void onEndElement(XmlStreamWriter paramXmlFileWriter,
				String paramString) throws IOException;
	}

	/**
	 * One attribute from a start record; value holds all of its fragments joined.
	 */
	public static class SavedAttribute {
		public String value;
		public String name;
	}

	/**
	 * Count of bytes in buffer not yet sent; a full buffer is sent at once, so this stays below
	 * buffer.length.
	 */
	protected int bufferPos;
	protected byte[] buffer;
	protected ZipOutputStream zipStream;
	protected Charset charset;
	protected CharBuffer charBuffer;
	/**
	 * One map per element whose declarations were written, from URI string to prefix bytes.
	 */
	protected Stack<HashMap<String, byte[]>> namespaceStack;
	protected ZipEntry zipEntry;
	/**
	 * Namespace whose prefix writePrefix puts on names; null means no prefix.
	 */
	protected XmlNamespace namespace;

	/*
	 * HTML-escapes the string and returns its UTF-8 bytes.
	 */
	public static byte[] encodeHtmlUtf8(String unencoded)
			throws UnsupportedEncodingException {
		return TextUtils.htmlEncode(unencoded).getBytes("UTF-8");
	}

	/**
	 * ZipOutputStream closes any entry still open when putNextEntry runs, so a previous writer on
	 * the same stream must be closed first, or its buffered bytes would land in this entry.
	 */
	public XmlStreamWriter(ZipOutputStream zipStream, String entryName)
			throws IOException {
		zipEntry = new ZipEntry(entryName);
		buffer = new byte[8192]; /* 8k buffer */
		this.zipStream = zipStream;
		bufferPos = 0;
		this.zipStream.putNextEntry(zipEntry);
		charset = Charset.forName("UTF-8");
		charBuffer = CharBuffer.allocate(1024);
		namespaceStack = new Stack<HashMap<String, byte[]>>();
	}

	/**
	 * With current prefix p and name x this gives <p:x/>.
	 */
	public void writeEmptyTag(byte[] localName) throws IOException {
		writeRawChar('<');
		writePrefix();
		write(localName);
		writeRawChar('/');
		writeRawChar('>');
	}

	/**
	 * Flushing as soon as the buffer fills lets runs longer than 1024 chars through without
	 * overflow.
	 */
	protected void appendChar(char c) throws IOException {
		charBuffer.put(c);
		if (charBuffer.position() == charBuffer.limit()) {
			flushCharBuffer();
		}
	}

	/**
	 * Without this call up to 8191 bytes stay in buffer and the entry stays open.
	 */
	public void close() throws IOException {
		flush();
		zipStream.closeEntry();
	}

	/*
	 * Record tags: 0 = start element, 1 = end element, 2 = text,
	 * 3 = part of an attribute value, 4 = end of an attribute value.
	 */
	public void transcribeRange(RandomAccessFile fin, int dataStart, int dataEnd)
			throws IOException {
		// A start record is a readUTF name, an int count, then per attribute a readUTF name and
		// its value fragments. Names are written as stored, without writePrefix, while values and
		// text are escaped: records 0 "w:t" 0, then 2 "a<b", then 1 "w:t" give <w:t>a&lt;b</w:t>.
		byte tag;
		byte valueTag;
		fin.seek(dataStart);
		while (fin.getFilePointer() < dataEnd && fin.getFilePointer() < dataEnd) {
			// A byte that matches no tag consumes only itself, and the next byte is read as a new
			// tag.
			tag = (byte) (fin.read() & 0xFF);
			if (tag == 0) {
				String tagName = fin.readUTF();
				writeRawChar('<');
				write(tagName.getBytes());
				int count = fin.readInt();
				int index;
				for (index = 0; index < count; index++) {
					writeRawChar(' ');
					tagName = fin.readUTF();
					write(tagName.getBytes());
					writeRawChar('=');
					writeRawChar('"');
					// Reads fragments until a byte other than 3; that byte, normally 4, is
					// consumed and ignored.
					do {
						valueTag = (byte) (fin.read() & 0xFF);

						if (valueTag == 3) {
							tagName = fin.readUTF();
							writeText(tagName);
						}
					} while (valueTag == 3);

					writeRawChar('"');
				}
				writeRawChar('>');
			}
			if (tag == 1) {
				String tagName = fin.readUTF();
				writeRawChar('<');
				writeRawChar('/');
				write(tagName.getBytes());
				writeRawChar('>');
			}
			if (tag == 2) {
				String content = fin.readUTF();
				writeText(content);
			}
		}
	}

	public void transcribeWithReplacer(RandomAccessFile fin, int dataStart,
			int dataEnd, TagVisitor replacer) throws IOException {
		byte tag;
		byte valueTag;
		// Once set by a footnote or endnote id of -1, this stays true for the rest of the range.
		boolean nextID = false;
		fin.seek(dataStart);
		while (fin.getFilePointer() < dataEnd) {
			tag = (byte) (fin.read() & 0xFF);
			if (tag == 0) {
				String tagName = fin.readUTF();
				int count = fin.readInt();
				int index;
				// Nothing is written here; the visitor gets the name and the collected attributes.
				SavedAttribute[] attributes = new SavedAttribute[count];
				for (index = 0; index < count; index++) {
					attributes[index] = new SavedAttribute();
					attributes[index].name = fin.readUTF();
					attributes[index].value = "";
					boolean isID = false;
					if (tagName.equals("w:footnote")
							|| tagName.equals("w:endnote")) {
						if (attributes[index].name.equals("w:id")) {
							isID = true;
						}
					}
					do {
						valueTag = (byte) (fin.read() & 0xFF);
						if (valueTag == 3) {
							String content = fin.readUTF();
							attributes[index].value += content;
							// Once the "-1" note id is seen, note ids are shifted up by one
							if (isID) {
								// Example: ids -1, 1, 2 come out as 0, 2, 3, while ids read before
								// the -1 keep their values; a non-numeric id after it makes
								// Integer.valueOf throw NumberFormatException.
								if (attributes[index].value.equals("-1")) {
									nextID = true;
								}
								if (nextID && isID) {
									attributes[index].value = String
											.valueOf(Integer
													.valueOf(attributes[index].value) + 1);
								}
							}
						}

					} while (valueTag == 3);
					assert valueTag == 4;

				}
				replacer.onStartElement(this, tagName, attributes);
			}
			if (tag == 1) {
				String tagName = fin.readUTF();
				replacer.onEndElement(this, tagName);
			}
			if (tag == 2) {
				String content = fin.readUTF();
				replacer.onText(this, content);
			}

		}
	}

	public void endStartTag() throws IOException {
		writeRawChar('>');
	}

	public void writeSelfClose() throws IOException {
		writeRawChar('/');
		writeRawChar('>');
	}

	/**
	 * Uses the current prefix, so the namespace must be the one that was current for the start
	 * tag.
	 */
	public void writeEndTag(byte[] elementName) throws IOException {
		writeRawChar('<');
		writeRawChar('/');
		writePrefix();
		write(elementName);
		writeRawChar('>');
	}

	/**
	 * Sends pending bytes but leaves the entry open.
	 */
	protected void flush() throws IOException {
		if (bufferPos > 0) {
			zipStream.write(buffer, 0, bufferPos);
			bufferPos = 0;
		}
	}

	/**
	 * flip limits reading to the chars appended since the last clear; the encoded bytes then go
	 * through write, after any bytes already buffered.
	 */
	protected void flushCharBuffer() throws IOException {
		((Buffer) charBuffer).flip();
		if (charBuffer.limit() > 0) {
			ByteBuffer bb = charset.encode(charBuffer);
			write(bb.array(), bb.position(), bb.limit());
		}
		((Buffer) charBuffer).clear();
	}

	/**
	 * Searches maps from the first one pushed, so the outermost declaration of a URI wins; returns
	 * null when no map has it.
	 */
	public byte[] lookupNamespace(String uri) {
		byte[] output = null;
		Iterator<HashMap<String, byte[]>> i = namespaceStack.iterator();
		while (i.hasNext()) {
			output = i.next().get(uri);
			if (output != null)
				return output;
		}
		return output;
	}

	/**
	 * Must pair with writeNamespaceDecls on a non-null list; on an empty stack, pop throws
	 * EmptyStackException.
	 */
	public void popNamespaces() {
		namespaceStack.pop();
	}

	/**
	 * Returns the previous namespace so a caller can restore it; null turns prefixes off.
	 */
	public XmlNamespace replaceNamespace(XmlNamespace newNs) {
		XmlNamespace output = this.namespace;
		this.namespace = newNs;
		return output;
	}

	/**
	 * Leaves the tag open for attributes; finish it with endStartTag or writeSelfClose.
	 */
	public void writeStartTag(byte[] tagName) throws IOException {
		writeRawChar('<');
		writePrefix();
		write(tagName);
	}

	/**
	 * A null or empty prefix writes the bare name, and the current namespace is ignored.
	 */
	public void writeOpenTag(byte[] prefix, byte[] localName)
			throws IOException {
		writeRawChar('<');
		if (prefix != null && prefix.length != 0) {
			write(prefix);
			write(WordNamespace.COLON);
		}
		write(localName);
	}

	/**
	 * Element and attribute both get the current prefix, and the value is unescaped: prefix p,
	 * names x and y, value 1 give <p:x p:y="1">.
	 */
	public void writeStartElementAttr(byte[] elementName, byte[] attrName,
			byte[] attrValue) throws IOException {
		writeRawChar('<');
		writePrefix();
		write(elementName);
		writeRawChar(' ');
		writePrefix();
		write(attrName);
		writeRawChar('=');
		writeRawChar('"');
		write(attrValue);
		writeRawChar('"');
		writeRawChar('>');
	}

	public void writeStartElementAttrString(byte[] elementName,
			byte[] attrName, String attrValue) throws IOException {
		writeRawChar('<');
		writePrefix();
		write(elementName);
		writeRawChar(' ');
		writePrefix();
		write(attrName);
		writeRawChar('=');
		writeRawChar('"');
		writeText(attrValue);
		writeRawChar('"');
		writeRawChar('>');
	}

	public void writeOpenElement(byte[] name) throws IOException {
		writeRawChar('<');
		writePrefix();
		write(name);
		writeRawChar('>');
	}

	/**
	 * Copies into the free part of buffer and sends it each time it fills: with bufferPos 8000 and
	 * length 500, it copies 192 bytes, sends 8192, then copies 308, leaving bufferPos at 308.
	 */
	public void write(byte[] source, int pos, int length) throws IOException {
		while (length != 0) {
			int bytesAvailable = Math.min(length, buffer.length - bufferPos);
			System.arraycopy(source, pos, buffer, bufferPos, bytesAvailable);

			length -= bytesAvailable;
			bufferPos += bytesAvailable;
			pos += bytesAvailable;
			if (bufferPos == buffer.length) {
				zipStream.write(buffer);
				bufferPos = 0;
			}
		}
	}

	public void write(byte[] source) throws IOException {
		write(source, 0, source.length);
	}

	public void writeText(CharSequence value) throws IOException {
		writeEscapedRange(value, 0, value.length());
	}

	/**
	 * Escapes the five XML special characters, e.g. "a<b" becomes "a&lt;b". Any chars pending in
	 * the char buffer are discarded by the clear first.
	 */
	public void writeEscapedRange(CharSequence value, int offset, int limit)
			throws IOException {
		((Buffer) charBuffer).clear();
		for (int i = offset; i < limit; i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				appendChar('&');
				appendChar('a');
				appendChar('m');
				appendChar('p');
				appendChar(';');
				break;
			case '<':
				appendChar('&');
				appendChar('l');
				appendChar('t');
				appendChar(';');
				break;
			case '>':
				appendChar('&');
				appendChar('g');
				appendChar('t');
				appendChar(';');
				break;
			case '"':
				appendChar('&');
				appendChar('q');
				appendChar('u');
				appendChar('o');
				appendChar('t');
				appendChar(';');
				break;
			case '\'':
				appendChar('&');
				appendChar('a');
				appendChar('p');
				appendChar('o');
				appendChar('s');
				appendChar(';');
				break;
			default:
				appendChar(c);
			}
		}
		// Encodes the escaped chars now so they come before any raw bytes written next.
		flushCharBuffer();
	}

	/**
	 * One char becomes one byte, so only ASCII is allowed; anything above 127 throws
	 * AssertionError even with assertions disabled.
	 */
	public void writeRawChar(char c) throws IOException {
		if (c > 127) {
			throw new AssertionError();
		} else {
			buffer[bufferPos] = (byte) (c & 0xFF);
			bufferPos++;
			if (bufferPos == buffer.length) {
				zipStream.write(buffer);
				buffer = new byte[8192];
				bufferPos = 0;
			}
		}
	}

	/**
	 * Value bytes go out as given, so they must already be escaped; writeAttributeString escapes a
	 * String value.
	 */
	public void writeAttribute(byte[] name, byte[] value) throws IOException {
		writeRawChar(' ');
		writePrefix();
		write(name);
		writeRawChar('=');
		writeRawChar('"');
		write(value);
		writeRawChar('"');
	}

	public void writeAttributeNs(byte[] prefix, byte[] name, byte[] value)
			throws IOException {
		writeRawChar(' ');
		if (prefix != null && prefix.length != 0) {
			write(prefix);
			write(WordNamespace.COLON);
		}
		write(name);
		writeRawChar('=');
		writeRawChar('"');
		write(value);
		writeRawChar('"');
	}

	public void writeAttributeString(byte[] name, String value)
			throws IOException {
		writeRawChar(' ');
		writePrefix();
		write(name);
		writeRawChar('=');
		writeRawChar('"');
		writeText(value);
		writeRawChar('"');
	}

	public void writeBoolAttribute(byte[] name, boolean value)
			throws IOException {
		writeRawChar(' ');
		writePrefix();
		write(name);
		writeRawChar('=');
		writeRawChar('"');
		if (value) {
			write(WordNamespace.VALUE_TRUE);
		} else
			write(WordNamespace.VALUE_FALSE);
		writeRawChar('"');
	}

	/**
	 * Element and VAL attribute both take the current prefix, and the value is the true or false
	 * constant.
	 */
	public void writeBoolElement(byte[] name, boolean value)
			throws IOException {
		writeRawChar('<');
		writePrefix();
		write(name);
		writeRawChar(' ');
		writePrefix();
		write(WordNamespace.VAL);
		writeRawChar('=');
		writeRawChar('"');
		if (value) {
			write(WordNamespace.VALUE_TRUE);
		} else
			write(WordNamespace.VALUE_FALSE);
		writeRawChar('"');
		writeRawChar('/');
		writeRawChar('>');
	}

	public void writeBoolElementFlagged(byte[] name, boolean value,
			boolean isTurnedOff) throws IOException {

		writeRawChar('<');
		writePrefix();
		write(name);
		writeRawChar(' ');
		writePrefix();
		write(WordNamespace.VAL);
		writeRawChar('=');
		writeRawChar('"');
		// When isTurnedOff is set, the value is left empty whatever value says.
		if (!isTurnedOff) {
			if (value) {
				write(WordNamespace.VALUE_TRUE);
			} else
				write(WordNamespace.VALUE_FALSE);
		}
		writeRawChar('"');
		writeRawChar('/');
		writeRawChar('>');
	}

	/**
	 * Writes nothing when there is no current namespace or its prefix is null or empty.
	 */
	public void writePrefix() throws IOException {
		if (namespace != null && namespace.prefix != null
				&& namespace.prefix.length != 0) {
			write(namespace.prefix);
			write(WordNamespace.COLON);
		}
	}

	public void writeIntElement(byte[] elementName, byte[] attrName, int value)
			throws IOException {
		writeRawChar('<');
		writePrefix();
		write(elementName);
		writeRawChar(' ');
		writePrefix();
		write(attrName);
		writeRawChar('=');
		writeRawChar('"');
		write(String.valueOf(value).getBytes());
		writeRawChar('"');
		writeRawChar('/');
		writeRawChar('>');
	}

	public void writeIntAttribute(byte[] name, int value) throws IOException {
		writeRawChar(' ');
		writePrefix();
		write(name);
		writeRawChar('=');
		writeRawChar('"');
		write(String.valueOf(value).getBytes());
		writeRawChar('"');
	}

	public void writeIntValueAttr(byte[] elementName, int value)
			throws IOException {
		writeIntElement(elementName, WordNamespace.VAL, value);

	}

	/**
	 * A null list pushes nothing; any other list, even an empty one, pushes one map the caller
	 * must later pop. A URI listed twice is declared twice, and the later prefix replaces the
	 * earlier one in the map.
	 */
	public void writeNamespaceDecls(LinkedList<XmlNamespace> namespaces)
			throws IOException {
		if (namespaces != null) {
			HashMap<String, byte[]> k = new HashMap<String, byte[]>();
			namespaceStack.push(k);
			Iterator<XmlNamespace> i = namespaces.iterator();
			while (i.hasNext()) {
				XmlNamespace n = i.next();
				k.put(new String(n.namespaceUri), n.prefix);
				writeRawChar(' ');
				write(WordNamespace.XMLNS);
				// A null or empty prefix gives a default declaration, xmlns="uri".
				if (n.prefix != null && n.prefix.length > 0) {
					write(WordNamespace.COLON);
					write(n.prefix);
				}
				writeRawChar('=');
				writeRawChar('"');
				write(n.namespaceUri);
				writeRawChar('"');
			}
		}
	}

	/**
	 * The element name has no prefix, but each attribute gets the current one; id and target mode
	 * are written raw, while type and target are escaped.
	 */
	public void writeRelationship(PackageRelationship relationship)
			throws IOException {
		writeRawChar('<');
		write(WordNamespace.RELATIONSHIP);
		writeAttribute(WordNamespace.ID, relationship.id.getBytes());
		writeStringAttribute(WordNamespace.TYPE,
				relationship.type);
		writeStringAttribute(WordNamespace.TARGET, relationship.target.getUri());
		if (relationship.targetMode != null && relationship.targetMode.length() != 0) {
			writeAttribute(WordNamespace.TARGET_MODE,
					relationship.targetMode.getBytes());
		}
		writeRawChar('/');
		writeRawChar('>');
	}

	/**
	 * Same shape as writeBoolElement, with the given bytes as the unescaped value.
	 */
	public void writeEmptyElementBytes(byte[] elementName, byte[] value)
			throws IOException {
		writeRawChar('<');
		writePrefix();
		write(elementName);
		writeRawChar(' ');
		writePrefix();
		write(WordNamespace.VAL);
		writeRawChar('=');
		writeRawChar('"');
		write(value);
		writeRawChar('"');
		writeRawChar('/');
		writeRawChar('>');
	}

	public void writeEmptyElementString(byte[] elementName, String value)
			throws IOException {
		writeRawChar('<');
		writePrefix();
		write(elementName);
		writeRawChar(' ');
		writePrefix();
		write(WordNamespace.VAL);
		writeRawChar('=');
		writeRawChar('"');
		writeText(value);
		writeRawChar('"');
		writeRawChar('/');
		writeRawChar('>');
	}

	public void writeStringAttribute(byte[] attrName, String value)
			throws IOException {
		writeRawChar(' ');
		writePrefix();
		write(attrName);
		writeRawChar('=');
		writeRawChar('"');
		writeText(value);
		writeRawChar('"');
	}
}
