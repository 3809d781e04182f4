/*
 * Holds four boolean flags, a level, and a ParagraphProperties instance that each constructor call
 * creates anew.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.formatting.ParagraphProperties;

public class DocumentFlags
{
	public boolean flagA;
	public boolean flagB;
	public boolean flagC;
	public boolean flagD;
	public int level;
	public ParagraphProperties paragraphProps;

	public DocumentFlags()
	{
		this.paragraphProps = new ParagraphProperties();
	}
}
