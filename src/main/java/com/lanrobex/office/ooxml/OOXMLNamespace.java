package com.lanrobex.office.ooxml;

/**
 * This class holds a namespace reference for
 * OOXMLParser parsers. A namespace reference
 * is made up of the namespace uniform resource
 * identifier and the prefix used to access
 * the namespace.
 */
public class OOXMLNamespace {

	/**
	 * Namespaces compare equal by id alone, whatever their URI or prefix.
	 */
	public boolean matchesNamespace(OOXMLNamespace other) {
		return this.namespaceId == other.namespaceId;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * A non-empty prefix is stored with a trailing ':' so it compares directly with tag-name
	 * prefixes. For example, "w" is stored as "w:".
	 */
	public void setPrefix(String prefix) {
		if (prefix.length() != 0) {
			this.prefix = prefix + ":";
		} else {
			this.prefix = prefix;
		}
	}

	/**
	 * This is the URI for the namespace, it uniquely
	 * identifies the namespace
	 */
	protected String uri;
	
	/**
	 * This is the name used
	 * in the XML document itself
	 */
	private String prefix = "";
	public int namespaceId;
}
