/*
 * Checked loader exception with nothing added beyond LoaderException.
 */
package com.lanrobex.office.word.loader;

public class CancelException extends LoaderException {
}
