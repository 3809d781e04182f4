/*
 * Three underline codes: 0 none, 1 single, 2 double.
 */
package com.lanrobex.office.word.formatting;

public class UnderlineConstants
{
  public static final int NONE = 0;
  public static final int SINGLE = 1;
  public static final int DOUBLE = 2;
}
