package com.lanrobex.office.word.reader;

import com.lanrobex.office.word.tablestyle.TableStyle;

/// <summary> Resolves table formats
/// 
/// </summary>
public class TableFormatResolver
{
	private int					tableFormatKind;
	private TableStyle			tableStyle;

	public TableFormatResolver(TableStyle ts) 
	{
		tableStyle = ts;
	}

	/// <summary> Gets the table format specified by the currently set table format
	/// kind, creating it in the table style if it is missing.
	/// 
	/// </summary>
	/// <value> A table style.
	/// </value>
	public TableStyle.RegionFormat getTableFormat()
	{
		TableStyle.RegionFormat region = null;
		// The kind is a single region flag; combined flags fall to the default branch and select
		// the base style.
		switch (tableFormatKind)
		{
		// Every branch creates the region and stores it in the style when it is missing, so the
		// result is never null and later calls return the same object.
		case 1:
			region = tableStyle.getFirstRowStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setFirstRowStyle(region);
			}
			break;
		case 2:
			region = tableStyle.getLastRowStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setLastRowStyle(region);
			}
			break;
		case 4:
			region = tableStyle.getFirstColStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setFirstColStyle(region);
			}
			break;
		case 8:
			region = tableStyle.getLastColStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setLastColStyle(region);
			}
			break;
		case 16:
			region = tableStyle.getBand1HorzStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setBand1HorzStyle(region);
			}
			break;
		case 32:
			region = tableStyle.getBand1VertStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setBand1VertStyle(region);
			}
			break;
		case 64:
			region = tableStyle.getBand2HorzStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setBand2HorzStyle(region);
			}
			break;
		case 128:
			region = tableStyle.getBand2VertStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setBand2VertStyle(region);
			}
			break;
		case 256:
			// Flags 256 to 2048 map in order to corner slots 0 to 3.
			region = tableStyle.getCornerStyle(0);
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setCornerStyle(0, region);
			}
			break;
		case 512:
			region = tableStyle.getCornerStyle(1);
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setCornerStyle(1, region);
			}
			break;
		case 1024:
			region = tableStyle.getCornerStyle(2);
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setCornerStyle(2, region);
			}
			break;
		case 2048:
			region = tableStyle.getCornerStyle(3);
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setCornerStyle(3, region);
			}
			break;
		// Zero and any unlisted value both resolve to the whole-table base style.
		case 0:
		default:
			region = tableStyle.getBaseStyle();
			if (region == null) {
				region = new TableStyle.RegionFormat();
				tableStyle.setBaseStyle(region);
			}
			break;
		}
		return region;
	}

	/// <summary> Gets the table style.
	/// 
	/// </summary>
	/// <value> Table style handled here
	/// </value>
	public TableStyle getTableStyle()
	{
		return tableStyle;
	}

	

	/// <summary> Sets the kind of table format to retrieve for the current table.
	/// 
	/// </summary>
	/// <value> a region flag; 0 or an unknown value selects the whole table.
	/// </value>
	public void setTableFormatKind(int value)
	{
		tableFormatKind = value;
	}
}
