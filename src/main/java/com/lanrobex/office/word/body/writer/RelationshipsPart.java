/*
 * Writes a relationships root whose default namespace is the package-relationships namespace. Its
 * content is one relationship entry for each relationship the given reader returns, in the order
 * getAllRelationships gives them.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.writer.NamespacedElement;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.ooxml.PackageRelationship;
import com.lanrobex.office.ooxml.PackageRelationshipsReader;

import java.io.IOException;
import java.util.LinkedList;

public class RelationshipsPart extends NamespacedElement {

	protected PackageRelationshipsReader baseRels;

	public RelationshipsPart(PackageRelationshipsReader baseRels) {
		super(WordNamespace.RELATIONSHIPS);
		children = new LinkedList<>();
		namespace = new XmlNamespace("",
				"http://schemas.openxmlformats.org/package/2006/relationships");
		children.add(namespace);
		if (baseRels != null)
		{
			this.baseRels = baseRels;
		}
	}

	@Override
	public void writeChildren(XmlStreamWriter output) throws IOException {
		for (PackageRelationship relationship : baseRels.getAllRelationships()) {
			output.writeRelationship(relationship);
		}
	}

}
