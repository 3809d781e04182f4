/*
 * Writes the numbering part. The root declares nine namespaces, with w added last and used as the
 * element's own. writeChildren walks the session's list properties twice: entries without key 800
 * become abstractNum definitions and entries with it become num instances, so every abstractNum
 * precedes every num, as WordprocessingML requires. Level content in both passes goes through the
 * writer's writeNumberingLevel, so the writer must be a PropertyWriter.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;

import java.io.IOException;
import java.util.LinkedList;

public class NumberingExporter extends NamespacedElement {

	protected DocxDocumentProvider documentProvider;

	public NumberingExporter(DocxDocumentProvider documentProvider) {
		super("numbering".getBytes());
		this.documentProvider = documentProvider;
		children = new LinkedList<>();

		children.add(new XmlNamespace("ve", "http://schemas.openxmlformats.org/markup-compatibility/2006"));
		children.add(new XmlNamespace("o","urn:schemas-microsoft-com:office:office"));
		children.add(new XmlNamespace("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		children.add(new XmlNamespace("m","http://schemas.openxmlformats.org/officeDocument/2006/math"));
		children.add(new XmlNamespace("v","urn:schemas-microsoft-com:vml"));
		children.add(new XmlNamespace("wp","http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
		children.add(new XmlNamespace("w10","urn:schemas-microsoft-com:office:word"));
		children.add(new XmlNamespace("wne","http://schemas.microsoft.com/office/word/2006/wordml"));

		namespace = new XmlNamespace("w",
				"http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		children.add(namespace);
	}

	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException, OOXMLException {
		EditorSession doc = this.documentProvider.getDocument();
		int nAbstractListCount = doc.getListCount();
		if (nAbstractListCount > 0) {
			// abstractNum
			for (int i = 0; i < nAbstractListCount; i++) {
				ElementProperties properties = doc.getListProperties(i);
				IntProperty isLevel = (IntProperty)properties.getProperty(800);
				if (isLevel == null) {
					writer.writeStartElementAttr(ElementNames.ABSTRACT_NUM_BYTES, ElementNames.ABSTRACT_NUM_ID_BYTES, 
							String.valueOf(documentProvider.getAbstractNumId(i)).getBytes());
					IntProperty template = (IntProperty)properties.getProperty(801);
					// multiLevelType is written even when there is no template property.
					writeSuffix(writer, template);
					IntProperty star = (IntProperty)properties.getProperty(802);
					if (star != null) {
						int value = star.getValue();
						// Style links store style indexes, which the provider turns into style
						// identifiers.
						String text = documentProvider.getStyleId(value);
						writer.writeEmptyElementString(ElementNames.STYLE_LINK_BYTES, text);
					}
					IntProperty istdlink = (IntProperty)properties.getProperty(803);
					if (istdlink != null) {
						int value = istdlink.getValue();
						String text = documentProvider.getStyleId(value);
						writer.writeEmptyElementString(ElementNames.NUM_STYLE_LINK_BYTES, text);
					}

					// All nine levels, 0 to 8, are handed to writeNumberingLevel, including absent
					// ones, which arrive as null.
					for(int j = 0; j < 9; j++) {
						NumberingLevel levelDefinition = (NumberingLevel)properties.getProperty(ListProperties.LEVEL_KEYS[j]);
						((PropertyWriter)writer).writeNumberingLevel(levelDefinition, j);
					}

					writer.writeEndTag(ElementNames.ABSTRACT_NUM_BYTES);
				}
			}

			// num
			for (int i = 0; i < nAbstractListCount; i++) {
				ElementProperties properties = doc.getListProperties(i);
				IntProperty isLevel = (IntProperty)properties.getProperty(800);
				if (isLevel != null) {
					writer.writeStartElementAttr(ElementNames.NUM_BYTES, ElementNames.NUM_ID_BYTES, 
							String.valueOf(documentProvider.getNumId(i)).getBytes());
					int index = isLevel.getValue();
					writer.writeIntValueAttr(ElementNames.ABSTRACT_NUM_ID_BYTES, documentProvider.getAbstractNumId(index));
					// Only levels with both a definition and properties get an override; each
					// override wraps an optional startOverride from key 901 and then the full
					// level.
					for(int j = 0; j < 9; j++) {
						NumberingLevel levelDefinition = (NumberingLevel)properties.getProperty(ListProperties.LEVEL_KEYS[j]);
						if (levelDefinition == null) {
							continue;
						}
						// The cast requires the level's properties to be LevelProperties.
						LevelProperties property = (LevelProperties)levelDefinition.getElementProperties();
						if (property == null) {
							continue;
						}
						writer.writeStartElementAttr(ElementNames.LVL_OVERRIDE_BYTES, ElementNames.ILVL_BYTES, String.valueOf(j).getBytes());
						IntProperty iStartAt = (IntProperty)property.getProperty(901);
						if(iStartAt != null) {
							writer.writeIntValueAttr(ElementNames.START_OVERRIDE_BYTES, iStartAt.getValue());
						}
						((PropertyWriter)writer).writeNumberingLevel(levelDefinition, j);
						writer.writeEndTag(ElementNames.LVL_OVERRIDE_BYTES);
					}
					writer.writeEndTag(ElementNames.NUM_BYTES);
				}
			}		
		}
	}

	/**
	 * Writes multiLevelType: 0 gives singleLevel, 2 gives hybridMultilevel, and 1, any other value
	 * or a missing template gives multilevel.
	 */
	private void writeSuffix(XmlStreamWriter writer, IntProperty template) throws IOException {
		byte[] map = ElementNames.MULTILEVEL_BYTES;
		if (template != null) {
			int value = template.getValue();
			if (value == 0) {
				map = ElementNames.SINGLE_LEVEL_BYTES;
			}
			if (value == 1) {
				map = ElementNames.MULTILEVEL_BYTES;
			}
			if (value == 2) {
				map = ElementNames.HYBRID_MULTILEVEL_BYTES;
			}
		}
		writer.writeEmptyElementBytes(ElementNames.MULTI_LEVEL_TYPE_BYTES, map);
	}
}
