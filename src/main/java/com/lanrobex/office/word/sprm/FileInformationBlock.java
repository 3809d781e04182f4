/*
 * Holds a document's leading header block as five parts that are written in a fixed order: the
 * inherited base record, a block of fourteen shorts, a section table, a document table and an
 * extra table. A stream-built instance reads only the base at offset zero. read() then seeks past
 * the base and loads the other four parts, and it picks the version from the extra table's first
 * short. A version-built instance starts with fresh, empty parts instead. The many getters and
 * setters pass a fixed index to the section or document table, while getSize and write walk the
 * same five parts in the same order.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.ByteStream;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.reader.records.WordRecordBase;

import java.io.IOException;

public class FileInformationBlock extends WordRecordBase implements Cloneable {
	private static final long serialVersionUID = -5440345872751570923L;
	/**
	 * Set to word97 by the stream constructor and replaced by read(); the version constructor
	 * takes it from its argument.
	 */
	WordVersion wordVersion;
	/**
	 * After the stream constructor all four parts stay null until read() assigns them, so on that
	 * path reset, getSize, write and every forwarding accessor need read() first.
	 */
	ShortTableHeader headerData;
	SectionTable sectionTable;
	DocumentTable documentTable;
	ExtraTable extraTable;

	/**
	 * Rewinds to offset zero before readBase, so the base is read from the start whatever the
	 * stream's earlier position; word97 here is only a placeholder that read() overwrites.
	 */
	public FileInformationBlock(DocumentStream olestream) throws IOException {

		olestream.seek(ByteStream.SeekOrigin.begin, 0);
		readBase(olestream);
		wordVersion = WordVersion.word97;
	}

	/**
	 * Builds every part new and passes the version on to the document and extra table
	 * constructors.
	 */
	public FileInformationBlock(WordVersion wordversion) {
		wordVersion = wordversion;
		headerData = new ShortTableHeader();
		sectionTable = new SectionTable();
		documentTable = new DocumentTable(wordversion);
		extraTable = new ExtraTable(wordversion);
	}

	/**
	 * Clears only the document table's fields; unlike reset(), it leaves the base, header, section
	 * table and extra table as they are.
	 */
	public void resetRecords() {
		documentTable.clearFields();
	}

	/**
	 * Section accessors pass a fixed index straight to sectionTable; the indices used are 0, 3, 4,
	 * 5, 7, 8, 9 and 10, and the setters further down cover the same eight.
	 */
	public int getSectionValue0() {
		return sectionTable.getValue(0);
	}
	public int getSectionValue7() {
		return sectionTable.getValue(7);
	}
	
	/**
	 * Returns exactly what getSectionValue7 returns.
	 */
	public int getSectionValue7Alias() {
		return getSectionValue7();
	}
	public int getSectionValue8() {
		return sectionTable.getValue(8);
	}
	
	public int getSectionValue4() {
		return sectionTable.getValue(4);
	}
	
	public int getSectionValue5() {
		return sectionTable.getValue(5);
	}

	public int getSectionValue10() {
		return sectionTable.getValue(10);
	}

	public int getSectionValue3() {
		return sectionTable.getValue(3);
	}

	public int getSectionValue9() {
		return sectionTable.getValue(9);
	}

	/**
	 * Narrow document accessors read through documentTable.getField, and the getWideField
	 * accessors below use the same indices. Fields 50 and 40 can be read here, but this class has
	 * no setter for them.
	 */
	public int getDocField33() {
		return documentTable.getField(33);
	}

	public int getDocField50() {
		return documentTable.getField(50);
	}

	public int getDocField31() {
		return documentTable.getField(31);
	}

	public int getDocField4() {
		return documentTable.getField(4);
	}

	public int getDocField5() {
		return documentTable.getField(5);
	}

	public int getDocField42() {
		return documentTable.getField(42);
	}

	public int getDocField43() {
		return documentTable.getField(43);
	}

	public int getDocField22() {
		return documentTable.getField(22);
	}

	public int getDocField23() {
		return documentTable.getField(23);
	}

	public int getDocField12() {
		return documentTable.getField(12);
	}

	public int getDocField86() {
		return documentTable.getField(86);
	}

	public int getDocField13() {
		return documentTable.getField(13);
	}

	public int getDocField24() {
		return documentTable.getField(24);
	}

	public int getDocField46() {
		return documentTable.getField(46);
	}

	public int getDocField47() {
		return documentTable.getField(47);
	}

	public int getDocField19() {
		return documentTable.getField(19);
	}

	public int getDocField48() {
		return documentTable.getField(48);
	}

	public int getDocField18() {
		return documentTable.getField(18);
	}

	public int getDocField17() {
		return documentTable.getField(17);
	}

	public int getDocField16() {
		return documentTable.getField(16);
	}

	public int getDocField2() {
		return documentTable.getField(2);
	}
	
	public int getDocField3() {
		return documentTable.getField(3);
	}
	public int getDocField73() {
		return documentTable.getField(73);
	}

	public int getDocField6() {
		return documentTable.getField(6);
	}

	public int getDocField32() {
		return documentTable.getField(32);
	}

	public int getDocField51() {
		return documentTable.getField(51);
	}

	public int getDocField30() {
		return documentTable.getField(30);
	}

	public int getDocField40() {
		return documentTable.getField(40);
	}

	public int getDocField74() {
		return documentTable.getField(74);
	}

	public int getDocField94() {
		return documentTable.getField(94);
	}

	
	public int getDocField1() {
		return documentTable.getField(1);
	}

	public int getDocField37() {
		return documentTable.getField(37);
	}

	public int getDocField21() {
		return documentTable.getField(21);
	}

	public int getDocField15() {
		return documentTable.getField(15);
	}

	/**
	 * Reads slot 51, the same value getDocField51 returns.
	 */
	public int getDocField51Copy() {
		return documentTable.getField(51);
	}

	public int getDocField91() {
		return documentTable.getField(91);
	}
	
	public int getDocField71() {
		return documentTable.getField(71);
	}

	/**
	 * Wide counterparts of the getters above, one per index, including the duplicate readers for
	 * 51 and 74.
	 */
	public int getDocWideField33() {
		return documentTable.getWideField(33);
	}

	public int getDocWideField50() {
		return documentTable.getWideField(50);
	}

	public int getDocWideField31() {
		return documentTable.getWideField(31);
	}

	public int getDocWideField4() {
		return documentTable.getWideField(4);
	}

	public int getDocWideField5() {
		return documentTable.getWideField(5);
	}

	public int getDocWideField42() {
		return documentTable.getWideField(42);
	}

	public int getDocWideField43() {
		return documentTable.getWideField(43);
	}

	public int getDocWideField22() {
		return documentTable.getWideField(22);
	}

	public int getDocWideField23() {
		return documentTable.getWideField(23);
	}

	public int getDocWideField12() {
		return documentTable.getWideField(12);
	}

	public int getDocWideField86() {
		return documentTable.getWideField(86);
	}

	public int getDocWideField13() {
		return documentTable.getWideField(13);
	}

	public int getDocWideField24() {
		return documentTable.getWideField(24);
	}

	public int getDocWideField46() {
		return documentTable.getWideField(46);
	}

	public int getDocWideField47() {
		return documentTable.getWideField(47);
	}

	public int getDocWideField19() {
		return documentTable.getWideField(19);
	}

	public int getDocWideField48() {
		return documentTable.getWideField(48);
	}

	public int getDocWideField18() {
		return documentTable.getWideField(18);
	}

	public int getDocWideField17() {
		return documentTable.getWideField(17);
	}

	public int getDocWideField16() {
		return documentTable.getWideField(16);
	}

	public int getDocWideField2() {
		return documentTable.getWideField(2);
	}
	
	public int getDocWideField3() {
		return documentTable.getWideField(3);
	}
	public int getDocWideField73() {
		return documentTable.getWideField(73);
	}

	public int getDocWideField6() {
		return documentTable.getWideField(6);
	}

	public int getDocWideField32() {
		return documentTable.getWideField(32);
	}

	public int getDocWideField51() {
		return documentTable.getWideField(51);
	}

	public int getDocWideField30() {
		return documentTable.getWideField(30);
	}

	public int getDocWideField40() {
		return documentTable.getWideField(40);
	}

	public int getDocWideField74() {
		return documentTable.getWideField(74);
	}

	public int getDocWideField94() {
		return documentTable.getWideField(94);
	}

	
	public int getDocWideField1() {
		return documentTable.getWideField(1);
	}

	public int getDocWideField37() {
		return documentTable.getWideField(37);
	}

	public int getDocWideField21() {
		return documentTable.getWideField(21);
	}

	public int getDocWideField15() {
		return documentTable.getWideField(15);
	}

	public int getDocWideField51Copy() {
		return documentTable.getWideField(51);
	}

	public int getDocWideField91() {
		return documentTable.getWideField(91);
	}
	
	public int getDocWideField71() {
		return documentTable.getWideField(71);
	}
	
	/**
	 * Reads wide slot 74, the same as getDocWideField74.
	 */
	public int getDocWideField74Copy() {
		return documentTable.getWideField(74);
	}

	/**
	 * Reads narrow slot 74, the same as getDocField74.
	 */
	public int getDocField74Copy() {
		return documentTable.getField(74);
	}

	/**
	 * Slot 11 has both a narrow and a wide getter and setter, declared after the main groups.
	 */
	public int getDocField11() {
		return documentTable.getField(11);
	}
	
	public int getDocWideField11() {
		return documentTable.getWideField(11);
	}
	
	/**
	 * Counts every part write() emits; the extra table is its count word plus two bytes a value.
	 */
	@Override
	public int getSize() {
		// Example: an extra table holding 3 values adds 2 + 3 * 2 = 8 bytes after the document
		// table.
		return super.getSize() + headerData.getRecordSize()
				+ sectionTable.getRecordSize() + documentTable.getRecordSize() + 2 + 2 * extraTable.getLength();
	}

	/**
	 * getWordVersion and getVersion return the same field.
	 */
	public WordVersion getWordVersion() {
		return wordVersion;
	}

	public WordVersion getVersion() {
		return wordVersion;
	}

	/**
	 * Resets the base and then each part; on a stream-built instance read() must have created the
	 * parts first.
	 */
	@Override
	public void reset() {
		super.reset();
		headerData.reset();
		sectionTable.reset();
		documentTable.reset();
		extraTable.reset();
	}

	public void read(DocumentStream olestream) throws IOException {
		// super.getSize() is the byte just past the base that the constructor read, so read()
		// works no matter where the stream was left.
		olestream.seek(ByteStream.SeekOrigin.begin, super.getSize());
        // Parts are read in the order write() emits them, and each one is a new object, so any
        // earlier part values are discarded.
        headerData = new ShortTableHeader();
        headerData.read(olestream);
        sectionTable = new SectionTable();
		sectionTable.read(olestream);
		documentTable = new DocumentTable(olestream);
		extraTable = new ExtraTable(olestream);
		// An empty extra table means word97. Otherwise its first short picks the version: 217
		// gives word2000, 257 gives word2002 and 268 gives word2003. Any other value, for example
		// 300, falls to the default word2007.
		if (extraTable.getLength() != 0) {
			short word0 = extraTable.getShort(0);
			switch (word0) {
			default:
				wordVersion = WordVersion.word2007;
				break;

			case 217: 
				wordVersion = WordVersion.word2000;
				break;

			case 257:
				wordVersion = WordVersion.word2002;
				break;

			case 268: 
				wordVersion = WordVersion.word2003;
				break;
			}
		} else {
			wordVersion = WordVersion.word97;
		}
	}

	
	/**
	 * Section setters cover the same eight indices as the section getters.
	 */
	public void setSectionValue0(int value) {
		sectionTable.setValue(0, value);
	}
	public void setSectionValue7(int value) {
		sectionTable.setValue(7, value);
	}
	
	public void setSectionValue8(int value) {
		sectionTable.setValue(8, value);
	}
	
	public void setSectionValue4(int value) {
		sectionTable.setValue(4, value);
	}
	
	public void setSectionValue5(int value) {
		sectionTable.setValue(5, value);
	}

	public void setSectionValue10(int value) {
		sectionTable.setValue(10, value);
	}

	public void setSectionValue3(int value) {
		sectionTable.setValue(3, value);
	}

	public void setSectionValue9(int value) {
		sectionTable.setValue(9, value);
	}

	
	/**
	 * Narrow setters write through documentTable.setField; slot 36 can be set here even though no
	 * getter in this class reads it.
	 */
	public void setDocField33(int value) {
		documentTable.setField(33, value);
	}

	public void setDocField31(int value) {
		documentTable.setField(31, value);
	}

	public void setDocField36(int value) {
		documentTable.setField(36, value);
	}

	public void setDocField4(int value) {
		documentTable.setField(4, value);
	}

	public void setDocField5(int value) {
		documentTable.setField(5, value);
	}

	public void setDocField42(int value) {
		documentTable.setField(42, value);
	}

	public void setDocField43(int value) {
		documentTable.setField(43, value);
	}

	public void setDocField22(int value) {
		documentTable.setField(22, value);
	}

	public void setDocField23(int value) {
		documentTable.setField(23, value);
	}

	public void setDocField12(int value) {
		documentTable.setField(12, value);
	}

	public void setDocField86(int value) {
		documentTable.setField(86, value);
	}

	public void setDocField13(int value) {
		documentTable.setField(13, value);
	}

	public void setDocField24(int value) {
		documentTable.setField(24, value);
	}

	public void setDocField46(int value) {
		documentTable.setField(46, value);
	}

	public void setDocField47(int value) {
		documentTable.setField(47, value);
	}

	public void setDocField19(int value) {
		documentTable.setField(19, value);
	}

	public void setDocField48(int value) {
		documentTable.setField(48, value);
	}

	public void setDocField18(int value) {
		documentTable.setField(18, value);
	}

	public void setDocField17(int value) {
		documentTable.setField(17, value);
	}

	public void setDocField16(int value) {
		documentTable.setField(16, value);
	}

	public void setDocField2(int value) {
		documentTable.setField(2, value);
	}

	public void setDocField3(int value) {
		documentTable.setField(3, value);
	}
	public void setDocField73(int value) {
		documentTable.setField(73, value);
	}

	public void setDocField6(int value) {
		documentTable.setField(6, value);
	}

	public void setDocField32(int value) {
		documentTable.setField(32, value);
	}

	public void setDocField51(int value) {
		documentTable.setField(51, value);
	}

	public void setDocField30(int value) {
		documentTable.setField(30, value);
	}

	public void setDocField74(int value) {
		documentTable.setField(74, value);
	}

	public void setDocField94(int value) {
		documentTable.setField(94, value);
	}
	
	/**
	 * Also writes the value into slot 0, so setDocField1(5) leaves getField(0) and getField(1)
	 * both at 5, while getDocField1 reads slot 1 only.
	 */
	public void setDocField1(int value) {
		documentTable.setField(1, value);
		documentTable.setField(0, value);
	}

	public void setDocField37(int value) {
		documentTable.setField(37, value);
	}

	public void setDocField21(int value) {
		documentTable.setField(21, value);
	}

	public void setDocField15(int value) {
		documentTable.setField(15, value);
	}

	public void setDocField91(int value) {
		documentTable.setField(91, value);
	}
	
	public void setDocField71(int value) {
		documentTable.setField(71, value);
	}

	/**
	 * Wide setters mirror the narrow ones through setWideField, with the same gaps: none for 50 or
	 * 40, and one for 36.
	 */
	public void setDocWideField33(int value) {
		documentTable.setWideField(33, value);
	}

	public void setDocWideField31(int value) {
		documentTable.setWideField(31, value);
	}

	public void setDocWideField36(int value) {
		documentTable.setWideField(36, value);
	}

	public void setDocWideField4(int value) {
		documentTable.setWideField(4, value);
	}

	public void setDocWideField5(int value) {
		documentTable.setWideField(5, value);
	}

	public void setDocWideField42(int value) {
		documentTable.setWideField(42, value);
	}

	public void setDocWideField43(int value) {
		documentTable.setWideField(43, value);
	}

	public void setDocWideField22(int value) {
		documentTable.setWideField(22, value);
	}

	public void setDocWideField23(int value) {
		documentTable.setWideField(23, value);
	}

	public void setDocWideField12(int value) {
		documentTable.setWideField(12, value);
	}

	public void setDocWideField86(int value) {
		documentTable.setWideField(86, value);
	}

	public void setDocWideField13(int value) {
		documentTable.setWideField(13, value);
	}

	public void setDocWideField24(int value) {
		documentTable.setWideField(24, value);
	}

	public void setDocWideField46(int value) {
		documentTable.setWideField(46, value);
	}

	public void setDocWideField47(int value) {
		documentTable.setWideField(47, value);
	}

	public void setDocWideField19(int value) {
		documentTable.setWideField(19, value);
	}

	public void setDocWideField48(int value) {
		documentTable.setWideField(48, value);
	}

	public void setDocWideField18(int value) {
		documentTable.setWideField(18, value);
	}

	public void setDocWideField17(int value) {
		documentTable.setWideField(17, value);
	}

	public void setDocWideField16(int value) {
		documentTable.setWideField(16, value);
	}

	public void setDocWideField2(int value) {
		documentTable.setWideField(2, value);
	}

	public void setDocWideField3(int value) {
		documentTable.setWideField(3, value);
	}
	public void setDocWideField73(int value) {
		documentTable.setWideField(73, value);
	}

	public void setDocWideField6(int value) {
		documentTable.setWideField(6, value);
	}

	public void setDocWideField32(int value) {
		documentTable.setWideField(32, value);
	}

	public void setDocWideField51(int value) {
		documentTable.setWideField(51, value);
	}

	public void setDocWideField30(int value) {
		documentTable.setWideField(30, value);
	}

	public void setDocWideField74(int value) {
		documentTable.setWideField(74, value);
	}

	public void setDocWideField94(int value) {
		documentTable.setWideField(94, value);
	}
	
	
	/**
	 * Like setDocField1, this also copies the value into wide slot 0.
	 */
	public void setDocWideField1(int value) {
		documentTable.setWideField(1, value);
		documentTable.setWideField(0, value);
	}

	public void setDocWideField37(int value) {
		documentTable.setWideField(37, value);
	}

	public void setDocWideField21(int value) {
		documentTable.setWideField(21, value);
	}

	public void setDocWideField15(int value) {
		documentTable.setWideField(15, value);
	}
	
	public void setDocWideField91(int value) {
		documentTable.setWideField(91, value);
	}
	
	public void setDocWideField71(int value) {
		documentTable.setWideField(71, value);
	}

	/**
	 * Writes wide slot 74, the same as setDocWideField74.
	 */
	public void setDocWideField74Copy(int value) {
		documentTable.setWideField(74, value);
	}

	/**
	 * Writes narrow slot 74, the same as setDocField74.
	 */
	public void setDocField74Copy(int value) {
		documentTable.setField(74, value);
	}

	public void setDocField11(int value) {
		documentTable.setField(11, value);
	}
	
	public void setDocWideField11(int value) {
		documentTable.setWideField(11, value);
	}

	/**
	 * Emits base, header, section table, document table and extra table in the order read()
	 * consumes them. getSize adds up the same parts, so any change to this order or to a part's
	 * layout must be matched in both places.
	 */
	@Override
	public void write(OleOutputStream output) throws IOException {
		super.write(output);
		headerData.write(output);
		sectionTable.write(output);
		documentTable.write(output);
		extraTable.write(output);
	}

}
