/*
 * Translates indexes that point into a source DocumentJournal's style, font-properties and
 * element-properties tables into the matching indexes of a target journal, so copied content keeps
 * valid references. Each kind of index has its own SparseIntArray cache keyed by the source index,
 * where -1 means not yet mapped. mapParagraphProperties rewrites a properties map in place, while
 * remapProperties leaves the holder alone and appends SingleElementProps overrides at a given
 * position. A style that is new to the target is added, cached and then asked to visit this
 * mapper, so the references inside it are mapped recursively.
 */
package com.lanrobex.office.word.textnode;

import android.util.SparseIntArray;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementPropertyWrapper;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NullProperty;
import com.lanrobex.office.word.formatting.NumberingLevel;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.SingleElementProps;
import com.lanrobex.office.word.tablestyle.Style;

public class DocumentMapper {
	/**
	 * Source-to-target caches. Lookups use -1 as the "absent" default, so a cached -1 is
	 * recomputed on every call.
	 */
	SparseIntArray styleIndexes = new SparseIntArray();
	SparseIntArray propertyIndexes = new SparseIntArray();
	SparseIntArray elementIndexes = new SparseIntArray();

	DocumentJournal sourceDocument;
	DocumentJournal targetDocument;
	/**
	 * True when both journals share a startTime. Element indexes that fit the target's list are
	 * then kept unchanged, and keys 1 and 2 are not stripped.
	 */
	boolean sameSheet;

	public DocumentMapper(DocumentJournal source, DocumentJournal target) {
		sourceDocument = source;
		targetDocument = target;
		sameSheet = (source.startTime == target.startTime);
	}

	public int mapPropertiesIndex(int index) {
		// SparseIntArray.append is fastest for rising keys but still inserts correctly when keys
		// arrive in any order.
		int result = propertyIndexes.get(index, -1);
		if (result == -1) {
			ElementProperties pm = sourceDocument.getFontProperties(index);
			result = targetDocument.indexOf(pm);
			propertyIndexes.append(index, result);
		}
		return result;
	}

	public int mapElementIndex(int index) {
		int result = elementIndexes.get(index, -1);
		if (result == -1) {
			// Identity mapping: with sameSheet, index 4 stays 4 as long as the target list has at
			// least 5 entries.
			if (sameSheet && index < targetDocument.propertyList.size())
				result = index;
			else {
				ElementProperties m = sourceDocument.getListProperties(index);
				// The numbering references inside the source properties are rewritten first, so
				// the entry added to the target already points at target indexes.
				mapNumberingProperties(m);
				result = targetDocument.addElementProperties(m);
			}
			elementIndexes.append(index, result);
		}
		return result;
	}

	public int mapStyleIndex(int index) {
		int result = styleIndexes.get(index, -1);
		if (result == -1) {
			Style s = sourceDocument.getProperties().getStyle(index);
			String name = s.getName();
			result = targetDocument.getProperties().getStyleIndex(name);
			// The target has no style by this name, so the source style is added. It is cached
			// before visit so that a reference back to this same style during the visit hits the
			// cache and does not loop.
			if (targetDocument.getProperties().getStyle(result) == null) {
				result = targetDocument.getProperties().addStyle(s);
				styleIndexes.append(index, result);
				s.visit(this);
			} else {
				styleIndexes.append(index, result);
			}
		}
		return result;
	}

	private void mapNumberingProperties(ElementProperties pm) {
		if (pm != null) {
			PropertiesMap pmap = (PropertiesMap) pm;
			// Key 800 holds an element index and keys 802 and 803 hold style indexes. After these,
			// every numbering level present under LEVEL_KEYS is remapped.
			int index = pmap.getInt(800, -1);
			if (index != -1)
				pmap.putProperty(800,
						IntProperty.fromValue(mapElementIndex(index)));

			index = pmap.getInt(802, -1);
			if (index != -1)
				pmap.putProperty(802,
						IntProperty.fromValue(mapStyleIndex(index)));

			index = pmap.getInt(803, -1);
			if (index != -1)
				pmap.putProperty(803,
						IntProperty.fromValue(mapStyleIndex(index)));

			for (int i = 0; i < ListProperties.LEVEL_KEYS.length; ++i) {
				NumberingLevel lop = (NumberingLevel) pmap
						.getProperty(ListProperties.LEVEL_KEYS[i]);
				if (lop != null)
					mapListLevelProperties(lop.getElementProperties());
			}
		}
	}

