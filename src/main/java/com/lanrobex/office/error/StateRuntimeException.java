/*
 * Unchecked exception with no message constructor and no added state.
 */
package com.lanrobex.office.error;

public class StateRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;
}
