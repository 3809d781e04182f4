/*
 * Receives the comments found at the tapped position; each array holds a title, then that
 * comment's text.
 */
package com.lanrobex.api;

import java.util.ArrayList;

public interface CommentListener extends OperationListener {
	
	public void getComment(ArrayList<String[]> comments);
	
}
