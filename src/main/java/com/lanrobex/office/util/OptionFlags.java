package com.lanrobex.office.util;

/**
 * Mutable boolean holder. enabled defaults to false.
 */
public class OptionFlags {

  /**
   * A boolean flag.
   * 
   */
  public boolean enabled;
}
