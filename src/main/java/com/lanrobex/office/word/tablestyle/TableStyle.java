/*
 * Holds the conditional formats of a table style, one RegionFormat per table region. The regions
 * are base, whole table, first and last row and column, two row bands, two column bands and four
 * corners. The band getters choose a format from a row or column index, and visit passes every
 * format that is set to a DocumentMapper after the inherited style data. Each RegionFormat groups
 * five property sets: table, row, cell, paragraph and character.
 */
package com.lanrobex.office.word.tablestyle;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.textnode.DocumentMapper;
import com.lanrobex.office.word.textnode.Mappable;

import java.io.Serializable;

public class TableStyle extends Style {
	public static final int STYLE_FIRST = 0;
	public static final int STYLE_BASE = 0;
	public static final int STYLE_EVEN_BAND = 1;
	public static final int STYLE_ODD_BAND = 1;
	public static final int STYLE_CORNER = 3;
	public static final int STYLE_LAST = 2;
	private static final long serialVersionUID = 628930541638040008L;
	private RegionFormat lastRowStyle;
	private RegionFormat firstRowStyle;
	private RegionFormat lastColStyle;
	private RegionFormat firstColStyle;
	/**
	 * There are four corner slots, addressed by indexes 0 to 3. Each band array has two slots,
	 * with band 1 at index 0 and band 2 at index 1.
	 */
	private RegionFormat[] cornerStyles = new RegionFormat[4];
	private RegionFormat[] columnBandStyles = new RegionFormat[2];
	private RegionFormat[] rowBandStyles = new RegionFormat[2];
	private RegionFormat wholeTableStyle;
	/**
	 * Unlike the other regions, the base region starts as an empty format instead of null, though
	 * setBaseStyle can replace it with null.
	 */
	private RegionFormat baseStyle = new RegionFormat();
	/**
	 * Band sizes default to 0, which getColumnBandStyle treats as 1.
	 */
	private int rowsInBand = 0;
	private int columnsInBand = 0;

	/**
	 * Positions outside 0 to 3 throw AssertionError. A valid slot may still return null.
	 */
	public RegionFormat getCornerStyle(int position) {
		if (position < 0 || position >= 4) {
			throw new AssertionError();
		}
		return cornerStyles[position];
	}

	/**
	 * Rows alternate between the two row bands by parity, regardless of rowsInBand: even rows get
	 * band 1 and odd rows get band 2. A negative row gives a negative index, so callers pass row
	 * indexes from 0.
	 */
	public RegionFormat getRowBandStyle(int row) {
		return rowBandStyles[(row % 2)];
	}
	
	public RegionFormat getBand1HorzStyle() {
		return rowBandStyles[0];
	}
	
	public RegionFormat getBand1VertStyle() {
		return columnBandStyles[0];
	}
	
	public RegionFormat getFirstRowStyle() {
		return firstRowStyle;
	}
	
	public RegionFormat getLastRowStyle() {
		return lastRowStyle;
	}


	public RegionFormat getFirstColStyle() {
		return firstColStyle;
	}


	public RegionFormat getLastColStyle() {
		return lastColStyle;
	}
	
	public RegionFormat getBand2HorzStyle() {
		return rowBandStyles[1];
	}
	
	public RegionFormat getBand2VertStyle() {
		return columnBandStyles[1];
	}
	
	/**
	 * The band size read from rowsInBand is clamped to 1 to 3, and columns are grouped by it.
	 * Example: with size 2, columns 0 and 1 map to band 1, columns 2 and 3 to band 2, and column 4
	 * back to band 1.
	 */
	public RegionFormat getColumnBandStyle(int col) {
		int size = this.rowsInBand;
		if (size < 1)
			size = 1;
		if (size > 3)
			size = 3;
		return columnBandStyles[((col / size) % 2)];
	}

	@Override
	public int getType() {
		return 2;
	}

	public RegionFormat getWholeTableStyle() {
		return wholeTableStyle;
	}

	public TableStyle.RegionFormat getBaseStyle() {
		return baseStyle;
	}

	/**
	 * Inherited data is mapped first, then each non-null region in a fixed order, including the
	 * band and corner arrays.
	 */
	@Override
	public void visit(DocumentMapper mapper) {
		super.visit(mapper);

		applyIfPresent(baseStyle, mapper);
		applyIfPresent(wholeTableStyle, mapper);
		applyIfPresent(lastRowStyle, mapper);
		applyIfPresent(lastColStyle, mapper);
		applyIfPresent(firstRowStyle, mapper);
		applyIfPresent(firstColStyle, mapper);

		for (RegionFormat regionFormat : this.columnBandStyles)
			applyIfPresent(regionFormat, mapper);
		for (RegionFormat regionFormat : this.rowBandStyles)
			applyIfPresent(regionFormat, mapper);
		for (RegionFormat regionFormat : this.cornerStyles)
			applyIfPresent(regionFormat, mapper);
	}

