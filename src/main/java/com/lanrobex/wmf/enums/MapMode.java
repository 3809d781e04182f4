package com.lanrobex.wmf.enums;

/**
 * A 16-bit signed integer that specifies the mapping mode. The mapping mode defines a logical unit of measure to be used
 * for transforming width and height values into the correct units for the output device. The value MUST be one of the
 * following.
 * 
 */
public enum MapMode {
   /**
    * Each unit maps to one device pixel, positive x is to the right, positive y is down.
    * 
    * 1 unit = 1 device pixel x-left = positive y-down = positive
    */
   MM_TEXT(0x0001),
   /**
    * One unit maps to 0.1 millimeter, positive x is to the right, positive y is up.
    * 
    * Logical unit = 0.1 mm x-left= positive y-down = negative
    */
   MM_LOMETRIC(0x0002),
   /**
    * One unit maps to 0.01 millimeter, positive x is to the right, positive y is up.
    * 
    * Logical unit = 0.01 mm x-left= positive y-down = negative
    */
   MM_HIMETRIC(0x0003),
   /**
    * One unit maps to 0.01 inch, positive x is to the right, positive y is up.
    * 
    * Logical unit = 0.01 in x-left= positive y-down = negative
    */
   MM_LOENGLISH(0x0004),
   /**
    * One unit maps to 0.001 inch, positive x is to the right, positive y is up.
    * 
    * Logical unit = 0.001 in x-left= positive y-down = negative
    */
   MM_HIENGLISH(0x0005),
   /**
    * One unit maps to 1/1440 inch (one twip), positive x is to the right, positive y is up.
    * 
    * Logical unit = 1/1440 in = 1 twip x-left= positive y-down = negative
    */
   MM_TWIPS(0x0006),
   /**
    * One unit is defined by the values of the WmfSetWindowExt and WmfSetViewportExt records.
    * Positive x is to the right, positive y is down.
    * 
    * Logical unit = defined by window and viewport extents x-left= positive y-down = positive
    */
   MM_ISOTROPIC(0x0007),

   /**
    * One unit is defined by the values of the WmfSetWindowExt and WmfSetViewportExt records.
    * Positive x is to the right, positive y is down.
    * 
    * Logical unit = defined by window and viewport extents x-left= positive y-down = positive
    */
   MM_ANISOTROPIC(0x0008);

   /**
    * Returns null for 0 or for anything above 8. A record holding such a value yields no mode, and
    * callers must handle the null.
    */
   public static MapMode fromValue(int value) {
      for (MapMode v : values())
         if (v.getValue() == value)
           return v;
      return null;
   }
   
   private MapMode(int value) {
      this.value = value;
   }

   /**
    * This is the number stored in the file, not the ordinal. For example, MM_TEXT has value 1 but
    * ordinal 0.
    */
   public int getValue() {
      return value;
   }

   private int value;

}
