package com.lanrobex.wmf.enums;

/**
 * Values are declared in order from 0, so ordinal() equals getValue(). Unlike the other enums
 * here, there is no fromValue.
 */
public enum PanoseFamily {
   /**
    * Indicates that a font family is unknown.
    */
   PAN_ANY(0x00),
   /**
    * Indicates that the font is sized to enhance legibility.
    */
   PAN_NO_FIT(0x01),
   /**
    * Specifies the font is used to display text.
    */
   PAN_FAMILY_TEXT_DISPLAY(0x02),
   /**
    * Specifies the font includes formal scripts.
    */
   PAN_FAMILY_SCRIPT(0x03),
   /**
    * Specifies a family of miscellaneous fonts.
    */
   PAN_FAMILY_DECORATIVE(0x04),
   /**
    * Specifies the font includes pictoral symbols.
    */
   PAN_FAMILY_PICTORIAL(0x05);

   private int value;

   private PanoseFamily(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }

}