	private final void applyIfPresent(TableStyle.RegionFormat regionFormat,
			DocumentMapper mapper) {
		if (regionFormat != null)
			regionFormat.visit(mapper);
	}

	public void setColumnsInBand(int numberOfColumnsInBand) {
		this.columnsInBand = numberOfColumnsInBand;
	}

	public void setRowsInBand(int numberOfRowsInBand) {
		this.rowsInBand = numberOfRowsInBand;
	}

	/** The .doc style reader's names of setRowsInBand/setColumnsInBand. */
	public void setRowFlag(byte rows) {
		// A byte is sign-extended, so a band count above 127 arrives negative, which
		// getColumnBandStyle then clamps to 1.
		setRowsInBand(rows);
	}

	public void setColFlag(byte columns) {
		setColumnsInBand(columns);
	}

	public void setCornerStyle(int position, RegionFormat format) {
		if (position < 0 || position >= 4) {
			throw new AssertionError();
		}
		this.cornerStyles[position] = format;
	}

	public void setBand1HorzStyle(RegionFormat band1HorzStyle) {
		this.rowBandStyles[0] = band1HorzStyle;
	}
	
	public void setBand1VertStyle(RegionFormat band1VertStyle) {
		this.columnBandStyles[0] = band1VertStyle;
	}
	
	public void setFirstRowStyle(RegionFormat firstRowStyle) {
		this.firstRowStyle = firstRowStyle;
	}
	
	public void setLastRowStyle(RegionFormat lastRowStyle) {
		this.lastRowStyle = lastRowStyle;
	}


	public void setFirstColStyle(RegionFormat firstColStyle) {
		this.firstColStyle = firstColStyle;
	}


	public void setLastColStyle(RegionFormat lastColStyle) {
		this.lastColStyle = lastColStyle;
	}

	public void setBand2HorzStyle(RegionFormat band2HorzStyle) {
		this.rowBandStyles[1] = band2HorzStyle;
	}
	
	public void setBand2VertStyle(RegionFormat band2VertStyle) {
		this.columnBandStyles[1] = band2VertStyle;
	}

	public void setWholeTableStyle(RegionFormat wholeTableStyle) {
		this.wholeTableStyle = wholeTableStyle;
	}

	public void setBaseStyle(RegionFormat baseStyle) {
		this.baseStyle = baseStyle;
	}

	/**
	 * Groups the five property sets applied to one table region. Each set is null until assigned.
	 */
	public static class RegionFormat implements Mappable, Serializable {
		private static final long serialVersionUID = 5990343192254033054L;
		private ElementProperties cellProperties;
		private ElementProperties rowProperties;
		private ElementProperties tableProperties;
		private ElementProperties paragraphProperties;
		private ElementProperties characterProperties;

		public ElementProperties getCharacterProperties() {
			return characterProperties;
		}

		public ElementProperties getCellProperties() {

			return cellProperties;
		}

		public ElementProperties getRowProperties() {

			return rowProperties;
		}

		public ElementProperties getParagraphProperties() {

			return paragraphProperties;
		}

		public ElementProperties getTableProperties() {

			return tableProperties;
		}

		/**
		 * Unlike TableStyle.visit, this passes every set to mapParagraphProperties, null ones
		 * included, whichever kind of formatting it holds.
		 */
		@Override
		public void visit(DocumentMapper mapper) {
			mapper.mapParagraphProperties(paragraphProperties);
			mapper.mapParagraphProperties(cellProperties);
			mapper.mapParagraphProperties(tableProperties);
			mapper.mapParagraphProperties(rowProperties);
			mapper.mapParagraphProperties(characterProperties);
		}

		public void setCharacterProperties(ElementProperties characterProperties) {

			this.characterProperties = characterProperties;
		}

		public void setCellProperties(ElementProperties cellProperties) {

			this.cellProperties = cellProperties;
		}

		public void setRowProperties(ElementProperties rowProperties) {

			this.rowProperties = rowProperties;
		}

		public void setParagraphProperties(
				ElementProperties paragraphProperties) {

			this.paragraphProperties = paragraphProperties;
		}

		// The .doc style reader's names of the table, row and cell getters and setters.

		public ElementProperties getTableProps() {
			return tableProperties;
		}

		public void putTableProps(ElementProperties props) {
			tableProperties = props;
		}

		public ElementProperties getRowProps() {
			return rowProperties;
		}

		public void putRowProps(ElementProperties props) {
			rowProperties = props;
		}

		public ElementProperties getCellProps() {
			return cellProperties;
		}

		public void putCellProps(ElementProperties props) {
			cellProperties = props;
		}

		public void setTableProperties(ElementProperties tableProperties) {

			this.tableProperties = tableProperties;
		}
		
	}
}
