package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.format.docx.DataTypes;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.model.formatting.UnknownDataProperty;

import java.io.IOException;

/**
 * <w:document>
 */
public class DocumentPart extends DocxStreamPart {

	public DocumentPart(DocxDocumentProvider documentProvider) {
		super(documentProvider, "document".getBytes());
		currentText = documentProvider.getDocument().getMainText();
	}

	@Override
	public void writeChildren(XmlStreamWriter output) throws IOException,
			OOXMLException {
		// The document data kept from the source document is written ahead of body, and only when
		// the provider asks for it.
		if (documentProvider.writesUnknownData()) {
			ElementProperties documentProperties = documentProvider
					.getDocument().getDocumentProperties();
			if (documentProperties != null) {
				UnknownDataProperty property = (UnknownDataProperty) documentProperties
						.getProperty(1);
				if (property != null
						&& property.getDataType() == DataTypes.DOCUMENT_DATA) {
					documentProvider.writeUnknownData(output, property);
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
		// The body is written as consecutive ranges, one per run of equal section properties; each
		// range ends at the next section break.
		int startFc = 0;
		int endFc = 0;
		cursor.setText(currentText);
		int documentSize = currentText.getLength();

		// write the text section by section
		while(startFc < documentSize)
		{
			// getRangeLength is taken to be positive; a zero length would make the loop run
			// forever.
			endFc = startFc + currentText.getRangeLength(startFc, PropertyType.sectionProperties);
			cursor.setSectionEnd(endFc);
			writeRange(output, startFc, endFc);
			startFc = endFc;
		}
		SectionPropertiesWriter sectionPropertiesWriter = new SectionPropertiesWriter(
				documentProvider);
		// The final section's properties come from the last character and are written after the
		// body text. An empty document passes -1 here.
		ElementProperties properties = currentText.getProperties(documentSize - 1,
				PropertyType.sectionProperties);
		if (properties == null) {
			throw new AssertionError();
		}
		sectionPropertiesWriter.setProperties(properties);
		sectionPropertiesWriter.write(output);
	}
}
