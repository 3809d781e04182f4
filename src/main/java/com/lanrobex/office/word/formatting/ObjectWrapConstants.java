/*
 * Five public static final int codes, 0 through 4, grouped so ConstantNameRegistry.registerClass
 * can name them.
 */
package com.lanrobex.office.word.formatting;

public class ObjectWrapConstants
{
  public static final int OBJECT_WRAP_0 = 0;
  public static final int OBJECT_WRAP_1 = 1;
  public static final int OBJECT_WRAP_2 = 2;
  public static final int OBJECT_WRAP_3 = 3;
  public static final int OBJECT_WRAP_4 = 4;
}
