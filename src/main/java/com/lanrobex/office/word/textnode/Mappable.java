/*
 * Callback for objects that remap their own references through a DocumentMapper. mapStyleIndex
 * calls visit on each style it newly adds to a target.
 */
package com.lanrobex.office.word.textnode;

public interface Mappable {
	void visit(DocumentMapper map);
}
