/*
 * Unchecked exception with only the default no-message constructor and no state.
 */
package com.lanrobex.office.error;

@SuppressWarnings("serial")
public class FormatRuntimeException extends RuntimeException {

  // Empty
}
