/*
 * Matches a tag by qualifying it with the namespace at namespaceIndex and looking it up in a map,
 * which also yields the handler for that tag.
 */
package com.lanrobex.office.ooxml;

import java.util.HashMap;

public class MappedTagHandler extends ElementMatcher {
	public MappedTagHandler(int namespaceIndex,
			HashMap<String, TagHandler> handlersByName) {
		super(namespaceIndex, null, null);
		this.handlersByName = handlersByName;
	}

	public MappedTagHandler(int namespaceIndex,
			HashMap<String, TagHandler> handlersByName, boolean ignoreIfMissing) {
		super(namespaceIndex, null, null, ignoreIfMissing);
		this.handlersByName = handlersByName;
	}

	/**
	 * The one-element array works as an out-parameter: slot 0 gets the mapped handler on a match
	 * and null otherwise. Because containsKey is tested, a name mapped to null still matches and
	 * leaves slot 0 null.
	 */
	@Override
	public boolean matches(String tagName, OOXMLParser parser,
			TagHandler[] tagHandler) {
		OOXMLNamespace ns = parser.getNamespace(namespaceIndex);
		String qualifiedName = TagHandler.qualifyName(tagName, ns);
		boolean result;
		if(handlersByName.containsKey(qualifiedName)) {
			tagHandler[0] = handlersByName.get(qualifiedName);
			result = true;
		}
		else {
			tagHandler[0] = null;
			result = false;
		}
		return result;
	}

	protected HashMap<String, TagHandler> handlersByName;
};
