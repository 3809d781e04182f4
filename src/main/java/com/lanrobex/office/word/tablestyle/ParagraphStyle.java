/*
 * Extends CharacterStyle with paragraph properties and a second style index that is read back as
 * the next-style index. visit runs CharacterStyle.visit first, so basedOn, the linked index and
 * the span properties are mapped before the second index and the paragraph properties.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.textnode.DocumentMapper;

public class ParagraphStyle extends CharacterStyle {
	private static final long serialVersionUID = -8397901372070110579L;
	private ElementProperties paragraphProperties;
	/**
	 * -1 means no next style, and visit skips mapping it.
	 */
	int linkedStyleIndex2 = -1;

	public int getNextStyleIndex() {
		return linkedStyleIndex2;
	}

	public ElementProperties getParagraphProperties() {
		return paragraphProperties;
	}

	@Override
	public int getType() {
		// StyleSheet.registerStyle casts any user-defined style of this type to ParagraphStyle, so
		// only this class or a subclass may report it.
		return Style.STYLE_TYPE_CHARACTER;
	}

	@Override
	public void visit(DocumentMapper mapper) {
		super.visit(mapper);
		int index2 = getNextStyleIndex();
		if (index2 != -1)
			setLinkedStyleIndex2(mapper.mapStyleIndex(index2));
		mapper.mapParagraphProperties(paragraphProperties);
	}

	public void setLinkedStyleIndex2(int linkedStyleIndex2) {
		this.linkedStyleIndex2 = linkedStyleIndex2;
	}

	public void setParagraphProperties(ElementProperties paragraphProperties) {
		this.paragraphProperties = paragraphProperties;
	}
}
