/*
 * Signals an aborted load; BaseLoadTask.run reports it as a cancellation.
 */
package com.lanrobex.office.word.loader;

public class AbortException extends LoaderException {
}
