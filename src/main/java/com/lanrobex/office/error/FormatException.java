/*
 * Checked exception that can be created with or without a detail message.
 */
package com.lanrobex.office.error;

@SuppressWarnings("serial")
public class FormatException extends Exception {

  public FormatException() {
    super();
  }

  public FormatException(String msg) {
    super(msg);
  }
}
