/*
 * Lists the stock object indexes that can be selected and turns an index back into its constant by
 * comparing the full 32-bit value.
 */
package com.lanrobex.wmf.enums;

/**
 * Stock objects, selected by an index with the high bit set (0x80000000 + n).
 */
public enum StockObject {
   WHITE_BRUSH(0x80000000),
   LTGRAY_BRUSH(0x80000001),
   GRAY_BRUSH(0x80000002),
   DKGRAY_BRUSH(0x80000003),
   BLACK_BRUSH(0x80000004),
   NULL_BRUSH(0x80000005),
   WHITE_PEN(0x80000006),
   BLACK_PEN(0x80000007),
   NULL_PEN(0x80000008),
   OEM_FIXED_FONT(0x8000000A),
   ANSI_FIXED_FONT(0x8000000B),
   ANSI_VAR_FONT(0x8000000C),
   SYSTEM_FONT(0x8000000D),
   DEVICE_DEFAULT_FONT(0x8000000E),
   DEFAULT_PALETTE(0x8000000F),
   SYSTEM_FIXED_FONT(0x80000010),
   DEFAULT_GUI_FONT(0x80000011),
   DC_BRUSH(0x80000012),
   DC_PEN(0x80000013);

   private int value;

   /**
    * Returns null for an index that is no stock object, such as any object-table index.
    */
   static public StockObject fromIndex(int index) {
      // Only exact matches count. 0x80000009 has no constant here, so it also returns null.
      for (StockObject t : values())
         if (t.getValue() == index)
            return t;
      return null;
   }

   private StockObject(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }
}
