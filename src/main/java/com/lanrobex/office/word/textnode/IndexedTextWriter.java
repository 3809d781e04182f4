/*
 * Builds the piece index of an IndexedTextDocument while its text is read. Each locate call gives
 * the current last piece the properties passed in and opens a new piece at the present text
 * length. onRefresh drops a trailing piece that received no text.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.model.Navigator;

public class IndexedTextWriter extends TextDocumentLoader implements Navigator {
	IndexedTextDocument document2;

	IndexedTextWriter(IndexedTextDocument document) {
		super(document);
		this.document2 = document;
		locate(null);
	}

	@Override
	public int locate(ElementProperties elementProperties) {
		int previousIndex = document2.textInfos.size() - 1;
		if (previousIndex >= 0 && elementProperties != null) {
			IndexedTextDocument.TextInfo textInfo = document2.textInfos
					.get(previousIndex);
			textInfo.elementProperties = elementProperties;
		}

		IndexedTextDocument.TextInfo textinfo = new IndexedTextDocument.TextInfo();
		textinfo.offset = document2.textStore.textLength();
		document2.textInfos.add(textinfo);

		// Returns the index of the piece just given properties, or -1 if textInfos was empty, as
		// on the constructor's call.
		return previousIndex;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		int index = document2.textInfos.size() - 1;
		if (document2.textInfos.get(index).offset == document2.textStore
				.textLength()) {
			document2.textInfos.remove(index);
		}
	}
}
