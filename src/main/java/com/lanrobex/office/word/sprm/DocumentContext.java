/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.lanrobex.office.word.sprm;

public class DocumentContext
{
}
