/*
 * Adapts a document journal to the DocumentEditor interface by forwarding each call to the
 * journal, its style sheet, its list definitions or one of its views. The getLayout methods each
 * cast a different journal view to IndexedTextDocument and return that view's piece store. A view
 * of any other type makes the call throw ClassCastException.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.Navigator;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleResolver;

import java.io.IOException;

public class WordDocumentAdapter implements DocumentEditor{

	private DocumentJournal wordDocument;

	WordDocumentAdapter(DocumentJournal wordDocument) {
		super();
		this.wordDocument = wordDocument;
	}

	@Override
	public void flushChanges() {
		wordDocument.clearFonts();
	}

	@Override
	public int indexOfRun(ElementProperties elementProperties) {
		return wordDocument.indexOf(elementProperties);
	}

	@Override
	public int addEmbedded(EmbeddedFile imageSource) {
		return wordDocument.indexOfEmbedded(imageSource);
	}

	@Override
	public int findPosition(ListProperties listProperties) {
		// Appends without looking for an equal definition, so the same properties passed twice get
		// two indices. A list of size 3 before the call returns 3.
		wordDocument.propertyList.add(listProperties);
		return wordDocument.propertyList.size() - 1;
	}
	
	@Override
	public int findIndex(Style style) {
		return wordDocument.getProperties().addStyle(style);
	}

	@Override
	public Navigator getLayoutA() {
		return ((IndexedTextDocument) wordDocument.getCursorView()).getPieceStore();
	}

	@Override
	public Navigator getLayoutB() {
		return ((IndexedTextDocument) wordDocument.getViewA()).getPieceStore();
	}

	@Override
	public int countName(String name) {
		return wordDocument.indexOfKey(name);
	}

	@Override
	public Navigator getLayoutC() {
		return ((IndexedTextDocument) wordDocument.getViewB()).getPieceStore();
	}

	@Override
	public Navigator getLayoutD() {
		return ((IndexedTextDocument) wordDocument.getFootnoteDocument()).getPieceStore();
	}

	@Override
	public Navigator getLayoutE() {
		return ((IndexedTextDocument) wordDocument.getViewD()).getPieceStore();
	}

	@Override
	public ViewCallbacks getSelection() {
		return ((TextDocument) wordDocument.getEditor()).getElementsInspector();
	}

	@Override
	public int indexOfName(String name) {
		// Goes through StyleResolver.getOrAddStyleIndex, while lengthOfName only asks the style
		// sheet's getStyleIndex.
		return StyleResolver.getOrAddStyleIndex(name, wordDocument);
	}

	@Override
	public int lengthOfName(String name) {
		return wordDocument.getProperties().getStyleIndex(name);
	}

	@Override
	public void refresh() {
		// Resets state, writes a snapshot, then sets state 1. helper is cleared both on success
		// and on IOException, but after a failure the state is not set to 1.
		try {
			wordDocument.resetDocumentState();
			wordDocument.writeSnapshot();
			wordDocument.setState(1);
			wordDocument.helper = null;
		} catch (IOException ex) {
			wordDocument.helper = null;
		}
	}

	@Override
	public void insertRun(ElementProperties elementProperties) {
		// insertRun sets the style sheet's default paragraph properties, and deleteRun sets its
		// default span properties.
		wordDocument.getProperties().setDefaultParagraphProperties(elementProperties);
	}

	@Override
	public void deleteRun(ElementProperties elementProperties) {
		wordDocument.getProperties().setDefaultSpanProperties(elementProperties);
	}
	
	@Override
	public void replaceRun(ElementProperties elementProperties) {
		wordDocument.removeRun(elementProperties);
	}
	
	@Override
	public void setName(String password) {
		// The string is passed to setPasswordRaw as given.
		wordDocument.setPasswordRaw(password);
	}
}
