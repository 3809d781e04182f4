/*
 * Answers formatting questions about one bound paragraph: indents, spacing, tab positions, list
 * membership, table nesting and direction. bindParagraph or loadParagraph sets the range and the
 * property sources. After that, every getter goes through resolveProperty, which caches the style
 * and list data it loads until the next binding. Spacing queries bind a private neighbor resolver
 * to the adjacent paragraph and clear it afterwards, so the two resolvers share the document but
 * not their caches. Getters assume a binding is in place, because they read paragraphProperties,
 * textDocument and wordDocument without null checks.
 */
package com.lanrobex.office.word.formatting;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.tablestyle.Style;
import java.util.ArrayList;

/**
 * Resolves paragraph formatting for one paragraph range [startCp, endCp], looking first at the
 * paragraph's own properties, then list-level properties, then the style chain, then document
 * defaults, then built-in defaults. One instance can be reused for many paragraphs through
 * bindParagraph or loadParagraph.
 */
public class ParagraphPropertyResolver extends PropertyResolver {
	/**
	 * These are the inclusive bounds of the bound paragraph. loadParagraph keeps the binding while
	 * a requested cp stays inside them.
	 */
	private int startCp;
	private int endCp;
	/**
	 * loadStyle loads style lazily. styleLoaded tells a loaded null style apart from one not yet
	 * read.
	 */
	private Style style;
	private boolean styleLoaded = false;
	private TextDocument textDocument;
	/**
	 * Caches the result of textDocument.getLineStart(startCp), which is read as a table depth. -1
	 * means it is not yet computed.
	 */
	private int tableDepth = -1;
	private ElementProperties paragraphProperties;
	/**
	 * Like listPropertiesGetter, this is created on first need and reused across bindings, because
	 * clear() only empties it.
	 */
	private ListInfo listState = null;
	private ParagraphPropertyResolver neighbor;
	private ListPropertiesGetter listPropertiesGetter;
	/**
	 * listId is -1 when the paragraph is outside a list, and updateListState then sets listLevel
	 * to -1 as well.
	 */
	private int listLevel;
	private int listId;
	/**
	 * True once getListPropertiesGetter has loaded for the current binding, or has decided there
	 * is nothing to load.
	 */
	private boolean listLoaded;
	/**
	 * Cache for isRightToLeft. rightToLeftLoaded says whether rightToLeft holds a valid value.
	 */
	private boolean rightToLeft = false;
	private boolean rightToLeftLoaded = false;

	public ParagraphPropertyResolver() {
		// The neighbor is made with the boolean constructor, which creates no neighbor of its own,
		// so the chain stops at one level. It is rebound to the adjacent paragraph when spacing is
		// collapsed.
		neighbor = new ParagraphPropertyResolver(false);
	}

	/**
	 * Builds a resolver with no neighbor, so getSpacingAfter and getSpacingBefore skip the
	 * adjacent-paragraph comparison on it.
	 */
	public ParagraphPropertyResolver(boolean neighbor) {
	}

	/**
	 * Drops the binding and the cached style and list data. The ListInfo and ListPropertiesGetter
	 * objects are kept and cleared so they can be reused.
	 */
	public void clear() {
		// startCp, endCp and the list id are left as they are. loadParagraph still rebinds,
		// because paragraphProperties becomes null.
		paragraphProperties = null;
		textDocument = null;
		style = null;
		styleLoaded = false;
		if (listState != null) {
			listState.clear();
		}
		if (listPropertiesGetter != null) {
			listPropertiesGetter.clear();
		}
		listLoaded = false;
	}

	/**
	 * Returns the abstract list id (property 800) when the direct list has one, otherwise the
	 * direct list id. Returns -1 when the paragraph is not in a list.
	 */
	public int getListIndex() {
		int listIndex;
		// For example, direct list 5 whose properties hold 12 under key 800 returns 12. Without
		// key 800 it returns 5.
		if (listId != -1) {
			listIndex = listId;
			// A null result leaves the direct id as the answer.
			ElementProperties listProps = wordDocument.getListProperties(listId);
			if (listProps != null) {
				int abstractList = listProps.getInt(ListProperties.LIST_BASE_ID, -1);
				if (abstractList != -1) {
					listIndex = abstractList;
				}
			}
		} else {
			listIndex = -1;
		}
		return listIndex;
	}

