/*
 * Maps the sixteen binary raster operation codes to constants, each keeping its stored value for
 * lookup.
 */
package com.lanrobex.wmf.enums;

/**
 * Binary raster operations (ROP2) that combine the pen or brush colour with the destination.
 */
public enum RasterOp2 {
   R2_BLACK(0x0001),
   R2_NOTMERGEPEN(0x0002),
   R2_MASKNOTPEN(0x0003),
   R2_NOTCOPYPEN(0x0004),
   R2_MASKPENNOT(0x0005),
   R2_NOT(0x0006),
   R2_XORPEN(0x0007),
   R2_NOTMASKPEN(0x0008),
   R2_MASKPEN(0x0009),
   R2_NOTXORPEN(0x000A),
   R2_NOP(0x000B),
   R2_MERGENOTPEN(0x000C),
   R2_COPYPEN(0x000D),
   R2_MERGEPENNOT(0x000E),
   R2_MERGEPEN(0x000F),
   R2_WHITE(0x0010);

   private int value;

   /**
    * Returns null for values outside 1 to 16.
    */
   static public RasterOp2 fromValue(int value) {
      // Linear search over all constants with an exact match; for example, 0x000B gives R2_NOP.
      for (RasterOp2 t : values())
         if (t.getValue() == value)
            return t;
      return null;
   }

   private RasterOp2(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }
}
