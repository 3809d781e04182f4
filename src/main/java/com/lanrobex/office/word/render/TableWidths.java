/*
 * Static helpers that turn preferred-width properties into widths in twips and fill a frame with
 * fixed margins. Types 0, 1 and 2 are handled for both tables and cells: 0 gives 0, 1 is a share
 * in fiftieths of a percent, and 2 is the value as given. Type 3, taken only for tables, gives the
 * view width. A null property or any other type gives -1. The two lookups read the property run at
 * an offset and table level.
 */
package com.lanrobex.office.word.render;

import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.layout.geometry.LayoutRect;
import com.lanrobex.office.word.model.TextDocument;

public class TableWidths {

	public static void fillSmallMargins(int pageWidth,int tableWidth,LayoutRect frame) {
		frame.top = 20;
		frame.left = 20;
		frame.right = 20;
		frame.bottom = 20;
	}

	public static void fillLargeMargins(int pageWidth,int tableWidth,LayoutRect frame) {
		frame.top = 40;
		frame.left = 40;
		frame.right = 40;
		frame.bottom = 40;
	}
	
	
	/**
	 * A type 1 cell width is a share of the resolved table width, not of the view; if the table
	 * resolves to -1, the cell also stays -1. For example, a value of 2500 with a table width of
	 * 9000 gives 2500*9000/5000 = 4500.
	 */
	public static int resolveCellWidth(PreferredWidth cellWidthProperty, PreferredWidth tableWidthProperty, int viewWidthInTwip){
		int returnCellWidth = -1;
		if (cellWidthProperty != null){
			switch (cellWidthProperty.getType()) {
			case 0:
				returnCellWidth = 0;
				break;
			case 1:
				{
					// percentage values are in fiftieths of a percent
					int tableWidth = resolveTableWidth(tableWidthProperty, viewWidthInTwip);
					if (tableWidth >= 0) {
						returnCellWidth = cellWidthProperty.getValue() * tableWidth / 5000;
					}
				}
				break;
			case 2:
				returnCellWidth = cellWidthProperty.getValue();
			}
		}
		
		return returnCellWidth;
	}


	/**
	 * A value of 5000 gives the full view width; 2500 with a view width of 12000 gives 6000.
	 */
	private static int resolveTableWidth(PreferredWidth widthProperty, int viewWidthInTwip) {
		int returnTableWidth = -1;
		
		
		if (widthProperty != null) {
			switch (widthProperty.getType()) {
			case 0:
				returnTableWidth = 0;
				break;
			case 1:
				returnTableWidth = widthProperty.getValue() * viewWidthInTwip / 5000;
				break;
			case 2:
				returnTableWidth = widthProperty.getValue();
				break;
			case 3:
				returnTableWidth = viewWidthInTwip;
				break;
			}
		}
		return returnTableWidth;
	}
	
	public static PreferredWidth getCellProperties(
			TextDocument textDocument, int absoluteStartTextOffset, int tableLvl) {
		return (PreferredWidth) textDocument
				.getRunRange(absoluteStartTextOffset, tableLvl,PropertyType.cellProperties).getProperty(503);
	}

	public static PreferredWidth getTableProperties(TextDocument document, int startOffset,
			int tableLevel) {
		return (PreferredWidth) document.getRunRange(startOffset, tableLevel,PropertyType.tableProperties).getProperty(1000);
	}	
	
}