	public int getLeftIndent() {
		return ((IntProperty) resolveProperty(208))
				.getValue();
	}

	public int getRightIndent() {
		return ((IntProperty) resolveProperty(202))
				.getValue();
	}

	public int getFirstLineIndent() {
		return ((IntProperty) resolveProperty(200))
				.getValue();
	}

	public int getHangingIndent() {
		return ((IntProperty) resolveProperty(206))
				.getValue();
	}

	public int getLineSpacing() {
		return ((IntProperty) resolveProperty(205))
				.getValue();
	}

	public int getDirectListId() {
		return listId;
	}

	public int getDirectListLevel() {
		return listLevel;
	}

	/**
	 * Lazily loads list-level properties once per binding. listLoaded guards the load, so later
	 * calls return the cached getter, or null when listId is -1.
	 */
	public ListPropertiesGetter getListPropertiesGetter() {
		ListPropertiesGetter result;
		if (!listLoaded) {
			listLoaded = true;
			// When the id is -1, the loaded flag still stays set, so the next call returns null
			// without checking again.
			if (getDirectListId() == -1) {
				result = null;
			} else {
				if (listState == null) {
					listState = new ListInfo();
				}
				// The list state is updated up to endCp, before the getter is loaded, because the
				// getter reads this state.
				listState.update(wordDocument, textDocument, endCp);
				if (listPropertiesGetter == null) {
					listPropertiesGetter = new ListPropertiesGetter();
				}
				// Loads level listLevel of list listId, using the state gathered up to this
				// paragraph's end.
				listPropertiesGetter.load(wordDocument, getDirectListId(),
						getDirectListLevel(), listState);
				result = listPropertiesGetter;
			}
		} else if (listId != -1) {
			// In the cached case, this is the getter from the earlier load, which still holds that
			// list's level properties.
			result = listPropertiesGetter;
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Uses NEXT_TAB_STOP_UNIT as the interval after the last explicit stop. getNextDefaultTabStop
	 * differs only in using DEFAULT_TAB_STOP.
	 */
	public float getNextTabStop(float currentPos, GraphicsContext context) {
		return computeTabStop(currentPos, context,
				ParagraphProperties.NEXT_TAB_STOP_UNIT);
	}

	/**
	 * Lookup order is: the paragraph and its list and style, then the document's default paragraph
	 * properties, then the hard-coded ParagraphProperties.DEFAULTS. This can still return null when no layer
	 * defines the id.
	 */
	private Property resolveProperty(int propertyId) {
		// Layer one covers the direct, list-level and style properties, as done in
		// getParagraphProperty.
		Property prop = getParagraphProperty(propertyId);
		if (prop == null) {
			ElementProperties paraDefaults = wordDocument.getProperties()
					.getDefaultParagraphProperties();
			if (paraDefaults != null) {
				prop = paraDefaults.findProperty(propertyId);
			}
			if (prop == null) {
				// DEFAULTS has no entry for 209, 210 or 221, so those ids can end here as null.
				prop = ParagraphProperties.DEFAULTS.findProperty(propertyId);
			}
		}
		return prop;
	}

	public int getStartCp() {
		return startCp;
	}

	public int getEndCp() {
		return endCp;
	}

	public PropertiesMap getProperties(int[] propertiyIds) {
		// Builds a fresh map on each call, holding the fully resolved value of each requested id.
		PropertiesMap status = new PropertiesMap();
		for (int i = 0; i < propertiyIds.length; i++) {
			status.putProperty(propertiyIds[i],
					resolveProperty(propertiyIds[i]));
		}

		return status;
	}

	@Override
	public Property findProperty(int propertyId) {
		// Delegates to resolveProperty, so findProperty on this resolver sees every layer.
		return resolveProperty(propertyId);
	}

	public int getOutlineLevel() {
		return ((IntProperty) resolveProperty(201))
				.getValue();
	}

	/**
	 * Spacing after is suppressed or reduced only when the next paragraph lies in the same table
	 * cell, or when both paragraphs are outside tables. This relies on the neighbor being rebound
	 * to endCp + 1.
	 */
	public int getSpacingAfter() {
		int spacingAfter = ((IntProperty) resolveProperty(204))
				.getValue();
		if (neighbor != null) {
			boolean isSameCell = false;
			int max = textDocument.length();
			// The last position (max - 1) has no following paragraph to compare with.
			if (endCp < (max - 1)) {
				isSameCell = isSameTableCell(endCp + 1);
			}
			if (isSameCell) {
				ElementProperties nextProps = textDocument.getRunAt(endCp + 1,
						PropertyType.paragraphProperties);
				// Binding the neighbor runs its updateListState, so the next paragraph's
				// list-level properties count toward its spacing before.
				neighbor.bindParagraph(nextProps, endCp + 1, endCp + 1,
						textDocument, wordDocument);
				int nextSpacingBefore = ((IntProperty) neighbor
						.resolveProperty(203))
						.getValue();

				// When the next paragraph's spacing before is larger, it wins and this spacing
				// after is dropped. For example, after = 120 and before = 240 gives 0.
				if (spacingAfter < nextSpacingBefore) {
					spacingAfter = 0;
				}
				// For a same-style pair outside a table, the next paragraph's spacing before is
				// subtracted only when that neighbor is in a table. Inside a table, the spacing
				// after is dropped entirely. For example, after = 240 and before = 120, with this
				// paragraph outside and the neighbor inside a table, gives 240 - 120 = 120.
				if (spacingAfter > 0
						&& getStyleId() == neighbor.getStyleId()) {
					if (!isInTable()) {
						if (neighbor.isInTable()) {
							spacingAfter -= nextSpacingBefore;
						}
					} else {
						spacingAfter = 0;
					}
				}
				// The neighbor is cleared so it holds no references to the document between calls.
				neighbor.clear();
			}
		}
		return spacingAfter;
	}

	/**
	 * This mirrors getSpacingAfter using the preceding paragraph at startCp - 1. Here a tie (<=)
	 * also zeroes spacing before, so equal values are counted only once, on the after side.
	 */
	public int getSpacingBefore() {
		int spacingBefore = ((IntProperty) resolveProperty(203))
				.getValue();
		if (neighbor != null) {
			boolean isSameCell = false;
			// startCp 0 has no preceding paragraph, so the comparison is skipped.
			if (startCp > 0) {
				isSameCell = isSameTableCell(startCp - 1);
			}
			if (isSameCell) {
				ElementProperties nextProps = textDocument.getRunAt(startCp - 1,
						PropertyType.paragraphProperties);
				neighbor.bindParagraph(nextProps, startCp - 1, startCp - 1,
						textDocument, wordDocument);
				int nextSpacingAfter = ((IntProperty) neighbor
						.resolveProperty(204))
						.getValue();

				// For example, before = 240 and a previous after = 120 keeps 240 at this step.
				if (spacingBefore <= nextSpacingAfter) {
					spacingBefore = 0;
				}
				if (spacingBefore > 0
						&& getStyleId() == neighbor.getStyleId()) {
					if (!isInTable()) {
						if (neighbor.isInTable()) {
							spacingBefore -= nextSpacingAfter;
						}
					} else {
						spacingBefore = 0;
					}
				}
				// This is cleared for the same reason as in getSpacingAfter: the neighbor keeps no
				// document references between calls.
				neighbor.clear();
			}
		}
		return spacingBefore;
	}

	public ElementProperties getTableProperties() {
		// Returns null when the paragraph has no style id or when the story has no style sheet.
		ElementProperties tableProperties = null;
		// Property id 0 holds the style id. It is read here as the key for the story's style
		// properties.
		IntProperty tableStyleProperty = (IntProperty) paragraphProperties
				.findProperty(0);
		if (tableStyleProperty != null) {
			EditorSession session = textDocument.getStory();
			if (session.getProperties() != null) {
				tableProperties = session.getProperties().getStyleProperties(
						tableStyleProperty.getValue());
			}
		}
		return tableProperties;
	}

	@Override
	public Property getParagraphProperty(int propertiesId) {
		// This is the first layer of the resolution. List-level properties take precedence over
		// the style chain, and loadStyle runs only when the direct properties lack the id.
		Property value = paragraphProperties.findProperty(propertiesId);
		if (value == null) {
			// loadStyle must run before the style check below. It fills style once per binding.
			loadStyle();
			if (listId != -1) {
				// Relies on updateListState having loaded listPropertiesGetter whenever listId !=
				// -1.
				value = listPropertiesGetter.getFrameProperty(propertiesId);
			}
			if (value == null && style != null) {
				// Style properties are consulted only when neither the direct properties nor the
				// list level define the id.
				value = findParagraphStyleProperty(style, propertiesId);
			}
		}
		return value;
	}

	public int getStyleId() {
		// Returns -1 when property 0 is absent. The spacing code compares these ids, so two
		// unstyled paragraphs count as sharing a style.
		return paragraphProperties.getInt(0, -1);
	}

	/**
	 * -1 marks the value as not yet computed. bindParagraph resets it to -1.
	 */
	private int getTableDepth() {
		if (tableDepth == -1) {
			// The value from getLineStart is used as the table nesting depth, where 0 means
			// outside tables.
			tableDepth = textDocument.getLineStart(startCp);
		}
		return tableDepth;
	}

	/**
	 * Merges direct and style tab stops in ascending position order, as a two-list merge. Both
	 * lists are therefore assumed to be sorted by position.
	 */
	private ArrayList<TabStop> getTabStops() {
		// Direct stops come from TABS (221). The style's stops are looked up separately, not
		// through resolveProperty, so document defaults play no part here.
		TabsProperty tabs = (TabsProperty) paragraphProperties
				.findProperty(221);
		TabsProperty tabsInStyle = null;
		loadStyle();
		if (style != null) {
			tabsInStyle = (TabsProperty) findParagraphStyleProperty(style,
					221);
		}

		ArrayList<TabStop> result;
		if (tabs != null) {
			if (tabsInStyle != null) {
				int i = 0;
				int j = 0;
				int count1 = tabs.size();
				int count2 = tabsInStyle.size();
				result = new ArrayList<TabStop>(count1 + count2);
				while (i < count1 || j < count2) {
					if ((i < count1) && (j < count2)) {
						TabStop tab1 = (TabStop) tabs.elementAt(i);
						TabStop tab2 = (TabStop) tabsInStyle
								.elementAt(j);
						// At equal positions the direct stop is kept and the style stop is
						// skipped. For example, direct [100, 300] and style [100, 200] merge to
						// [100 (direct), 200, 300].
						if (!(tab1.position == tab2.position)) {
							if (tab1.position < tab2.position) {
								result.add(tab1);
								i++;
							} else {
								result.add(tab2);
								j++;
							}
						} else {
							result.add(tab1);
							i++;
							j++;
						}
					} else if ((i < count1) && (j >= count2)) {
						// Once one list is used up, the rest of the other is copied in order.
						result.add((TabStop) tabs.elementAt(i));
						i++;
					} else if ((i >= count1) && (j < count2)) {
						result.add((TabStop) tabsInStyle
								.elementAt(j));
						j++;
					}
				}
			} else {
				// The single-source case returns the property's own list rather than a merged one.
				result = tabs.elements;
			}
		} else if (tabsInStyle != null) {
			result = tabsInStyle.elements;
		} else {
			// null tells computeTabStop to use fixed intervals.
			result = null;
		}

		return result;
	}

	public float getNextDefaultTabStop(float currentPos,
			GraphicsContext context) {
		return computeTabStop(currentPos, context,
				ParagraphProperties.DEFAULT_TAB_STOP);
	}

	/**
	 * Returns the distance in pixels from currentPos to the next tab. Without tab stops it uses
	 * multiples of tabInterval. For example, an interval of 10 px at pos 25 gives 30 - 25 = 5.
	 */
	private float computeTabStop(float currentPos, GraphicsContext context,
			int tabInterval) {
		ArrayList<TabStop> tabs = getTabStops();
		if (tabs == null) {
			float x = 0;
			// A position exactly on a multiple returns 0, because the loop exits when currentPos
			// == x.
			while (currentPos > x) {
				// The interval is in tenths and is converted on each step. For example, if 720
				// tenths convert to 48 px and currentPos is 100, x steps through 48, 96 and 144,
				// and the result is 44.
				x += context.tenthsToPixels(tabInterval);
			}
			x -= currentPos;
			return x;
		} else {
			TabStop t = null;
			float x = 0;
			int count = tabs.size();
			for (int i = 0; i < count; i++) {
				t = tabs.get(i);
				x = context.tenthsToPixels(t.position);
				// The first stop at or to the right of currentPos is chosen. t is reset to null
				// for each stop to the left, so a null t after the loop means every stop is
				// passed.
				if (currentPos <= x) {
					break;
				}
				t = null;
			}
			if (t == null) {
				// Past the last tab stop: continue in default intervals
				do {
					// x starts at the last stop's position (0 for an empty list) and advances at
					// least once, so the result lies past that stop.
					x += context.tenthsToPixels(tabInterval);
				} while (currentPos > x);
			}
			// Turns the absolute stop position into a distance from currentPos.
			x -= currentPos;
			float min = context.tenthsToPixels(ParagraphProperties.MIN_TAB_WIDTH);
			// A matched stop that is not centered always yields the minimum width. Otherwise the
			// minimum acts as a floor.
			if ((t != null) && (t.type != TabAlignment.CENTER)) {
				x = min;
			} else if (x < min) {
				x = min;
			}
			return x;
		}
	}

	public TextDocument getTextDocument() {
		return textDocument;
	}

	public void loadParagraph(EditorSession session, TextDocument document,
			int cp) {
		// The paragraph is rebound only when cp falls outside the cached range or the session or
		// document changed. The right-to-left cache is reset only here, not in bindParagraph.
		if ((paragraphProperties == null) || (startCp > cp)
				|| (cp > endCp) || (wordDocument != session)
				|| (textDocument != document)) {
			// For example, a binding for 10–14 keeps serving cp 12 under the same session and
			// document, so the cached style, list and direction data are reused.
			rightToLeft = false;
			rightToLeftLoaded = false;
			ElementProperties paragraphProps = document.getRunAt(cp,
					PropertyType.paragraphProperties);
			// The range end is computed as the start of the run at cp plus the count of remaining
			// positions, minus 1. For example, cp = 10 with a count of 5 gives endCp = 14.
			this.bindParagraph(paragraphProps,
					document.findRangeStart(cp,
							PropertyType.paragraphProperties),
					(document
							.countAt(cp, PropertyType.paragraphProperties) + cp) - 1,
					document, session);
		}
	}

	/**
	 * Reads the list id (209) and level (210). The previous list id is kept in newListId so that a
	 * matching id and level with an already loaded getter can skip reloading.
	 */
	private void updateListState() {
		int newListId = listId;
		// listId is cleared first so that resolveProperty below does not consult list-level
		// properties while the list is being determined.
		listId = -1;
		int list;
		IntProperty val;
		// Resolves 209 through every layer except the list level, which listId = -1 disables. A
		// direct or style list id is found here.
		val = (IntProperty) resolveProperty(209);
		list = -1;
		if (val != null) {
			list = val.getValue();
		}

		// A negative or missing list id counts as no list.
		if (list >= 0) {
			// Paragraph belongs to a list
			int level;
			// A missing level property means level 0.
			IntProperty val2 = (IntProperty) resolveProperty(210);
			level = 0;
			if (val2 != null) {
				level = val2.getValue();
			}
			// Requires listLoaded, the same list id and the same level. In that case listId is
			// restored and nothing is reloaded.
			if (listLoaded && (newListId == list) && (listLevel == level)) {
				listId = newListId;
			} else {
				this.listId = list;
				this.listLevel = level;
				this.listLoaded = false;
				// listId must be set before this call, because getListPropertiesGetter loads only
				// when getDirectListId() is not -1.
				getListPropertiesGetter(); // make list-level props
			}
		} else {
			// Not a list paragraph
			listLoaded = true;
			listLevel = -1;
		}
		return;
	}

	public boolean isInTable() {
		// The cast requires 207 to resolve to a BooleanProperty. DEFAULTS supplies false when no
		// other layer does.
		return ((BooleanProperty) resolveProperty(
				207)).getValue();
	}

	/**
	 * Two positions outside tables (depth 0) always count as the same cell. Otherwise the depths
	 * must match and the cells at that depth must end at the same position.
	 */
	private boolean isSameTableCell(int cp) {
		boolean isSameCell = false;
		int curDepth = getTableDepth();
		int otherDepth = textDocument.getLineStart(cp);
		if ((curDepth == 0) && (otherDepth == 0)) {
			isSameCell = true;
		} else if (curDepth == otherDepth) {
			// Cell ends are found at the current depth in the cellProperties tree, and equal ends
			// mean the two positions share a cell. Different nonzero depths give false.
			int curCellEnd = textDocument.findRangeEnd(startCp, curDepth,
					PropertyType.cellProperties);
			int otherCellEnd = textDocument.findRangeEnd(cp, curDepth,
					PropertyType.cellProperties);
			isSameCell = curCellEnd == otherCellEnd;
		}
		return isSameCell;
	}

	/**
	 * The value is cached until loadParagraph rebinds to a new range. A missing property 220 means
	 * left-to-right.
	 */
	public boolean isRightToLeft() {
		boolean result;
		if (!rightToLeftLoaded) {
			rightToLeftLoaded = true;
			rightToLeft = false;
			// This is resolved through all layers, so a style or a document default can make the
			// paragraph right-to-left.
			BooleanProperty rtl = (BooleanProperty) resolveProperty(220);
			if (rtl != null) {
				rightToLeft = rtl.value;
				result = rightToLeft;
			} else {
				result = rightToLeft;
			}
		} else {
			result = rightToLeft;
		}
		return result;
	}

	public int getListId() {
		return listId;
	}

	public int getListLevel() {
		return listLevel;
	}

	/**
	 * Without a style id (property 0) the default paragraph style is used. A null style sheet
	 * leaves style null, and styleLoaded still becomes true.
	 */
	private void loadStyle() {
		if (!styleLoaded) {
			Style cs = null;
			// The style id is read from the direct properties only, not through resolveProperty,
			// so neither the list level nor the defaults can supply it.
			IntProperty styleIdProperty = (IntProperty) paragraphProperties.findProperty(0);
			EditorSession session = wordDocument;
			if (session.getProperties() != null) {
				if (styleIdProperty == null) {
					cs = session.getProperties().getDefaultParagraphStyle();
				} else {
					cs = session.getProperties().getStyle(styleIdProperty.getValue());
				}
			}
			style = cs;
			styleLoaded = true;
		}
		return;
	}

	/**
	 * Resets the per-paragraph caches, then recomputes the list state. updateListState must run
	 * last because it resolves properties through the new binding.
	 */
	public void bindParagraph(ElementProperties paragraphProps, int startCp,
			int endCp, TextDocument document, EditorSession wordDocument) {
		this.paragraphProperties = paragraphProps;
		this.textDocument = document;
		this.wordDocument = wordDocument;
		this.startCp = startCp;
		this.endCp = endCp;
		// Clearing styleLoaded and tableDepth makes loadStyle and getTableDepth recompute for the
		// new range on first use.
		this.styleLoaded = false;
		this.tableDepth = -1;
		// listLoaded is cleared before updateListState, so a list paragraph always reloads its
		// level properties.
		this.listLoaded = false;
		updateListState();
	}
}