	private void mapListLevelProperties(ElementProperties lm) {
		if (lm != null) {
			PropertiesMap lmm = (PropertiesMap) lm;
			int index = lmm
					.getInt(904, -1);
			if (index != -1)
				lmm.putProperty(904,
						IntProperty.fromValue(mapStyleIndex(index)));

			ElementPropertyWrapper lo = (ElementPropertyWrapper) lmm
					.getProperty(909);
			if (lo != null)
				mapParagraphProperties(lo.getElementProperties());

			lo = (ElementPropertyWrapper) lmm
						.getProperty(910);
			if (lo != null)
				mapParagraphProperties(lo.getElementProperties());
		}
	}

	public void mapParagraphProperties(ElementProperties pm) {
		if (pm != null) {
			PropertiesMap pMap = (PropertiesMap) pm;
			// Key 0 is a style index, keys 100 to 103 are font-properties indexes and key 209 is
			// an element index. Keys 1 and 2 are removed outright when the journals differ.
			int index = pMap.getInt(0,
					-1);
			if (index != -1)
				pMap.putProperty(0,
						IntProperty.fromValue(mapStyleIndex(index)));

			if (!sameSheet) {
				if (pMap.getProperty(1) != null)
					pMap.removeProperty(1);

				if (pMap.getProperty(2) != null)
					pMap.removeProperty(2);
			}

			mapSubProperty(100, pMap);
			mapSubProperty(101, pMap);
			mapSubProperty(102, pMap);
			mapSubProperty(103, pMap);

			index = pMap.getInt(209, -1);
			if (index != -1)
				pMap.putProperty(209,
						IntProperty.fromValue(mapElementIndex(index)));
		}
	}

	/**
	 * This is the override counterpart of mapParagraphProperties. Each mapped value is appended as
	 * a SingleElementProps at index, and keys 1 and 2 are overridden with NullProperty, not
	 * removed, when the journals differ.
	 */
	public void remapProperties(PropsHolder caProps, int index) {
		int formatIndex = caProps.getInt(0, -1);
		if (formatIndex != -1) {
			caProps.append(new SingleElementProps(0,
					IntProperty.fromValue(mapStyleIndex(formatIndex))), index);
		}

		if (!sameSheet) {
			if (caProps.getProperty(1) != null)
				caProps.append(
						new SingleElementProps(1,
								NullProperty.NULL_PROPERTY), index);

			if (caProps.getProperty(2) != null)
				caProps.append(
						new SingleElementProps(2,
								NullProperty.NULL_PROPERTY), index);
		}

		mapIndexedProperty(100, caProps, index);
		mapIndexedProperty(101, caProps, index);
		mapIndexedProperty(102, caProps, index);
		mapIndexedProperty(103, caProps, index);

		formatIndex = caProps.getInt(209, -1);
		if (formatIndex != -1) {
			caProps.append(new SingleElementProps(
					209, IntProperty
							.fromValue(mapElementIndex(formatIndex))), index);
		}

		// Embedded objects are copied into the target document.
		formatIndex = caProps.getInt(121, -1);
		if (formatIndex != -1) {
			// Key 121 is resolved through the source's embedded objects. The value stored in the
			// target replaces it as the override.
			int sdtIndex = RangeCopier.storeImage(sourceDocument.getEmbedded(formatIndex), targetDocument);
			sourceDocument.clearFlags(formatIndex);
			caProps.append(new SingleElementProps(
					121, IntProperty
							.fromValue(sdtIndex)), index);
		}
	}

	/**
	 * In-place variant: it replaces the value under key with its mapped font-properties index.
	 */
	private void mapSubProperty(int key, PropertiesMap pMap) {
		int index = pMap.getInt(key,
				-1);
		if (index != -1)
			pMap.putProperty(key,
					IntProperty.fromValue(mapPropertiesIndex(index)));
	}

	/**
	 * Append variant: the mapped font-properties index is added as an override at index, and the
	 * holder's existing value stays as it was.
	 */
	private void mapIndexedProperty(int key, PropsHolder props, int index) {
		int vindex = props.getInt(key, -1);
		if (vindex != -1)
			props.append(new SingleElementProps(key, IntProperty
					.fromValue(mapPropertiesIndex(vindex))), index);
	}
}
