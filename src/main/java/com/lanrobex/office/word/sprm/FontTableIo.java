/*
 * Converts a font table between its binary form and per-slot font property maps. readFontTable
 * parses a count word and then one variable-length entry per font. It stores each entry's name,
 * alternate name, flags, charset, panose and signature under keys 1700 to 1707, at the entry's
 * slot index in the model. writeFontTable produces the same layout from an editor session and
 * returns the number of bytes it wrote. The three static masks split the packed info byte into its
 * TrueType, family and pitch parts in both directions.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FontProperties;
import com.lanrobex.office.word.formatting.FontSignatureProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.PanoseProperty;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;

public class FontTableIo {
	/**
	 * Masks over the info byte: 4 is a single bit, 112 covers bits 4 to 6, and 3 covers bits 0 and
	 * 1.
	 */
	static BitField fTrueTypeMask = BitFieldFactory.getInstance(4);
	static BitField fFamilyMask = BitFieldFactory.getInstance(112);
	static BitField fPitchMask = BitFieldFactory.getInstance(3);

	public static void readFontTable(DocumentStream stream, DocumentModel doc)
			throws IOException {

		short fontsCount = stream.getShort();
		// Skips the second header word, which writeFontTable writes as zero.
		stream.seek(ByteStream.SeekOrigin.current, 2);

		byte _panose[] = new byte[10];

		for (int i = 0; i < fontsCount; i++) {

			// The byte is the entry length minus one, the same value writeFontTable stores before
			// it adds the length byte to its total.
			int _cbFfnM1 = stream.readUnsignedByte();
			byte _info = stream.readByte();
			
			// Skips the two bytes that writeFontTable writes as 400.
			stream.seek(ByteStream.SeekOrigin.current, 2);
			byte _chs = stream.readByte();
			byte _ixchSzAlt = stream.readByte();
			stream.read(_panose);
			
			FontSignatureProperty.FontSignatureData fontsignature = new FontSignatureProperty.FontSignatureData();

			fontsignature.unicodeSubsetBits[0] = stream.getInt();
			fontsignature.unicodeSubsetBits[1] = stream.getInt();
			fontsignature.unicodeSubsetBits[2] = stream.getInt();
			fontsignature.unicodeSubsetBits[3] = stream.getInt();
			fontsignature.codePageBits[0] = stream.getInt();
			fontsignature.codePageBits[1] = stream.getInt();

			// Characters left after the 39 fixed bytes. For "Arial" with no alternate name the
			// length byte is 51, so (52 - 39) / 2 = 6 characters: five letters and a terminator,
			// with integer division dropping the odd byte.
			int _xszFfnLength = Math.max(0, (_cbFfnM1 + 1
					- (_panose.length + 5 + 6 * 4)) / 2);
			char _xszFfn[] = new char[_xszFfnLength];

			for (int j = 0; j < _xszFfnLength; j++)
				_xszFfn[j] = stream.getChar();

			// An entry with no name characters stores no properties, but the slot index i still
			// advances, so later fonts keep their positions.
			if (_xszFfnLength > 0) {

				String fontName;
				String altFontName;
				
				// ixchSzAlt is where the alternate name starts. If it lies outside 1 to length -
				// 1, the whole buffer minus its final terminator is the name. Otherwise, with
				// "Arial\0Helv\0" and ixchSzAlt 6, the name is the first 5 characters and the
				// alternate is the 4 characters from position 6.
				if (_ixchSzAlt <= 0 || _ixchSzAlt >= _xszFfnLength) {
					fontName = new String(_xszFfn, 0, _xszFfnLength - 1);
					altFontName = null;
				} else {
					fontName = new String(_xszFfn, 0, _ixchSzAlt - 1);
					altFontName = new String(_xszFfn, _ixchSzAlt, _xszFfnLength
							- _ixchSzAlt - 1);
				}


				FontProperties fontProps = new FontProperties();
				fontProps.put(1700, new ListLevelText(fontName));
				if (altFontName!=null) {
					fontProps.put(1706, new ListLevelText(altFontName));
				}
				fontProps.put(1701, BooleanProperty.of(fTrueTypeMask.isSet(_info)));
				
				fontProps.put(1702, IntProperty.of(fFamilyMask.getValue(_info)));
				fontProps.put(1703, IntProperty.of(_chs & 0xFF));
				fontProps.put(1704, new PanoseProperty(_panose));
				fontProps.put(1705, new FontSignatureProperty(fontsignature));
				fontProps.put(1707, IntProperty.of(fPitchMask.getValue(_info)));
				
				doc.setElementProperty(fontProps, i);
			}
		}

	}

	public static int writeFontTable(OleOutputStream stream, EditorSession wordDocument) throws IOException {
		
		int fontsTotal = wordDocument.getFontCount();
		stream.writeShort((short)fontsTotal);
		stream.writeShort((short)0);

		
		int lengthTotal = 2 + 2;
		for (int fontIndex = 0; fontIndex < fontsTotal; fontIndex++) {
			ElementProperties font = wordDocument.getFontProperties(fontIndex);
			// Null fonts are written as entries with zeroed fixed fields and an empty,
			// null-terminated name, so the header total matches the entries written and later
			// slot indices are kept.
			if (font == null) {
				// 41 is the 39 fixed bytes plus a two-byte empty name, and 42 adds the length
				// byte.
				stream.writeShortAsByte((short) 41);
				for (int i = 0; i < 41; i++) {
					stream.writeByte((byte) 0);
				}
				lengthTotal += 42;
				continue;
			}
			
			String fontName = ((ListLevelText)font.get(1700)).getValue();
			ListLevelText altName = (ListLevelText) font.get(1706);
			// Name characters plus a terminator at two bytes each, then the 39 fixed bytes; for
			// example, "Arial" gives 12 + 39 = 51.
			int ffnLength = (fontName.length() + 1) * 2;
			
			// size of the fixed fields that follow the length byte
			ffnLength += 39;
			if (altName != null) {
				ffnLength += (altName.getValue().length() + 1) * 2;
			}
			// The length must fit the single byte written next, so 256 or more aborts.
			if (ffnLength >= 256) {
				throw new AssertionError();
			}
			
			stream.writeShortAsByte((short) ffnLength);
			// Adds the length byte itself to the running total, which started with the 4-byte
			// header.
			ffnLength++;
			lengthTotal += ffnLength;
			
			byte info = 0;
			
			BooleanProperty bprop = (BooleanProperty) font.get(1701);
			// A missing TrueType property sets the flag.
			if (bprop == null) {
				info = fTrueTypeMask.setByteBoolean(info, true);
			} else {
				info = fTrueTypeMask.setByteBoolean(info, bprop.getValue());
			}

			IntProperty iprop;
			iprop = (IntProperty) font.get(1707);
			if (iprop != null) {
				int pitch = iprop.getValue();
				// A pitch outside 0 to 2, or a negative family, leaves those bits zero.
				if (pitch >= 0 && pitch <= 2) {
					info = (byte)fPitchMask.setShortValue(info, (short)pitch);
				}
			}
			iprop = (IntProperty) font.get(1702);
			if (iprop != null) {
				int ff = iprop.getValue();
				if (ff >= 0) {
					info = (byte) fFamilyMask.setShortValue(info, (short)ff);
				}
			}
			
			
			stream.writeByte(info);
			
			stream.writeShort((short) 400);
			
			// chs
			iprop = (IntProperty) font.get(1703);
			// Charset defaults to 1 when it is absent or outside 0 to 255.
			int chs = 1;
			if (iprop != null) {
				chs = iprop.getValue();
				if (chs < 0 || chs > 255) {
					chs = 1;
				}
			}
			stream.writeByte((byte) chs);
			
			// ixchSzAlt
			if (altName != null) {
				// Gives the alternate name's offset in characters, counting the primary name's
				// terminator; 0 marks no alternate, and the reader treats it that way.
				stream.writeShortAsByte((short) (fontName.length() + 1));	
			} else {
				stream.writeShortAsByte((short) 0);	
			}
			
			
			PanoseProperty panoseprop = (PanoseProperty) font.get(1704);
			// Absent panose and signature values are written as 10 and 24 zero bytes, so the fixed
			// part stays 39 bytes.
			if (panoseprop == null) {
				for (int i = 0; i < 10; i++) {
					stream.writeByte((byte) 0);
				}
			} else {
				stream.write(panoseprop.getValue());
			}
			
			FontSignatureProperty fontSigProp = 
					(FontSignatureProperty) font.get(1705);
			if (fontSigProp == null) {
				for (int i = 0; i < 4*6; i++) {
					stream.writeByte((byte) 0);
				}
			} else {
				FontSignatureProperty.FontSignatureData fontSig = fontSigProp.getFontSignature();
				stream.writeInt(fontSig.unicodeSubsetBits[0]);
				stream.writeInt(fontSig.unicodeSubsetBits[1]);
				stream.writeInt(fontSig.unicodeSubsetBits[2]);
				stream.writeInt(fontSig.unicodeSubsetBits[3]);
				stream.writeInt(fontSig.codePageBits[0]);
				stream.writeInt(fontSig.codePageBits[1]);
			}
			
			stream.writeString(fontName, "UTF-16LE");
			if (altName != null) {
				stream.writeString(altName.getValue(), "UTF-16LE");
			}
		}

		return lengthTotal;
	}

}
