/*
 * Holds one numbering level of a list and converts it between three forms: the binary record read
 * from a DocumentStream, an ElementProperties map keyed by ids 900 to 910, and the binary record
 * written back by writeTo. The record is a 28-byte fixed part, then paragraph property bytes, then
 * text property bytes, then a counted number-text string, and getSize computes the same total.
 * Inside flagsByte, bit fields hold the follow type, a legacy flag and an alignment bit. Number
 * text is kept with level placeholders as chars 0 to 8. parseText and escapeText convert to and
 * from the "%1" to "%9" form used in properties, and parseText also records placeholder positions
 * in the nine unused bytes.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.ole.OleOutputStream;
import com.lanrobex.office.word.reader.ByteArrayStream;
import com.lanrobex.office.word.reader.DocumentModel;
import com.lanrobex.office.word.reader.DocumentStream;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.LevelProperties;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementPropertyWrapper;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;
import java.util.Arrays;

public final class ListLevel {

  private static final int SIZE = 9;

  /**
   * POI BitFields over flagsByte: followMask (3) is the low two bits, legacyMask (4) is bit 2 and
   * alignMask (16) is bit 4; getValue shifts a field down, so follow reads as 0 to 3.
   */
  private static BitField followMask, alignMask, legacyMask;

  static {
    legacyMask = BitFieldFactory.getInstance(4);
    alignMask = BitFieldFactory.getInstance(16);
    followMask = BitFieldFactory.getInstance(3);
  }

  private String numberText = null;

  private int startAt, tabPosition, indent;

  private byte trailingChar, flagsByte, numberFormat;

  private byte[] textProperties, paragraphProperties, unusedBytes;

  private int textPropsLength, paragraphPropsLength;

  private short extraFlags;

  public ListLevel(DocumentStream stream) throws IOException {
    // This read order fixes the fixed part at 4+1+1+9+1+4+4+1+1+2 = 28 bytes, which writeTo
    // repeats and getSize assumes.
    startAt = stream.getInt();
    numberFormat = stream.readByte();
    flagsByte = stream.readByte();

    unusedBytes = new byte[9];
    stream.read(unusedBytes);

    trailingChar = stream.readByte();

    tabPosition = stream.getInt();
    indent = stream.getInt();

    // Both lengths are read unsigned, so each property block holds 0 to 255 bytes.
    textPropsLength = stream.readUnsignedByte();
    paragraphPropsLength = stream.readUnsignedByte();
    extraFlags = stream.getShort();

    paragraphProperties = new byte[paragraphPropsLength];
    textProperties = new byte[textPropsLength];
    // Paragraph bytes come before text bytes in the stream, although their lengths were read in
    // the opposite order.
    stream.read(paragraphProperties);
    stream.read(textProperties);

    short numTxtLength = stream.getShort();
    // A zero or negative length gives an empty string and reads nothing more.
    if (numTxtLength <= 0) {
      numberText = "";
    } else {
      numberText = stream.readStringOfLength(numTxtLength);
    }
  }

  public ListLevel(int level, ElementProperties ep,
      SparseIntArray indexToSprmCode, StyleSheet styles) {

    // Convert NumberingLevel to ListLevel
    // * 900 is startAt
    IntProperty startProp = (IntProperty) ep.getProperty(900);
    if (startProp == null) {
      this.startAt = 1;
    } else {
      this.startAt = startProp.getValue();
    }
    // * 902 is numberFormat
    IntProperty formatProp = (IntProperty) ep.getProperty(902);
    if (formatProp == null) {
      this.numberFormat = 0;
    } else {
      this.numberFormat = (byte) formatProp.getValue();
    }
    // * 908 follow
    IntProperty followProp = (IntProperty) ep.getProperty(908);
    // Only follow values 1 and 2 are copied; any other value leaves the follow bits at 0.
    if (followProp != null) {
      if (followProp.getValue() == 1) {
        setFollow(1);
      } else if (followProp.getValue() == 2) {
        setFollow(2);
      }
    }
    // * 905 legacy
    BooleanProperty legacyProp = (BooleanProperty) ep.getProperty(905);
    if (legacyProp != null) {
      setLegacyFlag(legacyProp.getValue());
    }
    // 906 trailing character
    IntProperty indentProp = (IntProperty) ep.getProperty(906);
    if (indentProp == null) {
      this.trailingChar = 0;
    } else {
      this.trailingChar = (byte) indentProp.getValue();
    }

    // Levels built from properties get a fixed tab position of 360 and an indent of 0.
    this.tabPosition = 360;

    this.flagsByte = (byte) alignMask.setBoolean(this.flagsByte, true);

    // * 909 paragraph props
    ElementPropertyWrapper wrapper = (ElementPropertyWrapper) ep
    .getProperty(909);
    // If 909 or 910 is missing, the matching byte array stays null with length 0, and writeTo and
    // toProperties both accept null.
    if (wrapper != null) {
      ElementProperties paragraphProps = wrapper
      .getElementProperties();
      if (paragraphProps != null) {
        SprmWriter writer = new SprmWriter(indexToSprmCode, styles, null, null);
        this.paragraphProperties = writer.getParagraphBytes(paragraphProps).toByteArray();
        this.paragraphPropsLength = this.paragraphProperties.length;
      }
    }
    // * 910 span props
    wrapper = (ElementPropertyWrapper) ep.getProperty(910);
    if (wrapper != null) {
      ElementProperties spanProps = wrapper
      .getElementProperties();
      if (spanProps != null) {
        CharSprmWriter writer = new CharSprmWriter(indexToSprmCode);
        this.textProperties = writer.buildSpanBytesFlag(spanProps, false).toByteArray();
        this.textPropsLength = this.textProperties.length;
      }
    }

    this.unusedBytes = new byte[9];

    // * 907 number text
    ListLevelText numTextStr = (ListLevelText) ep.getProperty(907);
    if (numTextStr == null) {
      // Without 907 the text is this level's placeholder char followed by '.', so level 0 gives
      // char 0 then '.', and unusedBytes[0] = 1 marks the placeholder at position 1.
      this.numberText = (char) level + ".";
      this.unusedBytes[0] = 1;
    } else {
      this.numberText = parseText(numTextStr.getValue(), this.unusedBytes);
    }

  }

  public ListLevel(int startVal, int format, int follow, byte[] text,
      byte[] paragraph, String numText) {

    // Only the follow type goes into flagsByte; tab position, indent, trailing char and all unused
    // bytes stay zero.
    startAt = startVal;
    numberFormat = (byte) format;
    flagsByte = (byte) followMask.setValue(flagsByte, follow);
    textProperties = text;
    paragraphProperties = paragraph;
    textPropsLength = text == null ? 0 : text.length;
    paragraphPropsLength = paragraph == null ? 0 : paragraph.length;
    unusedBytes = new byte[SIZE];
    numberText = numText;

  }

  @Override
  public boolean equals(Object obj) {
    boolean result = true;
    if (obj == null) {
      result = false;
    } else {
      ListLevel other = (ListLevel) obj;
      result = (result && textPropsLength == other.textPropsLength);
      result = (result && other.paragraphPropsLength == paragraphPropsLength);
      result = result && other.indent == indent;
      result = result && other.tabPosition == tabPosition;
      result = result && Arrays.equals(other.textProperties, textProperties);
      result = result
          && Arrays.equals(other.paragraphProperties, paragraphProperties);
      result = result && other.flagsByte == flagsByte;
      result = result && other.startAt == startAt;
      result = result && other.trailingChar == trailingChar;
      result = result && other.numberFormat == numberFormat;
      result = result && other.numberText.compareTo(numberText) == 0;
      result = result && Arrays.equals(other.unusedBytes, unusedBytes);
      result = result && other.extraFlags == extraFlags;
    }
    return result;
  }

  public int getFollow() {
    return followMask.getValue(flagsByte);
  }

  public String getTrailingString() {
    String result;

    // 0 means a tab and 1 means a space; 2 and any other value mean nothing follows the number.
    switch (trailingChar) {
    case 1:
      result = " ";
      break;

    case 0:
      result = "\t";
      break;

    case 2:
    default:
      result = "";
      break;
    }

    return result;
  }

  public byte[] getParagraphProperties() {
    return paragraphProperties;
  }

  /** Same as toProperties (the list table's name). */
  public LevelProperties createProperties(DocumentModel dm) throws IOException {
    return toProperties(dm);
  }

  public LevelProperties toProperties(DocumentModel dm) throws IOException {

    LevelProperties props = new LevelProperties();
    // * 902 is numberFormat
    props.setProperty(902, IntProperty
      .fromValue(numberFormat));
    // * 900 is startAt
    props.setProperty(900, IntProperty.fromValue(startAt));
    // * 908 follow
    switch (getFollow()) {
    case 1:
      props.setProperty(908, IntProperty.fromValue(1));
      break;

    case 2:
      props.setProperty(908, IntProperty.fromValue(2));
      break;

    // A follow value of 3, the only other value the two bits can hold, is exported as 0.
    default:
      props.setProperty(908, IntProperty.fromValue(0));
      break;
    }

    // * 905 legacy
    if (hasLegacyFlag()) {
      // Property 905 is set only when the legacy bit is on; when the bit is clear, 905 is left
      // absent rather than set to false.
      props.setProperty(905, BooleanProperty.TRUE_VALUE);
    }

    // 906 trailing character
    props.setProperty(906, IntProperty
      .fromValue(trailingChar));

    // * 907 number text
    props.setProperty(907, new ListLevelText(
        escapeText(numberText)));

    // * 909 paragraph props
    SprmApplier applier = new SprmApplier(dm);
    // One ByteArrayStream is reset and reused for both blocks, and a null block is read as zero
    // bytes, which gives empty properties.
    ByteArrayStream stream = new ByteArrayStream();
    byte[] paragraphBytes = paragraphProperties == null ? new byte[0] : paragraphProperties;
    stream.reset(paragraphBytes, 0, paragraphBytes.length);
    DocumentFlags flags = new DocumentFlags();
    // SprmApplier reads the paragraph sprms into flags.paragraphProps, and that result becomes
    // property 909.
    applier.apply(stream, null, flags);
    props.setProperty(909, new ElementPropertyWrapper(
      flags.paragraphProps));

    // * 910 span props
    CharSprmReader csr = new CharSprmReader(dm);
    byte[] textBytes = textProperties == null ? new byte[0] : textProperties;
    stream.reset(textBytes, 0, textBytes.length);
    CharProps cProps = new CharProps();
    // CharSprmReader reads the text bytes into cProps.spanProps, and that result becomes property
    // 910.
    csr.readSpanProps(stream, cProps, null);
    props.putProperty(910, new ElementPropertyWrapper(cProps.spanProps));

    return props;
  }

  /**
   * @return the numberFormat
   */
  public int getNumberFormat() {
    return numberFormat;
  }

  public byte[] getTextProperties() {
    return this.textProperties;
  }

  public String getNumberTextCopy() {
    String result;
    if (numberText != null) {
      result = new String(numberText);
    } else {
      result = "";
    }

    return result;
  }

  public String getNumberText() {
    return numberText;
  }

  public byte[] getUnusedBytes() {
    return unusedBytes;
  }

  public int getSize() {
    // The size is 28 fixed bytes, both property blocks, a 2-byte length and two bytes per
    // number-text char. For example, 3 text bytes, 6 paragraph bytes and the text char 0 plus "."
    // give 28+3+6+2+4 = 43.
    int result = textPropsLength + 28
    + paragraphPropsLength + 2;
    if (numberText != null) {
      result += numberText.length() * 2;
    }

    return result;
  }

  public int getStartAt() {
    return this.startAt;
  }

  public boolean hasLegacyFlag() {
    return legacyMask.isSet(flagsByte);
  }

  /**
   * Turns the level placeholders 0-8 back into "%1" to "%9".
   */
  private String escapeText(String source) {
    String result = new String();

    // Each char with code 0 to 8 becomes "%" plus code+1, so char 0 followed by "." becomes "%1.";
    // all other chars are copied unchanged.
    for (int i = 0; i < source.length(); i++) {
      char current = source.charAt(i);
      if (current <= 8) {
        if (current == '%') {
          result += "%" + "%";
        } else {
          result += "%" + String.valueOf(current + 1);
        }
      } else {
        result += current;
      }
    }

    return result;
  }

  private String parseText(String numberText, byte[] linkTo) {
    String result = new String();
    char current;

    for (int i = 0; i < numberText.length(); i++) {
      current = numberText.charAt(i);
      // After a '%', a digit from 1 to 9 becomes the placeholder char digit-1, and "%%" becomes
      // one '%'. Any other char after '%' becomes the char whose code is that char minus '%', and
      // a '%' at the very end is kept as is.
      if (current == '%') {
        // Get next char
        i++;
        if (i >= numberText.length()) {
          result += current;
          break;
        }
        current = numberText.charAt(i);
        if (current == '%') {
          result += "%";
        } else if (current >= '1' && current <= '9') {
          current -= '1';
          result += current;
          // linkTo is indexed by level and stores the 1-based position of that placeholder; for
          // "%2.%3", char 1 is at position 1 and char 2 at position 3, giving [0,1,3,0,...].
          linkTo[current] = (byte) result.length();
        } else {
          current -= '%';
          result += current;
        }
      } else {
        result += current;
      }
    }
    // Shift the placeholder positions left past the leading zeros
    for (int i = 0; i < linkTo.length; i++) {
      if (linkTo[i] == 0) {
        continue;
      } else {
        for (int j = i; j < linkTo.length; j++) {
          linkTo[j - i] = linkTo[j];
        }
        break;
      }
    }

    return result;
  }

  /**
   * @param i the follow type.
   */
  public void setFollow(int i) {
    // setValue shifts i into the low two bits and masks it, so only the values 0 to 3 are kept.
    this.flagsByte = (byte) followMask.setValue(this.flagsByte, i);
  }

  /**
   * @param b legacy flag.
   */
  public void setLegacyFlag(boolean b) {
    this.flagsByte = legacyMask.setByteBoolean(flagsByte, b);
  }

  /**
   * @param paragraphProperties the paragraphProperties to set
   */
  public void setParagraphProperties(byte[] paragraphProperties) {
    this.paragraphProperties = paragraphProperties;
  }

  /**
   * @param i the number format.
   */
  public void setNumberFormat(int i) {
    this.numberFormat = (byte) i;

  }

  /**
   * @param apx the TextProperties to set
   */
  public void setTextProperties(byte[] apx) {
    this.textProperties = apx;
  }

  public void setStartAt(int i) {
    startAt = i;
  }

  public int writeTo(OleOutputStream stream) throws IOException {
    int writeSize = 0;
    stream.writeInt(startAt);
    writeSize += 4;
    stream.writeByte(numberFormat);
    ++writeSize;
    stream.writeByte(flagsByte);
    ++writeSize;
    stream.write(unusedBytes);
    writeSize += unusedBytes.length;
    stream.writeByte(trailingChar);
    ++writeSize;
    stream.writeInt(tabPosition);
    writeSize += 4;
    stream.writeInt(indent);
    writeSize += 4;
    // Each length is written as a single byte, to match the unsigned byte reads in the stream
    // constructor.
    stream.writeShortAsByte((short) textPropsLength);
    ++writeSize;
    stream.writeShortAsByte((short) paragraphPropsLength);
    ++writeSize;
    stream.writeShort(extraFlags);
    writeSize += 2;

    // A null block writes nothing; every constructor sets the length to 0 when the block is null,
    // so the count stays in step.
    if (paragraphProperties != null) {
      stream.write(paragraphProperties);
    }
    writeSize += paragraphPropsLength;
    if (textProperties != null) {
      stream.write(textProperties);
    }
    writeSize += textPropsLength;
    // The total adds whatever byte count writeCountedString reports for the number text.
    writeSize += stream.writeCountedString(numberText);
    return writeSize;
  }
}
