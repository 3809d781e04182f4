/*
 * Parses a run of character sprms from a ByteStream into a CharProps and resolves its toggles
 * against a character style. parseSpanProps reads each 16-bit sprm, gets its operand size from
 * getSprmSize, and passes it to applySprm. It then seeks past the operand, so each handler may
 * read any number of bytes. Most handlers write span properties right away. Strike and decoration
 * operands are kept raw in CharProps fields and folded into properties 0x72 and 0x73 after the
 * loop. The spanStyle field is set by parseSpanProps and read by the toggle code, so applySprm
 * called on its own uses whatever style was set last.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.office.util.OptionFlags;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BytesProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ColorValue;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.tablestyle.CharacterStyle;

import java.io.IOException;
import java.util.ArrayList;

public class CharSprmReader extends SprmReaderBase {
	/**
	 * Lookup used by readSpacingProperty to turn an operand byte into the stored 0x6a value; for
	 * example, operand 0x06 gives 3. CharSprmWriter's sprmIdTable maps it back, since its entry at
	 * index 3 is 0x0006.
	 */
	final static SparseIntArray sprmToPropIdMap = new SparseIntArray();
	static {
		sprmToPropIdMap.append(0x00, 0);
		sprmToPropIdMap.append(0x01, 1);
		sprmToPropIdMap.append(0x02, 17);
		sprmToPropIdMap.append(0x03, 2);
		sprmToPropIdMap.append(0x04, 4);
		sprmToPropIdMap.append(0x06, 3);
		sprmToPropIdMap.append(0x07, 5);
		sprmToPropIdMap.append(0x09, 6);
		sprmToPropIdMap.append(0x0a, 7);
		sprmToPropIdMap.append(0x0b, 9);
		sprmToPropIdMap.append(0x14, 16);
		sprmToPropIdMap.append(0x17, 14);
		sprmToPropIdMap.append(0x19, 13);
		sprmToPropIdMap.append(0x1a, 12);
		sprmToPropIdMap.append(0x1b, 11);
		sprmToPropIdMap.append(0x27, 8);
		sprmToPropIdMap.append(0x2b, 10);
		sprmToPropIdMap.append(0x37, 15);
	}
	
	/**
	 * Style whose property values toggle operands 0x80 and 0x81 are resolved against; null is
	 * allowed and counts as "not set".
	 */
	CharacterStyle spanStyle;

	public CharSprmReader(DocumentModel document) {
		super(document);
	}

	/**
	 * Operands 0, 1 and 129 each set set.enabled, and 128 does not. Any other value returns false
	 * without setting it. Example: toggle 129 with baseVal true gives false and marks the flags.
	 * Because callers pass one OptionFlags to several calls, a single marking call is enough to
	 * make them write a result.
	 */
	private boolean applyToggle(int toggle, boolean baseVal, OptionFlags set) {
		boolean result = false;
		switch (toggle) {
		case 0:
			result = false;
			set.enabled = true;
			break;
		case 1:
			result = true;
			set.enabled = true;
			break;
		case 128:
			result = baseVal;
			break;
		case 129:
			result = !baseVal;
			set.enabled = true;
			break;
		}

		return result;
	}

	/**
	 * Masks the byte with 0x81, so any value with bit 7 set counts as "use the style" or "invert
	 * the style" by its low bit. For example, 0x82 gives styleValue and 0x83 gives its inverse.
	 * Values such as 2 fall through every branch and give false.
	 */
	protected boolean readToggle(ByteStream stream, boolean styleValue) throws IOException {
		boolean value = false;
		int byteParam = stream.readByte();
		if (byteParam == 0) {
			value = false;
		} else if (byteParam == 1) {
			value = true;
		} else if ((byteParam & 0x81) == 0x80) {
			// use the style sheet
			value = styleValue;
		} else if ((byteParam & 0x81) == 0x81) {
			value = !styleValue;
		}
		return value;
	}

	/**
	 * Reads a toggle operand as its unsigned byte: 0, 1, 0x80 (as the style) or 0x81 (the style
	 * inverted).
	 */
	protected short readToggleOperand(ByteStream stream) throws IOException {
		return stream.readUnsignedByte();
	}

	// Names the sprm handlers use for the readers of SprmReaderBase.

	private void readBorder80(ByteStream stream, SpanProperties props, int id) throws IOException {
		readBorder(stream, props, id);
	}

	private void readShading80(ByteStream stream, SpanProperties props, int pattern, int fore, int back) throws IOException {
		readShd80Sprm(stream, props, pattern, fore, back);
	}

	private void readShading(ByteStream stream, SpanProperties props, int pattern, int fore, int back) throws IOException {
		readShadeSprm(stream, props, pattern, fore, back);
	}

	private static ColorProperty createColorProperty(int colorref) {
		return toColor(colorref);
	}

	/**
	 * Reads the sprms into props, resolving toggles against spanStyle.
	 */
	public void readSpanProps(ByteStream stream, CharProps props, CharacterStyle spanStyle) throws IOException {
		parseSpanProps(stream, props, spanStyle);
	}

	/**
	 * Writes a BooleanProperty only for operands 0, 1 and 0x81. Any other operand leaves the
	 * property as it was in props.
	 */
	protected void readToggleProperty(ByteStream stream, int id, SpanProperties props) throws IOException {
		short b = readToggleOperand(stream);
		if(b==0) {
			props.setProperty(id, BooleanProperty.FALSE);
		} else if(b==1) {
			props.setProperty(id, BooleanProperty.TRUE);
		} else if(b==0x81) {
			// Missing style, style properties or style entry all count as false, so operand 0x81
			// then stores TRUE.
			boolean styleVal = false;
			if(spanStyle!=null) {
				SpanProperties spanProps = (SpanProperties) spanStyle.getProperties();
				if(spanProps!=null) {
					BooleanProperty bp = (BooleanProperty)spanProps.getProperty(id);
					if(bp!=null) {
						styleVal = bp.booleanValue();
					}
				}
			}
			props.setProperty(id, BooleanProperty.valueOf(styleVal?false:true));
		}
	}
	
	private void readColorProperty(ByteStream stream, int id, SpanProperties props) throws IOException {
		// Reads a 32-bit value and converts it with the base class's toColor.
		int color = stream.getInt();
		props.setProperty(id, createColorProperty(color));
	}
	
	private void readBytesProperty(ByteStream stream, int id, SpanProperties props) throws IOException {
		// Always reads exactly 7 bytes whatever the sprm's size. parseSpanProps' seek afterwards
		// puts the stream back at the next sprm.
		byte[] data=new byte[7];
		stream.read(data);
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		for(int i=0; i<data.length; i++) {
			bytes.add(data[i]);
		}
		props.setProperty(id, new BytesProperty(bytes));
	}

	public void applySprm(ByteStream stream, int sprmSize, short sprm, CharProps props) throws IOException {
		// The cast keeps only the low 8 bits, which is why ids above 0x7f appear as (byte)
		// constants. For example, sprm 0x0835 selects case 0x35 and sprm 0x4a30 selects case 0x30.
		byte sprmId = (byte) (sprm & 0x01ff); // mask isn't strictly necessary
		switch (sprmId) {
		case (byte) 0x83:
			if (stream.readByte() == 0) {
				props.spanProps.setProperty(0x8a, BooleanProperty.FALSE);
				break;
			}
			props.spanProps.setProperty(0x8a, BooleanProperty.TRUE);
			break;
		case (byte) 0x89:
			readBytesProperty(stream, 0x89, props.spanProps);
			break;
		case 0x00:
			readToggleProperty(stream, 0x83, props.spanProps);
			break;
		case 0x01:
			readToggleProperty(stream, 0x84, props.spanProps);
			break;
		case 0x02:
			readToggleProperty(stream, 0x74, props.spanProps);
			break;
		case 0x03:
			// CharSprmWriter ends its output with sprm 0x6a03, whose low byte lands here and fills
			// props.id.
			props.id = stream.getInt();
			break;
		case 0x04:
			props.spanProps.setProperty(0x85, IntProperty.create(stream.getShort()));
			break;
		case 0x06:
			props.kind = stream.readByte();
			break;
		case 0x09: {
			readFontPair(stream, props);
			break;
		}
		case 0x0a:
			props.special = stream.readByte()!=0;
			break;
		case 0x0c: {
			int ico = stream.readUnsignedByte();
			// The unsigned byte is a palette index passed to ColorValue.byIndex and stored with
			// putProperty.
			props.spanProps.putProperty(0x77, ColorValue.byIndex(ico));
			break;
		}
		case 0x15:
			props.spanProps.setProperty(0x86, IntProperty.create(stream.getInt()));
			break;
		case 0x16:
			props.spanProps.setProperty(0x87, IntProperty.create(stream.getInt()));
			break;
		case 0x17:
			props.spanProps.setProperty(0x88, IntProperty.create(stream.getInt()));
			break;
		case 0x30: {
			// A result of -1 means the index has no mapping, and the property is then left unset.
			int styleId = document.mapStyleIndex(stream.readUnsignedShort());
			if (styleId != -1) {
				props.spanProps.setProperty(0x00, IntProperty.create(styleId));
			}
			break;
		}
		case 0x35:
			readToggleProperty(stream, 0x69, props.spanProps);
			break;
		case 0x36:
			readToggleProperty(stream, 0x68, props.spanProps);
			break;
		case 0x37:
			// These raw operands are resolved only after the loop, by applyStrikeStyle and
			// applyDecorationStyle. Those methods need all related operands together to pick one
			// combined value.
			props.strike = readToggleOperand(stream);
			break;
		case 0x38:
			props.outline = readToggleOperand(stream);
			break;
		case 0x39:
			props.shadow = readToggleOperand(stream);
			break;
		case 0x3a:
			readToggleProperty(stream, 0x7f, props.spanProps);
			break;
		case 0x3b:
			readToggleProperty(stream, 0x80, props.spanProps);
			break;
		case 0x3c:
			readToggleProperty(stream, 0x74, props.spanProps);
			break;
		case 0x3e:
			readSpacingProperty(stream, props.spanProps);
			break;
		case 0x40: {
			short value = stream.getShort();
			props.spanProps.setProperty(0x75, IntProperty.create(value));
			break;
		}
		case 0x42: {
			// Because of the check below, this index color only applies when 0x6c is still empty.
			// Sprm 0x70 writes the same id without checking.
			int color = stream.readUnsignedByte();
			// a color that is already set is kept
			if (props.spanProps.getProperty(0x6c) == null) {
				ColorProperty colorProperty;
				if (color == 0) {
					colorProperty = ColorProperty.AUTO;
				} else {
					colorProperty = new ColorProperty(ColorValue.colorValueAt(color));
				}
				props.spanProps.setProperty(0x6c, colorProperty);
			}
			break;
		}
		case 0x43: {
			int hsp = stream.readUnsignedShort();
			props.spanProps.setProperty(0x6b, IntProperty.create(hsp));
			break;
		}
		case 0x45: {
			short value = stream.getShort();
			props.spanProps.setProperty(0x82, IntProperty.create(value));
			break;
		}
		case 0x48: {
			short hsp = stream.readUnsignedByte();
			props.spanProps.setProperty(0x70, IntProperty.create(hsp));
			break;
		}
		case 0x4f: {
			// This and cases 0x50, 0x51 and 0x5e map a font index through the document. They skip
			// the write when the index maps to -1.
			int idx = document.mapFontIndex(stream.readUnsignedShort());
			if (idx != -1) {
				props.spanProps.setProperty(0x64, IntProperty.create(idx));
			}
			break;
		}
		case 0x50: {
			int idx = document.mapFontIndex(stream.readUnsignedShort());
			if (idx != -1) {
				props.spanProps.setProperty(0x66, IntProperty.create(idx));
			}
			break;
		}
		case 0x51: {
			int idx = document.mapFontIndex(stream.readUnsignedShort());
			if (idx != -1) {
				props.spanProps.setProperty(0x67, IntProperty.create(idx));
			}
			break;
		}
		case 0x52: {
			short value = stream.getShort();
			props.spanProps.setProperty(0x81, IntProperty.create(value));
			break;
		}
		case 0x53:
			props.doubleStrike = readToggleOperand(stream);
			break;
		case 0x54:
			props.imprint = readToggleOperand(stream);
			break;
		case 0x57:
			// Fills the same id 0x89 as case (byte) 0x89.
			readBytesProperty(stream, 0x89, props.spanProps);
			break;
		case 0x58:
			props.emboss = readToggleOperand(stream);
			break;
		case 0x5a:
			readToggleProperty(stream, 0x7b, props.spanProps);
			break;
		case 0x5e: {
			int idx = document.mapFontIndex(stream.readUnsignedShort());
			if (idx != -1) {
				props.spanProps.setProperty(0x65, IntProperty.create(idx));
			}
			break;
		}
		case 0x65:
			readBorder80(stream, props.spanProps, 0x78);
			break;
		case 0x66:
			// Sprms 0x66 and 0x71 both fill the pattern, foreground and background ids 0x6f, 0x6e
			// and 0x6d, through different base-class readers.
			readShading80(stream, props.spanProps, 0x6f, 0x6e, 0x6d);
			break;
		case 0x70:
			readColorProperty(stream, 0x6c, props.spanProps);
			break;
		case 0x71:
			readShading(stream, props.spanProps, 0x6f, 0x6e, 0x6d);
			break;
		case 0x72:
			readBorderOptional(stream, props.spanProps, 0x78);
			break;
		case 0x77:
			readColorProperty(stream, 0x71, props.spanProps);
			break;
		// Unhandled sprms read nothing here; parseSpanProps' seek skips their operands.
		default:
			break;
		}
	}

	/**
	 * Reads a font index and a 16-bit character. It sets hasRevision and dropCapChar even when the
	 * font index has no mapping. A mapped font is written to both 0x64 and 0x67, the same ids as
	 * cases 0x4f and 0x51.
	 */
	protected void readFontPair(ByteStream stream, CharProps props)
			throws IOException {
		int ftc = stream.readUnsignedShort();
		char wChar = (char) stream.readUnsignedShort();
		props.hasRevision = true;
		props.dropCapChar = wChar;

		int idx = document.mapFontIndex(ftc);
		if (idx != -1) {
			props.spanProps.setProperty(0x64, IntProperty.create(idx));
			props.spanProps.setProperty(0x67, IntProperty.create(idx));
		}
	}

	private void readSpacingProperty(ByteStream stream, SpanProperties props) throws IOException {
		// Operand bytes missing from sprmToPropIdMap store 1, for example 0x05.
		int bVal = stream.readByte();
		props.setProperty(0x6a, IntProperty.create(sprmToPropIdMap.get(bVal, 1)));		
	}

	/**
	 * Returns a fresh CharProps filled from the whole stream.
	 */
	public CharProps readSpanProps(ByteStream stream, CharacterStyle spanStyle) throws IOException {
		final CharProps props = new CharProps();
		parseSpanProps(stream, props, spanStyle);
		return props;
	}

	/**
	 * Consumes the stream until isEnd. The two resolution steps run once at the end, so their
	 * results reflect the last strike and decoration operands seen.
	 */
	public void parseSpanProps(ByteStream stream, CharProps props, CharacterStyle spanStyle) throws IOException {
		this.spanStyle = spanStyle;
		while (!stream.isEnd()) {
			short sprm = stream.getShort();
			// The top three bits of the sprm select its size class; for example, 0xca71 gives 6
			// and 0x6a03 gives 3.
			int sprmSize = getSprmSize(stream, (byte) ((sprm & 0xe000) >> 13), sprm);
			final long pos = stream.position();
			applySprm(stream, sprmSize, sprm, props);
			// Seeking from the position taken before applySprm keeps the loop aligned even when a
			// handler reads fewer or more bytes than sprmSize.
			stream.seek(ByteStream.SeekOrigin.begin, sprmSize + pos);
		}
		applyDecorationStyle(props);
		applyStrikeStyle(props);
	}

	/**
	 * Same as readSpanProps, but with the parent style as the toggle reference.
	 */
	public CharProps readParentSpanProps(ByteStream stream, CharacterStyle parentStyle) throws IOException {
		final CharProps props = new CharProps();
		parseSpanProps(stream, props, parentStyle);
		return props;
	}
	
	/**
	 * Folds the strike and double-strike operands into one 0x72 value: 1 for strike, 2 for double
	 * strike, 0 for neither. The style's 0x72 value, or -1, supplies the base for operands 0x80
	 * and 0x81.
	 */
	private void applyStrikeStyle(CharProps props) {
		int styleStrike = -1;
		if (spanStyle != null) {
			SpanProperties spanProps = (SpanProperties) spanStyle.getProperties();
			// A style without a properties object leaves styleStrike at -1.
			if (spanProps != null) {
				styleStrike = spanProps.getIntValue(0x72, -1);
			}
		}

		OptionFlags set = new OptionFlags();
		set.enabled = false;
		// Example: style 0x72 is 1 and strike is 0x81. s becomes false and the flags are marked,
		// so 0x72 is written as 0 unless d is true.
		boolean s = applyToggle(props.strike, styleStrike == 1, set);
		boolean d = applyToggle(props.doubleStrike, styleStrike == 2, set);
		// only apply if something was changed
		if (set.enabled) {
			// Strike wins when both resolve true.
			if (s) {
				props.spanProps.setProperty(0x72, IntProperty.create(1));
			} else if (d) {
				props.spanProps.setProperty(0x72, IntProperty.create(2));
			} else {
				props.spanProps.setProperty(0x72, IntProperty.create(0));
			}
		}
	}
	
	/**
	 * Folds the outline, shadow, imprint and emboss operands into one 0x73 value. CharSprmWriter
	 * splits that value back into four flags.
	 */
	private void applyDecorationStyle(CharProps props) {
		int styleDecoration = -1;
		if (spanStyle != null) {
			SpanProperties spanProps = (SpanProperties) spanStyle.getProperties();
			if (spanProps != null) {
				styleDecoration = spanProps.getIntValue(0x73, -1);
			}
		}

		OptionFlags set = new OptionFlags();
		set.enabled = false;
		// The style's base values follow the same coding as the result: 4 or 5 mean outline, 1 or
		// 5 mean shadow, 3 means imprint and 2 means emboss.
		boolean o = applyToggle(props.outline, styleDecoration == 4 || styleDecoration == 5, set);
		boolean s = applyToggle(props.shadow, styleDecoration == 1 || styleDecoration == 5, set);
		boolean en = applyToggle(props.imprint, styleDecoration == 3, set);
		boolean em = applyToggle(props.emboss, styleDecoration == 2, set);
		// only apply if something was changed
		if (set.enabled) {
			// Precedence: outline and shadow together give 5, then outline, shadow, imprint and
			// emboss in that order. For example, outline 1 and emboss 1 give 4 and the emboss is
			// dropped.
			if (o && s) {
				props.spanProps.setProperty(0x73, IntProperty.create(5));
			} else if (o) {
				props.spanProps.setProperty(0x73, IntProperty.create(4));
			} else if (s) {
				props.spanProps.setProperty(0x73, IntProperty.create(1));
			} else if (en) {
				props.spanProps.setProperty(0x73, IntProperty.create(3));
			} else if (em) {
				props.spanProps.setProperty(0x73, IntProperty.create(2));
			} else {
				props.spanProps.setProperty(0x73, IntProperty.create(0));
			}
		}
	}
}
