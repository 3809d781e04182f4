/*
 * Writes a root element as a complete XML part: declaration, line break, then the element, after
 * first making the element's namespace the writer's current one.
 */
package com.lanrobex.office.ooxml.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.OOXMLException;

import java.io.IOException;

public abstract class NamespacedElement extends XmlElement {

	protected XmlNamespace namespace;

	public NamespacedElement(byte[] paramArrayOfByte) {
		super(paramArrayOfByte);
	}

	public NamespacedElement(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		super(paramArrayOfByte1, paramArrayOfByte2);
	}

	public XmlNamespace getNamespace() {
		return this.namespace;
	}

	@Override
	public void writeTo(XmlStreamWriter w) throws IOException, OOXMLException {
		w.write(WordNamespace.XML_DECLARATION);
		w.write(WordNamespace.LINE_BREAK);
		// Must come before super.writeTo so every writePrefix call inside it uses this namespace,
		// which stays current after this call returns.
		w.replaceNamespace(getNamespace());
		super.writeTo(w);

	}

}
