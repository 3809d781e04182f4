/*
 * Base for elements that serialize themselves: writeTo emits the start tag with any namespace
 * declarations and attributes, then either closes it at once or calls writeChildren and writes the
 * matching end tag.
 */
package com.lanrobex.office.ooxml.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.OOXMLException;

import java.io.IOException;
import java.util.LinkedList;

public abstract class XmlElement extends XmlNode {

	protected byte[] prefix;
	protected byte[] localName;
	protected LinkedList<XmlNamespace> children;

	public XmlElement(byte[] paramArrayOfByte) {
		this.localName = paramArrayOfByte;
	}

	public XmlElement(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		this.localName = paramArrayOfByte1;
		this.prefix = paramArrayOfByte2;
	}

	public boolean hasEndTag() {
		return true;
	}

	@Override
	public void writeTo(XmlStreamWriter w) throws IOException,
			OOXMLException {
		w.writeRawChar('<');
		// The element's own prefix wins; without one, the writer's current namespace prefix is
		// used.
		if (this.prefix != null) {
			w.write(this.prefix);
			w.write(WordNamespace.COLON);
		} else {
			w.writePrefix();
		}
		w.write(this.localName);
		if (this.children != null) {
			w.writeNamespaceDecls(this.children);
		}
		writeAttributes(w);
		// A subclass returning false gets a self-closing tag, and its writeChildren is never
		// called.
		if (!hasEndTag()) {
			w.writeRawChar('/');
			w.writeRawChar('>');
		} else {
			w.writeRawChar('>');
			writeChildren(w);

			w.writeRawChar('<');
			w.writeRawChar('/');
			if (this.prefix != null) {
				w.write(this.prefix);
				w.write(WordNamespace.COLON);
			} else {
				w.writePrefix();
			}
			w.write(this.localName);
			w.writeRawChar('>');
		}
		// Pops only when declarations were written, matching the one push writeNamespaceDecls
		// makes for a non-null list.
		if (this.children != null)
			w.popNamespaces();
	}

	public void writeAttributes(XmlStreamWriter writer) throws IOException
			 {
	}

	public abstract void writeChildren(XmlStreamWriter paramXmlFileWriter)
			throws IOException, OOXMLException ;

}
