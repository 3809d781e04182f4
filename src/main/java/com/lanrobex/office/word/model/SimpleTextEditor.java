/*
 * Subtype of TextEditor that adds no methods of its own.
 */
package com.lanrobex.office.word.model;

public interface SimpleTextEditor extends TextEditor {

}
