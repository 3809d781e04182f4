/*
 * Callback applied to TagNode instances; it may stop the walk with OOXMLException.
 */
package com.lanrobex.office.ooxml;

import com.lanrobex.office.ooxml.nodes.TagNode;

public interface TagVisitor {
	void accept(TagNode node) throws OOXMLException;
};
