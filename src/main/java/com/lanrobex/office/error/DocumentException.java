/*
 * Checked exception with no members beyond the default no-argument constructor.
 */
package com.lanrobex.office.error;

public class DocumentException extends Exception {

  private static final long serialVersionUID = 1L;
}
