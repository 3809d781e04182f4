/*
 * Turns a number-format name read from an element's value into an integer code and passes it on as
 * an IntProperty. The name-to-code table is a static HashMap that the first constructor call
 * builds from FORMAT_NAMES and every instance shares until reset clears it; the next constructor
 * call then builds it again. Each instance holds its consumer weakly and calls it once per value.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.values.ValueElement;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Handler of a numFmt element: the number format name becomes its code (decimal 0, upperRoman 1,
 * lowerRoman 2, upperLetter 3, lowerLetter 4, ..., bullet 23, ..., none 60), the codes the writer's LevelExporter
 * names.
 */
public class HeaderFooterDefaults extends ValueElement {

	/**
	 * Receives the code as an IntProperty; an OOXMLException it throws passes through onValue to
	 * the parser.
	 */
	public interface IIntPropertyConsumer {
		void accept(IntProperty property) throws OOXMLException;
	}

	/**
	 * A name's position in this array is its code; "decimal" appears twice, at 0 and at 40.
	 */
	protected static final String[] FORMAT_NAMES = { "decimal", "upperRoman", "lowerRoman",
			"upperLetter", "lowerLetter", "ordinal", "cardinalText", "ordinalText", "hex", "chicago",
			"ideographDigital", "japaneseCounting", "aiueo", "iroha", "decimalFullWidth",
			"decimalHalfWidth", "japaneseLegal", "japaneseDigitalTenThousand",
			"decimalEnclosedCircle", "decimalFullWidth2", "aiueoFullWidth", "irohaFullWidth",
			"decimalZero", "bullet", "ganada", "chosung", "decimalEnclosedFullstop",
			"decimalEnclosedParen", "decimalEnclosedCircleChinese", "ideographEnclosedCircle",
			"ideographTraditional", "ideographZodiac", "ideographZodiacTraditional",
			"taiwaneseCounting", "ideographLegalTraditional", "taiwaneseCountingThousand",
			"taiwaneseDigital", "chineseCounting", "chineseLegalSimplified",
			"chineseCountingThousand", "decimal", "koreanDigital", "koreanCounting", "koreanLegal",
			"koreanDigital2", "hebrew1", "arabicAlpha", "hebrew2", "arabicAbjad", "hindiVowels",
			"hindiConsonants", "hindiNumbers", "hindiCounting", "thaiLetters", "thaiNumbers",
			"thaiCounting", "vietnameseCounting", "numberInDash", "russianLower", "russianUpper",
			"none" };

	/**
	 * Built by the first handler and shared; reset drops it after a load.
	 */
	static HashMap<String, Integer> formats;

	public static void reset() {
		formats = null;
	}

	protected WeakReference<IIntPropertyConsumer> consumerRef;

	public HeaderFooterDefaults(String name, IIntPropertyConsumer consumer) {
		super(name);
		if (consumer != null) {
			consumerRef = new WeakReference<IIntPropertyConsumer>(consumer);
		}
		if (formats == null) {
			formats = new HashMap<String, Integer>();
			// Filling from the end puts the lowest index last, so it wins for a repeated name:
			// "decimal" maps to 0, never to 40.
			for (int i = FORMAT_NAMES.length - 1; i >= 0; i--) {
				formats.put(FORMAT_NAMES[i], i);
			}
		}
	}

	/**
	 * An unknown or missing name gives decimal.
	 */
	@Override
	protected void onValue(String valueAttr) throws OOXMLException {
		// Needs formats to be built, which the constructor does unless reset has run since this
		// instance was made.
		Integer code = valueAttr == null ? null : formats.get(valueAttr);
		// With no consumer given at construction the code is looked up and then dropped.
		if (consumerRef != null) {
			consumerRef.get().accept(IntProperty.fromValue(code == null ? 0 : code));
		}
	}
}
