/*
 * Holds a relationship's id, type, target and target mode, taken from plain values or from SAX
 * attributes.
 */
package com.lanrobex.office.ooxml;

import java.io.Serializable;

import org.xml.sax.Attributes;

/**
 * One Relationship entry of a .rels part.
 */
public class PackageRelationship implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public PartName target;
	public String targetMode;

	public PackageRelationship(String id, String type, PartName target, String targetMode) {
		this.id = id;
		this.type = type;
		this.target = target;
		this.targetMode = targetMode;
	}

	public PackageRelationship(Attributes attributes) {
		// Attributes.getValue returns null for an absent attribute, so a missing TargetMode stays
		// null and a missing Target gives a PartName with a null uri.
		this(attributes.getValue("Id"), attributes.getValue("Type"),
				new PartName(attributes.getValue("Target")), attributes.getValue("TargetMode"));
	}
}
