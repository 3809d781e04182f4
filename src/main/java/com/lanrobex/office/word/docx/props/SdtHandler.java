/*
 * Parses an sdt element as a sequence with a single child matcher. Only sdtContent is handled, by
 * an SdtContentHandler that receives the same document.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;

/**
 * Handler for the sdt element; reads its sdtContent.
 */
public class SdtHandler extends SequenceElementHandler {

	public SdtHandler(DocxDocument document) {
		super("sdt");
		ElementMatcher children[] = {
				new BorderElement("sdtContent", new SdtContentHandler(document)),
				};
		this.children = children;	
	}

}
