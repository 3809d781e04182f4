/*
 * Mutable holder for a public int field, printed as its decimal value.
 */
package com.lanrobex.office.util;

/**
 * IntHolder是一个非原始整数.
 * 
 */
public final class IntHolder {

  /**
   * 整数.
   */
  public int value;


  /**
   * 整数的字符串表示.
   */
  public String toString() {
    return "" + value;
  }
}
