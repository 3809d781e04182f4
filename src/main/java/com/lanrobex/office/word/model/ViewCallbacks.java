package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FieldConstants;

/**
 * Receives the text, page, layout and run events while a document is displayed.
 */
public interface ViewCallbacks {
	
	void setView(FieldConstants object);
	
	void onText(CharSequence text);
	
	/**
	 * The two page callbacks differ in what they take: a page number or a document position.
	 */
	void onPageA(int pageNumber);
	
	void onPageB(int docPosition);
	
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
