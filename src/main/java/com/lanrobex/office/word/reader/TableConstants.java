package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.formatting.ListIdProperty;

/// <summary> Table property constants
/// 
/// </summary>
public class TableConstants
{
	/// <summary> Base id of the table cell properties
	/// 
	/// </summary>
	public static final int	CELL_BASE	= ListIdProperty.STYLE_BASE + 0;
}
