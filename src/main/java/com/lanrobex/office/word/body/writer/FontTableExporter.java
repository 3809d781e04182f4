package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.model.properties.FontSignatureProperty;
import com.lanrobex.office.word.model.properties.FontSignatureProperty.FontSignature;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.model.properties.PanoseProperty;
import com.lanrobex.office.word.model.properties.UnknownDataArrayProperty;
import com.lanrobex.office.word.model.properties.UnknownDataElement;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.docx.TrialState;
import com.lanrobex.office.word.formats.docx.UnknownDataTypes;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Writes the font table part: one font element per font in the session, with its alternate name,
 * panose, charset, family, TrueType flag, pitch and signature when present.
 */
public class FontTableExporter extends NamespacedElement {

	protected DocxDocumentProvider documentProvider;

	public FontTableExporter(DocxDocumentProvider documentProvider) {
		super(ElementNames.FONTS);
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
		// Fonts are written in session order, so the index of a font here matches its index in the
		// session's font list.
		for (int i = 0; i < fontCount; i++) {
			ElementProperties paragraphProperties = document.getFontProperties(i);
			// The font name property is read without a null check, so every font must carry
			// property 1700 or this throws.
			ListLevelText fontFamily = (ListLevelText)paragraphProperties.getProperty(1700);
			String fontName = fontFamily.getValue();
			writer.startElement(ElementNames.FONT, ElementNames.NAME, fontName);

			ListLevelText asciiFont = (ListLevelText)paragraphProperties.getProperty(1706);
			if (asciiFont != null) {
				String value = asciiFont.getValue();
				writer.writeValElement(ElementNames.ALT_NAME, value.getBytes("UTF-8"));
			}
			
			// panose
			PanoseProperty panose = (PanoseProperty)paragraphProperties.getProperty(1704);
			if (panose != null) {
				byte[] bytes = panose.getValue();
				// Ten panose bytes become twenty hex characters, two per byte; the source array
				// must hold at least ten bytes.
				byte[] charArray = new byte[20];
				for (int j = 0; j < 10; j++) {
					byte[] hex = PropertyWriter.hexByte(bytes[j]);
					charArray[j * 2] = hex[0];
					charArray[j * 2 + 1] = hex[1];
				}
				writer.writeValElement(ElementNames.PANOSE1, charArray);
			}

			// charset
			IntProperty charset = (IntProperty)paragraphProperties.getProperty(1703);
			if (charset != null) {
				// Only the low byte of the charset is kept, so a value of 0x1A3 is written as the
				// two hex digits of 0xA3.
				byte ch = (byte)(charset.getValue() & 0xFF);
				byte[] temp = PropertyWriter.hexByte(ch);
				writer.writeValElement(ElementNames.CHARSET, temp);
			}
			
			// family
			IntProperty family = (IntProperty)paragraphProperties.getProperty(1702);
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
			// Any value outside 1 to 5 falls back to auto.
			default:
				familyStr ="auto";
				break;
			}
			writer.writeValElement(ElementNames.FAMILY, familyStr.getBytes());
			
			// notTrueType
			BooleanProperty notTrueType = (BooleanProperty)paragraphProperties.getProperty(1701);
			if (notTrueType != null) {
				boolean value = notTrueType.getBooleanValue();
				// The element is written only when the stored flag is false, so the flag is the
				// inverse of the emitted notTrueType.
				if (!value) {
					writer.writeBooleanElement(ElementNames.NOT_TRUE_TYPE, true);
				}
			}
			
			//pitch
			IntProperty pitch = (IntProperty)paragraphProperties.getProperty(1707);
			// Signature and raw trial data are only written when a pitch property exists.
			if (pitch != null) {
				String pitchStr;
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
				writer.writeValElement(ElementNames.FAMILY, pitchStr.getBytes());

				// sig
				FontSignatureProperty signatureProperty = (FontSignatureProperty)paragraphProperties.getProperty(1705);
				if (signatureProperty != null) {
					FontSignature fontSignature = signatureProperty.getSignature();

					writer.openStartTag(ElementNames.SIG);
					writer.writeAttribute(ElementNames.USB0, PropertyWriter.colorToLongHex(fontSignature.unicodeRanges[0]));
					writer.writeAttribute(ElementNames.USB1, PropertyWriter.colorToLongHex(fontSignature.unicodeRanges[1]));
					writer.writeAttribute(ElementNames.USB2, PropertyWriter.colorToLongHex(fontSignature.unicodeRanges[2]));
					writer.writeAttribute(ElementNames.USB3, PropertyWriter.colorToLongHex(fontSignature.unicodeRanges[3]));

					writer.writeAttribute(ElementNames.CSB0, PropertyWriter.colorToLongHex(fontSignature.codePageRanges[0]));
					writer.writeAttribute(ElementNames.CSB1, PropertyWriter.colorToLongHex(fontSignature.codePageRanges[1]));

					writer.closeEmptyElement();
				}

				if (documentProvider.getTrialState() != null) {
					// Property 2 holds raw ranges kept from the source document; only font-type
					// entries are copied back.
					UnknownDataArrayProperty unknown = (UnknownDataArrayProperty)paragraphProperties.getProperty(2);
					if (unknown != null) {
						TrialState trialState = documentProvider.getTrialState();
						int count = unknown.size();
						for (int j = 0; j < count; j++) {
							UnknownDataElement element = (UnknownDataElement)unknown.getElement(j);
							if (element.getDataType() == UnknownDataTypes.FONT) {
								// write the stored raw data range of this element
								writer.writeRaw(trialState.getSource(), 
										element.getOffset(), element.getOffset() + element.getLength());
								// This return leaves the whole method, so the font element is not
								// closed and no later fonts are written.
								return;
							}
						}
					}
				}
			}
			writer.endElement(ElementNames.FONT);
		}
	}
}
