/*
 * Holds one scope's declared namespaces in a Vector and counts reuse of the scope through
 * refCount.
 */
package com.lanrobex.office.ooxml;

import java.util.Vector;

/**
 * One namespace scope of OOXMLParser: the declarations of a tag, and a count of the nested tags
 * that use the scope without declaring their own.
 */
public class OOXMLStackNode {
	public int refCount;
	public Vector<OOXMLNamespace> namespaces = new Vector<OOXMLNamespace>();

	public void incrementRefCount() {
		refCount++;
	}

	public void addNamespace(OOXMLNamespace namespace) {
		namespaces.add(namespace);
	}

	public OOXMLNamespace findNamespace(int id) {
		// Linear search; when ids are duplicated, the earliest one added wins.
		for (OOXMLNamespace ns : namespaces) {
			if (ns.namespaceId == id) {
				return ns;
			}
		}
		return null;
	}

	/**
	 * The namespace declared without a prefix (xmlns="..."), or null.
	 */
	public OOXMLNamespace findDefaultNamespace() {
		for (OOXMLNamespace ns : namespaces) {
			// getPrefix must not be null here; an empty prefix marks the default namespace.
			if (ns.getPrefix().length() == 0) {
				return ns;
			}
		}
		return null;
	}
}
