/*
 * Unchecked exception offering a no-argument constructor and one taking a detail message.
 */
package com.lanrobex.office.error;

@SuppressWarnings("serial")
public class ValidationRuntimeException extends RuntimeException {

  public ValidationRuntimeException() {
    super();
  }

  public ValidationRuntimeException(String msg) {
    super(msg);
  }
}
