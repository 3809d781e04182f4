/*
 * Holds one level entry of a list override: an 8-byte header (startAt int, a flags byte, three
 * reserved bytes) that may be followed by a full ListLevel record. In flagsByte, the low four bits
 * give the level number. Bit 4 (mask 16) marks that startAt is exported as property 901, and bit 5
 * (mask 32) marks that a ListLevel follows. The stream constructor, writeTo and getSize each
 * decide from bit 5 or the attached level whether the ListLevel is part of the record.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;
import java.util.Arrays;

public class ListLevelOverride {
  private static final int SIZE = 8;

  static final boolean DEBUG_FLAG = false;
  private static BitField startAtMask, formatMask, levelMask;
  int startAt;
  byte flagsByte;
  byte[] reserved = new byte[3];
  ListLevel levelOverride;

  static {
    startAtMask = BitFieldFactory.getInstance(32);
    formatMask = BitFieldFactory.getInstance(16);
    levelMask = BitFieldFactory.getInstance(15);
  }

  public ListLevelOverride(DocumentStream stream) throws IOException {
    startAt = stream.getInt();
    flagsByte = stream.readByte();
    stream.read(reserved);

    // Bit 5 decides whether a full ListLevel record follows in the stream.
    if (startAtMask.getValue(flagsByte) > 0) {
      levelOverride = new ListLevel(stream);
    }
  }

  public ListLevelOverride(int level, ElementProperties ep,
      SparseIntArray indexToGrpprl, StyleSheet styles) {
    // With no properties, startAt is 1 and the flags stay 0, so no ListLevel is attached or
    // written.
    if (ep == null) {
      this.startAt = 1;
    } else {
      IntProperty startAtProp = (IntProperty) ep.getProperty(901);
      if (startAtProp == null) {
        this.startAt = 1;
      } else {
        this.startAt = startAtProp.getValue();
        // Bit 4 is set only when 901 is present, so toProperties exports startAt only in that
        // case.
        flagsByte = formatMask.setByteBoolean(flagsByte, true);
      }
      flagsByte = (byte) levelMask.setValue(flagsByte, level);
      // Bit 5 is set here because a ListLevel is always built from the same properties on the next
      // line.
      flagsByte = startAtMask.setByteBoolean(flagsByte, true);
      this.levelOverride = new ListLevel(level, ep, indexToGrpprl, styles);
    }
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = true;

    if (obj == null) {
      result = false;
    } else {
      ListLevelOverride llo = (ListLevelOverride) obj;
      // Two entries without a ListLevel match on that part; either way, startAt, the flags and the
      // reserved bytes must also be equal.
      if (levelOverride == null) {
        if (llo.levelOverride != null) {
          result = false;
        }
      } else {
        result = levelOverride.equals(llo.levelOverride);
      }
      if (!result || llo.startAt != startAt || llo.flagsByte != flagsByte
          || (!Arrays.equals(llo.reserved, reserved))) {
        result = false;
      }
    }
    return result;
  }

  public ListLevel getLevelOverride() {
    return levelOverride;
  }

  public int getLevel() {
    return levelMask.getValue(flagsByte);
  }

  /** Same as toProperties (the list table's name). */
  public LevelProperties createProperties(DocumentModel dm) throws IOException {
    return toProperties(dm);
  }

  public LevelProperties toProperties(DocumentModel dm) throws IOException {
    LevelProperties result;
    // Without a ListLevel there are no level properties to start from, so the result is null.
    if (levelOverride == null) {
      result = null;
    } else {
      result = levelOverride.toProperties(dm);
      if (formatMask.getValue(flagsByte) != 0) {
        result.setProperty(901, IntProperty.fromValue(startAt));
      }
    }
    return result;
  }

  public int getSize() {
    if (levelOverride != null) {
      // The size is 8 header bytes plus the ListLevel's own size, which matches what writeTo
      // produces.
      return SIZE + levelOverride.getSize();
    } else {
      return SIZE;
    }
  }

  public boolean hasStartAt() {
    return (startAtMask.getValue(flagsByte) != 0);
  }

  public boolean hasFormat() {
    return (formatMask.getValue(flagsByte) != 0);
  }

  public int writeTo(OleOutputStream stream) throws IOException {
    int writeSize = 0;

    stream.writeInt(startAt);
    writeSize += 4;
    stream.writeByte(flagsByte);
    ++writeSize;
    stream.write(reserved);
    writeSize += reserved.length;

    // If bit 5 is set but no ListLevel is attached, the method raises AssertionError instead of
    // writing a record without its level.
    if (startAtMask.getValue(flagsByte) > 0) {
      if (levelOverride == null) {
        throw new AssertionError();
      }
      writeSize += levelOverride.writeTo(stream);
    }
    return writeSize;
  }
}
