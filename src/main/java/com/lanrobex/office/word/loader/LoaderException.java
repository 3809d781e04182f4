/*
 * Checked base exception that AbortException and CancelException extend.
 */
package com.lanrobex.office.word.loader;

public class LoaderException extends Exception {
}
