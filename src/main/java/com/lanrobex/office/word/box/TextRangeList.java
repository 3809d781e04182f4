/*
 * Keeps text ranges in ascending order, merging ranges that touch or overlap as they are added and
 * trimming or splitting them on removal. addRange records inserted text and shifts later ranges by
 * its length, while addTextRange only marks an area. Lookups scan from the start and rely on that
 * order to stop at the first range beyond the offset.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.layout.geometry.TextRange;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class TextRangeList {
	List<TextRange> ranges;

	public TextRangeList() {
		ranges = new LinkedList<TextRange>();
	}

	/**
	 * Returns the containing range, else the nearer neighbour with ties going to the earlier one,
	 * the last range past the end, or null when empty. Example: ranges ending at 5 and starting at
	 * 20, position 10: 5 ≤ 10 picks the first.
	 */
	public TextRange findRange(int position) {
		TextRange range = null;
		TextRange textrange = null;
		Iterator<TextRange> iterator = ranges.iterator();
		while (iterator.hasNext()) {
			range = iterator.next();
			if (range.containsOffset(position)) {
				return range;
			}
			if (position >= range.getStartOffset()) {
				textrange = range;
				continue;
			}
			// pick whichever neighbour is closer to the position
			if (textrange != null && position - textrange.getEnd() <= range.getStartOffset() - position) {
				range = textrange;
			}
			break;
		}
		return range;
	}

	/**
	 * Example: with no range containing 10 and the next starting at 20, the result is 19.
	 */
	public int findNextBoundary(int position) {
		int result = position;
		Iterator<TextRange> iterator = ranges.iterator();
		while (iterator.hasNext()) {
			TextRange textRange = iterator.next();
			if (textRange.containsOffset(position)) {
				return result;
			}
			if (position < textRange.getStartOffset()) {
				result = textRange.getStartOffset() - 1;
				return result;
			}
		}
		result = Integer.MAX_VALUE;
		return result;
	}

	public void addRange(int position, int length) {
		ListIterator<TextRange> listiterator = ranges.listIterator();
		// The loop's final next() consumes the first range ending after position, so previous()
		// returns it, or the last range if none does.
		while (listiterator.hasNext() && listiterator.next().getEnd() <= position) {
			;
		}
		if (listiterator.hasPrevious()) {
			TextRange textRange = listiterator.previous();
			if (position >= textRange.getStartOffset()) {
				textRange.extend(position, textRange.getEnd() + length - position);
			} else {
				listiterator.add(new TextRange(position, length));
				textRange = listiterator.previous();
			}
			while (listiterator.hasPrevious()) {
				TextRange previousRange = listiterator.previous();
				if (previousRange.getEnd() < textRange.getStartOffset()) {
					listiterator.next();
					break;
				}
				textRange.union(previousRange);
				listiterator.remove();
			}
			listiterator.next();
			while (listiterator.hasNext()) {
				TextRange nextRange = listiterator.next();
				// Following ranges are shifted before the overlap test because the insertion moves
				// them; the one that breaks out is already shifted.
				nextRange.shift(length);
				if (nextRange.getStartOffset() > textRange.getEnd()) {
					break;
				}
				textRange.union(nextRange);
				listiterator.remove();
			}
			while (listiterator.hasNext()) {
				listiterator.next().shift(length);
			}
		} else {
			listiterator.add(new TextRange(position, length));
		}
	}

	/**
	 * Unlike addRange, other ranges are not moved; every range now touching the grown one is
	 * merged.
	 */
	public void addTextRange(int startOffset, int textLen) {
		ListIterator<TextRange> listIterator = ranges.listIterator();
		while (listIterator.hasNext() && listIterator.next().getEnd() <= startOffset) {
			;
		}
		if (listIterator.hasPrevious()) {
			TextRange textrange = listIterator.previous();
			if (startOffset + textLen >= textrange.getStartOffset()) {
				textrange.extend(startOffset, textLen);
			} else {
				listIterator.add(new TextRange(startOffset, textLen));
				textrange = listIterator.previous();
			}
			while (listIterator.hasPrevious()) {
				TextRange textrange1 = listIterator.previous();
				if (textrange1.getEnd() >= textrange.getStartOffset()) {
					textrange.union(textrange1);
					listIterator.remove();
				} else {
					listIterator.next();
					break;
				}
			}

			listIterator.next();
			while (listIterator.hasNext()) {
				TextRange textrange1 = listIterator.next();
				if (textrange1.getStartOffset() <= textrange.getEnd()) {
					textrange.union(textrange1);
					listIterator.remove();
				}
			}
		} else {
			listIterator.add(new TextRange(startOffset, textLen));
		}
	}

	/**
	 * Returns false and copies the range containing position. Otherwise it returns true with the
	 * surrounding gap from the previous end (0 at first) to the next start, or length -1 past the
	 * end. Example: ends at 5, next at 20, position 10 gives (5, 15).
	 */
	public boolean locateRange(int position, TextRange textrange) {
		int previousEnd = 0;
		Iterator<TextRange> iterator = ranges.iterator();

		while (iterator.hasNext()) {
			TextRange item = iterator.next();
			if (item.containsOffset(position)) {
				if (textrange != null) {
					textrange.copyFrom(item);
				}
				return false;
			}
			if (position < item.getStartOffset()) {
				if (textrange != null) {
					textrange.set(previousEnd, item.getStartOffset() - previousEnd);
				}
				return true;
			}
			previousEnd = item.getEnd();
		}
		if (textrange != null) {
			textrange.set(previousEnd, -1);
		}
		return true;
	}

	/**
	 * Return true if the range defined by (startTextOffset,textLength) is free
	 * or false if something has been allocated in it in this list.
	 * 
	 * @param startTextOffset
	 *            Start position of the range.
	 * @param textLength
	 *            Length of the range.
	 * @return true iff the range defined by (startTextOffset,textLength) is
	 *         free or false if something has been allocated in it in this list.
	 */
	public boolean isRangeFree(int startTextOffset, int textLength) {
		// Ranges wholly before the area, or starting exactly at its end, are skipped. A range
		// starting beyond it ends the scan with true, and any overlap gives false.
		boolean isValidRange = false;
		Iterator<TextRange> iterator = ranges.iterator();
		while (iterator.hasNext()) {
			TextRange textrange = iterator.next();
			if (textrange.getStartOffset() >= startTextOffset + textLength || startTextOffset >= textrange.getEnd()) {
				if (startTextOffset + textLength >= textrange.getStartOffset()) {
					continue;
				}
				isValidRange = true;
				return isValidRange;
			}
			return isValidRange;
		}
		isValidRange = true;
		return isValidRange;
	}

	@Override
	public String toString() {
		Iterator<TextRange> iterator = ranges.iterator();
		int i = 0;
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(' ');
		sb.append("childs[");
		while (iterator.hasNext()) {
			TextRange textrange = iterator.next();
			sb.append(i++).append('-');
			sb.append('(').append(textrange).append(')');
		}
		return sb.toString();
	}

	/**
	 * Remove the given range from the list.
	 * 
	 * @param textStartOffset
	 *            Start of the range to remove.
	 * @param textLen
	 *            Length of the range to remove.
	 */
	public void removeRange(int textStartOffset, int textLen) {
		// Later ranges are not shifted. Example: removing (15, 5) from a range spanning 10 to 30
		// leaves (10, 5) and (20, 10).
		ListIterator<TextRange> listIterator = ranges.listIterator();
		while (listIterator.hasNext()) {
			TextRange textrange = listIterator.next();
			if (textStartOffset + textLen < textrange.getStartOffset() || textrange.getEnd() < textStartOffset) {
				continue;
			}
			if (textStartOffset > textrange.getStartOffset()) {
				if (textrange.getEnd() <= textStartOffset + textLen) {
					int rangeStart = textrange.getStartOffset();
					textrange.set(rangeStart, textStartOffset - rangeStart);
					continue;
				}
				// the removed part lies inside this range: split it in two
				int rangeStart = textrange.getStartOffset();
				int headLength = textStartOffset - rangeStart;
				int tailStart = textStartOffset + textLen;
				int tailLength = textrange.getEnd() - tailStart;
				textrange.set(rangeStart, headLength);
				listIterator.add(new TextRange(tailStart, tailLength));
				break;
			}
			if (textrange.getEnd() <= textStartOffset + textLen) {
				listIterator.remove();
				continue;
			}
			int textOffset = textStartOffset + textLen;
			textrange.set(textOffset, textrange.getEnd() - textOffset);
			break;
		}
	}
}
