/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.lanrobex.metafile.wmf.records;

public class PlaceholderRecord {
}
