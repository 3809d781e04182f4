/*
 * A list style that keeps one property set, exposes the list id stored under property 209, and
 * passes its properties to the mapper when visited, after the base remaps basedOnIndex.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.textnode.DocumentMapper;

public class ListStyle extends Style {

	private static final long serialVersionUID = 5842206735772806434L;
	private ElementProperties listProperties;

	public int getListId() {
		// Gives -1 both when no properties are attached and when id 209 is unset.
		int listId = -1;
		if (listProperties != null)
			listId = listProperties
					.getInt(209, -1);
		return listId;
	}

	public ElementProperties getListProperties() {
		return listProperties;
	}

	@Override
	public int getType() {
		return Style.STYLE_TYPE_LIST;
	}

	@Override
	public void visit(DocumentMapper mapper) {
		super.visit(mapper);
		mapper.mapParagraphProperties(listProperties);
	}

	public void setListProperties(ElementProperties listProperties) {
		this.listProperties = listProperties;
	}

}
