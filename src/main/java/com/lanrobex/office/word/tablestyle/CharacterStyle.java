/*
 * A style that holds span properties and a linked style index, and remaps both when a
 * DocumentMapper visits it. visit runs the base remapping of basedOnIndex first, then maps the
 * linked index only when it is not -1, then passes the span properties to the mapper's
 * paragraph-property mapping.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.textnode.DocumentMapper;

public class CharacterStyle extends Style {

	private static final long serialVersionUID = 836442031041706837L;
	private ElementProperties spanProperties;
	/**
	 * -1 means no linked style, and visit leaves it as -1.
	 */
	int linkedStyleIndex = -1;

	public int getLinkedStyleIndex() {
		return linkedStyleIndex;
	}

	public ElementProperties getSpanProperties() {
		return spanProperties;
	}

	/** Same as getSpanProperties (the .doc run reader's name). */
	public ElementProperties getProperties() {
		return spanProperties;
	}

	@Override
	public int getType() {
		// StyleSheet.registerStyle uses this value to record a user-defined instance as its
		// STYLE_TYPE_PARAGRAPH default, casting it to CharacterStyle.
		return Style.STYLE_TYPE_PARAGRAPH;
	}

	@Override
	public void visit(DocumentMapper mapper) {
		super.visit(mapper);
		int index = getLinkedStyleIndex();
		if (index != -1)
			setLinkedStyleIndex(mapper.mapStyleIndex(index));
		mapper.mapParagraphProperties(spanProperties);
	}

	public void setLinkedStyleIndex(int linkedStyleIndex) {
		this.linkedStyleIndex = linkedStyleIndex;
	}

	public void setSpanProperties(ElementProperties spanProperties) {
		this.spanProperties = spanProperties;
	}

}
