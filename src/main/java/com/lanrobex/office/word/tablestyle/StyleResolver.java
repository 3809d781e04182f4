/*
 * Creates built-in styles on demand in the session's style sheet and returns their indices, adding
 * what they depend on first. addStyleByName dispatches a fixed set of names to builders; the
 * get*Index methods return the registered default of a type or else build it, and
 * getOrAddStyleIndex does the same through a name lookup. The builders for linked pairs (heading 1
 * with Heading 1 Char, Plain Text with Plain Text Char) add their own style before resolving the
 * partner by name, so the partner's builder can find it instead of building it again. A result of
 * -1 means an unknown name or a dependency that could not be produced.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.stylepresets.DefaultParagraphFont;
import com.lanrobex.office.word.stylepresets.Heading1CharStyle;
import com.lanrobex.office.word.stylepresets.Heading1Style;
import com.lanrobex.office.word.stylepresets.HyperlinkCharStyle;
import com.lanrobex.office.word.stylepresets.NoListStyle;
import com.lanrobex.office.word.stylepresets.NormalStyle;
import com.lanrobex.office.word.stylepresets.NormalTableStyle;
import com.lanrobex.office.word.stylepresets.PlainTextCharStyle;
import com.lanrobex.office.word.stylepresets.PlainTextStyle;

public class StyleResolver {

	@SuppressWarnings({"null"})
	public static int addStyleByName(String name,
			EditorSession session) {
		// Any name outside the switch returns -1 without adding anything; a null name throws
		// NullPointerException from the String switch.
		int styleId = -1;
		switch (name) {
		case "Default Paragraph Font":
			styleId = addDefaultParagraphFontStyle(session);
			break;
		case "Hyperlink":
			styleId = addHyperlinkStyle(session);
			break;
		case "heading 1":
			styleId = addHeading1Style(session);
			break;
		case "Normal":
			styleId = addNormalStyle(session);
			break;
		case "Normal Table":
			styleId = addNormalTableStyle(session);
			break;
		case "Heading 1 Char":
			styleId = addHeading1CharStyle(session);
			break;
		case "Plain Text Char":
			styleId = addPlainTextCharStyle(session);
			break;
		case "No List":
			styleId = addNoListStyle(session);
			break;
		case "Plain Text":
			styleId = addPlainTextStyle(session);
			break;
		}

		return styleId;
	}

	private static int addHeading1CharStyle(EditorSession session) {
		// Default Paragraph Font is resolved, or created, first so its index can be passed to the
		// constructor.
		Heading1CharStyle style = new Heading1CharStyle(getDefaultParagraphFontIndex(session));
		int styleId = session.getProperties().addStyle(style);
		int basedOn = getOrAddStyleIndex(
				StyleSheet.heading1StyleName,
				session);
		// The paragraph style index goes first and this character style second, the same order
		// addHeading1Style uses.
		session.getProperties().linkStyles(basedOn, styleId);

		return styleId;
	}

	private static int addHeading1Style(EditorSession session) {
		// Normal is resolved before this style is built, so it is added to the sheet ahead of
		// heading 1 when missing.
		Heading1Style style = new Heading1Style(getNormalIndex(session));
		int styleId = session.getProperties().addStyle(style);
		int basedOn = getOrAddStyleIndex(
				StyleSheet.heading1CharStyleName,
				session);
		session.getProperties().linkStyles(styleId, basedOn);

		return styleId;
	}

	private static int addHyperlinkStyle(EditorSession session) {
		int styleId = -1;
		int defaultId = getDefaultParagraphFontIndex(session);

		// Without a Default Paragraph Font index no hyperlink style is added and -1 is returned.
		if (defaultId != -1) {
			HyperlinkCharStyle style = new HyperlinkCharStyle(
					defaultId);
			styleId = session.getProperties().addStyle(style);
		}

		return styleId;
	}

	private static int addNoListStyle(EditorSession session) {
		NoListStyle style = new NoListStyle();
		return session.getProperties().addStyle(style);
	}

	private static int addDefaultParagraphFontStyle(
			EditorSession session) {
		DefaultParagraphFont style = new DefaultParagraphFont();
		return session.getProperties().addStyle(style);
	}

	private static int addNormalStyle(EditorSession session) {
		NormalStyle normal = new NormalStyle();
		return session.getProperties().addStyle(normal);
	}

	private static int addNormalTableStyle(EditorSession session) {
		NormalTableStyle normalTable = new NormalTableStyle();
		return session.getProperties().addStyle(normalTable);
	}

	private static int addPlainTextStyle(EditorSession session) {
		PlainTextStyle plainText = new PlainTextStyle(getNormalIndex(session),
				session);
		int plainTextId = session.getProperties().addStyle(plainText);
		int plainTextCharId = getOrAddStyleIndex(
				StyleSheet.plainTextCharStyleName,
				session);
		// When the partner cannot be produced, Plain Text stays in the sheet but the method
		// returns -1.
		if (plainTextCharId != -1) {
			session.getProperties().linkStyles(plainTextId, plainTextCharId);
			return plainTextId;
		}
		return -1;
	}

	private static int addPlainTextCharStyle(EditorSession session) {
		int defaultId = getDefaultParagraphFontIndex(session);

		if (defaultId != -1) {
			PlainTextCharStyle plainTextChar = new PlainTextCharStyle(
					defaultId, session);
			int styleId = session.getProperties().addStyle(plainTextChar);

			int basedOn = getOrAddStyleIndex(
					StyleSheet.plainTextStyleName,
					session);
			// When Plain Text cannot be produced, the character style stays in the sheet but -1 is
			// returned.
			if (basedOn != -1) {
				session.getProperties().linkStyles(basedOn, styleId);
				return styleId;
			}
		}

		return -1;
	}

	public static int getDefaultParagraphFontIndex(EditorSession session) {
		// Reads the index registered for STYLE_TYPE_PARAGRAPH and builds Default Paragraph Font
		// only when it is -1.
		int defaultId = session.getProperties()
				.getParagraphStyleIndex();

		if (defaultId == -1)
			defaultId = addStyleByName(
					"Default Paragraph Font", session);

		if (defaultId != -1) {
			return defaultId;
		}

		return -1;
	}

	public static int getNoListIndex(EditorSession session) {
		// Same find-or-create pattern against the list-type default, building No List.
		int noListId = session.getProperties().getListStyleIndex();

		if (noListId == -1)
			noListId = addStyleByName("No List", session);

		if (noListId != -1) {
			return noListId;
		}

		return -1;
	}
	
	public static int getNormalTableIndex(EditorSession session) {
		// Same pattern against the table-type default, building Normal Table.
		int normalTableId = session.getProperties().getTableStyleIndex();

		if (normalTableId == -1)
			normalTableId = addStyleByName("Normal Table", session);

		if (normalTableId != -1) {
			return normalTableId;
		}

		return -1;
	}

	public static int getNormalIndex(EditorSession session) {
		// Reads the index registered for STYLE_TYPE_CHARACTER and builds Normal only when it is
		// -1.
		int defaultId = session.getProperties()
				.getCharacterStyleIndex();

		if (defaultId == -1)
			defaultId = addStyleByName("Normal", session);

		if (defaultId != -1) {
			return defaultId;
		}

		return -1;
	}

	public static int getOrAddStyleIndex(String styleName,
			EditorSession session) {
		// Looks the name up through the sheet's key index; on a miss addStyleByName builds it, so
		// an unknown name yields -1 and adds nothing.
		int styleId = session.getProperties().getStyleIndex(
				styleName);

		if (styleId == -1) {
			styleId = addStyleByName(styleName, session);
		}

		return styleId;
	}
	
}
