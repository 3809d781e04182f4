package com.lanrobex.office.util;

/**
 * Float持有人为原语.
 */
public class FloatHolder {

  /**
   * 一个浮点值.
   * 
   */
  public float value;
}
