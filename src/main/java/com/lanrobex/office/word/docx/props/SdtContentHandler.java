/*
 * Binds the sdtContent element name and target document to ElementHandler, adding no behavior of
 * its own.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.word.docx.DocxDocument;

public class SdtContentHandler extends ElementHandler {

	public SdtContentHandler(DocxDocument tgt) {
		super("sdtContent", tgt);
	}

}
