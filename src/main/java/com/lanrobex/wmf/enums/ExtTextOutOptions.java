/*
 * Text output option flags, each a single bit, ranging from 0x0002 up to 0x10000.
 */
package com.lanrobex.wmf.enums;

public enum ExtTextOutOptions {

   ETO_OPAQUE(0x0002),

   ETO_CLIPPED(0x0004),

   ETO_GLYPH_INDEX(0x0010),

   ETO_RTLREADING(0x0080),

   ETO_NO_RECT(0x0100),

   ETO_SMALL_CHARS(0x0200),

   ETO_NUMERICSLOCAL(0x0400),

   ETO_NUMERICSLATIN(0x0800),

   ETO_IGNORELANGUAGE(0x1000),

   ETO_PDY(0x2000),

   ETO_REVERSE_INDEX_MAP(0x10000);

   /**
    * Matches only one exact flag, so a combined mask such as 0x0006 returns null; test
    * combinations with a bitwise AND against getValue.
    */
   public static ExtTextOutOptions fromValue(int value) {
      for (ExtTextOutOptions t : values())
         if (t.getValue() == value)
            return t;
      return null;
   }

   private ExtTextOutOptions(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }

   private int value;

}
