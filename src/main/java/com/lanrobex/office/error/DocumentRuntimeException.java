/*
 * Unchecked exception with only the default constructor, so it carries no message.
 */
package com.lanrobex.office.error;

@SuppressWarnings("serial")
public class DocumentRuntimeException extends RuntimeException {

  // Empty
}
