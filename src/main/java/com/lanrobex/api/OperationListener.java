package com.lanrobex.api;

/**
 * Listener handed to OliveWordOperator and OliveWordView. The view casts it to the sub-listeners
 * (CommentListener, HyperlinkListener, NoteListener) it implements.
 */
public interface OperationListener {

}
