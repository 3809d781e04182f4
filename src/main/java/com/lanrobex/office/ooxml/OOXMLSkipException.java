/*
 * Subtype of OOXMLException; the class adds no members of its own.
 */
package com.lanrobex.office.ooxml;

public class OOXMLSkipException extends OOXMLException {
}
