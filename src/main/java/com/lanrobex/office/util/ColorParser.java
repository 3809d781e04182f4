package com.lanrobex.office.util;

public class ColorParser {

  /**
   * 解析最多8个十六进制字符表示的颜色，结果的alpha总是0xff
   * @param colorValue 十六进制字符串，无效字符按0处理
   * @return An 'ARGB' encoded set of bytes as ints.
   */
  public static int parseArgbHex(String colorValue)
  {
    int componentCount = 8;
    int color = 0;
    // Reads at most 8 characters, shifting each one in as a nibble, and non-hex characters count
    // as 0. For example, "FF8000" builds 0x00FF8000, and then "1G" gives 0x10.
    for (int i = 0; (i < componentCount) && (i < colorValue.length()); ++i) {
      char c = colorValue.charAt(i);
      int v = 0;
      if ((c >= '0') && (c <= '9')) {
        v = c - '0';
      } else if ((c >= 'a') && (c <= 'f')) {
        v = (c - 'a') + 10;
      } else if ((c >= 'A') && (c <= 'F')) {
        v = (c - 'A') + 10;
      }
      color = (color << 4) | v;
    }
    // Alpha is forced to 0xFF even when eight digits supply another alpha, so "80FF0000" returns
    // 0xFFFF0000.
    color |= 0xff000000;
    return color;
  }

  /**
   * Parse a byte value represented in two-digit hex format.
   * 
   */
  public static int parseTwoDigitHex(String colorValue)
  {
    int componentCount = 2;
    int color = 0;
    // With two digits, "7f" builds 0x7F, and the result is 0x7F, a value from 0 to 255.
    for (int i = 0; (i < componentCount) && (i < colorValue.length()); ++i) {
      char c = colorValue.charAt(i);
      int v = 0;
      if ((c >= '0') && (c <= '9')) {
        v = c - '0';
      } else if ((c >= 'a') && (c <= 'f')) {
        v = (c - 'a') + 10;
      } else if ((c >= 'A') && (c <= 'F')) {
        v = (c - 'A') + 10;
      }
      color = (color << 4) | v;
    }
    color &= 0xff;
    return color;
  }

  /**
   * Parse a short value represented in four-digit hex format.
   * 
   */
  public static int parseFourDigitHex(String colorValue)
  {
    int componentCount = 4;
    int color = 0;
    // With four digits, "1234" builds 0x1234, and the result is a value from 0 to 0xFFFF.
    for (int i = 0; (i < componentCount) && (i < colorValue.length()); ++i) {
      char c = colorValue.charAt(i);
      int v = 0;
      if ((c >= '0') && (c <= '9')) {
        v = c - '0';
      } else if ((c >= 'a') && (c <= 'f')) {
        v = (c - 'a') + 10;
      } else if ((c >= 'A') && (c <= 'F')) {
        v = (c - 'A') + 10;
      }
      color = (color << 4) | v;
    }
    color &= 0xffff;
    return color;
  }
}
