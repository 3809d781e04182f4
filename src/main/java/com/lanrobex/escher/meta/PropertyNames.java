/*
 * Maps shape property numbers to a name and a value-type byte; the static block fills the table
 * once, and afterwards it is only read. Lookups mask off the top two bits of the id before
 * searching, so a flagged id finds the same entry as the bare number. Unlisted numbers give the
 * name "unknown" and the type 0. Entries fall in blocks of 64 numbers, each closing with a
 * booleans set at the block's last number, such as 0x007F, 0x00BF and 0x013F.
 */
package com.lanrobex.escher.meta;

import com.lanrobex.drawing.property.PropertyDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Names and value types of the shape properties, by property number. Types: 1 simple,
 * 2 boolean set, 3 RGB colour, 4 choice, 5 complex, 6 array; numbers not listed count as simple.
 */
public class PropertyNames {

	/**
	 * The keys are Short, so every lookup must cast to short; an Integer key would never equal a
	 * stored Short.
	 */
	private static final Map<Short, PropertyDescriptor> PROPERTIES = new HashMap<Short, PropertyDescriptor>();

	static {
		// Transform block, 0x0000 to 0x003F; only rotation is listed.
		add(0x0004, "transform.rotation", (byte) 1);
		add(0x007F, "protection.booleans", (byte) 2);
		// Text block, 0x0080 to 0x00BF.
		add(0x0080, "text.textid", (byte) 1);
		add(0x0081, "text.textleft", (byte) 1);
		add(0x0082, "text.texttop", (byte) 1);
		add(0x0083, "text.textright", (byte) 1);
		add(0x0084, "text.textbottom", (byte) 1);
		add(0x0085, "text.wraptext", (byte) 4);
		add(0x0087, "text.anchortext", (byte) 4);
		add(0x0088, "text.textflow", (byte) 4);
		add(0x00BF, "text.booleans", (byte) 2);
		// Geotext block from 0x00C0; both of its strings are typed 5, complex.
		add(0x00C0, "geotext.unicode", (byte) 5);
		add(0x00C5, "geotext.fontfamilyname", (byte) 5);
		add(0x00FF, "geotext.booleans", (byte) 2);
		// Blip block, 0x0100 to 0x013F.
		add(0x0100, "blip.cropfromtop", (byte) 1);
		add(0x0101, "blip.cropfrombottom", (byte) 1);
		add(0x0102, "blip.cropfromleft", (byte) 1);
		add(0x0103, "blip.cropfromright", (byte) 1);
		add(0x0104, "blip.bliptodisplay", (byte) 1);
		add(0x0105, "blip.blipfilename", (byte) 5);
		add(0x0106, "blip.blipflags", (byte) 4);
		add(0x013F, "blip.booleans", (byte) 2);
		// Geometry block from 0x0140. The vertices, segment info, connection sites, adjust
		// handles, guides and inscribe entries are type 6, arrays.
		add(0x0140, "geometry.left", (byte) 1);
		add(0x0141, "geometry.top", (byte) 1);
		add(0x0142, "geometry.right", (byte) 1);
		add(0x0143, "geometry.bottom", (byte) 1);
		add(0x0144, "geometry.shapepath", (byte) 4);
		add(0x0145, "geometry.vertices", (byte) 6);
		add(0x0146, "geometry.segmentinfo", (byte) 6);
		// The ten adjust values fill 0x0147 to 0x0150 in order.
		add(0x0147, "geometry.adjustvalue", (byte) 1);
		add(0x0148, "geometry.adjust2value", (byte) 1);
		add(0x0149, "geometry.adjust3value", (byte) 1);
		add(0x014A, "geometry.adjust4value", (byte) 1);
		add(0x014B, "geometry.adjust5value", (byte) 1);
		add(0x014C, "geometry.adjust6value", (byte) 1);
		add(0x014D, "geometry.adjust7value", (byte) 1);
		add(0x014E, "geometry.adjust8value", (byte) 1);
		add(0x014F, "geometry.adjust9value", (byte) 1);
		add(0x0150, "geometry.adjust10value", (byte) 1);
		add(0x0151, "geometry.connectionsites", (byte) 6);
		add(0x0152, "geometry.connectionsitesdir", (byte) 6);
		add(0x0155, "geometry.adjusthandles", (byte) 6);
		add(0x0156, "geometry.guides", (byte) 6);
		add(0x0157, "geometry.inscribe", (byte) 6);
		add(0x017F, "geometry.booleans", (byte) 2);
		// Fill block from 0x0180; its colours use type 3, RGB.
		add(0x0180, "fill.filltype", (byte) 4);
		add(0x0181, "fill.fillcolor", (byte) 3);
		add(0x0182, "fill.fillopacity", (byte) 1);
		add(0x0183, "fill.fillbackcolor", (byte) 3);
		add(0x0184, "fill.backopacity", (byte) 1);
		add(0x0185, "fill.crmod", (byte) 3);
		add(0x0186, "fill.patterntexture", (byte) 1);
		add(0x0187, "fill.blipfilename", (byte) 5);
		add(0x018B, "fill.angle", (byte) 1);
		add(0x018C, "fill.focus", (byte) 1);
		add(0x0197, "fill.shadecolors", (byte) 6);
		add(0x01BF, "fill.booleans", (byte) 2);
		// Line style block from 0x01C0.
		add(0x01C0, "linestyle.color", (byte) 3);
		add(0x01C1, "linestyle.opacity", (byte) 1);
		add(0x01C2, "linestyle.backcolor", (byte) 3);
		add(0x01C4, "linestyle.linetype", (byte) 4);
		add(0x01CB, "linestyle.linewidth", (byte) 1);
		add(0x01CD, "linestyle.linestyle", (byte) 4);
		add(0x01CE, "linestyle.linedashing", (byte) 4);
		add(0x01CF, "linestyle.linedashstyle", (byte) 6);
		add(0x01D0, "linestyle.linestartarrowhead", (byte) 4);
		add(0x01D1, "linestyle.lineendarrowhead", (byte) 4);
		add(0x01D6, "linestyle.linejoinstyle", (byte) 4);
		add(0x01D7, "linestyle.lineendcapstyle", (byte) 4);
		add(0x01FF, "linestyle.booleans", (byte) 2);
		// Shadow style block from 0x0200; 0x0203 is not listed, so it reads as unknown.
		add(0x0200, "shadowstyle.type", (byte) 4);
		add(0x0201, "shadowstyle.color", (byte) 3);
		add(0x0202, "shadowstyle.highlight", (byte) 3);
		add(0x0204, "shadowstyle.opacity", (byte) 1);
		add(0x0205, "shadowstyle.offsetx", (byte) 1);
		add(0x0206, "shadowstyle.offsety", (byte) 1);
		add(0x023F, "shadowstyle.booleans", (byte) 2);
		// The perspective, 3D and 3D style blocks have only their booleans entries listed.
		add(0x027F, "perspective.booleans", (byte) 2);
		add(0x02BF, "3d.booleans", (byte) 2);
		add(0x02FF, "3dstyle.booleans", (byte) 2);
		add(0x0301, "shape.master", (byte) 1);
		add(0x0303, "shape.connectorstyle", (byte) 4);
		add(0x0304, "shape.blackandwhitesettings", (byte) 4);
		add(0x033F, "shape.booleans", (byte) 2);
		add(0x037F, "callout.booleans", (byte) 2);
		// Group shape block from 0x0380; the name, description and hyperlink are complex, type 5.
		add(0x0380, "groupshape.shapename", (byte) 5);
		add(0x0381, "groupshape.description", (byte) 5);
		add(0x0382, "groupshape.hyperlink", (byte) 5);
		add(0x0383, "groupshape.wrappolygonvertices", (byte) 6);
		add(0x0384, "groupshape.wrapdistleft", (byte) 1);
		add(0x0385, "groupshape.wrapdisttop", (byte) 1);
		add(0x0386, "groupshape.wrapdistright", (byte) 1);
		add(0x0387, "groupshape.wrapdistbottom", (byte) 1);
		add(0x0388, "groupshape.regroupid", (byte) 1);
		add(0x038F, "groupshape.posh", (byte) 4);
		add(0x0390, "groupshape.posrelh", (byte) 4);
		add(0x0391, "groupshape.posv", (byte) 4);
		add(0x0392, "groupshape.posrelv", (byte) 4);
		add(0x0393, "groupshape.pcthr", (byte) 1);
		add(0x0394, "groupshape.alignhr", (byte) 4);
		add(0x0395, "groupshape.dxheighthr", (byte) 1);
		add(0x0396, "groupshape.dxwidthhr", (byte) 1);
		add(0x03BF, "groupshape.booleans", (byte) 2);
	}

	/**
	 * Narrows the int to a short key. Every number listed is at most 0x03BF, so none changes sign,
	 * and a repeated number would replace the earlier entry.
	 */
	private static void add(int propNum, String name, byte type) {
		PROPERTIES.put((short) propNum, new PropertyDescriptor(name, type));
	}

	/**
	 * The flag bits of a property id are ignored.
	 */
	public static String getPropertyName(short propId) {
		// Masking with 0x3FFF keeps the low 14 bits: 0x4104 becomes 0x0104, blip.bliptodisplay,
		// and 0xC181 becomes 0x0181, fill.fillcolor.
		PropertyDescriptor descriptor = PROPERTIES.get((short) (propId & 0x3FFF));
		return descriptor == null ? "unknown" : descriptor.getName();
	}

	public static byte getPropertyType(short propNum) {
		PropertyDescriptor descriptor = PROPERTIES.get((short) (propNum & 0x3FFF));
		// Returns 0 for an unlisted number, not the simple type 1.
		return descriptor == null ? 0 : descriptor.getType();
	}
}
