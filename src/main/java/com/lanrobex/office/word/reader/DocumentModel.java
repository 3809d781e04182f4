package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.sprm.FileInformationBlock;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ListProperties;

/**
 * Maps format values read from the file to the indexes and properties of the document being built.
 */
public interface DocumentModel
{
    void setParagraphProperty(ListProperties property, int opt);


    void setElementProperty(ElementProperties type, int bits);
    void addParagraphProperty(ListProperties property, int opt);

	int getListIndex(int listId);

    int getFontIndex(int sprmValue);

	int getColorIndex(int sprmValue);

	int getStyleIndex(int styleSheetIndex);

	FileInformationBlock getCharacterFormats();

	DocumentEditor getFontTable();

	/** The model's style index of a style sheet index (getStyleIndex). */
	default int mapStyleIndex(int styleSheetIndex) {
		return getStyleIndex(styleSheetIndex);
	}

	/** The model's font index of a font table index (getFontIndex). */
	default int mapFontIndex(int fontIndex) {
		return getFontIndex(fontIndex);
	}
}
