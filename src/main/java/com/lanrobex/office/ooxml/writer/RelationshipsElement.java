/*
 * Root element of a package relationships part: it declares the relationships namespace with an
 * empty prefix, then writes one relationship element per entry of the given reader, in the order
 * getAllRelationships returns them.
 */
package com.lanrobex.office.ooxml.writer;

import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.PackageRelationship;
import com.lanrobex.office.ooxml.PackageRelationshipsReader;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class RelationshipsElement extends NamespacedElement {

	protected PackageRelationshipsReader relationships;

	public RelationshipsElement(
			PackageRelationshipsReader paramPackageRelationships) {
		super(WordNamespace.RELATIONSHIPS);
		this.children = new LinkedList<XmlNamespace>();
		// An empty prefix makes writeNamespaceDecls emit a plain xmlns declaration and makes
		// writePrefix add nothing to names.
		this.namespace = new XmlNamespace("",
				"http://schemas.openxmlformats.org/package/2006/relationships");
		this.children.add(this.namespace);
		if (paramPackageRelationships != null)
			this.relationships = paramPackageRelationships;
	}

	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException {
		Iterator<PackageRelationship> it = relationships.getAllRelationships()
				.iterator();
		while (it.hasNext()) {
			writer.writeRelationship(it.next());
		}
	}

}
