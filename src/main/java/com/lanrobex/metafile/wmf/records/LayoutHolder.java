/*
 * Wraps a single private int named layout, with no methods.
 */
package com.lanrobex.metafile.wmf.records;

public class LayoutHolder {

    private int layout;
}
