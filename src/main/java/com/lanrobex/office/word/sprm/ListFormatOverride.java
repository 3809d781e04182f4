/*
 * Holds one list override record: a 16-byte header (list id, template code, flags word, level
 * count, three reserved bytes) and up to nine ListLevelOverride entries. It is built in one of two
 * ways. From element properties, id 800 gives the list id and ids 804 to 812 give the levels. From
 * a DocumentStream, only the header is read and the level slots stay empty for setLevel to fill.
 * writeTo and toByteArray produce the same 16-byte header, and writeLevels then writes the levels
 * in a separate call.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.NumberingLevel;
import com.lanrobex.office.word.tablestyle.StyleSheet;

import java.io.IOException;
import java.util.Arrays;

public class ListFormatOverride {
  int listId;
  int templateCode;
  int flagsWord;
  byte levelCount;
  byte[] reserved = new byte[3];

  ListLevelOverride[] levels;

  public ListFormatOverride(ElementProperties ep, SparseIntArray indexToGrpprl,
      StyleSheet styles) {

    // Property 800 must be present; without it there is no list id, and construction fails with
    // AssertionError.
    IntProperty lsid = (IntProperty) ep.getProperty(800);
    if (lsid == null)
      throw new AssertionError();

    this.listId = lsid.getValue();
    this.levelCount = 0;
    this.levels = new ListLevelOverride[9];
    // Levels come from ids 804 to 812 in order and stop at the first gap, so if 804 and 805 exist
    // but 806 does not, levelCount is 2 and any later ids are ignored.
    for (int i = 0; i < 9; i++) {
      NumberingLevel nlp = (NumberingLevel) ep.getProperty(804 + i);
      if (nlp == null) {
        break;
      }
      this.levelCount++;
      this.levels[i] = new ListLevelOverride(i, nlp.getElementProperties(),
          indexToGrpprl, styles);
    }
  }

  public ListFormatOverride(DocumentStream stream) throws IOException {
    listId = stream.getInt();
    templateCode = stream.getInt();
    flagsWord = stream.getInt();
    levelCount = stream.readByte();
    // levelCount is a signed byte, so a stored count of 128 or more reads as negative and is
    // rejected here.
    if (levelCount < 0) {
      throw new IOException("Invalid level count: " + levelCount);
    }
    stream.read(reserved);

    // Slots start as null; writeLevels needs each of the first levelCount slots filled through
    // setLevel before it runs.
    levels = new ListLevelOverride[levelCount];
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = true;

    if (obj == null) {
      result = false;
    } else {
      ListFormatOverride lfo = (ListFormatOverride) obj;

      // Arrays.equals compares the level entries with ListLevelOverride.equals, so distinct level
      // objects with equal content still match.
      if (lfo.levelCount != levelCount || lfo.listId != listId
          || lfo.templateCode != templateCode || lfo.flagsWord != flagsWord
          || (!Arrays.equals(lfo.reserved, reserved))
          || (!Arrays.equals(lfo.levels, levels)))
        result = false;
    }
    return result;
  }

  public ListLevelOverride[] getLevels() {
    return this.levels;
  }

  public int getListId() {
    return listId;
  }

  // The list table's names for the list id, the levels and the two writers.

  public int getId() {
    return listId;
  }

  public void setId(int newId) {
    setListId(newId);
  }

  public ListLevelOverride[] getLevelOverrides() {
    return levels;
  }

  public int write(OleOutputStream stream) throws IOException {
    return writeTo(stream);
  }

  public int writeOverrideLevels(OleOutputStream stream) throws IOException {
    return writeLevels(stream);
  }

  public ListLevelOverride findLevel(int level) {
    ListLevelOverride result = null;

    // Scans every slot without stopping, so if two entries carry the same level the later one is
    // returned; null when none matches.
    for (int i = 0; i < levels.length; i++) {
      if (levels[i] != null && levels[i].getLevel() == level) {
        result = levels[i];
      }
    }
    return result;
  }

  public int getLevelCount() {
    return this.levelCount;
  }

  void setListId(int newId) {
    this.listId = newId;
  }

  public void setLevel(int level, ListLevelOverride override) {
    levels[level] = override;
  }

  public byte[] toByteArray() {
    // 4 + 4 + 4 + 1 + 3 bytes = 16, the same layout and size that writeTo reports.
    byte[] result = new byte[16];
    int i = 0;

    LittleEndianBytes.writeInt(result, i, listId);
    i += 4;
    LittleEndianBytes.writeInt(result, i, templateCode);
    i += 4;
    LittleEndianBytes.writeInt(result, i, flagsWord);
    i += 4;
    result[i++] = levelCount;

    System.arraycopy(reserved, 0, result, i, reserved.length);

    return result;
  }

  public int writeTo(OleOutputStream stream) throws IOException {
    stream.writeInt(listId);
    stream.writeInt(templateCode);
    stream.writeInt(flagsWord);
    stream.writeByte(levelCount);
    stream.write(reserved);
    return 16;
  }

  public int writeLevels(OleOutputStream stream) throws IOException {
    int writeSize = 0;
    // Only the first levelCount slots are written, in slot order, and each level adds its own byte
    // count to the total.
    for (int i = 0; i < levelCount; i++)
      writeSize += levels[i].writeTo(stream);
    return writeSize;
  }
}
