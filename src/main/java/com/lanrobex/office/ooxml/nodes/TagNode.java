package com.lanrobex.office.ooxml.nodes;

/**
 * A node of a tag tree that a TagVisitor is run on.
 */
public class TagNode {
}
