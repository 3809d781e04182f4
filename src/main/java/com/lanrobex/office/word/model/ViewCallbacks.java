/*
 * Receives view events while a document is walked: text chunks, run properties through eight onRun
 * hooks, comment-range open and close, and start, layout, flush, refresh and finish signals.
 * Navigator extends it, and DocumentEditor hands out instances.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FieldConstants;

public interface ViewCallbacks {
	
	void setView(FieldConstants object);
	
	void onText(CharSequence text);
	
	/**
	 * The two comment-range callbacks both take the comment's index: onPageB opens the range and
	 * onPageA closes it.
	 */
	void onPageA(int commentId);
	
	void onPageB(int commentId);
	
	void onStartA();
	
	void onStartB();
	
	void onLayoutA();
	
	void onLayoutB();
	
	void onFlushA();
	
	void onFlushB();
	
	void onFlushC();
	
	void onRefresh();
	
	void onFinish();

	void onRunC(ElementProperties runProperties);

	void onRunD(ElementProperties runProperties);

	void onRunE(ElementProperties runProperties);

	void onRunF(ElementProperties runProperties);

	void onRunG(ElementProperties runProperties);

	void onRunH(ElementProperties runProperties);
	
	void onRunA(ElementProperties runProperties);
	
	void onRunB(ElementProperties runProperties);
}
