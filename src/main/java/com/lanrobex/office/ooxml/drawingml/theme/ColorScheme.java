/*
 * Resolves theme colour and font names. The constructor seeds twelve slot colours and their
 * aliases, so lookups work without a theme part. Readers overwrite slots through putColor and may
 * replace the aliases through setSchemeMapping. getColor tries slots before aliases, and
 * resolveThemeColor derives shaded or tinted variants from its result.
 */
package com.lanrobex.office.ooxml.drawingml.theme;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.text.style.paragraph.ParagraphProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The theme of a document: its colour scheme (dk1, lt1, dk2, lt2, accent1..6, hlink, folHlink),
 * the names that map onto it (settings' clrSchemeMapping), its major and minor fonts and the
 * paragraph styles shapes inherit.
 */
public class ColorScheme {
	/**
	 * Maps a slot name to its colour; putColor on an existing slot replaces the colour.
	 */
	protected HashMap<String, ArgbColor> colors = new HashMap<String, ArgbColor>();
	/**
	 * Maps an alias to a slot name. It is followed one step only, so an alias that names another
	 * alias finds nothing.
	 */
	protected HashMap<String, String> schemeMapping = new HashMap<String, String>();
	protected String majorFont;
	protected String minorFont;
	protected ParagraphProperties[] paragraphProperties;

	public ColorScheme() {
		// Office's default theme until the theme part is read.
		putColor("dk1", new ArgbColor(0x000000));
		putColor("lt1", new ArgbColor(0xFFFFFF));
		putColor("dk2", new ArgbColor(0x1F497D));
		putColor("lt2", new ArgbColor(0xEEECE1));
		putColor("accent1", new ArgbColor(0x4F81BD));
		putColor("accent2", new ArgbColor(0xC0504D));
		putColor("accent3", new ArgbColor(0x9BBB59));
		putColor("accent4", new ArgbColor(0x8064A2));
		putColor("accent5", new ArgbColor(0x4BACC6));
		putColor("accent6", new ArgbColor(0xF79646));
		putColor("hlink", new ArgbColor(0x0000FF));
		putColor("folHlink", new ArgbColor(0x800080));
		// Three spellings lead to the same slot: bg1, background1 and light1 all give lt1.
		schemeMapping.put("bg1", "lt1");
		schemeMapping.put("tx1", "dk1");
		schemeMapping.put("bg2", "lt2");
		schemeMapping.put("tx2", "dk2");
		schemeMapping.put("background1", "lt1");
		schemeMapping.put("text1", "dk1");
		schemeMapping.put("background2", "lt2");
		schemeMapping.put("text2", "dk2");
		schemeMapping.put("light1", "lt1");
		schemeMapping.put("dark1", "dk1");
		schemeMapping.put("light2", "lt2");
		schemeMapping.put("dark2", "dk2");
		schemeMapping.put("hyperlink", "hlink");
		schemeMapping.put("followedHyperlink", "folHlink");
	}

	public void putColor(String slot, ArgbColor color) {
		colors.put(slot, color);
	}

	/**
	 * A colour by slot ("accent1") or by a name mapped onto a slot ("tx1", "text1"); null when
	 * unknown.
	 */
	public ArgbColor getColor(String name) {
		ArgbColor color = colors.get(name);
		// Slots win, so a name that is both a slot and an alias returns the slot colour; a null
		// name finds nothing in either map and gives null.
		if (color == null) {
			String slot = schemeMapping.get(name);
			if (slot != null) {
				color = colors.get(slot);
			}
		}
		return color;
	}

	public ArgbColor getSchemeColor(String slot) {
		return getColor(slot);
	}

	/**
	 * A theme colour with a shade (0..255, 255 keeps it) and a tint (0..255, 0 keeps it) applied;
	 * black when the name is unknown.
	 */
	public ArgbColor resolveThemeColor(String name, int shade, int tint) {
		ArgbColor base = getColor(name);
		// Only the low 24 bits are used, so any alpha is dropped.
		int rgb = base == null ? 0 : base.getRGB() & 0xFFFFFF;
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		// A shade of 255 or outside 0..254 leaves the channels as they are; a shade of 0 gives
		// black.
		if (shade >= 0 && shade < 255) {
			// Shade scales toward black with integer division: accent1 0x4F81BD at shade 128 gives
			// r 79*128/255 = 39, g 129*128/255 = 64, b 189*128/255 = 94.
			r = r * shade / 255;
			g = g * shade / 255;
			b = b * shade / 255;
		}
		if (tint > 0 && tint <= 255) {
			// Tint blends toward white after any shade: at tint 51 a channel of 0 becomes 0 + 255
			// - 51 = 204, and a channel of 255 stays at 51 + 204 = 255.
			r = r * tint / 255 + 255 - tint;
			g = g * tint / 255 + 255 - tint;
			b = b * tint / 255 + 255 - tint;
		}
		return new ArgbColor(r, g, b);
	}

	/**
	 * Replaces the mapping of names onto slots, as settings' clrSchemeMapping gives it.
	 */
	public void setSchemeMapping(Map<String, String> mapping) {
		// The given map is copied and replaces every default alias, so any alias it leaves out
		// stops resolving.
		schemeMapping = new HashMap<String, String>(mapping);
	}

	public void setMajorFont(String font) {
		majorFont = font;
	}

	public void setMinorFont(String font) {
		minorFont = font;
	}

	public String getMajorFont() {
		return majorFont;
	}

	public String getMinorFont() {
		return minorFont;
	}

	/**
	 * The font a theme font name stands for: the major* names give the major font, the minor*
	 * names the minor font; other names are returned as they are.
	 */
	public String resolveFont(String name) {
		if (name == null) {
			return null;
		}
		if (name.startsWith("major")) {
			// Any name starting with major, such as majorHAnsi, gives the major font, which stays
			// null until setMajorFont is called.
			return majorFont;
		}
		if (name.startsWith("minor")) {
			return minorFont;
		}
		return name;
	}

	public ParagraphProperties[] getParagraphProperties() {
		return paragraphProperties;
	}

	public void setParagraphProperties(ParagraphProperties[] properties) {
		paragraphProperties = properties;
	}

	/**
	 * The fill styles and line styles of the theme's format scheme, referenced by index (a
	 * shape style's idx minus 1).
	 */
	protected Vector<FillProperties> fillStyles = new Vector<FillProperties>();
	protected Vector<LineProperties> lineStyles = new Vector<LineProperties>();

	/**
	 * A style the theme does not hold reads as an empty one.
	 */
	public FillProperties getFillStyle(int index) {
		if (index < 0 || index >= fillStyles.size()) {
			// A fresh empty object each time, so changes made to it are not kept.
			return new FillProperties();
		}
		return fillStyles.get(index);
	}

	public LineProperties getLineStyle(int index) {
		if (index < 0 || index >= lineStyles.size()) {
			return new LineProperties();
		}
		return lineStyles.get(index);
	}
}
