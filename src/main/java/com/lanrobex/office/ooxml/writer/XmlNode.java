/*
 * Common type for anything that can write itself to an XmlStreamWriter.
 */
package com.lanrobex.office.ooxml.writer;

import com.lanrobex.office.ooxml.OOXMLException;

import java.io.IOException;

public abstract class XmlNode {

	public abstract void writeTo(XmlStreamWriter paramXmlFileWriter)
			throws IOException, OOXMLException;
}
