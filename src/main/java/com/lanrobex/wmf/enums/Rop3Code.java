/*
 * Names the ternary raster operations a record may carry and finds them by the operation byte of
 * their 32-bit code.
 */
package com.lanrobex.wmf.enums;

/**
 * Ternary raster operations, which combine source, destination and pattern. The operation index
 * is the third byte of the stored 32-bit code, for example 0xCC in SRCCOPY's 0x00CC0020.
 */
public enum Rop3Code {
   BLACKNESS(0x00000042),
   NOTSRCERASE(0x001100A6),
   NOTSRCCOPY(0x00330008),
   SRCERASE(0x00440328),
   DSTINVERT(0x00550009),
   PATINVERT(0x005A0049),
   SRCINVERT(0x00660046),
   SRCAND(0x008800C6),
   D(0x00AA0029),
   MERGEPAINT(0x00BB0226),
   MERGECOPY(0x00C000CA),
   SRCCOPY(0x00CC0020),
   SRCPAINT(0x00EE0086),
   PATCOPY(0x00F00021),
   PATPAINT(0x00FB0A09),
   WHITENESS(0x00FF0062);

   private int value;

   /**
    * Matches on the operation index only, so a code whose low word differs still finds its
    * operation; returns null for an index not listed.
    */
   static public Rop3Code fromValue(int value) {
      // For 0x00CC0020, the shift and mask give 0xCC, which matches SRCCOPY. 0x00CC1234 gives the
      // same index and also returns SRCCOPY.
      int index = (value >>> 16) & 0xFF;
      for (Rop3Code t : values())
         if (((t.getValue() >>> 16) & 0xFF) == index)
            return t;
      return null;
   }

   private Rop3Code(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }
}
