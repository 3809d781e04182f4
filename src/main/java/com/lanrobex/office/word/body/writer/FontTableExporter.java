/*
 * Writes the font table part, emitting one font element per font in the provider's editor session,
 * in index order. The root element declares the r and w namespaces, with w as its own namespace.
 * Each font's properties are looked up one key at a time and written as children in a fixed order:
 * altName, panose1, charset, family, notTrueType, pitch, then sig and any retained raw font data.
 * Most children are optional, but the name attribute and family are always written.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FontProperties;
import com.lanrobex.office.word.formatting.FontSignatureProperty;
import com.lanrobex.office.word.formatting.FontSignatureProperty.FontSignatureData;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.PanoseProperty;
import com.lanrobex.office.word.formatting.UnknownDataList;
import com.lanrobex.office.word.formatting.UnknownDataElement;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.TrialState;
import com.lanrobex.office.word.docx.TagCodes;

import java.io.IOException;
import java.util.LinkedList;

public class FontTableExporter extends NamespacedElement {

	protected DocxDocumentProvider documentProvider;

	public FontTableExporter(DocxDocumentProvider documentProvider) {
		super(ElementNames.FONTS_BYTES);
		this.documentProvider = documentProvider;
		children = new LinkedList<>();
		children.add(new XmlNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		namespace = new XmlNamespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		children.add(namespace);
	}

	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException {
		EditorSession document = documentProvider.getDocument();
		int fontCount = document.getFontCount();
		for (int i = 0; i < fontCount; i++) {
			// Every font must carry a name property: its text becomes the name attribute of the
			// font element opened here, which stays open until the end tag at the bottom of the
			// loop.
			ElementProperties paragraphProperties = document.getFontProperties(i);
			ListLevelText fontFamily = (ListLevelText)paragraphProperties.getProperty(FontProperties.NAME);
			String fontName = fontFamily.getValue();
			writer.writeStartElementAttrString(ElementNames.FONT_BYTES, ElementNames.NAME_BYTES, fontName);

			ListLevelText asciiFont = (ListLevelText)paragraphProperties.getProperty(FontProperties.ALT_NAME);
			if (asciiFont != null) {
				String value = asciiFont.getValue();
				// The alternate name is encoded as UTF-8 bytes for the element value.
				writer.writeEmptyElementBytes(ElementNames.ALT_NAME_BYTES, value.getBytes("UTF-8"));
			}
			
			// panose
			PanoseProperty panose = (PanoseProperty)paragraphProperties.getProperty(FontProperties.PANOSE);
			if (panose != null) {
				byte[] bytes = panose.getValue();
				// The panose value must hold at least ten bytes; each of the first ten becomes two
				// hex characters at positions 2j and 2j+1, so byte 3 fills characters 6 and 7 of
				// the twenty.
				byte[] charArray = new byte[20];
				for (int j = 0; j < 10; j++) {
					byte[] hex = PropertyWriter.hexByte(bytes[j]);
					charArray[j * 2] = hex[0];
					charArray[j * 2 + 1] = hex[1];
				}
				writer.writeEmptyElementBytes(ElementNames.PANOSE1_BYTES, charArray);
			}

			// charset
			IntProperty charset = (IntProperty)paragraphProperties.getProperty(FontProperties.CHARSET);
			if (charset != null) {
				// Only the low eight bits are kept, so a stored value of 0x1CC is written as the
				// hex of 0xCC.
				byte ch = (byte)(charset.getValue() & 0xFF);
				byte[] temp = PropertyWriter.hexByte(ch);
				writer.writeEmptyElementBytes(ElementNames.CHARSET_BYTES, temp);
			}
			
			// family
			IntProperty family = (IntProperty)paragraphProperties.getProperty(FontProperties.FAMILY);
			// Family is always written, so every font must carry this property; values 1 to 5 map
			// to named families, and 0 or any other value maps to auto.
			String familyStr;
			switch (family.getValue()) {
			case 1:
				familyStr ="roman";
				break;
			case 2:
				familyStr ="swiss";
				break;
			case 3:
				familyStr ="modern";
				break;
			case 4:
				familyStr ="script";
				break;
			case 5:
				familyStr ="decorative";
				break;
			case 0:  
			default:
				familyStr ="auto";
				break;
			}
			writer.writeEmptyElementBytes(ElementNames.FAMILY_BYTES, familyStr.getBytes());
			
			// notTrueType
			BooleanProperty notTrueType = (BooleanProperty)paragraphProperties.getProperty(FontProperties.TRUE_TYPE);
			// The stored flag says whether the font is TrueType; notTrueType is emitted only when
			// the flag is present and false, so an absent flag writes nothing.
			if (notTrueType != null) {
				boolean value = notTrueType.getValue();
				if (!value) {
					writer.writeBoolElement(ElementNames.NOT_TRUE_TYPE_BYTES, true);
				}
			}
			
			//pitch
			IntProperty pitch = (IntProperty)paragraphProperties.getProperty(FontProperties.PITCH);
			// Pitch gates the rest: the signature and the retained raw data below are nested in
			// this check, so a font without a pitch property gets neither.
			if (pitch != null) {
				String pitchStr;
				// Pitch 1 is fixed, 2 is variable, and 0 or any other value falls back to default.
				switch (pitch.getValue()) {
				case 2:
					pitchStr ="variable";
					break;
				case 1:
					pitchStr ="fixed";
					break;
				case 0:
				default:
					pitchStr ="default";
					break;
				}
				writer.writeEmptyElementBytes(ElementNames.PITCH_BYTES, pitchStr.getBytes());

				// sig
				FontSignatureProperty signatureProperty = (FontSignatureProperty)paragraphProperties.getProperty(1705);
				if (signatureProperty != null) {
					FontSignatureData fontSignature = signatureProperty.getFontSignature();

					writer.writeStartTag(ElementNames.SIG_BYTES);
					writer.writeAttribute(ElementNames.USB0_BYTES, PropertyWriter.colorToLongHex(fontSignature.unicodeSubsetBits[0]));
					writer.writeAttribute(ElementNames.USB1_BYTES, PropertyWriter.colorToLongHex(fontSignature.unicodeSubsetBits[1]));
					writer.writeAttribute(ElementNames.USB2_BYTES, PropertyWriter.colorToLongHex(fontSignature.unicodeSubsetBits[2]));
					writer.writeAttribute(ElementNames.USB3_BYTES, PropertyWriter.colorToLongHex(fontSignature.unicodeSubsetBits[3]));

					writer.writeAttribute(ElementNames.CSB0_BYTES, PropertyWriter.colorToLongHex(fontSignature.codePageBits[0]));
					writer.writeAttribute(ElementNames.CSB1_BYTES, PropertyWriter.colorToLongHex(fontSignature.codePageBits[1]));

					writer.writeSelfClose();
				}

				// Only when a trial state is present are retained raw elements of type FONT copied
				// from the trial temp stream, in list order, each over the range from getSize() to
				// getSize() plus getLength().
				if (documentProvider.getTrialState() != null) {
					UnknownDataList unknown = (UnknownDataList)paragraphProperties.getProperty(2);
					if (unknown != null) {
						TrialState trialState = documentProvider.getTrialState();
						int count = unknown.size();
						for (int j = 0; j < count; j++) {
							UnknownDataElement element = (UnknownDataElement)unknown.get(j);
							if (element.getDataType() == TagCodes.FONT) {
								// write the stored raw data range of this element
								writer.transcribeRange(trialState.getTempStream(), 
										element.getSize(), element.getSize() + element.getLength());
							}
						}
					}
				}
			}
			// Closes the font element opened at the top of the loop, whatever children were
			// written.
			writer.writeEndTag(ElementNames.FONT_BYTES);
		}
	}
}
