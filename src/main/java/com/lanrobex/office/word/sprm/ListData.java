/*
 * Holds one list definition, read from the table stream or built from model properties, and writes
 * it in two parts: write emits the 28-byte record and writeLevels the levels, so callers write all
 * records before any levels. The stream constructor leaves every level slot null until setLevel
 * fills it, and writeLevels calls writeTo on each slot.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.NumberingLevel;
import com.lanrobex.office.word.tablestyle.StyleSheet;

import java.io.IOException;

/**
 * One list definition record (28 bytes: list id, template code, nine level style ids, a flags
 * byte and a reserved byte) with its levels, which are stored after all the records.
 */
public class ListData {
  static final int SIZE = 28;
  static final int NO_STYLE = 4095;
  static final int SIMPLE_FLAG = 0x01;

  int listId;
  int templateCode;
  /**
   * Always nine slots, one per level, whatever the level count.
   */
  int[] styleIds = new int[9];
  byte flags;
  byte reserved;

  ListLevel[] levels;

  /**
   * Reads the record only; a simple list has one level, any other nine, filled by setLevel.
   */
  public ListData(DocumentStream stream) throws IOException {
    listId = stream.getInt();
    templateCode = stream.getInt();
    for (int i = 0; i < styleIds.length; i++) {
      styleIds[i] = stream.readUnsignedShort();
    }
    flags = stream.readByte();
    reserved = stream.readByte();
    // Slots are made now, as the levels follow all records in the stream.
    levels = new ListLevel[isSimple() ? 1 : 9];
  }

  /**
   * Builds the list from the model's list properties: 801 is 0 for a simple list, and the levels
   * come from properties 804 to 812 up to the first missing one.
   */
  public ListData(int id, ElementProperties ep, SparseIntArray indexToGrpprl,
      StyleSheet styles) {
    this.listId = id;
    for (int i = 0; i < styleIds.length; i++) {
      styleIds[i] = NO_STYLE;
    }
    // 801 must be an IntProperty when present; a missing 801 leaves the list not simple.
    IntProperty type = (IntProperty) ep.getProperty(801);
    int count = 0;
    // Counting stops at the first gap: with 804 and 806 set but not 805, count is 1.
    while (count < 9 && ep.getProperty(804 + count) != null) {
      count++;
    }
    // Simple only with 801 equal to 0 and at most one level; 801 = 0 with three levels leaves the
    // flag clear.
    if (type != null && type.getValue() == 0 && count <= 1) {
      flags |= SIMPLE_FLAG;
    }
    // Here the array has count entries, 0 to 9, unlike the stream constructor's 1 or 9.
    levels = new ListLevel[count];
    for (int i = 0; i < count; i++) {
      NumberingLevel nlp = (NumberingLevel) ep.getProperty(804 + i);
      levels[i] = new ListLevel(i, nlp.getElementProperties(), indexToGrpprl, styles);
    }
  }

  public int getId() {
    return listId;
  }

  /**
   * Moves the list to the next id and returns it (used while the id is taken).
   */
  public int getNextId() {
    // Pre-increment: id 5 becomes 6, and 6 is returned.
    return ++listId;
  }

  public boolean isSimple() {
    return (flags & SIMPLE_FLAG) != 0;
  }

  public int getLevelCount() {
    return levels.length;
  }

  public ListLevel[] getLevels() {
    return levels;
  }

  public void setLevel(int level, ListLevel lvl) {
    levels[level] = lvl;
  }

  /**
   * Style of a level, or 4095 for none.
   */
  public int getStyleId(int level) {
    return styleIds[level];
  }

  public int write(OleOutputStream out) throws IOException {
    out.writeInt(listId);
    out.writeInt(templateCode);
    for (int i = 0; i < styleIds.length; i++) {
      // Each style id goes out as 16 bits; NO_STYLE, 4095, fits.
      out.writeShort((short) styleIds[i]);
    }
    out.writeByte(flags);
    out.writeByte(reserved);
    // Bytes written: 4 + 4 + 9 * 2 + 1 + 1 = 28.
    return SIZE;
  }

  public int writeLevels(OleOutputStream out) throws IOException {
    int size = 0;
    for (int i = 0; i < levels.length; i++) {
      // Sum of the byte counts each level reports.
      size += levels[i].writeTo(out);
    }
    return size;
  }
}
