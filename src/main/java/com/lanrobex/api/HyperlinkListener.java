/*
 * Receives the text of a followed link; the view handles links that start with '#' as bookmarks
 * itself.
 */
package com.lanrobex.api;

public interface HyperlinkListener extends OperationListener {
	
	public void getHyperlink(String link);
	
}
