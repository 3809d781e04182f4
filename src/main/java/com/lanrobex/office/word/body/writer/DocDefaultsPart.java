/*
 * Writes docDefaults with two children in a fixed order, rPrDefault then pPrDefault. Each is
 * filled from the document's default span and paragraph properties. The output is cast to
 * PropertyWriter to write the property sets, so it must be one whenever defaults are present.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.formatting.ElementProperties;

import java.io.IOException;

public class DocDefaultsPart extends DocxPart {

	public DocDefaultsPart(DocxDocumentProvider documentProvider)
	{
		super("docDefaults".getBytes(), documentProvider);
	}

	@Override
	public void writeChildren(XmlStreamWriter output) throws IOException,
			OOXMLException {

		ElementProperties defaultCProperties = documentProvider.getDocument()
				.getProperties().getDefaultSpanProperties();
		byte[] name = "rPrDefault".getBytes();
		output.writeOpenElement(name);
		// Null or empty defaults still produce the wrapper element, just with nothing inside it.
		if (defaultCProperties != null && !defaultCProperties.isEmpty()) {
			((PropertyWriter) output).writeRunProperties(defaultCProperties);
		}
		output.writeEndTag(name);

		ElementProperties defaultPProperties = documentProvider.getDocument()
				.getProperties().getDefaultParagraphProperties();
		name = "pPrDefault".getBytes();
		output.writeOpenElement(name);
		if (defaultPProperties != null && !defaultPProperties.isEmpty()) {
			((PropertyWriter) output).writeParagraphProperties(defaultPProperties);
		}
		output.writeEndTag(name);
	}
}
