/*
 * Listener told when a view is shown and when it is hidden.
 */
package com.lanrobex.office.word.model;

public interface ViewListener {
	void onShow();
	
	void onHide();
}
