/*
 * Brush style codes 0 to 9; fromValue scans them in order and returns null for any unlisted code
 * such as 10.
 */
package com.lanrobex.wmf.enums;

public enum BrushStyle {
   BS_SOLID(0),
   BS_NULL(1),
   BS_HATCHED(2),
   BS_PATTERN(3),
   BS_INDEXED(4),
   BS_DIBPATTERN(5),
   BS_DIBPATTERNPT(6),
   BS_PATTERN8X8(7),
   BS_DIBPATTERN8X8(8),
   BS_MONOPATTERN(9);

   private int value;

   static public BrushStyle fromValue(int value) {
      for (BrushStyle t : values())
         if (t.getValue() == value)
            return t;
      return null;
   }

   private BrushStyle(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }
}
