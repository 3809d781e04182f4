package com.lanrobex.wmf.enums;

public enum DibUsage {
   /**
    * The color table contains values in the form of literal red, green, blue (RGB) values. Each color table entry MUST be a
    * ColorRef Object.
    */
   DIB_RGB_COLORS(0x0000),
   /**
    * The color table contains an array of 16-bit unsigned integers specifying indexes into the currently realized logical
    * palette. Each 16-bit array entry MUST be a PaletteIndex Object.
    */
   DIB_PAL_COLORS(0x0001),
   /**
    * No color table exists and the pixels in the DIB are indexes into the currently realized logical palette.
    */
   DIB_PAL_INDICE(0x0002);;

   private int value;

   /**
    * Returns null for any value other than 0, 1 or 2, so the usage field must be checked before it
    * is used.
    */
   static public DibUsage fromValue(int value) {
      for (DibUsage t : values())
         if (t.getValue() == value)
            return t;
      return null;
   }

   private DibUsage(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }
}
