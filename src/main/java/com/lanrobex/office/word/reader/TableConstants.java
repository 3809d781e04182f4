package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.tablestyle.TableStyle;

/// <summary> Table property constants
/// 
/// </summary>
public class TableConstants
{
	/// <summary> Base id of the table cell properties
	/// 
	/// </summary>
	public static final int	CELL_BASE	= TableStyle.STYLE_BASE + 0;
}
