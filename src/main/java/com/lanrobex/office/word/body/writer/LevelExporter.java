/*
 * Writes one numbering level element. setLevelDefinition supplies the level and its index,
 * writeAttributes emits the index as ilvl, and writeChildren turns the level's properties into
 * start, numFmt, lvlRestart, pStyle, isLgl, suff, lvlText, lvlJc, paragraph and run properties, in
 * that order. The level is cleared after writing, so setLevelDefinition must be called before each
 * level is written. Several steps cast the writer to PropertyWriter, so only that writer type can
 * be passed in.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementPropertyWrapper;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.NumberingLevel;

import java.io.IOException;

public class LevelExporter extends DocxPart {

	/**
	 * Level that will be written next; null once it has been written, in which case writeChildren
	 * emits nothing.
	 */
	protected NumberingLevel lvlDefinition;
	protected int levelIndex;

	/**
	 * Number format names indexed by format code, 0 through 60; code 40 repeats decimal and code
	 * 60 is none.
	 */
	private static final byte[] numberFormatNames[] = { 
		"decimal".getBytes(), "upperRoman".getBytes(), "lowerRoman".getBytes(), "upperLetter".getBytes(),  // 0~3
		"lowerLetter".getBytes(), "ordinal".getBytes(), "cardinalText".getBytes(), "ordinalText".getBytes(),  // 4~7
		"hex".getBytes(), "chicago".getBytes(), "ideographDigital".getBytes(), "japaneseCounting".getBytes(),  // 8~11
		"aiueo".getBytes(), "iroha".getBytes(), "decimalFullWidth".getBytes(), "decimalHalfWidth".getBytes(),  // 12~15
		"japaneseLegal".getBytes(), "japaneseDigitalTenThousand".getBytes(), 
		"decimalEnclosedCircle".getBytes(), "decimalFullWidth2".getBytes(),  // 18
		"aiueoFullWidth".getBytes(), "irohaFullWidth".getBytes(), "decimalZero".getBytes(), "bullet".getBytes(),  // 20
		"ganada".getBytes(), "chosung".getBytes(), "decimalEnclosedFullstop".getBytes(), "decimalEnclosedParen".getBytes(),  // 24
		"decimalEnclosedCircleChinese".getBytes(), "ideographEnclosedCircle".getBytes(), "ideographTraditional".getBytes(), 
		"ideographZodiac".getBytes(), "ideographZodiacTraditional".getBytes(), "taiwaneseCounting".getBytes(), // 31
		"ideographLegalTraditional".getBytes(), "taiwaneseCountingThousand".getBytes(), "taiwaneseDigital".getBytes(), "chineseCounting".getBytes(),  // 34
		"chineseLegalSimplified".getBytes(), "chineseCountingThousand".getBytes(), "decimal".getBytes(), "koreanDigital".getBytes(),  // 38
		"koreanCounting".getBytes(), "koreanLegal".getBytes(), "koreanDigital2".getBytes(), "hebrew1".getBytes(), // 42
		"arabicAlpha".getBytes(), "hebrew2".getBytes(), "arabicAbjad".getBytes(), "hindiVowels".getBytes(), // 46
		"hindiConsonants".getBytes(), "hindiNumbers".getBytes(), "hindiCounting".getBytes(), "thaiLetters".getBytes(), // 50
		"thaiNumbers".getBytes(), "thaiCounting".getBytes(), "vietnameseCounting".getBytes(), "numberInDash".getBytes(),  // 54
		"russianLower".getBytes(), "russianUpper".getBytes(), "none".getBytes()};  // 58
	
	/**
	 * Only the assert guards the range, so with assertions off an index outside the 61 entries
	 * throws ArrayIndexOutOfBoundsException rather than AssertionError.
	 */
	public static byte[] getFormatName(int temp) {
		assert temp >= 0 && temp <= 60;
		return numberFormatNames[temp];
	}

	public LevelExporter(DocxDocumentProvider documentProvider) {
		super(ElementNames.LVL_BYTES, documentProvider);
	}

	public void setLevelDefinition(NumberingLevel definition, int index) {
		lvlDefinition = definition;
		levelIndex = index;
	}

	@Override
	public void writeAttributes(XmlStreamWriter writer) throws IOException {
		// Written even when no level definition is set, so an empty level still carries its index.
		writer.writeAttribute(ElementNames.ILVL_BYTES, String.valueOf(levelIndex).getBytes());
	}

	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException, OOXMLException {
		if (lvlDefinition != null) {
			ElementProperties properties = lvlDefinition.getElementProperties();
			
			IntProperty start = (IntProperty)properties.getProperty(900);
			if (start != null) {
				writer.writeIntValueAttr(ElementNames.START_BYTES, start.getValue());
			}
			IntProperty numberFormat = (IntProperty)properties.getProperty(902);
			if (numberFormat != null) {
				int index = numberFormat.getValue();
				// A value of -1 is written as none, the same text as code 60; codes outside the
				// table are skipped, leaving no numFmt element.
				if (index == -1) {
					writer.writeEmptyElementBytes(ElementNames.NUM_FMT_BYTES, "none".getBytes());
				} else if (index >= 0 && index < numberFormatNames.length) {
					writer.writeEmptyElementBytes(ElementNames.NUM_FMT_BYTES, numberFormatNames[index]); 
				}
			}
			IntProperty restart = (IntProperty)properties.getProperty(903);
			if (restart != null) {
				writer.writeIntValueAttr(ElementNames.LVL_RESTART_BYTES, restart.getValue());
			}
			IntProperty prevId = (IntProperty)properties.getProperty(904);
			if (prevId != null) {
				int value = prevId.getValue();
				// The stored number is a style index, which the provider resolves to a style
				// identifier.
				String text = documentProvider.getStyleId(value);
				writer.writeEmptyElementString(ElementNames.P_STYLE_BYTES, text);
			}
			BooleanProperty lvlLegal = (BooleanProperty)properties.getProperty(905);
			if (lvlLegal != null) {
				writer.writeBoolElement(ElementNames.IS_LGL_BYTES, lvlLegal.getValue());
			}
			IntProperty jc = (IntProperty)properties.getProperty(906);
			if (jc != null) {
				// The value picks the suffix: 0 is tab, 1 is space, 2 is nothing, and any other
				// value falls back to tab.
				if (jc.getValue() == 0) {
					writer.writeEmptyElementBytes(ElementNames.SUFF_BYTES, ElementNames.TAB_BYTES);
				} else if (jc.getValue() == 1) {
					writer.writeEmptyElementBytes(ElementNames.SUFF_BYTES, ElementNames.SPACE_BYTES);
				} else if (jc.getValue() == 2) {
					writer.writeEmptyElementBytes(ElementNames.SUFF_BYTES, ElementNames.NOTHING_BYTES);
				} else {
					writer.writeEmptyElementBytes(ElementNames.SUFF_BYTES, ElementNames.TAB_BYTES);
				}
			}
			ListLevelText lvlString = (ListLevelText)properties.getProperty(907);
			if (lvlString != null) {
				// The level text is passed through encodeHtmlUtf8 before it becomes the element
				// value, rather than written as a plain string.
				writer.writeEmptyElementBytes(ElementNames.LVL_TEXT_BYTES, XmlStreamWriter.encodeHtmlUtf8(lvlString.getValue()));
			}
			// Key 908 is written as lvlJc through PropertyWriter's justification mapping.
			IntProperty tab = (IntProperty)properties.getProperty(908);
			if (tab != null) {
				((PropertyWriter)writer).writeJustification(ElementNames.LVL_JC_BYTES, tab.getValue());
			}
			// Key 909 is written through writeParagraphProperties and key 910 through
			// writeRunProperties, each from its wrapped property set.
			ElementPropertyWrapper chpxProperty = (ElementPropertyWrapper)properties.getProperty(909);
			if (chpxProperty != null) {
				((PropertyWriter)writer).writeParagraphProperties(chpxProperty.getElementProperties());
			}
			ElementPropertyWrapper papxProperty = (ElementPropertyWrapper)properties.getProperty(910);
			if (papxProperty != null) {
				((PropertyWriter)writer).writeRunProperties(papxProperty.getElementProperties());
			}

			// Clearing the definition makes each level single-use: a second write without a new
			// setLevelDefinition produces a level with only its ilvl attribute.
			lvlDefinition = null;
		}
	}

}
