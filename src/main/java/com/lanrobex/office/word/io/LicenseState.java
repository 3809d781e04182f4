/*
 * Holds one global, writable flag that starts false.
 */
package com.lanrobex.office.word.io;

/**
 * Licence state of the library. While it is not registered, every opened document carries the
 * trial notice.
 */
public class LicenseState {
	public static boolean registered = false;
}
