/*
 * Builds and extends a tree of layout boxes for a span of text. layoutRange stores the model, a
 * start offset and a length, then walks down from the root box. Along the way it grows or splits
 * paragraph rows, fills table cells, and creates rows, cells and nested tables for text no box
 * covers yet. The fields position and remainingLength form a shared cursor that the fill methods
 * advance as they consume text. Lengths read from the document are clipped so no box reaches past
 * position plus remainingLength.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.RowBox;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableBox.TableBoxIterator;
import com.lanrobex.office.word.table.TableCellBox;
import com.lanrobex.office.word.table.VerticalLayoutBox;
import com.lanrobex.office.word.table.VerticalLayoutBox.VerticalLayoutBoxIterator;

public class TableBoxBuilder {
	/**
	 * Set at the start of layoutRange and cleared to null when it returns, so the private methods
	 * only work during that call.
	 */
	BoxesModel boxesModel;
	int position;
	/**
	 * Characters still to lay out from position; cell-filling code narrows it to one cell and
	 * restores it afterwards.
	 */
	int remainingLength;
	/**
	 * Set when a RowBox is created or split, so it can be read after layoutRange to see whether
	 * rows changed.
	 */
	public boolean changed;
	/**
	 * True once a cell built since the last reset has property 519 in its cell properties; it
	 * makes the table link merged cells.
	 */
	private boolean hasCellMark;

	/**
	 * Cuts each row span into consecutive cells and calls endRow between rows but not after the
	 * last. Example: a table of length 10 with rows of 6 and 4 gives endRow at 6 only. Returns the
	 * summed cell lengths without moving position.
	 */
	private int fillTableBox(TableBox tablebox, int textOffset, int tableLevel) {
		// The outer flag is saved and restored, so a nested table built inside a cell neither
		// loses nor leaks the outer table's state.
		boolean outerCellMark = hasCellMark;
		hasCellMark = false;
		int tablelen = getClippedPropertyLength(textOffset, tableLevel, PropertyType.tableProperties);
		int tmpTextOffset = textOffset;
		int cellsLength = 0;

		while (tmpTextOffset < textOffset + tablelen) {
			int tableRowEnd = tmpTextOffset + getClippedPropertyLength(tmpTextOffset, tableLevel, PropertyType.tableRowProperties);
			while (tmpTextOffset < tableRowEnd) {
				TableCellBox tablecellbox = createCellBox(tmpTextOffset, tableLevel);
				int tableCelllen = tablecellbox.getLength();
				tmpTextOffset += tableCelllen;
				cellsLength += tableCelllen;
				tablebox.addCell(tablecellbox);
			}
			if (tmpTextOffset < textOffset + tablelen) {
				tablebox.endRow();
			}
		}

		if (hasCellMark) {
			tablebox.linkMergedCellsByOffset(textOffset, tableLevel, boxesModel.textDocument);
		}
		hasCellMark = outerCellMark;
		return cellsLength;
	}

	/**
	 * Fills up to the end of the current cell when tableLevel > 0, or to the end of the layout
	 * range at top level, and returns the length consumed; the caller advances position.
	 */
	private int fillParagraphs(BaseBox parentBox, BoxIterator boxIt, int offset, int tableLevel) {
		TextDocument itextdocument = boxesModel.textDocument;
		int cellLen = position + remainingLength - offset;
		if (tableLevel > 0) {
			cellLen = getClippedPropertyLength(offset, tableLevel, PropertyType.cellProperties);
		}
		int prevLen = 0;
		int parPos;
		for (parPos = offset; parPos < offset + cellLen; parPos += prevLen) {
			// Text whose getLineStart value is within the current level becomes a row; anything
			// higher becomes a nested table, which consumes its whole span in one step.
			if (itextdocument.getLineStart(parPos) <= tableLevel) {
				prevLen = getClippedLength(parPos, PropertyType.paragraphProperties);
				RowBox rowbox = new RowBox();
				rowbox.setLength(prevLen);
				boxIt.add(rowbox);
				changed = true;
			} else {
				// deeper table level: the paragraph belongs to a nested table
				TableBox tablebox = createTableBox(parPos, tableLevel + 1);
				prevLen = tablebox.getLength();
				boxIt.add(tablebox);
			}
		}
		return parPos - offset;
	}

	/**
	 * Returns false when position lies inside an existing cell, so text goes into that cell.
	 * Returns true when position is at or past that cell's end, or when no cell is found, so new
	 * cells are appended.
	 */
	private boolean fitsInTable(TableBox tablebox, int tableLevel) {
		boolean fits = true;
		int cellStart = boxesModel.textDocument.findRangeEnd(position, tableLevel, PropertyType.tableProperties);
		TableBoxIterator tableboxiterator =  (TableBoxIterator) tablebox.getBoxAtTextOffset(position - cellStart);
		if (tableboxiterator == null) {
			tableboxiterator =  (TableBoxIterator) tablebox.lastIterator();
			if (tableboxiterator == null || !tableboxiterator.hasNext()) {
				return fits;
			}
		}
		cellStart += tableboxiterator.getTextOffset();
		if (getClippedPropertyLength(cellStart, tableLevel, PropertyType.cellProperties) + cellStart > position) {
			fits = false;
		}
		return fits;
	}

	private TableCellBox createCellBox(int textOffset, int tableLevel) {
		TableCellBox tablecellbox = new TableCellBox();
		if (boxesModel.textDocument.getRunRange(textOffset, tableLevel, PropertyType.cellProperties).getProperty(519) != null) {
			hasCellMark = true;
		}
		fillParagraphs(tablecellbox, tablecellbox.findBoxAtTextOffset(0), textOffset, tableLevel);
		return tablecellbox;
	}

	private TableBox createTableBox(int textOffset, int tableLevel) {
		TableBox tablebox = new TableBox();
		fillTableBox(tablebox, textOffset, tableLevel);
		return tablebox;
	}

	/**
	 * Example: position 100, remainingLength 20, offset 110 and length 15 give 10.
	 */
	private int getClippedLength(int offset, PropertyType elementpropertiestype) {
		int length = boxesModel.textDocument.countAt(offset, elementpropertiestype);
		if (offset + length > position + remainingLength) {
			length = position + remainingLength - offset;
		}
		return length;
	}

	private int getClippedPropertyLength(int textOffset, int tableLevel, PropertyType properties) {
		int length = boxesModel.textDocument.lengthRange(textOffset, tableLevel, properties);
		if (textOffset + length > position + remainingLength) {
			length = position + remainingLength - textOffset;
		}
		return length;
	}

	public void layoutRange(BoxesModel documentboxesmodel, int offset, int length) {
		boxesModel = documentboxesmodel;
		position = offset;
		remainingLength = length;
		changed = false;
		layoutFromStart();
		boxesModel = null;
	}

	/**
	 * First fills the rest of the cell containing position, if any. Then it turns remaining text
	 * up to the table end into new cells and rows, and returns the total added.
	 */
	private int appendToTable(TableBox tablebox, int textOffset, int tableLevel) {
		int tmpAppendLength = 0;
		TableBoxIterator tableboxiterator = (TableBoxIterator) tablebox.getBoxAtTextOffset(textOffset);
		if (tableboxiterator == null) {
			tableboxiterator = (TableBoxIterator) tablebox.lastIterator();
		}
		int tableBeginOffset = boxesModel.textDocument.findRangeEnd(position, tableLevel, PropertyType.tableProperties);
		if (tableboxiterator != null && tableboxiterator.hasNext()) {
			int currentBoxBeginOffset = tableBeginOffset + tableboxiterator.getTextOffset();
			int currentBoxLegth = getClippedPropertyLength(currentBoxBeginOffset, tableLevel, PropertyType.cellProperties);
			if (position < currentBoxBeginOffset + currentBoxLegth) {
				VerticalLayoutBox verticallayoutbox = (VerticalLayoutBox) tableboxiterator.nextCell();
				// Narrowing stops fillBox at the cell end, then remainingLength is restored minus
				// what was used. Example: 20 remaining with 5 appended leaves 15.
				int tmpLength = remainingLength;
				remainingLength = currentBoxBeginOffset + currentBoxLegth - position;
				int appendLength = fillBox(verticallayoutbox, position - currentBoxBeginOffset, tableLevel);
				remainingLength = tmpLength - appendLength;
				tableboxiterator.updateLength(appendLength);
				tmpAppendLength = appendLength;
			}
		}
		if (remainingLength > 0) {
			int currentOffset = position;
			hasCellMark = false;
			int tableEndOffset = tableBeginOffset + getClippedPropertyLength(tableBeginOffset, tableLevel, PropertyType.tableProperties);
			if (tableEndOffset > position + remainingLength) {
				tableEndOffset = position + remainingLength;
			}

			while (currentOffset < tableEndOffset) {
				PropertyType tableRowElementPropertiesType = PropertyType.tableRowProperties;
				int tableRowBeginOffset = boxesModel.textDocument.findRangeEnd(currentOffset, tableLevel, tableRowElementPropertiesType);
				// A row starting exactly at currentOffset, other than the table's first row,
				// starts a new row before its cells.
				if(tableRowBeginOffset != tableBeginOffset){
					if(tableRowBeginOffset == currentOffset){
						tablebox.endRow();
					}
				}

				int tableRowEndOffset = currentOffset + getClippedPropertyLength(currentOffset, tableLevel, tableRowElementPropertiesType);
				if (tableRowEndOffset > tableEndOffset) {
					tableRowEndOffset = tableEndOffset;
				}

				while (currentOffset < tableRowEndOffset) {
					// position and currentOffset move together, so narrowing remainingLength to
					// the cell length makes createCellBox clip at the cell end.
					int tmpLength = remainingLength;
					remainingLength = getClippedPropertyLength(currentOffset, tableLevel, PropertyType.cellProperties);
					TableCellBox tablecellbox = createCellBox(currentOffset, tableLevel);
					int appendLength = tablecellbox.getLength();
					currentOffset += appendLength;
					remainingLength = tmpLength - appendLength;
					position += appendLength;
					tmpAppendLength += appendLength;
					tablebox.addCell(tablecellbox);
					TableBoxIterator tableboxiterator1 = tablebox.iteratorOf(tablecellbox);
					if (tableboxiterator1 != null) {
						tableboxiterator1.updateLength(appendLength);
					}
				}

				if (tableRowEndOffset < tableEndOffset && currentOffset >= tableRowEndOffset){
					tablebox.endRow();
				}
			}
			if (hasCellMark) {
				tablebox.linkMergedCellsByOffset(tableBeginOffset, tableLevel, boxesModel.textDocument);
				hasCellMark = false;
			}
		}
		return tmpAppendLength;
	}

	/**
	 * Grows the row by the rest of the paragraph, clamped to remainingLength. If more text follows
	 * or the paragraph ended, it splits the row at the insertion point and puts the tail in a new
	 * RowBox. Example: row 10, offsetInRow 4, 3 added with 5 remaining gives 13, then rows of 7
	 * and 6.
	 */
	private int appendTextToRow(BaseBox parentBox, BoxIterator boxIt, RowBox row, int offsetInRow) {
		int textInserted = 0;
		TextDocument itextdocument = boxesModel.textDocument;
		int prevParTextLen = 0;
		if (position > 0) {
			prevParTextLen = itextdocument.countAt(position - 1, PropertyType.paragraphProperties) - 1;
		}
		if (prevParTextLen == 0) {
			prevParTextLen = itextdocument.countAt(position, PropertyType.paragraphProperties);
		}
		boolean needToSplitAtEndOfParagraph = false;
		if (prevParTextLen > remainingLength) {
			prevParTextLen = remainingLength;
		} else {
			needToSplitAtEndOfParagraph = true;
		}
		if (prevParTextLen > 0) {
			row.setLength(row.getLength() + prevParTextLen);
			position += prevParTextLen;
			remainingLength -= prevParTextLen;
			textInserted += prevParTextLen;
			offsetInRow += prevParTextLen;
			boxIt.updateLength(prevParTextLen);
			boxIt.current();
		}
		if (offsetInRow >= row.getLength()) {
			throw new AssertionError();
		}
		if (offsetInRow > 0 && (remainingLength > 0 || needToSplitAtEndOfParagraph)) {
			synchronized (parentBox) {
				RowBox rowbox1 = new RowBox();
				rowbox1.setLength(row.getLength() - offsetInRow);
				row.setLength(offsetInRow);
				boxIt.updateLength(-rowbox1.getLength());
				// Stepping forward to insert and then back leaves the iterator on the shortened
				// row.
				boxIt.next();
				boxIt.add(rowbox1);
				boxIt.previous();
				changed = true;
			}
		}
		return textInserted;
	}

	/**
	 * Cells at textOffset, or a previous cell whose properties reach position, are filled first;
	 * leftover text becomes new table content. Returns -1 if the previous child is not a
	 * VerticalLayoutBox.
	 */
	private int appendTableContent(TableBox tablebox, int textOffset, int tableLevel) {
		int inserted;
		if (fitsInTable(tablebox, tableLevel)) {
			inserted = appendToTable(tablebox, textOffset, tableLevel);
		} else {
			inserted = 0;
			BoxIterator baseboxiterator = tablebox.getBoxAtTextOffset(textOffset);
			boolean needsLayout = true;
			if (baseboxiterator.hasNext()) {
				int offsetInCell = textOffset - baseboxiterator.getTextOffset();
				needsLayout = false;
				inserted = fillBox((VerticalLayoutBox) baseboxiterator.next(), offsetInCell, tableLevel);
				baseboxiterator.updateLength(inserted);
				inserted += 0;
			}
			if (needsLayout && baseboxiterator.hasPrevious()) {
				BaseBox basebox = baseboxiterator.previous();
				if (!(basebox instanceof VerticalLayoutBox)) {
					return -1;
				}
				if (getClippedPropertyLength(position - 1, tableLevel + 1, PropertyType.cellProperties) > 0) {
					int appendLength = fillBox((VerticalLayoutBox) basebox, basebox.getLength(), tableLevel);
					baseboxiterator.updateLength(appendLength);
					inserted += appendLength;
				}
				baseboxiterator.next();
			}

			if (remainingLength > 0) {
				tablebox.setCurrentIterator((TableBoxIterator) baseboxiterator);
				// fillTableBox only returns a length, so the cursor is advanced here.
				int tableAppendLength = fillTableBox(tablebox, position, tableLevel);
				position += tableAppendLength;
				remainingLength -= tableAppendLength;
				inserted += tableAppendLength;
			}
		}
		return inserted;
	}

	private void layoutFromStart() {
		int offset = position;
		fillBox((VerticalLayoutBox) boxesModel.rootBox, offset, 0);
	}

	/**
	 * Extends a row or table found at offsetInBox. If nothing is there, it extends a table just
	 * before it when table properties reach position minus one. It then lays out any remaining
	 * text as new rows and tables and returns the length inserted.
	 */
	private int fillBox(VerticalLayoutBox box, int offsetInBox, int tableLevel) {
		int textInserted = 0;
		VerticalLayoutBoxIterator boxIt = box.findBoxAtTextOffset(offsetInBox);
		boolean checkForPrevTable = true;

		if (boxIt.hasNext()) {
			int offsetInChild = offsetInBox - boxIt.getTextOffset();
			checkForPrevTable = false;
			BaseBox childBox = boxIt.current();
			if (childBox instanceof RowBox) {
				int appendedLen = appendTextToRow(box, boxIt, (RowBox) childBox, offsetInChild);
				textInserted += appendedLen;
			} else if (childBox instanceof TableBox) {
				textInserted += appendTableContent((TableBox) childBox, offsetInChild, tableLevel + 1);
				boxIt.updateLength(textInserted);
				boxIt.nextCell();
			}
		}
		if (checkForPrevTable && boxIt.hasPrevious()) {
			BaseBox basebox = boxIt.previousCell();
			if (basebox instanceof TableBox
					&& getClippedPropertyLength(position - 1, tableLevel + 1, PropertyType.tableProperties) > 0) {
				int appendLength = appendTableContent((TableBox) basebox, basebox.getLength(), tableLevel + 1);
				boxIt.updateLength(appendLength);
				textInserted += appendLength;
			}
			boxIt.nextCell();
		}
		if (remainingLength > 0) {
			int insertedTextLen = fillParagraphs(box, boxIt, position, tableLevel);
			textInserted += insertedTextLen;
			position += insertedTextLen;
			remainingLength -= insertedTextLen;
		}
		return textInserted;
	}
}
