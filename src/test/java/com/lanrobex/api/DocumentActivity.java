/*
 * Creates an OliveWordOperator with this Activity as its listener and an OliveWordView as its
 * content, then lets the operator load the intent's data Uri and start rendering it. The operator
 * reports comments, notes and links through the listener methods, and each report replaces the
 * field that holds the last value. The tests read those fields after a tap.
 */
package com.lanrobex.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The library's example: an Activity that shows the file its intent's data Uri names in an
 * OliveWordView. An intent extra "password" opens a protected file.
 */
public class DocumentActivity extends Activity implements CommentListener, NoteListener, HyperlinkListener {

	OliveWordOperator operator;
	OliveWordView view;

	/**
	 * Each field is null until the operator first reports that kind of item.
	 */
	ArrayList<String[]> comments;
	SparseArray<String> notes;
	String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The operator comes first: it sets up the image loader the view's constructor reads.
		operator = new OliveWordOperator(this, this);
		view = new OliveWordView(this, null);
		setContentView(view);
		String password = getIntent().getStringExtra("password");
		try {
			operator.init(view, getIntent().getData());
			// init finishes the activity (and shows why) when the file's format is unknown
			if (!isFinishing()) {
				// An absent extra means the file is opened as not protected; a present one, even
				// an empty string, is passed on as the password.
				operator.start(password != null, password);
			}
		} catch (Exception e) {
			// Wrapped so that a loading failure makes Activity creation, and so the calling test,
			// fail instead of being hidden.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void getComment(ArrayList<String[]> comments) {
		this.comments = comments;
	}

	@Override
	public void getNote(SparseArray<String> notes) {
		this.notes = notes;
	}

	@Override
	public void getHyperlink(String link) {
		this.link = link;
	}
}
