/*
 * Writes the document root. If the provider asks for it, stored document-level data from the
 * current run is written first. Then a body element holds the main text, written one section at a
 * time, followed by the final section's properties. writeBody sets the body writer's section limit
 * to each section's end before calling writeRange for that range.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.formatting.ListIdProperty;

import java.io.IOException;

/**
 * <w:document>
 */
public class DocumentPart extends AbstractTableWriter {

	public DocumentPart(DocxDocumentProvider documentProvider) {
		super(documentProvider, "document".getBytes());
		// The main editor is captured at construction, so writeChildren always writes that
		// editor's text.
		document = documentProvider.getDocument().getEditor();
	}

	@Override
	public void writeChildren(XmlStreamWriter output) throws IOException,
			OOXMLException {
		// Stored data is written only when the provider asks for it and property 1 of the current
		// run has the DOCUMENT_DATA type.
		if (provider.writesUnknownData()) {
			ElementProperties documentProperties = provider
					.getDocument().getCurrentRun();
			if (documentProperties != null) {
				ListIdProperty property = (ListIdProperty) documentProperties
						.getProperty(1);
				if (property != null
						&& property.getDataType() == TagCodes.DOCUMENT_DATA) {
					provider.writeUnknownData(output, property);
				}
			}

		}

		byte[] name = "body".getBytes();
		output.writeOpenElement(name);
		writeBody(output);
		output.writeEndTag(name);
	}

	private void writeBody(XmlStreamWriter output) throws IOException,
			OOXMLException {
		int startFc = 0;
		int endFc = 0;
		bodyWriter.setDocument(document);
		int documentSize = document.length();

		// write the text section by section
		while(startFc < documentSize)
		{
			// countAt gives the length of the section run starting at startFc, so endFc is that
			// section's end. Sections of 100 and 40 characters in a 140-character text give the
			// ranges 0–100 and then 100–140.
			endFc = startFc + document.countAt(startFc, PropertyType.sectionProperties);
			bodyWriter.setSectionLimit(endFc);
			writeRange(output, startFc, endFc);
			startFc = endFc;
		}
		SectionPropertiesWriter sectionPropertiesWriter = new SectionPropertiesWriter(
				provider);
		// The section properties covering the last character describe the final section, and their
		// absence is treated as an impossible state.
		ElementProperties properties = document.getRunAt(documentSize - 1,
				PropertyType.sectionProperties);
		if (properties == null) {
			throw new AssertionError();
		}
		sectionPropertiesWriter.setProperties(properties);
		sectionPropertiesWriter.writeTo(output);
	}
}
