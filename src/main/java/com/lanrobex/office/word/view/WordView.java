/*
 * Shows an editable text document on an Android canvas: it keeps a caret and a selection, turns
 * taps and key commands into edits on the TextEditor, and paints the BoxPainter's layout into a
 * cached bitmap. Most edits run in one bracket: wordDocument.undo(), a selection snapshot into
 * removeData, the change, a snapshot into putData, then wordDocument.copy(). Typing, backspace and
 * replaceRange instead batch keystrokes in editState until the session calls onChanged. The layout
 * model reports progress through onRangeChanged, which refreshes validZone and the scroll position
 * and wakes waitForLayout; cursor placement, hit tests and painting work only inside that valid
 * zone. Dirty text ranges collect in DirtyRange and are painted in draw, while a Timer thread
 * drives caret blinking and scroll animation by posting runnables through
 * ViewListener.runOnUiThread.
 */
package com.lanrobex.office.word.view;

import android.graphics.Canvas;
import android.graphics.Color;

import com.lanrobex.BidiCharTypes;
import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.ScanCollector;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.SerializableSink;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.formatting.ExtendedPropertyIds;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.render.ListLabel;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SingleElementProps;
import com.lanrobex.office.word.formatting.SizeProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.ListInfo;
import com.lanrobex.office.word.textnode.DocumentJournal;
import com.lanrobex.office.word.textnode.DocumentBinders;
import com.lanrobex.office.word.textnode.FileStreamSource;
import com.lanrobex.office.word.textnode.IndexedIterator;
import com.lanrobex.office.word.textnode.BoundedListIterator;
import com.lanrobex.office.word.textnode.GroupIterator;
import com.lanrobex.office.word.render.HyperlinkFieldParser;
import com.lanrobex.office.word.render.PropertiesConverter;
import com.lanrobex.office.word.box.BoxAttributes;
import com.lanrobex.office.word.box.BoxesModel;
import com.lanrobex.office.word.box.Cursor;
import com.lanrobex.office.word.box.BoxPainter;
import com.lanrobex.office.word.box.Selection;
import com.lanrobex.office.word.box.TableWrapper;
import com.lanrobex.office.word.layout.geometry.LayoutRect;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxModelException;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableCellBox;
import com.lanrobex.office.word.table.VerticalLayoutBox;
import com.lanrobex.search.CaseInsensitiveTextSearch;
import com.lanrobex.search.ReverseTwoWaySearch;
import com.lanrobex.search.TextSearch;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View of a word document: draws the layout, and handles the cursor,
 * selection, editing, searching and scrolling.
 */
public class WordView implements SerializableSink, EditorSession.Callback, BoxesModel.BoxesModelListener {

  private static final String TAG = "Word view";

  /* Constants */

  public static final int ALIGN_LEFT_MODE = 1;
  public static final int ALIGN_RIGHT_MODE = 2;
  public static final int ALIGN_CENTER_MODE = 3;

  public static final int SCROLL_STEP_SMALL = 8;
  public static final int SCROLL_STEP_MEDIUM = 4;
  public static final int SCROLL_STEP_LARGE = 12;

  protected static final int SCROLL_DELAY_MS = 500;

  /**
   * editState holds one of these three. typeText, delete and replaceRange set INSERT or DELETE on
   * their first keystroke and register this view as a session callback. Later keystrokes of the
   * same kind reopen the step with redo(), and onChanged closes it and goes back to NONE.
   */
  private static final int EDIT_STATE_DELETE = 2;
  /**
   * Same value as the selection kind that clearSelectionState and the extendSelection methods
   * handle apart from the others; those checks compare against the literal 2.
   */
  private static final int SELECTION_TYPE_TABLE = 2;
  private static final int EDIT_STATE_INSERT = 1;
  private static final int EDIT_STATE_NONE = 0;

  /**
   * Values understood by setColorMode: 1 and 2 pick painter models 1 and 2, each with its own
   * background color, and any other value picks model 0.
   */
  public static final int COLOR_MODE_GREEN = 2;
  public static final int COLOR_MODE_DARK = 1;
  public static final int COLOR_MODE_NORMAL = 0;

  /**
   * ScrollAnimation spreads each animated scroll over this many milliseconds of
   * ViewListener.getTime(), with a frame every ANIM_FRAME_MS, so a scroll takes about a dozen
   * frames.
   */
  private static final long ANIM_DURATION_MS = 500L;
  private static final long ANIM_FRAME_MS = 40L;

  /**
   * Values for cursorState, which is passed to BoxPainter.drawCursor; while showCaretFlag is set
   * the painter receives 4 instead.
   */
  public static final int CURSOR_STATE_OFF = 0;
  public static final int CURSOR_STATE_ON = 1;

  /* Public types */

  /**
   * Provides feedback to the caller.
   */
  public static interface ViewListener {

    /**
     * The view only records what is dirty and paints in draw(Canvas), so this request is how every
     * edit, scroll and layout change reaches the screen.
     */
    void requestRedraw();

    void onSelectionChanged();

    /**
     * Called at the end of each onRangeChanged, after validZone, scrollY, the selection ends and
     * the caret have been refreshed.
     */
    void onLayoutUpdated();

    /**
     * Called from accept and onChanged, and only while notifyEnabled is true.
     */
    void onDocumentChanged();

    /**
     * Posts a runnable to the UI thread.
     * 
     * @param command
     */
    void runOnUiThread(Runnable command);

    /**
     * Clock for ScrollAnimation. start and every frame read it, and the interpolation divides the
     * elapsed value by ANIM_DURATION_MS, so both must use milliseconds.
     */
    long getTime();

    /**
     * draw paints the caret only while this returns true.
     */
    public boolean hasFocus();

  }

  /**
   * Selection snapshot made by getSnapshot: the selection offsets, or the cursor offset twice when
   * nothing is selected. It is handed to the text document around each edit, and accept turns it
   * back into a selection.
   */
  protected static class SelectionState implements Serializable {

    private static final long serialVersionUID = -2373186231823352912L;

    public int selectionEnd;
    public int selectionStart;

  }

  /**
   * setDocument schedules this on the Timer every 500 ms. run executes on the timer thread and
   * only posts repaintRunnable through the listener, so caretVisible is flipped and the redraw
   * requested on the UI thread.
   */
  protected class CaretBlinkTask extends TimerTask {

    /**
     * Does nothing once the view is detached (listener null) or while stopScrolling has paused
     * blinking; stopScrolling also hides the caret, so a pause keeps it hidden.
     */
    private Runnable repaintRunnable = new Runnable() {

      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (paused) {
          return;
        }
        caretVisible = !caretVisible;
        listener.requestRedraw();
      }

    };

    /**
     * Set by stopScrolling and cleared by resetScrollState; setCursorStateValue and isCaretPaused
     * read it.
     */
    protected boolean paused;

    /**
     * The caret starts hidden, so the first tick shows it.
     */
    public CaretBlinkTask() {
      caretVisible = false;
      paused = false;
    }

    @Override
    public void run() {
      // listener is volatile and setDocument(null) may clear it; reading it once into a local
      // keeps the check and the call on the same object.
      ViewListener listener1 = listener;
      if (listener1 != null) {
        listener1.runOnUiThread(repaintRunnable);
      }
    }

  }

  /** Moves a position that lies behind a replaced part of the text. */
  private static int adjustPosition(int pos, int replacedFrom, int oldLength,
      int newLength) {
    // Only positions after replacedFrom move. A position inside the old text snaps to its start,
    // and one at or after its end shifts by the length change. Example with replacedFrom 5,
    // oldLength 3, newLength 1: pos 6 becomes 5, pos 10 becomes 8, and pos 5 stays 5.
    if (pos > replacedFrom) {
      if (pos < replacedFrom + oldLength) {
        pos = replacedFrom;
      } else {
        pos += newLength - oldLength;
      }
    }
    return pos;
  }

  /**
   * Shared by every view. typeText asks it whether the first typed char conflicts with the caret's
   * direction.
   */
  private static BidiCharTypes charChecker = new BidiCharTypes();

  /** Returns true when none of the properties is common any more. */
  private static boolean mergeCommonProperties(boolean[] commonProperties,
      int[] propertyIndexes, ElementProperties elementProperties, ElementProperties otherProperties) {
    // Compares each still-common property of elementProperties with the one in otherProperties and
    // clears its flag on a mismatch. Cleared flags stay cleared, and a property missing from
    // elementProperties leaves its flag as it was. Example: flags {true, true}, with the first
    // property equal and the second different, become {true, false} and the method returns false.
    // Once every flag is false it returns true and the callers stop walking.
    boolean anyCommon = false;
    int count = propertyIndexes.length;
    for (int index = 0; index < count; index++) {
      if (!commonProperties[index]) {
        continue;
      }
      Property property = elementProperties.getProperty(propertyIndexes[index]);
      if (property != null) {
        commonProperties[index] = property.isEqual(otherProperties.getProperty(propertyIndexes[index]));
      }
      anyCommon |= commonProperties[index];
    }

    return !anyCommon;
  }

  protected GraphicsContext graphicsContext;

  /**
   * The caret, and also the monitor for waitForLayout: code that repositions it holds this lock,
   * and setCursorPos and updateCursorFromSelection wake waiters with notifyAll.
   */
  protected Cursor cursor;

  protected Selection selection;

  /**
   * onRangeChanged passes this to updateSelectionRange as redrawAll, and while it is set
   * onRangeChanged skips the selection-change report for a shifted zone.
   */
  private boolean needsRefresh;

  /**
   * Only a copy: the painter owns the horizontal scroll, and ScrollAnimation.start reloads this
   * field from it before animating.
   */
  protected int scrollX;
  /**
   * Vertical scroll in pixels from the top of validZone. onRangeChanged recomputes it from
   * firstVisiblePos and scrollOffset, so the same text stays at the top when the zone changes.
   */
  protected int scrollY;
  /**
   * Pixels between the top of the text at firstVisiblePos and the top of the view, set by
   * updateScrollOffset; painting starts this far above the view.
   */
  protected int scrollOffset;

  /**
   * Set by ensureCursorVisible when the caret has no layout yet; draw runs ensureCursorVisible
   * again once the caret is laid out.
   */
  protected boolean cursorDirty;

  /**
   * Set by searchText and replaceAllInRange, and cleared by finishSearching and at the end of
   * replaceAllInRange. findNext, findPrev, replaceNext and replacePrevious read its pattern, so
   * searchText must run before them.
   */
  private TextSearch textSearcher;

  /**
   * Searchers are held through weak references, so prepareSearcher reuses them between searches
   * until the garbage collector drops them.
   */
  private WeakReference<TextSearch> cachedSearcherRef;

  private WeakReference<TextSearch> cachedUpperSearcherRef;

  /**
   * View rectangle set by setViewBounds. Its width drives the layout width and margins; its height
   * drives the scroll limits and how much text waitForLayout waits for.
   */
  protected LayoutRect viewBounds = new LayoutRect();

  /**
   * Text range the layout model has laid out so far, with its offsets and height. onRangeChanged
   * refreshes it, and it bounds cursor placement, hit tests and painting.
   */
  protected BoxAttributes validZone = new BoxAttributes();

  /**
   * Text offset at the top of the view. updateScrollOffset derives it from scrollY, and
   * replaceAllInRange shifts it as text is replaced.
   */
  protected int firstVisiblePos = 0;

  /**
   * Text range still to be painted. Its monitor is also the lock under which onRangeChanged
   * updates validZone and setDocument builds the layout model.
   */
  private DirtyRange dirtyRange = new DirtyRange();

  private boolean refreshPending = false;

  /**
   * Set when only the selection changed, so draw repaints just the selection strip through
   * drawSelectionRange; it is cleared after painting.
   */
  private boolean repaintPending = false;

  private int cursorState = CURSOR_STATE_OFF;

  /**
   * Switched off by beginInternalEdit and endInternalEdit; while it is off, accept and onChanged
   * don't call onDocumentChanged.
   */
  protected boolean notifyEnabled = true;

  private int editState;

  /** Style used for the next pushed character. */
  private ElementProperties pendingSpanProperties = null;

  /**
   * Session of the open document. Its undo() and copy() bracket each edit here, and it is passed
   * to the property resolvers and to resolveProperties.
   */
  private EditorSession wordDocument;
  private TextEditor textDocument;

  /**
   * Given the graphics context as unit converter, whose zoom setZoom keeps in step, and the
   * content width, which setViewBounds sets to the view width minus both margins.
   */
  protected TableWrapper layoutWrapper;

  /**
   * Layout engine: it reports progress through onRangeChanged, supplies text heights for scroll
   * and selection math, and its sync lock guards painting in draw.
   */
  protected BoxesModel layoutModel;

  /**
   * Scratch cursor for locating offsets without moving the caret, used by
   * updateCursorFromSelection and updateSelectionRange.
   */
  private Cursor tempCursor = new Cursor();

  /**
   * Volatile because timer frames read it from another thread. setDocument(null) sets it to null,
   * which stops frames, and each frame checks that it is still the current animation.
   */
  private volatile ScrollAnimation scrollAnimation = new ScrollAnimation();

  /**
   * One Timer per document drives both caret blinking and scroll-animation frames; setDocument
   * cancels and replaces it.
   */
  protected Timer timer;

  protected CaretBlinkTask blinkTask;

  /**
   * Toggled on the UI thread by the blink task; draw paints the caret only while it is true.
   */
  private boolean caretVisible;

  /**
   * Set when selectRangeInternal makes a non-empty selection and cleared when scrollTo actually
   * moves the view; setViewBounds reports a selection change only while it is set.
   */
  private boolean scrolledByUser;

  /**
   * Volatile because timer tasks read it. setDocument(null) clears it, and a later setDocument
   * with a document restores originalListener.
   */
  protected volatile ViewListener listener;

  private ViewListener originalListener;

  /**
   * Offscreen bitmap with the painted layout. draw updates only its dirty parts and copies it to
   * the screen canvas.
   */
  protected RenderSurface bitmapCache = new RenderSurface();
  protected BoxPainter drawer;
  /**
   * Set by showCursor and cleared by navigation and deletion; while set, drawCursor passes state 4
   * instead of cursorState.
   */
  private boolean showCaretFlag;
  private int backgroundColor;
  /**
   * Volatile flag that the cache needs painting; draw reads and clears it under the dirtyRange
   * lock.
   */
  private volatile boolean drawPending;

  /**
   * topMargin lets scrolling go this far above the document (getMinScrollY); bottomMargin adds
   * room below it in getMaxScrollY and getContentHeight.
   */
  private int topMargin;

  private int bottomMargin;

  /** Horizontal margin derived from the view size. */
  private int horizontalMargin;

  /** Extra space to scroll beyond the end of document. */
  private int extraScrollY;

  /* Constructors */

  public WordView(ViewListener listener, GraphicsContext context) {
    // Both listener fields get the same object; originalListener survives setDocument(null), which
    // clears listener.
    this.listener = listener;
    this.originalListener = listener;
    layoutWrapper = null;
    layoutModel = null;

    graphicsContext = context;
    // Views start at 75% zoom; setZoom ignores later values within 0.01 of the current scale.
    graphicsContext.setZoom(0.75f);

    cursor = new Cursor();
    tempCursor = new Cursor();

    selection = new Selection();
    scrollX = 0;
    scrollY = 0;
    scrollOffset = 0;
    refreshPending = false;

    // The first draw after a document is attached paints the whole cache.
    drawPending = true;
  }

  /**
   * notifyEnabled is off only for the duration of the call, so an accept or onChanged reached from
   * it doesn't report onDocumentChanged.
   */
  public void beginInternalEdit() {
    notifyEnabled = false;
    textDocument.getStory().reset();
    notifyEnabled = true;
  }

  /**
   * Bookmarks the selection, or an empty range at the caret, under the given name, which is stored
   * as property 400.
   */
  public void insertBookmark(String bookmarkName) {
    ExtendedPropertyIds bookmarkProperties = new ExtendedPropertyIds();
    ListLevelText nameProperty = new ListLevelText(bookmarkName);
    bookmarkProperties.putProperty(400, nameProperty);
    int start;
    int end;
    if (!selection.isEmpty()) {
      start = selection.getStartOffset();
      end = selection.getEndOffset();
    } else {
      end = cursor.offset;
      start = end;
    }
    // The usual edit bracket: wordDocument.undo() first, the selection snapshot to removeData
    // before the change and to putData after it, and wordDocument.copy() last. Most edits in this
    // class follow the same order.
    wordDocument.undo();
    textDocument.removeData(getSnapshot());
    // An existing range with the same name is passed to addChange, the same call removeRanges
    // makes for each range it gets.
    DocumentBinders.RangeSpan existingRange = textDocument.findChange(bookmarkName);
    if (existingRange != null) {
      textDocument.addChange(existingRange);
    }
    textDocument.insertRange(start, end - start, bookmarkProperties);
    textDocument.putData(getSnapshot());
    wordDocument.copy();
  }

  /**
   * Sets the style for the next typed character and, if there is a
   * selection, applies it right away.
   * 
   * @param properties
   */
  public void setCharProperties(ElementProperties properties) {
    applyProperties(properties, false);
  }

  /**
   * With a selection, the properties are prepended over it right away inside an undo()/copy()
   * pair, without snapshots. Without one, the text doesn't change: the properties become
   * pendingSpanProperties for the next inserted text, replacing the pending ones or, with merge,
   * combined with them.
   */
  public void applyProperties(ElementProperties properties,
      boolean merge) {
    if (!selection.isEmpty()) {
      wordDocument.undo();
      int start = selection.getStartOffset();
      int end = selection.getEndOffset();
      textDocument.prependRange(start, end - start, properties);
      syncCursorAndSelection();
      wordDocument.copy();
      waitForLayout();
      ensureCursorVisible();
      listener.requestRedraw();
    } else {
      wordDocument.notifyCallbacks();
      // The pending properties are applied to a fresh map first and the new ones second.
      if (merge && (pendingSpanProperties != null)) {
        PropertiesMap mergedProperties = new PropertiesMap();
        pendingSpanProperties.applyTo(mergedProperties);
        properties.applyTo(mergedProperties);
        pendingSpanProperties = mergedProperties;
      } else {
        pendingSpanProperties = properties;
      }
    }
  }

  /**
   * Builds textSearcher from cached searchers: a ReverseTwoWaySearch for exact matching, wrapped
   * in a CaseInsensitiveTextSearch when caseInsensitive is set. Each cached object is reused until
   * its weak reference is cleared, then rebuilt.
   */
  private void prepareSearcher(boolean caseInsensitive) {
    ReverseTwoWaySearch twoWaySearch = null;
    if (cachedSearcherRef != null) {
      twoWaySearch = (ReverseTwoWaySearch) cachedSearcherRef.
          get();
    }
    if (twoWaySearch == null) {
      twoWaySearch = new ReverseTwoWaySearch();
      cachedSearcherRef = new WeakReference<TextSearch>(twoWaySearch);
    }
    if (!caseInsensitive) {
      textSearcher = twoWaySearch;
      return;
    }
    CaseInsensitiveTextSearch upperCaseSearch = null;
    if (cachedUpperSearcherRef != null) {
      upperCaseSearch = (CaseInsensitiveTextSearch) cachedUpperSearcherRef.
          get();
    }
    if (upperCaseSearch == null) {
      upperCaseSearch = new CaseInsensitiveTextSearch(
          twoWaySearch);
      cachedUpperSearcherRef = new WeakReference<TextSearch>(upperCaseSearch);
    }
    textSearcher = upperCaseSearch;
  }

  /**
   * Targets aren't clamped here; each ScrollAnimation frame clamps its interpolated position.
   */
  public void scrollByPixels(int dx, int dy) {
    animateScrollTo(scrollX + dx, scrollY + dy);
  }

  /**
   * Moves from the painter's horizontal scroll and the current scrollY to the target over
   * ANIM_DURATION_MS. A later call sets a new target and restarts the timing.
   */
  public void animateScrollTo(int x, int y) {
    scrollAnimation.start(x, y);
  }

  /* Methods */

  /**
   * Applies arbitrary element properties to current selection.
   *
   * <p>Notifies view listener.
   *
   * @param properties
   */
  public void applyElementProperties(ElementProperties properties) {
    // Without a selection, the single char after the caret is the target.
    int end;
    int start;
    if (!selection.isEmpty()) {
      start = selection.getStartOffset();
      end = selection.getEndOffset();
    } else {
      start = cursor.offset;
      end = start + 1;
    }
    wordDocument.undo();

    textDocument.removeData(getSnapshot());
    textDocument.mergeRange(start, end - start, properties);
    textDocument.putData(getSnapshot());

    syncCursorAndSelection();
    wordDocument.copy();
    // waitForLayout blocks until the caret is laid out again and the view is filled, so the redraw
    // shows the new layout.
    waitForLayout();
    listener.requestRedraw();
  }

  /**
   * Asks the document whether the paragraphs of the selection, or of the char at the caret, accept
   * the given level change; changeIndentLevel runs the same check with only the sign of its delta.
   */
  public boolean canChangeLevel(int changeLevel) {
    int start;
    int end;
    if (!selection.isEmpty()) {
      start = selection.getStartOffset();
      end = selection.getEndOffset();
    } else {
      start = cursor.offset;
      end = start + 1;
    }
    return textDocument.isInRange(start, end, changeLevel);
  }

  /**
   * Walks the span property ranges at the selection start or the caret and stops at the first one
   * that parses to a URL. With a selection, the answer is true only when that link's range starts
   * at or before the selection start and ends at or after its end.
   */
  public boolean hasHyperlinkAtCursor() {
    boolean result = false;
    int pos;
    if (!selection.isEmpty()) {
      pos = selection.getStartOffset();
    } else {
      pos = cursor.offset;
    }

    BoundedListIterator spanPropIt = textDocument.getSpanRangesAt(pos);
    HyperlinkFieldParser parser = new HyperlinkFieldParser();
    while (spanPropIt.hasNext()) {
      ElementProperties properties = (ElementProperties) spanPropIt.next();
      parser.parseFromProperties(properties);
      if (parser.getURL() != null) {

        if (!selection.isEmpty()) {
          DocumentBinders.RangeSpan range;
          range = textDocument.findChangeAt(properties, pos);
          if (pos >= range.getStart()
              && selection.getEndOffset() <= range.getEnd())
            result = true;
        } else {
          result = true;
        }
        break;
      }
    }

    return result;
  }

  /**
   * With only a caret, looks at the run that starts exactly at the caret and passes over entries
   * for which canRewind() or canSkip() is true. With a text selection (kind 0), any run in the
   * range counts, passing over only canSkip() entries. Other selection kinds give false.
   */
  public boolean hasHyperlinkInSelection() {
    boolean result = false;
    if (selection.isEmpty()) {
      // Single cursor. Find current run.

      IndexedIterator runIt = textDocument.getRunsRange(cursor.offset,
          Integer.MAX_VALUE);

      if (runIt.hasNext() && (runIt.getIndex() == cursor.offset)) {
        GroupIterator spanPropIt = (GroupIterator) runIt.next();
        HyperlinkFieldParser parser = new HyperlinkFieldParser();
        while (spanPropIt.hasNext()) {
          boolean starting = spanPropIt.canRewind();
          boolean ending = spanPropIt.canSkip();
          ElementProperties elementProps = (ElementProperties) spanPropIt.next();
          if (starting || ending) {
            continue;
          }

          parser.parseFromProperties(elementProps);
          if (parser.getURL() != null) {
            result = true;
            break;
          }
        }
      }
    } else if (selection.getKind() == 0) {
      // Text selection.
      int start = selection.getStartOffset();
      int end = selection.getEndOffset();
      IndexedIterator runIt = textDocument.getRunsRange(start, end);
      HyperlinkFieldParser parser = new HyperlinkFieldParser();

      while (runIt.hasNext()) {
        GroupIterator spanPropIt = (GroupIterator) runIt.next();
        while (spanPropIt.hasNext()) {
          boolean ending = spanPropIt.canSkip();
          ElementProperties elementProps = (ElementProperties) spanPropIt.next();
          if (ending) {
            continue;
          }

          parser.parseFromProperties(elementProps);
          if (parser.getURL() != null) {
            result = true;
            return result;
          }
        }
      }
    }

    return result;
  }

  /**
   * When both selection ends are set, the span they covered is repainted, or the whole view for
   * kind 2; then the selection is cleared.
   */
  public void clearSelectionState() {
    if (!selection.isNotBothSet()) {

      if (selection.getKind() != 2) {
        int startOffset = selection.getStartVisualOffsetAlt();
        int endOffset = selection.getEndCursorPos();
        invalidateRange(startOffset, endOffset);
      } else {
        invalidateView();
      }
    }
    selection.clear();
  }

  private void clearSelectionIfNeeded() {
    if (!selection.isEmpty()) {
      selection.clearFlags();
    }
  }

  private int toDocumentX(int x) {
    return horizontalMargin + x + viewBounds.left;
  }

  private int toDocumentY(int y) {
    return y - getScrollY() + viewBounds.top;
  }

  private int toViewX(int x) {
    return x - horizontalMargin - viewBounds.left;
  }

  private int toViewY(int y) {
    return getScrollY() + y - viewBounds.top;
  }

  /**
   * Backspace. A selection is removed as one edit. At the start of a paragraph that isInRange(pos,
   * pos + 1, 0) accepts, the indent level goes down when a change of -1 is allowed, and otherwise
   * deleteCurrentChar runs. Elsewhere the char before the caret is removed, or two chars for a
   * surrogate pair.
   */
  public void delete() {
    // Any deletion drops the style set for the next typed text.
    pendingSpanProperties = null;
    if (cursor == null) {
      return;
    }
    if (selection.isEmpty()) {
      // No selection; delete previous char.
      int pos = cursor.offset;
      if ((textDocument.findRangeStart(pos,
          PropertyType.paragraphProperties) == pos)
          && (textDocument.isInRange(pos, pos + 1, 0))) {
        // Attempting to delete paragraph, convert to list level change.
        if (textDocument.isInRange(pos, pos + 1, -1)) {
          changeIndentLevel(-1);
        }
        else {
          deleteCurrentChar();
        }
      } else {
        // This is 0 at the document start, so nothing happens there.
        int byteSum = charByteLength(pos);
        if (byteSum > 0) {
          pos -= byteSum;
          // Consecutive backspaces share one edit. The first registers this view as session
          // callback and takes the before snapshot; later ones reopen the step with redo() until
          // onChanged closes it.
          if (editState != EDIT_STATE_DELETE) {
            wordDocument.addCallback(this);
            editState = EDIT_STATE_DELETE;
            textDocument.removeData(getSnapshot());
          } else {
            wordDocument.redo();
          }

          // Makes a temporary selection from the old caret to the new offset to learn its kind. If
          // it isn't a text selection (kind 0), byteSum drops to 0, so only the caret moves and
          // the text is left alone.
          synchronized (cursor) {
            selection.setStartCursor(cursor, false);
            cursor.offset = pos;
            cursor.invalidate();
          }

          setCursorPos(pos);
          selection.setEndCursor(cursor, layoutModel, textDocument, false);
          if (selection.getKind() != 0) {
            byteSum = 0;
          }
          selection.clear();
          synchronized (cursor) {
            if (byteSum > 0) {
              cursor.invalidate();
            }
          }

          // The document is changed only when the step stayed inside text; setFontColor gets the
          // byteSum chars the caret stepped over.
          if (byteSum > 0) {
            textDocument.setFontColor(pos, byteSum);
          }
          // Each keystroke here ends with paste() instead of the copy() that ends single edits;
          // onChanged calls copy() when the batch is closed.
          wordDocument.paste();

          waitForLayout();
          ensureCursorVisible();
          listener.requestRedraw();
        }
      }
    } else {
      wordDocument.undo();
      textDocument.removeData(getSnapshot());
      deleteSelectedContent();
      textDocument.putData(getSnapshot());
      wordDocument.copy();

      waitForLayout();
      ensureCursorVisible();
      listener.requestRedraw();
    }
  }

  /**
   * Calls setFontSize(pos, length), which replaceAllInRange's offset arithmetic treats as removing
   * length chars, inside the same batched delete step that backspace uses. The caret is left at
   * pos.
   */
  public void replaceRange(int pos, int length) {
    if (editState != EDIT_STATE_DELETE) {
      wordDocument.addCallback(this);
      editState = EDIT_STATE_DELETE;
      textDocument.removeData(getSnapshot());
    } else {
      wordDocument.redo();
    }

    synchronized (cursor) {
      cursor.offset = pos;
      cursor.invalidate();
    }

    textDocument.setFontSize(pos, length);

    wordDocument.paste();

    waitForLayout();
    ensureCursorVisible();
    listener.requestRedraw();
  }

  /**
   * Dispatches on selection.getType(): 0, 1 and 2 go to deleteTextSelection, deleteRangeSelection
   * and deleteTableSelection. An empty selection returns early. For any other type nothing is
   * deleted, but the caret blinking and margins are still reset. Callers open the edit step before
   * calling it and insert at cursor.offset afterwards, which the branches move to the selection
   * start when they delete.
   */
  private void deleteSelectedContent() {
    showCaretFlag = false;
    Selection selection = this.selection;
    if (selection.isEmpty()) {
      return;
    }
    switch (selection.getType()) {
    case 0:
      deleteTextSelection();
      break;
    case 1:
      deleteRangeSelection();
      break;
    case 2:
      deleteTableSelection();
      break;
    default:
      break;
    }

    resetScrollState();
  }

  /**
   * Acts only when both ends lie in the same table. Each cell in the span loses all but its last
   * char, and cells of length 1 are left as they are.
   */
  private void deleteTableSelection() {
    if (selection.getStartTable() == selection.getEndTable()) {
      TableBox.SpanIterator iter = selection.getStartTable().spanOf(
          selection.getStartCell(), selection.getEndCell());
      boolean deleted = false;
      // Base offset of the table's text, since iterator cell offsets are relative to it. After
      // each deletion the base moves back by the removed count because later cells shift left.
      // Example: with base 100 and cells at 0 (length 4) and 5 (length 3), 3 chars go at 100, the
      // base becomes 97, and then 2 chars go at 102.
      int positionAdjustment = textDocument.findRangeEnd(
          selection.getStartOffset(), selection.getLevelValue(),
          PropertyType.tableProperties);
      while (iter.hasNext()) {
        // Delete cell text.
        iter.advance();
        int cellLength = iter.getCellLength() - 1;
        if (cellLength > 0) {
          textDocument.setFontSize(iter.getTextOffset() + positionAdjustment,
              cellLength);
          positionAdjustment -= cellLength;
          deleted = true;
        }
      }

      int offset = selection.getStartOffset();
      selection.clear();

      // Without a deletion the caret only gets the new offset and is invalidated; after one,
      // setCursorPos places it right away if the offset is inside validZone.
      if (!deleted) {
        synchronized (cursor) {
          cursor.offset = offset;
          cursor.invalidate();
        }
      } else {
        setCursorPos(offset);
      }
    }
  }

  /**
   * Deletes a selection that may start or end inside tables, in three stages: cells of the start
   * table from the start cell on, cells of the end table going back from the end cell, and then
   * the plain text between them. Cells lose all but their last char, and numDeleted counts every
   * removed char.
   */
  private void deleteRangeSelection() {

    Selection selection = this.selection;

    int offset = selection.getStartOffset();
    int startOffset = offset;
    int length = selection.getEndOffset() - offset;
    int numDeleted = 0;

    // Start table if any.
    TableBox table = selection.getStartTable();
    if (table != null) {
      int tableBase = textDocument.findRangeEnd(offset,
          selection.getLevelValue(), PropertyType.tableProperties);
      TableBox.TableBoxIterator iter = (TableBox.TableBoxIterator) table
          .getBoxAtTextOffset(offset - tableBase);
      while (iter.hasNext()) {
        iter.nextCell();
        int startOfTable = tableBase + iter.getTextOffset();
        int cellLength = iter.getCellLength() - 1;
        // The walk stops at the first cell whose length minus one reaches the selection length, so
        // a selection inside one cell is left to the body stage.
        if (cellLength >= length) {
          // End of deleted block.
          break;
        }
        if (cellLength > 0) {
          textDocument.setFontSize(startOfTable, cellLength);
          tableBase -= cellLength;
          numDeleted += cellLength;
        }
        // startOffset moves past each visited cell, so the body stage starts after the last
        // emptied start-table cell.
        startOffset = startOfTable + 1;
      }
    }

    // The selection end, shifted back by what the start-table stage removed; length shrinks by the
    // same amount.
    int actualEnd = selection.getEndOffset() - numDeleted;
    int startDeleteFrom = actualEnd - 1;
    int endDeleteFrom = actualEnd;
    length = length - numDeleted;
    // End table if any.
    table = selection.getEndTable();
    if (table != null) {
      int tableBase = textDocument.findRangeEnd(startDeleteFrom,
          selection.getLevelValue(), PropertyType.tableProperties);
      TableBox.TableBoxIterator iter = (TableBox.TableBoxIterator) table
          .getBoxAtTextOffset(startDeleteFrom - tableBase);
      if (iter.hasNext()) {
        iter.nextCell(); // Hasn't changed anything yet so gives current cell.
        while (iter.hasPrevious()) {
          iter.previousCell();
          // Now at previous cell.
          int startOfTable = tableBase + iter.getTextOffset();
          int cellLength = iter.getCellLength() - 1;
          if (cellLength >= length) {
            // Start of deleted block.
            break;
          }
          if (cellLength > 0) {
            textDocument.setFontSize(startOfTable, cellLength);
            numDeleted += cellLength;
          }
          // endDeleteFrom moves to just before each visited end-table cell, so the body stage
          // stops before the emptied cells.
          endDeleteFrom = startOfTable - 1;
        }
      }
    }

    // Delete body of selection (if any remaining).
    if (endDeleteFrom > startOffset) {
      // The body length is endDeleteFrom minus startOffset. Example: startOffset 10 and
      // endDeleteFrom 25 remove 15 chars at 10.
      endDeleteFrom -= startOffset;
      textDocument.setFontSize(startOffset, endDeleteFrom);
      numDeleted += endDeleteFrom;
    }

    selection.clear();

    // After a deletion the caret only gets the offset and waits for layout; otherwise setCursorPos
    // places it at once.
    if (numDeleted > 0) {
      // Sync deletion and update cursor.
      synchronized (cursor) {
        cursor.offset = offset;
        cursor.invalidate();
      }
    } else {
      setCursorPos(offset);
    }
  }

  /**
   * Moves the caret to the lower selection offset first, then removes the text from the lower to
   * the higher offset and resets the selection. Any exception is printed and swallowed, so the
   * caller carries on and closes its edit step.
   */
  private void deleteTextSelection() {
    try {
      Selection selection = this.selection;
      int selectionOffset = selection.getMinOffset();
      synchronized (cursor) {
        cursor.offset = selectionOffset;
        cursor.invalidate();
      }
      textDocument.setFontSize(selectionOffset, selection.getMaxOffset()
          - selectionOffset);
      selection.resetSelection();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Draws the view content.
   * 
   * @param canvas
   *          Where to draw
   */
  public void draw(Canvas canvas) {
    // Paints dirty parts of the layout into bitmapCache under the layout model's lock, copies the
    // cache to the screen, and then draws the caret straight onto the screen canvas. When the
    // cache has no canvas, painting goes directly to the screen at the view origin.
    Canvas drawCanvas;
    int cachedBitmapX;
    int cachedBitmapY;

    // Sync cursor and selection. Usually, do nothing
    if (cursorDirty) {
      // Runs an ensureCursorVisible that was put off because the caret had no layout yet.
      synchronized (cursor) {
        if (cursor.isLaidOut()) {
          cursorDirty = false;
          ensureCursorVisible();
        }
      }
    }

    drawCanvas = canvas;
    cachedBitmapX = viewBounds.left + horizontalMargin;
    cachedBitmapY = viewBounds.top;

    if (drawer != null) {
      // While bit 2 of wordDocument.getCount() is set, the cache is left as it is and only the
      // existing bitmap and the caret are drawn.
      boolean restoringFromSave = ((wordDocument.getCount() & 2) != 0);
      if (!restoringFromSave) {
        final boolean wholeRange;
        int startPos;
        final int endPos;
        final boolean invalid;

        // The dirty range and drawPending are read and reset together under the lock, so an
        // invalidation that arrives during painting waits for the next draw. A cleared DirtyRange
        // (0, 0) stands for the whole visible range.
        synchronized (dirtyRange) {
          wholeRange = dirtyRange.isEmpty();
          startPos = dirtyRange.startPos;
          endPos = dirtyRange.endPos;
          dirtyRange.startPos = 0;
          dirtyRange.endPos = 0;
          invalid = drawPending;
          drawPending = false;
        }

        Object lock = layoutModel.getSyncLock();
        synchronized (lock) {
          bitmapCache.setSize(viewBounds);
          Canvas cacheCanvas = bitmapCache.getCanvas();
          if (cacheCanvas != null) {
            drawCanvas = cacheCanvas;
            cachedBitmapX = horizontalMargin;
            cachedBitmapY = 0;
            // On a full repaint request, when hasInvalidRange is false for the visible text, the
            // old bitmap is shown and drawPending is set again for the next draw; otherwise the
            // cache is wiped to the background color before painting.
            if ((invalid) && (wholeRange)) {
              if (!layoutModel.hasInvalidRange(
                  firstVisiblePos,
                  validZone.getEndOffset() - firstVisiblePos)) {
                drawPending = true;
                canvas.drawBitmap(bitmapCache.getBitmap(), viewBounds.left,
                    viewBounds.top, null);
                return;
              }
              bitmapCache.clear();
              bitmapCache.fillColor(backgroundColor);
            }
          }

          // Without a pending invalidation, only a selection-only change (repaintPending) is
          // painted, over the existing cache contents.
          if (!invalid) {
            if (repaintPending) {
              graphicsContext.setCanvas(drawCanvas);
              drawSelectionRange(cachedBitmapX, cachedBitmapY);
            }
          }
          else {
            graphicsContext.setCanvas(drawCanvas);
            // Either the whole visible range or only the dirty range, which drawWrappedRange may
            // still widen to the whole range.
            if (wholeRange) {
              drawFullRange(cachedBitmapX, cachedBitmapY);
            }
            else {
              drawWrappedRange(cachedBitmapX, cachedBitmapY, startPos,
                  endPos);
            }
          }
        }
        // Cleared after each paint path above; the early return that reuses the old bitmap leaves
        // it set.
        repaintPending = false;
      }

      if (bitmapCache.getBitmap() != null) {
        canvas.drawBitmap(bitmapCache.getBitmap(), viewBounds.left,
            viewBounds.top, null);
      }

      // The caret goes on the screen canvas, not the cache, so a blink by itself repaints nothing
      // in the cache.
      if (caretVisible && listener.hasFocus()) {
        graphicsContext.setCanvas(canvas);
        drawCursor();
      }
    }
  }

  /**
   * The origin is shifted up by scrollY because cursor positions are in document pixels; with
   * showCaretFlag set, state 4 replaces cursorState.
   */
  private void drawCursor() {
    if (drawer == null) {
      return;
    }

    synchronized (cursor) {
      if (cursor.isLaidOut()) {
        drawer.drawCursor(
            viewBounds.left + horizontalMargin,
            viewBounds.top - getScrollY(),
            cursor,
            showCaretFlag ? 4 : cursorState);
      }
    }
  }

  /**
   * Repaints from the later of firstVisiblePos and the dirty start, at the height that start lies
   * below the view top, and falls back to a full repaint when that point is below the view.
   * Example: firstVisiblePos 100, dirty start 150, 300 px of text in between, an 800 px view and
   * scrollOffset 20 give painting at y + 280 with a height of 520, ending at the dirty end capped
   * at the zone end.
   */
  private void drawWrappedRange(int startXOffsetForDraw, int startYOffsetForDraw, int wrappedRangeStart, int wrappedRangeEnd) {

    int startTextOffset = firstVisiblePos;
    int scrollHeight = 0;

    if (wrappedRangeStart > startTextOffset) {
      startTextOffset = wrappedRangeStart;
      // A start at or past the zone end has no height to measure, so scrollHeight stays 0 and
      // painting starts at the top of the view; a height error has the same result.
      if (startTextOffset < validZone.getEndOffset()) {
        // We can only start drawing from inside the valid zone.
        try {
          scrollHeight = layoutModel.getTextHeight(firstVisiblePos, startTextOffset);
        } catch (BoxModelException ignored) {
        }
      }
    }

    if (scrollHeight <= viewBounds.height() + scrollOffset) {
      // We're drawing from inside the visible zone.

      int textOffsetEnd = wrappedRangeEnd;

      if (textOffsetEnd > validZone.getEndOffset()) {
        textOffsetEnd = validZone.getEndOffset();
      }

      drawer.paintView(
          startXOffsetForDraw,
          startYOffsetForDraw + scrollHeight - scrollOffset,
          startTextOffset,
          viewBounds.height() + scrollOffset - scrollHeight,
          textOffsetEnd);

      drawer.paintPage(
          startXOffsetForDraw,
          startYOffsetForDraw + scrollHeight - scrollOffset,
          startTextOffset,
          viewBounds.height() + scrollOffset - scrollHeight,
          textOffsetEnd);

    } else {
      drawFullRange(startXOffsetForDraw, startYOffsetForDraw);
    }
  }

  /**
   * Repaints from firstVisiblePos to the end of the valid zone, shifted up by scrollOffset. It
   * then records the selection end as painted and clears the selection's changed flag, so
   * drawSelectionRange can later paint only the difference.
   */
  private void drawFullRange(int startXOffsetForDraw, int startYOffsetForDraw) {
    drawer.paintView(
        startXOffsetForDraw,
        startYOffsetForDraw - scrollOffset,
        firstVisiblePos,
        startYOffsetForDraw + viewBounds.height() + scrollOffset,
        validZone.getEndOffset());

    drawer.paintPage(
        startXOffsetForDraw,
        startYOffsetForDraw - scrollOffset,
        firstVisiblePos,
        startYOffsetForDraw + viewBounds.height() + scrollOffset,
        validZone.getEndOffset());

    selection.saveEnd();
    selection.setChanged(false);
  }

  /**
   * Paints only the text between the selection end recorded at the last paint and the current one,
   * so dragging repaints a strip instead of the view. A changed selection, a missing start or a
   * failed height lookup fall back to drawFullRange, and a missing saved end paints nothing.
   */
  private void drawSelectionRange(int x, int y) {
    int selStart;
    int selEnd;
    if (selection.isNotBothSet()) {
      selStart = selection.getStartVisualOffset();
      selEnd = selection.getSavedOffset();
      if ((selStart == -1) || (selection.hasChanged())) {
        drawFullRange(x, y);
        return;
      }
      if (selEnd == -1) {
        return;
      }
    } else {
      if (selection.hasChanged()) {
        drawFullRange(x, y);
        return;
      }
      // When the end hasn't moved since the last paint, the span between the visual start and end
      // is painted instead.
      selStart = selection.getEndCursorOffset();
      selEnd = selection.getSavedOffset();
      if (selStart == selEnd) {
        selEnd = selection.getStartVisualOffset();
        selStart = selection.getEndVisualOffset();
      }
    }
    // The two ends may come in either order, so they are sorted.
    if (selStart > selEnd) {
      int tmp = selEnd;
      selEnd = selStart;
      selStart = tmp;
    }
    int start = firstVisiblePos;
    // As in drawWrappedRange, a span starting below firstVisiblePos is moved down by the text
    // height in between; one starting at or past the zone end isn't laid out and is skipped.
    if (selStart > start) {
      start = selStart;
      if (start >= validZone.getEndOffset()) {
        return;
      }
      try {
        y += layoutModel.getTextHeight(firstVisiblePos, start);
      } catch (Throwable throwable) {
        drawFullRange(x, y);
        return;
      }
    }
    int end = selEnd;
    if (end > validZone.getEndOffset()) {
      end = validZone.getEndOffset();
    }
    drawer.paintView(
        x,
        y - scrollOffset,
        start,
        scrollOffset + viewBounds.height() + y,
        end);

    drawer.paintPage(
        x,
        y - scrollOffset,
        start,
        scrollOffset + viewBounds.height() + y,
        end);

    selection.saveEnd();
  }

  /**
   * Without text, the existing text of the link range is kept, the caret moves to its end, and any
   * selection is cleared. With text, the range is selected and the text typed over it. In both
   * cases the range object goes through removeChange before the edit, and replaceText then gives
   * the resulting span the link.
   */
  public void replaceRangeWith(DocumentBinders.RangeSpan range, CharSequence text, String link) {
    wordDocument.notifyCallbacks();

    wordDocument.undo();

    textDocument.removeData(getSnapshot());
    textDocument.removeChange(range);
    int endPos;
    int startPos;
    if (text == null) {
      startPos = range.getStart();
      endPos = range.getEnd();
      if (!selection.isEmpty()) {
        selection.resetSelection();
        resetScrollState();
      }
      synchronized (cursor) {
        cursor.offset = endPos;
        cursor.invalidate();
      }
    } else {
      selection.setRange(range.getStart(), range.getEnd());
      insertText(text);
      int textLength = text.length();
      if (textLength <= 0) {
        return;
      }
      endPos = cursor.offset;
      startPos = endPos - textLength;
    }
    textDocument.replaceText(startPos, endPos - startPos, link);
    textDocument.putData(getSnapshot());
    syncCursorAndSelection();
    wordDocument.copy();

    waitForLayout();
    ensureCursorVisible();
    listener.requestRedraw();
  }

  /**
   * After the caret moved, updates the selection end. A non-empty selection is reported to the
   * listener; an empty one is cleared and caret blinking restarted.
   */
  private void finishSelectionUpdateInternal() {
    finishSelectionUpdate();
    if (!selection.isEmpty()) {
      listener.onSelectionChanged();
    } else {
      clearSelectionState();
      resetScrollState();
    }
  }

  /**
   * ensureCursorVisible runs before waitForLayout: for a caret without layout it tells the model
   * the caret offset, and waitForLayout then waits for that layout.
   */
  public void moveCursorTo(int offset) {
    setCursorPos(offset);
    ensureCursorVisible();
    waitForLayout();
    finishSelectionUpdateInternal();
  }

  /**
   * Moves the caret to the layout position under a view point, then updates and reports the
   * selection like moveCursorTo.
   */
  public void moveCursorToPoint(int x, int y) {
    hitTestAndSetCursor(x, y);
    finishSelectionUpdateInternal();
  }

  /**
   * Searches the whole text forward from the caret or the selection start, using the searcher set
   * up by searchText. When the selection is exactly one match long, the search starts one char
   * later so the current match is skipped; for example, pattern "ab" and selection 10..12 start at
   * 11. A match becomes the new selection.
   */
  public boolean findNext() {
    int patternLength = textSearcher.getPattern().length();
    textSearcher.setText(textDocument.getTextRange(0, textDocument.length()));
    int textPos;
    if (!selectionActive()) {
      textPos = cursor.offset;
    } else {
      textPos = selection.getStartOffset();
      if (selection.getEndOffset() - textPos == patternLength) {
        textPos++;
      }
    }
    textSearcher.seek(textPos);
    textPos = textSearcher.nextMatch();
    boolean found;
    if (textPos < 0) {
      found = false;
    } else {
      selectRangeInternal(textPos, textPos + patternLength, true);
      found = true;
    }
    return found;
  }

  /**
   * Searches backward from the selection start or the caret; a match becomes the selection.
   */
  public boolean findPrev() {
    textSearcher.setText(textDocument.getTextRange(0, textDocument.length()));
    int textPos;
    if (!selection.isEmpty()) {
      textPos = selection.getStartOffset();
    } else {
      textPos = cursor.offset;
    }
    textSearcher.seek(textPos);
    textPos = textSearcher.previousMatch();
    boolean found;
    if (textPos < 0) {
      found = false;
    } else {
      selectRangeInternal(textPos, textSearcher.getPattern().length() + textPos, true);
      found = true;
    }
    return found;
  }

  /**
   * findNext, findPrev and the replace calls need searchText again after this.
   */
  public void finishSearching() {
    textSearcher = null;
  }

  /**
   * null until setDocument has created the painter.
   */
  public BaseBox getRootBox() {
    BaseBox rootBox;
    if (drawer != null) {
      rootBox = drawer.getScrollBox();
    } else {
      rootBox = null;
    }
    return rootBox;
  }

  /**
   * The document's bookmark ranges; removeRanges takes such ranges back.
   */
  public Collection getRanges() {
    return textDocument.getBookmarks();
  }

  public int getBottomMargin() {
    return bottomMargin;
  }

  public LayoutRect getViewBounds() {
    return viewBounds;
  }

  /** Returns the number of chars taken by the character before the offset. */
  protected int charByteLength(int textOffset) {
    // Steps back over a surrogate pair as one char. Example: offset 0 gives 0, offset 1 gives 1,
    // and offset 5 gives 2 when the char at 3 is a high surrogate (chars 3 and 4 form the pair),
    // else 1.
    int byteChar;
    if (textOffset > 0) {
      if (textOffset != 1) {
        byteChar = textOffset - 2;
        char charPrev = textDocument.getTextRange(byteChar, 2).charAt(0);
        if (Character.isHighSurrogate(charPrev)) {
          byteChar = 2;
        } else {
          byteChar = 1;
        }
      } else {
        byteChar = 1;
      }
    } else {
      byteChar = 0;
    }
    return byteChar;
  }

  /**
   * Taken before and after each edit and passed to removeData and putData; an empty selection is
   * recorded as the cursor offset twice.
   */
  public Serializable getSnapshot() {
    SelectionState state = new SelectionState();
    if (!selection.isEmpty()) {
      state.selectionStart = selection.getStartOffset();
      state.selectionEnd = selection.getEndOffset();
    } else {
      int offset = cursor.offset;
      state.selectionEnd = offset;
      state.selectionStart = offset;
    }
    return state;
  }

  /**
   * Locates into a new Cursor, so the caret stays where it is. Points below the laid-out text are
   * clamped to the valid zone's height and land on its last line.
   */
  public Cursor hitTest(int x, int y) {
    Cursor result;
    if (drawer != null) {
      int hitX = toViewX(x);
      int hitY = toViewY(y);
      if (hitY > validZone.getHeight()) {
        hitY = validZone.getHeight();
      }
      result = new Cursor();
      drawer.locateCursor(hitX, hitY, validZone.getStartOffset(), validZone.getEndOffset(), result);
    } else {
      result = null;
    }
    return result;
  }

  /**
   * Returns the text offset at the point, or -1 when no document is shown.
   */
  public int locate(Selection.Point2 point) {
    Cursor result = hitTest(point.x, point.y);
    return result == null ? -1 : result.offset;
  }

  /**
   * Returns the collector that counts the shown document's statistics.
   */
  public ScanCollector getOwnerDocument() {
    return layoutModel.getLayoutThread();
  }

  /**
   * The y value is relative to the current vertical scroll; the third entry is the caret height.
   */
  public int[] getCursorGeometry() {
    int[] geometry = {cursor.getX(), cursor.getY() - scrollY, cursor.getHeight()};
    return geometry;
  }

  public int getCursorState() {
    return cursorState;
  }

  /**
   * Gives -1 while a selection exists, so callers can tell the two cases apart.
   */
  public int getCursorOffset() {
    int offset;
    if (!selection.isEmpty()) {
      offset = -1;
    } else {
      offset = cursor.offset;
    }
    return offset;
  }

  /**
   * Gives 0 while a selection exists.
   */
  public int getCursorX() {
    int x;
    if (!selection.isEmpty()) {
      x = 0;
    } else {
      x = cursor.getX();
    }
    return x;
  }

  public int getCursorY() {
    int y;
    if (!selection.isEmpty()) {
      y = 0;
    } else {
      y = cursor.getY();
    }
    return y;
  }

  /**
   * Laid-out height plus the bottom margin, so it grows as the layout model covers more text.
   */
  public int getContentHeight() {
    return validZone.getHeight() + bottomMargin;
  }

  /**
   * With only a caret, the edge is one pixel right of it at its bottom, so it has a width.
   */
  public void getEndEdge(Selection.Point2 edgeInfo) {
    if (!selection.isEmpty()) {
      selection.fillEndPoint(edgeInfo);
    } else {
      edgeInfo.x = cursor.getX() + 1;
      edgeInfo.y = cursor.getY() + cursor.getHeight();
      edgeInfo.box = cursor.getTableLayout();
    }
  }

  /**
   * Label of the list item holding the caret; null while a selection exists.
   */
  public String getListLabel() {
    String label;
    if (selection.isEmpty()) {
      int textPos = cursor.offset;
      label = new ListLabel(textDocument, textPos).getText();
    } else {
      label = null;
    }
    return label;
  }

  public TextEditor getTextDocument() {
    return textDocument;
  }

  /**
   * The painter's range floored at 0, and 0 without a painter.
   */
  public int getMaxScrollX() {
    int maxScrollX;
    if (drawer != null) {
      maxScrollX = drawer.getMaxScrollX();
      if (maxScrollX < 0) {
        maxScrollX = 0;
      }
    } else {
      maxScrollX = 0;
    }
    return maxScrollX;
  }

  /**
   * Height of the laid-out text minus the view height, plus the bottom margin and extraScrollY,
   * floored at 0. Example: 3000 px of text in an 800 px view with no margins gives 2200.
   */
  public int getMaxScrollY() {
    int maxScrollY = validZone.getHeight() - viewBounds.height() + bottomMargin + extraScrollY;
    if (maxScrollY < 0) {
      maxScrollY = 0;
    }
    return maxScrollY;
  }

  public int getMinScrollX() {
    return 0;
  }

  /**
   * Negative by the top margin, so scrolling can show that much space above the document.
   */
  public int getMinScrollY() {
    return -topMargin;
  }

  /**
   * Returns the kind of embedded object at or near the cursor position
   * (0 when there is none).
   */
  public int getEmbeddedObjectType(Cursor target) {
    // With the caret, only its own offset is checked. Another cursor searches from two chars
    // before to three after, not below 0, and beyond the offset only as far as the paragraph
    // length when that is under 3. Example: offset 10 in a paragraph of length 2 scans 8 to 12.
    if (target == null) {
      target = cursor;
    }
    int textPos = target.offset;
    int leftPosToTry;
    int rightPosToTry;
    if (target == cursor) {
      leftPosToTry = textPos;
      rightPosToTry = textPos;
    } else {
      leftPosToTry = textPos - 2;
      rightPosToTry = textPos + 3;
      if (leftPosToTry < 0) {
        leftPosToTry = 0;
      }
      int parLen = textDocument.countAt(textPos, PropertyType.paragraphProperties);
      if (parLen < 3) {
        rightPosToTry = textPos + parLen;
      }
    }
    int type = 0;
    // The first offset whose span properties hold key 125 gives 1; otherwise key 124 gives 2. The
    // loop breaks before its increment, so textPos stays on the matching offset.
    for (textPos = leftPosToTry; type == 0 && textPos <= rightPosToTry; textPos++) {
      ElementProperties props = textDocument.getRunAt(textPos, PropertyType.spanProperties);
      int id = props.getInt(125, -1);
      if (id == -1) {
        if (props.getInt(124, -1) != -1) {
          type = 2;
        }
      } else {
        type = 1;
      }
      if (type != 0) {
        break;
      }
    }
    // A cursor other than the caret is moved onto the offset where the object was found.
    if (type != 0 && target != cursor && type != 0) {
      target.offset = textPos;
    }
    return type;
  }

  /**
   * Reads the requested properties of the paragraph at the caret or the selection start, then
   * walks the following paragraphs up to the selection end and drops each property that differs
   * from the first paragraph's. The walk stops once none is common. With only a caret, endPos is
   * -1, so just one paragraph is read.
   */
  public ElementProperties getParagraphProperties(int[] propertyIndexes) {
    int endPos = -1;
    int startPos;
    if (selection.isEmpty()) {
      startPos = cursor.offset;
    } else {
      startPos = selection.getStartOffset();
      endPos = selection.getEndOffset();
    }
    ParagraphPropertyResolver paragraphPropertiesGetter = new ParagraphPropertyResolver(true);
    int propertyIndexesLength = propertyIndexes.length;
    boolean[] commonProperties = new boolean[propertyIndexesLength];
    Arrays.fill(commonProperties, true);
    paragraphPropertiesGetter.loadParagraph(wordDocument, textDocument, startPos);
    PropertiesMap result = paragraphPropertiesGetter.getProperties(propertyIndexes);
    // Each next paragraph starts one past the end of the one just read.
    for (int nextParagraphStartPos = paragraphPropertiesGetter.getEndCp() + 1; nextParagraphStartPos < endPos; nextParagraphStartPos = paragraphPropertiesGetter.getEndCp()
        + 1) {
      paragraphPropertiesGetter.loadParagraph(wordDocument, textDocument, nextParagraphStartPos);
      if (mergeCommonProperties(commonProperties, propertyIndexes, paragraphPropertiesGetter.getProperties(propertyIndexes),
          result)) {
        break;
      }
    }
    for (int index = 0; index < propertyIndexesLength; index++) {
      if (!commonProperties[index]) {
        result.removeProperty(propertyIndexes[index]);
      }
    }
    return result;
  }

  /**
   * Horizontal scroll of the table holding the edge; 0 outside tables or without a painter.
   */
  public int getEdgeScrollX(Selection.Point2 edgeInfo) {
    int edgeScrollX;
    if (edgeInfo.box != null) {
      if (drawer != null) {
        edgeScrollX = drawer.getScrollXOf(edgeInfo.box);
      } else {
        edgeScrollX = 0;
      }
    } else {
      edgeScrollX = 0;
    }
    return edgeScrollX;
  }

  /**
   * The painter owns horizontal scroll, so this is 0 without one.
   */
  public int getScrollX() {
    int x;
    if (drawer != null) {
      x = drawer.getScrollX();
    } else {
      x = 0;
    }
    return x;
  }

  public int getScrollY() {
    return scrollY;
  }

  public Selection getSelection() {
    return selection;
  }

  /**
   * Falls back to the caret offset, as getSelectionStart does.
   */
  public int getSelectionEnd() {
    int end;
    if (!selection.isEmpty()) {
      end = selection.getEndOffset();
    } else {
      end = cursor.offset;
    }
    return end;
  }

  public int getSelectionStart() {
    int start;
    if (!selection.isEmpty()) {
      start = selection.getStartOffset();
    } else {
      start = cursor.offset;
    }
    return start;
  }

  /**
   * Same as getParagraphProperties for text spans: the requested properties whose values agree
   * across the selection. With only a caret, pending properties are returned when set, otherwise
   * the span of the char before the caret is read. Selections over 10000 chars aren't scanned and
   * give an empty SpanProperties.
   */
  public ElementProperties getSpanProperties(int[] propertyIndexes) {
    int endPos = -1;
    int startPos;
    ElementProperties elementProperties;
    if (selection.isEmpty()) {
      if (pendingSpanProperties != null) {
        elementProperties = pendingSpanProperties;
        return elementProperties;
      }
      startPos = cursor.offset;
      if (startPos > 0) {
        startPos--;
      }
    } else {
      startPos = selection.getStartOffset();
      endPos = selection.getEndOffset();
    }
    // With only a caret endPos is -1, so this check passes and one span is read. Example: a
    // selection of 0..12000 skips the scan.
    if (endPos - startPos <= 10000) {
      int propertyIndexesLength = propertyIndexes.length;
      boolean[] commonProperties = new boolean[propertyIndexesLength];
      Arrays.fill(commonProperties, true);
      ListInfo spanPropertiesGetter = new ListInfo();
      spanPropertiesGetter.update(wordDocument, textDocument, startPos);
      PropertiesMap result = spanPropertiesGetter.getProperties(propertyIndexes);
      for (int nextSpanStartPos = spanPropertiesGetter.getSpanEnd() + 1; nextSpanStartPos < endPos; nextSpanStartPos = spanPropertiesGetter.getSpanEnd()
          + 1) {
        spanPropertiesGetter.update(wordDocument, textDocument, nextSpanStartPos);
        if (mergeCommonProperties(commonProperties, propertyIndexes, spanPropertiesGetter.getProperties(propertyIndexes),
            result)) {
          break;
        }
      }
      for (int index = 0; index < propertyIndexesLength; index++) {
        if (!commonProperties[index]) {
          result.removeProperty(propertyIndexes[index]);
        }
      }
      elementProperties = result;
      return elementProperties;
    }
    elementProperties = new SpanProperties();
    return elementProperties;
  }

  /**
   * One span property at the selection start or at the caret. At the caret a pending property
   * comes first; otherwise at a paragraph start the char before it is read, and elsewhere the char
   * at the caret.
   */
  public Property getSpanProperty(int propertyIndex) {
    int textPos;
    Property property;
    if (!selection.isEmpty()) {
      textPos = selection.getStartOffset();
    } else {
      if (pendingSpanProperties != null) {
        property = pendingSpanProperties.getProperty(propertyIndex);
        if (property != null) {
          return property;
        }
      }
      textPos = cursor.offset;
      if (textPos > 0 && textDocument.findRangeStart(textPos, PropertyType.paragraphProperties) == textPos) {
        textPos--;
      }
    }
    ListInfo spanPropertiesGetter = new ListInfo();
    spanPropertiesGetter.update(wordDocument, textDocument, textPos);
    property = spanPropertiesGetter.getProperty(propertyIndex);
    return property;
  }

  public void getStartEdge(Selection.Point2 edgeInfo) {
    if (!selection.isEmpty()) {
      selection.fillStartPoint(edgeInfo);
    } else {
      edgeInfo.x = cursor.getX();
      edgeInfo.y = cursor.getY();
      edgeInfo.box = cursor.getTableLayout();
    }
  }

  /** Returns the code point before the cursor, or -1 when there is none. */
  public int getCharBeforeCursor() {
    // Reads up to two chars ending at the caret. If the first is a high surrogate, the pair is
    // decoded as one code point; otherwise the last char is returned. Example: caret 1 reads one
    // char, and caret 8 reads chars 6 and 7.
    int result = -1;
    if (cursor != null && selection.isEmpty()) {
      int textPos = cursor.offset;
      if (textPos > 0) {
        int length = 2;
        if (textPos == 1) {
          length = 1;
        }
        textPos -= length;
        CharSequence text = textDocument.getTextRange(textPos, length);
        char firstChar = text.charAt(0);
        if (Character.isHighSurrogate(firstChar)) {
          result = Character.codePointAt(text, 0);
        } else {
          result = text.charAt(length - 1);
        }
      }
    }
    return result;
  }

  public Timer getTimer() {
    return timer;
  }

  public int getHorizontalMargin() {
    return horizontalMargin;
  }

  /**
   * View width minus the horizontal margin on each side; setViewBounds gives the layout this
   * width.
   */
  public int getContentWidth() {
    return viewBounds.width() - horizontalMargin * 2;
  }

  public float getZoom() {
    return graphicsContext.getScale();
  }

  /**
   * start must not be greater than end. Equal values collapse the selection to a caret there;
   * otherwise the selection is set, its end cursors located where laid out, and the view
   * repainted. With scroll false the whole selection is redrawn and no selection change is
   * reported.
   */
  public void selectRangeInternal(int start, int end, boolean scroll) {
    if (start >= end) {
      if (start != end) {
        throw new AssertionError();
      }
      clearSelectionState();
      resetScrollState();
      setCursorPos(start);
      if (scroll) {
        ensureCursorVisible();
      }
    } else {
      // Pauses and hides the caret while a range is selected.
      stopScrolling();
      selection.setRange(start, end);
      boolean redrawAll;
      if (scroll) {
        redrawAll = false;
      } else {
        redrawAll = true;
      }
      updateSelectionRange(true, redrawAll);
      invalidateView();
      scrolledByUser = true;
    }
  }

  /**
   * Selects the named bookmark's range; an unknown name does nothing.
   */
  public void goToBookmark(String bookmarkName) {
    showCaretFlag = false;
    DocumentBinders.RangeSpan range = textDocument.findChange(bookmarkName);
    if (range != null) {
      selectRangeInternal(range.getStart(), range.getEnd(), true);
    }
  }

  /**
   * The last offset is length - 1, the same end selectAll uses.
   */
  public void GoToBottom() {
    showCaretFlag = false;
    int lastPos = textDocument.length() - 1;
    resetScrollState();
    clearSelectionState();
    setCursorPos(lastPos);
    ensureCursorVisible();
  }

  public void GoToTop() {
    showCaretFlag = false;
    resetScrollState();
    clearSelectionState();
    setCursorPos(0);
    ensureCursorVisible();
  }

  public boolean hasBookmarks() {
    return textDocument.hasBookmarks();
  }

  /**
   * Pauses and hides the caret; resetScrollState turns it back on.
   */
  public void stopScrolling() {
    if (blinkTask != null) {
      blinkTask.paused = true;
    }
    caretVisible = false;
    refreshPending = false;
  }

  /**
   * Moves the caret to the layout position under a view point, clamped like hitTest; does nothing
   * before a painter exists.
   */
  public void hitTestAndSetCursor(int x, int y) {
    if (drawer != null) {
      wordDocument.notifyCallbacks();
      int hitX = toViewX(x);
      int hitY = toViewY(y);
      if (hitY > validZone.getHeight()) {
        hitY = validZone.getHeight();
      }
      synchronized (cursor) {
        drawer.locateCursor(hitX, hitY, validZone.getStartOffset(), validZone.getEndOffset(), cursor);
      }
    }
  }

  /**
   * Re-places the caret at its own offset after the layout changed. It is located into tempCursor
   * first and copied over only when laid out, otherwise invalidated. Waiters in waitForLayout are
   * woken only when the offset lies inside validZone.
   */
  public void updateCursorFromSelection() {
    synchronized (cursor) {
      if (locateCursor(cursor.offset, tempCursor)) {
        if (tempCursor.isLaidOut()) {
          cursor.copyFrom(tempCursor);
        } else {
          cursor.invalidate();
        }
        cursor.notifyAll();
      }
      return;
    }
  }

  /**
   * waitForLayout is woken only when the offset lies inside validZone; otherwise the caret stays
   * without layout until onRangeChanged places it.
   */
  public void setCursorPos(int offset) {
    synchronized (cursor) {
      if (locateCursor(offset, cursor)) {
        cursor.notifyAll();
      }
      return;
    }
  }

  /**
   * With a painter, target is invalidated and given the offset. It is placed, and true returned,
   * only when the offset is inside validZone.
   */
  private boolean locateCursor(int offset, Cursor target) {
    boolean succeed = false;
    if (drawer != null) {
      target.invalidate();
      target.offset = offset;
      if (validZone.containsOffset(offset)) {
        drawer.locateCursorAt(offset, validZone.getStartOffset(), validZone.getEndOffset(), target);
        succeed = true;
      }
    }
    return succeed;
  }

  /**
   * Only the sign of levelDelta is checked with isInRange, but the full delta goes to
   * setParagraphIndent; for example, -3 is checked as -1 and applied as -3. A delta of 0 does
   * nothing.
   */
  public void changeIndentLevel(int levelDelta) {
    if (levelDelta != 0) {
      int startPos;
      int endPos;
      if (!selection.isEmpty()) {
        startPos = selection.getStartOffset();
        endPos = selection.getEndOffset();
      } else {
        startPos = cursor.offset;
        endPos = startPos + 1;
      }
      if (textDocument.isInRange(startPos, endPos, levelDelta / Math.abs(levelDelta))) {
        wordDocument.undo();
        textDocument.removeData(getSnapshot());
        textDocument.setParagraphIndent(startPos, endPos - startPos, levelDelta);
        textDocument.putData(getSnapshot());
        syncCursorAndSelection();
        wordDocument.copy();
        waitForLayout();
        listener.requestRedraw();
      }
    }
  }

  /**
   * Passes the view point, clamped like hitTest, to the painter's selectScrollBox.
   */
  public void touchAt(int x, int y) {
    if (drawer != null) {
      int hitX = toViewX(x);
      int hitY = toViewY(y);
      if (hitY > validZone.getHeight()) {
        hitY = validZone.getHeight();
      }
      drawer.selectScrollBox(hitX, hitY, validZone.getStartOffset(), validZone.getEndOffset());
    }
  }

  /**
   * Inserts typed text at the caret and replaces any selection. A tab with no selection at the
   * start of a paragraph that isInRange(…, 0) accepts becomes an indent instead. Keystrokes are
   * batched like backspace: the first opens the step, takes the before snapshot and removes the
   * selection, and later ones reopen the step with redo().
   */
  public void typeText(CharSequence text) {
    if (cursor != null) {
      if (selection.isEmpty() && text.equals("\t")
          && textDocument.findRangeStart(cursor.offset, PropertyType.paragraphProperties) == cursor.offset
          && textDocument.isInRange(cursor.offset, cursor.offset + 1, 0)) {
        changeIndentLevel(1);
      } else {
        if (editState != EDIT_STATE_INSERT) {
          wordDocument.addCallback(this);
          editState = EDIT_STATE_INSERT;
          textDocument.removeData(getSnapshot());
          // The span properties at the selection start are captured before the selection is
          // deleted, so the typed text takes the style of the text it replaces.
          if (selectionActive()) {
            pendingSpanProperties = textDocument.getRunAt(selection.getStartOffset(), PropertyType.spanProperties).copyProperties();
            deleteSelectedContent();
          }
          insertChars(cursor.offset, text);
        } else {
          wordDocument.redo();
          textDocument.insertText(cursor.offset, text);
        }
        // Direction 1 is used for a left-to-right caret and 2 for right-to-left. When the first
        // typed char conflicts with it, property 123 is added to a copy of the pending style, true
        // for a left-to-right caret.
        byte direction = 1;
        if (cursor.isRightToLeft()) {
          direction = 2;
        }
        if (charChecker.hasConflictingDirection(text.charAt(0), direction)) {
          SpanProperties spanProperties = new SpanProperties();
          if (pendingSpanProperties != null) {
            pendingSpanProperties.applyTo(spanProperties);
          }
          boolean directionFlag = false;
          if (direction == 1) {
            directionFlag = true;
          }
          spanProperties.putProperty(123, BooleanProperty.of(directionFlag));
          pendingSpanProperties = spanProperties;
        }
        // The pending style is used up by this insertion.
        if (pendingSpanProperties != null) {
          textDocument.prependRange(cursor.offset, text.length(), pendingSpanProperties);
          pendingSpanProperties = null;
        }
        // The caret moves past the inserted text and is placed again after layout.
        synchronized (cursor) {
          Cursor typingCursor = cursor;
          typingCursor.offset += text.length();
          cursor.invalidate();
        }
        wordDocument.paste();
        waitForLayout();
        ensureCursorVisible();
        listener.requestRedraw();
      }
    }
  }

  /**
   * Inserts text at the caret, over any selection, as one complete edit in its own step;
   * replaceNext and replacePrevious use it.
   */
  public void insertTextNoUndo(CharSequence text) {
    if (cursor != null) {
      wordDocument.undo();
      textDocument.removeData(getSnapshot());
      insertText(text);
      textDocument.putData(getSnapshot());
      wordDocument.copy();
      waitForLayout();
      ensureCursorVisible();
      listener.requestRedraw();
    }
  }

  /**
   * Runs inside an edit step the caller opened and opens none itself. A selection is replaced and
   * its starting style kept, and the caret ends after the new text, which takes
   * pendingSpanProperties when set.
   */
  public void insertText(CharSequence text) {
    clearSelectionIfNeeded();
    if (selectionActive()) {
      pendingSpanProperties = textDocument.getRunAt(selection.getStartOffset(), PropertyType.spanProperties).copyProperties();
      deleteSelectedContent();
    }
    insertChars(cursor.offset, text);
    if (pendingSpanProperties != null) {
      textDocument.prependRange(cursor.offset, text.length(), pendingSpanProperties);
      pendingSpanProperties = null;
    }
    synchronized (cursor) {
      cursor.offset = cursor.offset + text.length();
      cursor.invalidate();
      return;
    }
  }

  /**
   * The linked span is attached with replaceText; the caret ends after new text, or at the start
   * of a linked selection.
   */
  public void insertLink(CharSequence text, String link) {
    wordDocument.notifyCallbacks();
    if (text == null && selection.isEmpty()) {
      return;
    }
    wordDocument.undo();
    textDocument.removeData(getSnapshot());
    int endPos;
    int startPos;
    // With text, the new text becomes the link. Without it, the selection does, and with neither
    // the method returns before the edit step is opened.
    if (text != null) {
      insertText(text);
      int textLength = text.length();
      if (textLength <= 0) {
        return;
      }
      endPos = cursor.offset;
      startPos = endPos - textLength;
    } else {
      if (selection.isEmpty()) {
        return;
      }
      startPos = selection.getStartOffset();
      endPos = selection.getEndOffset();
      selection.clear();
      resetScrollState();
      synchronized (cursor) {
        cursor.offset = startPos;
        cursor.invalidate();
      }
    }
    textDocument.replaceText(startPos, endPos - startPos, link);
    textDocument.putData(getSnapshot());
    syncCursorAndSelection();
    wordDocument.copy();
    waitForLayout();
    ensureCursorVisible();
    listener.requestRedraw();
  }

  /**
   * Paragraph formatting for the selection or the paragraph at the caret. With only a caret in a
   * paragraph that isInRange(…, 0) accepts, the properties are prepended as a run. Otherwise they
   * are expanded, resolved through the session and converted to ParagraphProperties, then merged
   * over the range.
   */
  public void applyParagraphProperties(ElementProperties properties) {
    int startPos;
    int endPos;
    if (!selection.isEmpty()) {
      startPos = selection.getStartOffset();
      endPos = selection.getEndOffset();
    } else {
      startPos = cursor.offset;
      endPos = startPos + 1;
    }
    wordDocument.undo();
    textDocument.removeData(getSnapshot());
    if (selection.isEmpty() && textDocument.isInRange(startPos, endPos, 0)) {
      textDocument.prependRun(startPos, properties);
    } else {
      ElementProperties expandedProperties = PropertiesConverter.expand(wordDocument.resolveProperties(properties));
      ParagraphProperties paragraphProperties = PropertiesConverter.toParagraphProperties(wordDocument.resolveProperties(expandedProperties), -1);
      textDocument.mergeRange(startPos, endPos - startPos, paragraphProperties);
    }
    textDocument.putData(getSnapshot());
    syncCursorAndSelection();
    wordDocument.copy();
    waitForLayout();
    listener.requestRedraw();
  }

  /**
   * Inserts a paragraph break, or a section break of breakType. A plain break with no selection at
   * the start of a one-char paragraph that isInRange(…, 0) accepts runs deleteCurrentChar instead.
   */
  public void insertBreak(boolean sectionBreak, int breakType) {
    pendingSpanProperties = null;
    if (cursor != null) {
      if (!sectionBreak && selection.isEmpty()
          && textDocument.findRangeStart(cursor.offset, PropertyType.paragraphProperties) == cursor.offset
          && textDocument.countAt(cursor.offset, PropertyType.paragraphProperties) == 1
          && textDocument.isInRange(cursor.offset, cursor.offset + 1, 0)) {
        deleteCurrentChar();
      } else {
        wordDocument.undo();
        textDocument.removeData(getSnapshot());
        deleteSelectedContent();
        int textPos = cursor.offset;
        // The caret offset moves past the "\n" before the char is inserted; it is placed only
        // after layout.
        synchronized (cursor) {
          Cursor breakCursor = cursor;
          breakCursor.offset++;
          cursor.invalidate();
        }
        insertChars(textPos, "\n");
        // The new paragraph mark gets a copy of the paragraph properties at the insertion point,
        // so the new paragraph starts with the same properties.
        ElementProperties paragraphPropertiesClone = textDocument.getRunAt(textPos, PropertyType.paragraphProperties).copyProperties();
        textDocument.insertRunAt(textPos, paragraphPropertiesClone);
        // A section break copies the current section properties and stores breakType under key
        // 300.
        if (sectionBreak) {
          ElementProperties currentSectionProperties = textDocument.getRunAt(textPos, PropertyType.sectionProperties);
          SectionProperties sectionProperties = new SectionProperties();
          currentSectionProperties.applyTo(sectionProperties);
          sectionProperties.putProperty(300, IntProperty.fromValue(breakType));
          textDocument.appendRun(textPos, sectionProperties);
        }
        textDocument.putData(getSnapshot());
        wordDocument.copy();
        waitForLayout();
        ensureCursorVisible();
        listener.requestRedraw();
      }
    }
  }

  /**
   * The file is renamed with the session's temp suffix and read from there, and its size is read
   * before the edit opens. One picture char is inserted at the caret. Its span properties get key
   * 121, holding the id from addStream, and key 122, holding the pixel size converted by
   * pixelsToTenths.
   */
  public void insertImage(File file, String mimeType) throws IOException {
    if (cursor != null) {
      File tmpFile = new File(file.getPath() + wordDocument.getTempSuffix());
      file.renameTo(tmpFile);
      FileStreamSource imageFile = new FileStreamSource(tmpFile, mimeType);
      ImageLoader.ImageInfo imageInfo = graphicsContext.getImageLoader().loadImageInfo(imageFile);
      wordDocument.undo();
      textDocument.removeData(getSnapshot());
      deleteSelectedContent();
      int textPos = cursor.offset;
      textDocument.insertCharsAt(textPos, SpecialChars.STRING_PICTURE);
      synchronized (cursor) {
        Cursor imageCursor = cursor;
        imageCursor.offset++;
        cursor.invalidate();
      }
      int imageId = textDocument.addStream(imageFile);
      PropertiesMap imageProperties = new PropertiesMap();
      imageProperties.putProperty(121, IntProperty.fromValue(imageId));
      imageProperties.putProperty(122, new SizeProperty(graphicsContext.pixelsToTenths(imageInfo.width), graphicsContext.pixelsToTenths(imageInfo.height)));
      textDocument.prependRange(textPos, 1, imageProperties);
      textDocument.putData(getSnapshot());
      wordDocument.copy();
      waitForLayout();
      ensureCursorVisible();
      listener.requestRedraw();
    }
  }

  /**
   * Sizes of 0 or less do nothing. The caret advances one char past the insertion point, and
   * setParagraphSpacing is then called with that point and the row and column counts.
   */
  public void insertTable(int rowNum, int colNum) {
    if (rowNum > 0 && colNum > 0) {
      pendingSpanProperties = null;
      if (cursor != null) {
        wordDocument.undo();
        textDocument.removeData(getSnapshot());
        deleteSelectedContent();
        int textPos = cursor.offset;
        synchronized (cursor) {
          Cursor tableCursor = cursor;
          tableCursor.offset++;
          cursor.invalidate();
        }
        textDocument.setParagraphSpacing(textPos, rowNum, colNum);
        textDocument.putData(getSnapshot());
        wordDocument.copy();
        waitForLayout();
        ensureCursorVisible();
        listener.requestRedraw();
      }
    }
  }

  private void insertChars(int pos, CharSequence text) {
    textDocument.insertCharsAt(pos, text);
  }

  public void refresh() {
    invalidateView();
  }

  /**
   * Invalidates the caret so it is placed again from the new layout, and clears the selection's
   * flags; edits call this after changing text.
   */
  private void syncCursorAndSelection() {
    synchronized (cursor) {
      cursor.invalidate();
    }
    clearSelectionIfNeeded();
  }

  /**
   * True when either selection end lies in a table, or, with only a caret, when its layout has a
   * table.
   */
  public boolean isInTable() {
    boolean inTable;
    if (!selection.isEmpty()) {
      if (selection.getStartTable() == null && selection.getEndTable() == null) {
        inTable = false;
      } else {
        inTable = true;
      }
    } else if (cursor.getTableLayout() == null) {
      inTable = false;
    } else {
      inTable = true;
    }
    return inTable;
  }

  /**
   * True only while blinking is paused and refreshPending is set too.
   */
  public boolean isCaretPaused() {
    boolean paused;
    if (blinkTask.paused && refreshPending) {
      paused = true;
    } else {
      paused = false;
    }
    return paused;
  }

  public boolean isRefreshPending() {
    return refreshPending;
  }

  /**
   * True when the valid zone starts at offset 0 and isn't empty. It is read under the dirtyRange
   * lock that onRangeChanged holds while updating the zone.
   */
  public boolean isLayoutFromStart() {
    DirtyRange lock = dirtyRange;
    synchronized (lock) {
      boolean fromStart;
      if (validZone.getStartOffset() == 0 && validZone.getEndOffset() != 0) {
        fromStart = true;
      } else {
        fromStart = false;
      }
      return fromStart;
    }
  }

  /**
   * True when a span range at the target offset has a key-700 string that, trimmed, starts with
   * FieldConstants.HYPERLINK; a null target gives false.
   */
  public boolean isOnFieldCode(Cursor target) {
    boolean found = false;
    if (target != null) {
      int textPos = target.offset;
      BoundedListIterator rangesIterator = textDocument.getSpanRangesAt(textPos);
      while (rangesIterator.hasNext() && !found) {
        found = ((ElementProperties) rangesIterator.next()).getString(700, "").trim()
            .startsWith(FieldConstants.HYPERLINK);
      }
    }
    return found;
  }

  /**
   * Falls back to the caret when target is null; true when any paragraph-level range exists at the
   * offset.
   */
  public boolean hasObjectsAt(Cursor target) {
    int textPos = (target == null ? cursor : target).offset;
    return textDocument.getParagraphRangesAt(textPos).hasNext();
  }

  public boolean selectionActive() {
    boolean active;
    if (selection.isEmpty()) {
      active = false;
    } else {
      active = true;
    }
    return active;
  }

  public boolean isCaretShown() {
    return showCaretFlag;
  }

  /**
   * Scrolls so the caret is fully visible: up to its top when it is above the view, or down so its
   * bottom meets the view bottom when it is below. Example: scrollY 0, an 800 px view and a caret
   * at 900 with height 20 make scrollY 120. In a table, the table's horizontal scroll keeps the
   * caret's cell and the caret in view with 2 px padding.
   */
  public void ensureCursorVisible() {
    if (cursor.isLaidOut()) {
      boolean changed = false;
      int boxYEnd = cursor.getDocumentY() + cursor.getHeight();
      int boxYStart = cursor.getDocumentY();
      int cursorX = cursor.getX();
      if (scrollY <= boxYStart) {
        if (boxYEnd > scrollY + viewBounds.height()) {
          scrollY = boxYEnd - viewBounds.height();
          changed = true;
        }
        if (boxYStart > scrollY + viewBounds.height()) {
          scrollY += extraScrollY;
        }
      } else {
        scrollY = boxYStart;
        changed = true;
      }
      // The checks run in the order cell end, cell start, caret, so the caret wins when the cell
      // is wider than the view; the result is floored at 0.
      if (cursor.getTableLayout() != null) {
        int cellX = cursor.getCellX();
        int cellEnd = cellX + cursor.getTableCell().getWidth();
        int tableScrollX = drawer.getScrollXOf(cursor.getTableLayout());
        if (cellEnd > viewBounds.width() + tableScrollX) {
          tableScrollX = cellEnd - viewBounds.width() + 2;
          changed = true;
        }
        if (cellX < tableScrollX) {
          tableScrollX = cellX - 2;
          changed = true;
        }
        if (cursorX >= tableScrollX) {
          if (cursorX > viewBounds.width() + tableScrollX) {
            tableScrollX = cursorX - viewBounds.width() + 2;
            changed = true;
          }
        } else {
          tableScrollX = cursorX - 2;
          changed = true;
        }
        if (tableScrollX < 0) {
          tableScrollX = 0;
        }
        if (changed) {
          drawer.setScrollOf(cursor.getTableLayout(), tableScrollX);
        }
      }
      // Any change recomputes firstVisiblePos and scrollOffset and repaints the whole view.
      if (changed) {
        updateScrollOffset();
        invalidateView();
      }
    } else {
      // The scroll is put off: draw runs this again once the caret is laid out, and the layout
      // model is told the caret offset.
      cursorDirty = true;
      if (layoutModel != null) {
        layoutModel.setCaretPosition(cursor.offset);
      }
    }
  }

  /**
   * A selection collapses to its end. Otherwise the caret moves to the same x just below its line,
   * past the space below it; nothing happens when that point is below the laid-out text.
   */
  public void moveCursorLineDown() {
    wordDocument.notifyCallbacks();
    pendingSpanProperties = null;
    if (cursor != null) {
      resetScrollState();
      if (!selection.isEmpty()) {
        int end = selection.getEndOffset();
        clearSelectionState();
        synchronized (cursor) {
          cursor.offset = end;
          cursor.invalidate();
        }
        setCursorPos(cursor.offset);
        listener.requestRedraw();
      } else if (cursor.isLaidOut()) {
        int x = cursor.getX();
        // y is in document pixels, the same space locateCursor takes.
        int y = cursor.getDocumentY() + cursor.getHeight() + cursor.getSpaceBelow();
        if (y <= validZone.getHeight()) {
          synchronized (cursor) {
            drawer.locateCursor(x, y, validZone.getStartOffset(), validZone.getEndOffset(), cursor);
          }
          ensureCursorVisible();
        }
      }
    }
  }

  /**
   * A selection collapses to its start; otherwise the caret steps back one char, or two for a
   * surrogate pair.
   */
  public void moveCursorLeft() {
    wordDocument.notifyCallbacks();
    pendingSpanProperties = null;
    if (cursor != null) {
      resetScrollState();
      if (!selection.isEmpty()) {
        int start = selection.getStartOffset();
        clearSelectionState();
        synchronized (cursor) {
          cursor.offset = start;
          cursor.invalidate();
        }
        setCursorPos(cursor.offset);
        listener.requestRedraw();
      } else {
        int pos = cursor.offset;
        int charLength = charByteLength(pos);
        if (charLength > 0) {
          synchronized (cursor) {
            cursor.offset = pos - charLength;
            cursor.invalidate();
          }
          setCursorPos(cursor.offset);
          ensureCursorVisible();
        }
      }
    }
  }

  /**
   * A selection collapses to its end. Otherwise the caret steps forward one char, or two when the
   * next char is a surrogate, and never past length - 1. Example: with length 10, caret 8 moves to
   * 9, and caret 9 doesn't move.
   */
  public void moveCursorRight() {
    wordDocument.notifyCallbacks();
    pendingSpanProperties = null;
    if (cursor != null) {
      resetScrollState();
      int length = textDocument.length();
      if (!selection.isEmpty()) {
        int end = selection.getEndOffset();
        clearSelectionState();
        synchronized (cursor) {
          cursor.offset = end;
          cursor.invalidate();
        }
        setCursorPos(cursor.offset);
        listener.requestRedraw();
      } else {
        int pos = cursor.offset;
        if (pos < length) {
          int charLength = 2;
          if (pos + charLength >= length) {
            charLength = length - 1 - pos;
          }
          if (charLength > 0) {
            char nextChar = textDocument.getTextRange(pos, charLength).charAt(0);
            if (charLength > 1 && (nextChar < '\ud800' || nextChar > '\udfff')) {
              charLength = 1;
            }
            synchronized (cursor) {
              cursor.offset = pos + charLength;
              cursor.invalidate();
            }
            setCursorPos(cursor.offset);
            ensureCursorVisible();
          }
        }
      }
    }
  }

  /**
   * Counterpart of moveCursorLineDown: collapses to the selection start, or moves to the same x
   * above the line by its space above, clamped at 0.
   */
  public void moveCursorLineUp() {
    wordDocument.notifyCallbacks();
    pendingSpanProperties = null;
    if (cursor != null) {
      resetScrollState();
      if (!selection.isEmpty()) {
        int start = selection.getStartOffset();
        clearSelectionState();
        synchronized (cursor) {
          cursor.offset = start;
          cursor.invalidate();
        }
        setCursorPos(cursor.offset);
        listener.requestRedraw();
      } else if (cursor.isLaidOut()) {
        int x = cursor.getX();
        int y = cursor.getDocumentY() - cursor.getSpaceAbove();
        if (y <= validZone.getHeight()) {
          if (y < 0) {
            y = 0;
          }
          synchronized (cursor) {
            drawer.locateCursor(x, y, validZone.getStartOffset(), validZone.getEndOffset(), cursor);
          }
          ensureCursorVisible();
        }
      }
    }
  }

  /**
   * Sets the selection end from the caret. A selection that isn't valid yet has its end cursors
   * located and the view repainted; a valid one needs only the selection strip repainted.
   */
  private void finishSelectionUpdate() {
    synchronized (cursor) {
      selection.setEndCursor(cursor, layoutModel, textDocument, false);
    }
    if (!selection.isValidSelection()) {
      updateSelectionRange(false, false);
      invalidateView();
    } else {
      repaintPending = true;
      listener.requestRedraw();
    }
  }

  /**
   * Drag handler: moves the caret under the point and extends the selection to it without
   * notifying the listener.
   */
  public void extendSelectionTo(int x, int y) {
    hitTestAndSetCursor(x, y);
    finishSelectionUpdate();
  }

  /**
   * Moves the moving end of the selection (its end, or its start when reversed) one line down.
   * Where the move has to leave a table cell, a point below the row is computed from text heights;
   * otherwise the end's own position is used. With no selection, the caret becomes the anchor and
   * moves one line down.
   */
  public void extendSelectionDown() {
    if (!selection.isEmpty()) {
      Cursor startCursor = selection.getStartCursor();
      Cursor endCursor = selection.getEndCursor();
      int x;
      int y;
      TableCellBox cell;
      BaseBox box;
      int boxStart;
      TableBox table;
      int textPos;
      if (!selection.isReversed()) {
        x = endCursor.getX();
        y = endCursor.getDocumentY();
        cell = endCursor.getTableCell();
        box = endCursor.getBox();
        boxStart = endCursor.getBoxStart();
        table = selection.getEndTable();
        textPos = selection.getEndOffset();
      } else {
        x = startCursor.getX();
        y = startCursor.getDocumentY();
        cell = startCursor.getTableCell();
        box = startCursor.getBox();
        boxStart = startCursor.getBoxStart();
        table = selection.getStartTable();
        textPos = selection.getStartOffset();
      }
      boolean leaveBox = false;
      // For text selections, only the last line of a cell leaves the cell, and textPos goes back
      // to the cell start by subtracting every line length from the end of the last line.
      if (selection.getKind() != 2 && selection.getKind() != 1) {
        if (cell != null) {
          VerticalLayoutBox.VerticalLayoutBoxIterator lines = cell.findBoxAtTextOffset(0);
          if (lines != null) {
            BaseBox lastBox = null;
            while (lines.hasNext()) {
              lastBox = lines.nextCell();
            }
            if (lastBox == box) {
              leaveBox = true;
              if (!selection.isReversed()) {
                table = endCursor.getTable();
              } else {
                table = startCursor.getTable();
              }
              textPos = boxStart + lastBox.getLength();
              VerticalLayoutBox.VerticalLayoutBoxIterator allLines = cell.findBoxAtTextOffset(0);
              while (allLines.hasNext()) {
                textPos -= allLines.nextCell().getLength();
              }
            }
          }
        }
      } else if (table != null) {
        // Kinds 1 and 2 inside a table always leave the cell; a forward selection's end is first
        // moved back over its cell.
        leaveBox = true;
        if (cell != null && !selection.isReversed()) {
          textPos -= cell.getLength();
        }
      }
      // The new y is the text height from the zone start to textPos, plus the row height and one
      // pixel when in a cell, which lands just below the row. If that lookup throws, the start
      // cursor's height plus one is added to the old y.
      if (leaveBox) {
        try {
          y = layoutModel.getTextHeight(validZone.getStartOffset(), textPos);
          if (cell != null) {
            int row = table.rowStartOf(cell);
            int rowHeight = table.rowHeight(row);
            y += rowHeight + 1;
          }
        } catch (Throwable throwable) {
          y += startCursor.getHeight() + 1;
        }
      }
      moveCursorToPoint(toDocumentX(x), toDocumentY(y));
    } else {
      // On the last line of a cell, the cell's bottom margin and the gap between the cell and its
      // row bottom are added, so the point lands below the row.
      int textPos = cursor.offset;
      if (textPos > 0) {
        moveCursorAndSelect(textPos);
        int x = cursor.getX();
        int y = cursor.getDocumentY() + cursor.getHeight() + 1;
        TableCellBox cell = cursor.getTableCell();
        if (cell != null) {
          TableBox table = cursor.getTable();
          VerticalLayoutBox.VerticalLayoutBoxIterator lines = cell.findBoxAtTextOffset(0);
          if (lines != null) {
            BaseBox lastBox = null;
            while (lines.hasNext()) {
              lastBox = lines.nextCell();
            }
            BaseBox cursorBox = cursor.getBox();
            if (lastBox == cursorBox) {
              y = cell.getBottomMargin() + y + (table.rowHeight(table.rowStartOf(cell)) - cell.getHeight());
            }
          }
        }
        moveCursorToPoint(toDocumentX(x), toDocumentY(y));
      }
    }
  }

  /**
   * Moves the selection's moving end one step back. Without a selection, the caret becomes the
   * anchor and moves back one char. A forward one-char text selection collapses to its start, and
   * table kinds step over whole cells. For a forward selection the result goes through
   * Selection.expandEnd.
   */
  public void extendSelectionLeft() {
    if (selection.isEmpty()) {
      int pos = cursor.offset;
      if (pos > 0) {
        int target = pos - 1;
        moveCursorAndSelect(pos);
        moveCursorTo(target);
      }
    } else {
      int kind = selection.getKind();
      int start = selection.getStartOffset();
      int end = selection.getEndOffset();
      if (selection.isReversed()) {
        int tmp = start;
        start = end;
        end = tmp;
      } else if (kind == 0 && end - 1 == start) {
        moveCursorTo(start);
        return;
      }
      if (end > 0) {
        if (kind != 0) {
          if (kind != 2) {
            if (kind != 1) {
              return;
            }
            TableCellBox cell;
            TableBox table;
            if (selection.isReversed()) {
              cell = selection.getStartCell();
              table = selection.getStartTable();
            } else {
              cell = selection.getEndCell();
              table = selection.getEndTable();
            }
            if (table == null) {
              end--;
            } else {
              TableBox.TableBoxIterator cellIterator = table.iterator(table.indexOfCell(cell));
              int column = table.getColumn(cellIterator) - 1;
              if (!selection.isReversed()) {
                while (cellIterator.hasPrevious()) {
                  end -= cell.getLength();
                  cellIterator.previousCell();
                  cell = (TableCellBox) cellIterator.current();
                  if (column >= 0 && table.isInColumn(column, cellIterator)) {
                    break;
                  }
                }
                if (!cellIterator.hasPrevious()) {
                  end -= cell.getLength();
                }
                end--;
              } else if (column >= 0) {
                while (cellIterator.hasPrevious()) {
                  cellIterator.previousCell();
                  cell = (TableCellBox) cellIterator.current();
                  end -= cell.getLength();
                  if (table.startsRowIter(cellIterator)) {
                    break;
                  }
                }
                if (!cellIterator.hasPrevious()) {
                  end -= cell.getLength();
                }
              } else {
                end--;
              }
            }
          } else if (selection.isReversed()) {
            TableBox table = selection.getStartTable();
            TableBox.TableBoxIterator cellIterator = table.iterator(table.indexOfCell(selection.getStartCell()));
            if (table.startsRowIter(cellIterator)) {
              return;
            }
            if (cellIterator.hasPrevious()) {
              cellIterator.previousCell();
              end -= ((TableCellBox) cellIterator.current()).getLength();
            } else {
              end--;
            }
          } else {
            end -= selection.getEndCell().getLength() + 1;
          }
        } else {
          end--;
        }
        if (!selection.isReversed()) {
          end = Selection.expandEnd(start, end, layoutModel, textDocument);
        }
        moveCursorTo(end);
      }
    }
  }

  /**
   * Mirror of extendSelectionLeft moving forward; nothing happens once the moving end is at length
   * - 1 or beyond, and a reversed selection's result goes through Selection.expandStart.
   */
  public void extendSelectionRight() {
    if (selection.isEmpty()) {
      int pos = cursor.offset;
      if (pos > 0) {
        int target = pos + 1;
        moveCursorAndSelect(pos);
        moveCursorTo(target);
      }
    } else {
      int kind = selection.getKind();
      int start = selection.getStartOffset();
      int end = selection.getEndOffset();
      if (selection.isReversed()) {
        if (kind == 0 && end + 1 == start) {
          moveCursorTo(start);
          return;
        }
        int tmp = start;
        start = end;
        end = tmp;
      }
      if (end < textDocument.length() - 1) {
        if (kind != 0) {
          if (kind != 2) {
            if (kind != 1) {
              return;
            }
            TableCellBox cell;
            TableBox table;
            if (!selection.isReversed()) {
              cell = selection.getEndCell();
              table = selection.getEndTable();
            } else {
              cell = selection.getStartCell();
              table = selection.getStartTable();
            }
            if (table == null) {
              end++;
            } else {
              TableBox.TableBoxIterator cellIterator = table.iterator(table.indexOfCell(cell));
              int column = table.getColumn(cellIterator);
              if (selection.isReversed()) {
                while (cellIterator.hasNext()) {
                  end += ((TableCellBox) cellIterator.current()).getLength();
                  if (table.isInColumn(column, cellIterator)) {
                    break;
                  }
                  cellIterator.nextCell();
                }
              } else if (cellIterator.hasNext()) {
                cellIterator.nextCell();
                column++;
                while (cellIterator.hasNext()) {
                  end += ((TableCellBox) cellIterator.current()).getLength();
                  if (table.isInColumn(column, cellIterator)) {
                    cellIterator.nextCell();
                    if (cellIterator.hasNext()) {
                      end--;
                    }
                    break;
                  }
                  cellIterator.nextCell();
                }
              } else {
                end++;
              }
            }
          } else if (selection.isReversed()) {
            end += selection.getStartCell().getLength();
          }
        } else {
          end++;
        }
        if (selection.isReversed()) {
          end = Selection.expandStart(end, start, layoutModel, textDocument);
        }
        moveCursorTo(end);
      }
    }
  }

  /**
   * Moves the moving end one line up. Without a selection, the caret becomes the anchor and the
   * point one pixel above it is hit, less the cell's top margin on a cell's first line. With a
   * selection, the first line of a cell or a table kind targets the cell start, with the point
   * just above the cell's top margin.
   */
  public void extendSelectionUp() {
    if (selection.isEmpty()) {
      int pos = cursor.offset;
      if (pos > 0) {
        moveCursorAndSelect(pos);
        int x = cursor.getX();
        int y = cursor.getDocumentY() - 1;
        TableCellBox cell = cursor.getTableCell();
        if (cell != null) {
          cursor.getTable();
          VerticalLayoutBox.VerticalLayoutBoxIterator lines = cell.findBoxAtTextOffset(0);
          if (lines != null && lines.hasNext()
              && lines.current() == cursor.getBox()) {
            y -= cell.getTopMargin();
          }
        }
        moveCursorToPoint(toDocumentX(x), toDocumentY(y));
      }
    } else {
      Cursor startCursor = selection.getStartCursor();
      Cursor endCursor = selection.getEndCursor();
      int x;
      int y;
      TableCellBox cell;
      BaseBox box;
      int boxStart;
      TableBox table;
      int textPos;
      if (!selection.isReversed()) {
        x = endCursor.getX();
        y = endCursor.getDocumentY();
        cell = endCursor.getTableCell();
        box = endCursor.getBox();
        boxStart = endCursor.getBoxStart();
        table = selection.getEndTable();
        textPos = selection.getEndOffset();
      } else {
        x = startCursor.getX();
        y = startCursor.getDocumentY();
        cell = startCursor.getTableCell();
        box = startCursor.getBox();
        boxStart = startCursor.getBoxStart();
        table = selection.getStartTable();
        textPos = selection.getStartOffset();
      }
      if (selection.getKind() != 2 && selection.getKind() != 1) {
        if (cell != null) {
          VerticalLayoutBox.VerticalLayoutBoxIterator lines = cell.findBoxAtTextOffset(0);
          if (lines != null) {
            BaseBox firstBox = null;
            if (lines.hasNext()) {
              firstBox = lines.nextCell();
            }
            if (firstBox == box) {
              if (!selection.isReversed()) {
                endCursor.getTable();
              } else {
                startCursor.getTable();
              }
              textPos = boxStart;
            }
          }
        }
      } else if (table != null && cell != null && !selection.isReversed()) {
        textPos -= cell.getLength();
      }
      // A failed height lookup leaves the selection as it was.
      try {
        y = layoutModel.getTextHeight(validZone.getStartOffset(), textPos);
        if (cell != null) {
          int cellTopMargin = cell.getTopMargin();
          y -= cellTopMargin + 1;
        }
        moveCursorToPoint(toDocumentX(x), toDocumentY(y));
        // A forward selection then has its end moved back one char and passed through
        // Selection.expandEnd.
        if (!selection.isReversed()) {
          int end = selection.getEndOffset() - 1;
          int start = selection.getStartOffset();
          moveCursorTo(Selection.expandEnd(start, end, layoutModel, textDocument));
        }
      } catch (Throwable throwable) {
        int previousY = y - 1;
      }
    }
  }

  /**
   * Inserts a fragment at the caret over any selection; applyStyle returns the inserted length,
   * which moves the caret past it. Unlike the other edits it doesn't wait for layout.
   */
  public void insertDocument(DocumentJournal fragment) {
    pendingSpanProperties = null;
    if (cursor != null) {
      wordDocument.undo();
      textDocument.removeData(getSnapshot());
      deleteSelectedContent();
      int textPos = cursor.offset;
      int textLength = textDocument.applyStyle(fragment, textPos);
      synchronized (cursor) {
        cursor.offset += textLength;
        cursor.invalidate();
      }
      textDocument.putData(getSnapshot());
      ensureCursorVisible();
      wordDocument.copy();
      listener.requestRedraw();
    }
  }

  /**
   * A pending whole-view repaint covers any range, so only a redraw is requested; otherwise the
   * range is merged into dirtyRange.
   */
  public void invalidateRange(int start, int end) {
    if (drawPending && dirtyRange.isEmpty()) {
      if (listener != null) {
        listener.requestRedraw();
      }
    } else {
      dirtyRange.extend(start, end);
      drawPending = true;
      listener.requestRedraw();
    }
  }

  /**
   * An empty DirtyRange with drawPending set stands for the whole visible range.
   */
  public void invalidateView() {
    dirtyRange.clear();
    drawPending = true;
    if (listener != null) {
      listener.requestRedraw();
    }
  }

  /**
   * Counterpart of beginInternalEdit: calls redoAll on the story with notifications off.
   */
  public void endInternalEdit() {
    notifyEnabled = false;
    textDocument.getStory().redoAll();
    notifyEnabled = true;
  }

  /**
   * Passes each RangeSpan to addChange inside one undo()/copy() pair; the collection must hold
   * RangeSpan objects.
   */
  public void removeRanges(Collection ranges) {
    wordDocument.undo();
    Iterator iterator = ranges.iterator();
    while (iterator.hasNext()) {
      DocumentBinders.RangeSpan range = (DocumentBinders.RangeSpan) iterator.next();
      textDocument.addChange(range);
    }
    wordDocument.copy();
  }

  /**
   * The range's text gets property 0 with value -1 prepended, and the range itself is then
   * removed, in one edit step.
   */
  public void removeHyperlink(DocumentBinders.RangeSpan range) {
    wordDocument.notifyCallbacks();
    wordDocument.undo();
    textDocument.removeData(getSnapshot());
    textDocument.prependRange(range.getStart(), range.getEnd() - range.getStart(), new SingleElementProps(0, IntProperty.fromValue(-1)));
    textDocument.removeChange(range);
    textDocument.putData(getSnapshot());
    syncCursorAndSelection();
    wordDocument.copy();
    waitForLayout();
    ensureCursorVisible();
    listener.requestRedraw();
  }

  /**
   * Applies setFontStyle to the selection or the char at the caret, only when isInRange(…, 0)
   * accepts that range; delete and insertBreak call it in their paragraph cases.
   */
  public void deleteCurrentChar() {
    int startPos;
    int endPos;
    if (!selection.isEmpty()) {
      startPos = selection.getStartOffset();
      endPos = selection.getEndOffset();
    } else {
      startPos = cursor.offset;
      endPos = startPos + 1;
    }
    if (textDocument.isInRange(startPos, endPos, 0)) {
      wordDocument.undo();
      textDocument.removeData(getSnapshot());
      textDocument.setFontStyle(startPos, endPos - startPos);
      textDocument.putData(getSnapshot());
      syncCursorAndSelection();
      wordDocument.copy();
      waitForLayout();
      listener.requestRedraw();
    }
  }

  /** Replaces all occurrences in the range and returns their number. */
  private int replaceAllInRange(String what, CharSequence with, int flags, int start, int end) {
    // Searches start..end again and again, replacing each match. The first match opens the edit
    // step. When no match is left and at least one was replaced, the caret and selection are
    // restored at their shifted offsets and the step is closed. Returns the number of
    // replacements, or 0 for an empty range without searching.
    int cursorTextPos = 0;
    if (start < end) {
      boolean isSelecting = selectionActive();
      int selEnd;
      int selStart;
      if (isSelecting) {
        selStart = selection.getStartOffset();
        selEnd = selection.getEndOffset();
      } else {
        selEnd = 0;
        selStart = 0;
      }
      cursorTextPos = cursor.offset;
      boolean caseInsensitive;
      // When bit 1 of flags is set, case must match; when it is clear, the pattern is upper-cased
      // and a case-insensitive searcher is used.
      if ((flags & 1) == 0) {
        caseInsensitive = true;
      } else {
        caseInsensitive = false;
      }
      prepareSearcher(caseInsensitive);
      if (caseInsensitive) {
        what = what.toUpperCase();
      }
      textSearcher.setPattern(what);
      int newEnd = end;
      int occurrences = 0;
      int searchFrom = start;
      int whatLen = what.length();
      int withLen = with.length();
      while (true) {
        TextSearch searcher = textSearcher;
        TextEditor editor = textDocument;
        // Only the text from searchFrom to the current end is searched, so match offsets are
        // relative to searchFrom.
        searcher.setText(editor.getTextRange(searchFrom, newEnd - searchFrom));
        textSearcher.seek(0);
        int matchOffset = textSearcher.nextMatch();
        if (matchOffset < 0) {
          if (occurrences != 0) {
            synchronized (cursor) {
              cursor.invalidate();
              cursor.offset = cursorTextPos;
            }
            if (isSelecting) {
              selection.setRange(selStart, selEnd);
              needsRefresh = true;
            }
            textDocument.putData(getSnapshot());
            wordDocument.copy();
            waitForLayout();
            invalidateView();
          }
          textSearcher = null;
          // The searcher is dropped here, so findNext and the replace calls need searchText again.
          cursorTextPos = occurrences;
          return cursorTextPos;
        }
        if (occurrences == 0) {
          wordDocument.undo();
          textDocument.removeData(getSnapshot());
        }
        occurrences++;
        searchFrom += matchOffset;
        // The replacement is inserted after the match before the match is removed; the offsets
        // below take the match's chars as gone.
        insertChars(searchFrom + whatLen, with);
        textDocument.setFontSize(searchFrom, whatLen);
        newEnd += withLen - whatLen;
        if (isSelecting) {
          // Example with a 3-char match at 20 replaced by 5 chars: a selection end at 30 moves to
          // 32, and one at 21 snaps to 20.
          selStart = adjustPosition(selStart, searchFrom, whatLen, withLen);
          selEnd = adjustPosition(selEnd, searchFrom, whatLen, withLen);
        }
        cursorTextPos = adjustPosition(cursorTextPos, searchFrom, whatLen, withLen);
        firstVisiblePos = adjustPosition(firstVisiblePos, searchFrom, whatLen, withLen);
        // The search resumes after the inserted text, so a replacement that contains the pattern
        // isn't matched again. Example: replacing "a" with "bb" in "aXa" over 0..3 gives "bbXbb"
        // and returns 2.
        searchFrom += withLen;
      }
    }
    return cursorTextPos;
  }

  /**
   * Replaces from the selection end, or the caret, to the document end.
   */
  public int replaceAllAfter(String beReplacedStr, CharSequence willReplaceStr, int findFlags) {
    int textPos;
    if (!selectionActive()) {
      textPos = cursor.offset;
    } else {
      textPos = selection.getEndOffset();
    }
    return replaceAllInRange(beReplacedStr, willReplaceStr, findFlags, textPos, textDocument.length());
  }

  /**
   * Replaces from offset 0 to the selection start or the caret.
   */
  public int replaceAllBefore(String beReplacedStr, CharSequence willReplaceStr, int findFlags) {
    int textPos;
    if (!selectionActive()) {
      textPos = cursor.offset;
    } else {
      textPos = selection.getStartOffset();
    }
    return replaceAllInRange(beReplacedStr, willReplaceStr, findFlags, 0, textPos);
  }

  /**
   * Gives -1 when nothing is selected, otherwise the count of replacements inside the selection.
   */
  public int replaceAllInSelection(String beReplacedStr, CharSequence willReplaceStr, int findFlags) {
    int result;
    if (!selectionActive()) {
      result = -1;
    } else {
      result = replaceAllInRange(beReplacedStr, willReplaceStr, findFlags, selection.getStartOffset(), selection.getEndOffset());
    }
    return result;
  }

  /**
   * Replaces the char before the caret, or its surrogate pair, with replacement in one edit. As in
   * backspace, a temporary selection over the old char decides: when it isn't a text selection,
   * the old char stays and replacement is inserted before it. The caret ends after the
   * replacement.
   */
  public void replacePreviousChar(String replacement) {
    if (cursor != null && selection.isEmpty()) {
      int textPos = cursor.offset;
      int charByte = charByteLength(textPos);
      if (charByte > 0) {
        textPos -= charByte;
        wordDocument.undo();
        textDocument.removeData(getSnapshot());
        synchronized (cursor) {
          selection.setStartCursor(cursor, false);
          cursor.offset = textPos;
          cursor.invalidate();
          setCursorPos(textPos);
          selection.setEndCursor(cursor, layoutModel, textDocument, false);
          if (selection.getKind() != 0) {
            charByte = 0;
          }
          selection.clear();
        }
        // Inserted after the old char, which is then removed, the same order replaceAllInRange
        // uses.
        textDocument.insertCharsAt(textPos + charByte, replacement);
        if (charByte > 0) {
          textDocument.setFontSize(textPos, charByte);
        }
        synchronized (cursor) {
          Cursor replaceCursor = cursor;
          replaceCursor.offset += replacement.length();
          cursor.invalidate();
        }
        // The pending style goes on the replacement.
        if (pendingSpanProperties != null) {
          textDocument.prependRange(textPos, replacement.length(), pendingSpanProperties);
          pendingSpanProperties = null;
        }
        wordDocument.copy();
        waitForLayout();
        ensureCursorVisible();
        listener.requestRedraw();
      }
    }
  }

  /**
   * The first call selects the next match from the caret or the selection start. When the
   * selection already is that match, it is replaced and the following match selected. Returns
   * whether a match was selected or replaced.
   */
  public boolean replaceNext(CharSequence replaceWith) {
    textSearcher.setText(textDocument.getTextRange(0,
        textDocument.length()));
    int textOffset;
    if (!(selectionActive())) {
      textOffset = cursor.offset;
    }
    else {
      textOffset = selection.getStartOffset();
    }
    textSearcher.seek(textOffset);
    int startReplace = textSearcher.nextMatch();
    boolean result;

    if (startReplace < 0) {
      result = false;
    } else {
      int sizeReplaced = textSearcher.getPattern().length();
      if (selectionActive() &&
              startReplace == textOffset &&
              textOffset + sizeReplaced == selection.getEndOffset()) {
        insertTextNoUndo(replaceWith);

        if (findNext())
          result = true;
        else
          result = false;
      }
      else {
        selectRangeInternal(startReplace, startReplace + sizeReplaced, true);
        result = true;
      }
    }
    return result;
  }

  /**
   * Replaces the selection when it is one pattern long and matches the pattern, collapsing it to
   * its start, then selects the previous match.
   */
  public boolean replacePrevious(CharSequence replaceWith) {
    if (selectionActive()) {
      int sizeReplaced = textSearcher.getPattern().length();
      int start = selection.getStartOffset();
      if ((start + sizeReplaced) == selection.getEndOffset()) {
        textSearcher.setText(textDocument.getTextRange(start,
            sizeReplaced));
        textSearcher.seek(0);
        if (textSearcher.nextMatch() >= 0) {
          insertTextNoUndo(replaceWith);
          selectRangeInternal(start, start, true);
        }
      }
    }
    return findPrev();
  }

  /**
   * Restores a SelectionState snapshot, selecting its range or placing the caret when its ends are
   * equal, and scrolls to it; the listener hears of the change unless notifications are off.
   */
  @Override
  public void accept(Serializable state) {
    SelectionState stateCast = (SelectionState) state;
    selectRangeInternal(stateCast.selectionStart,
        stateCast.selectionEnd, true);
    if (notifyEnabled) {
      listener.onDocumentChanged();
    }
  }

  /**
   * Immediate, unlike scrollByPixels, and starts from the painter's horizontal position.
   */
  public void scrollBy(int dx, int dy) {
    int scrollX1 = 0;
    if (drawer != null) {
      scrollX1 = drawer.getScrollX();
    }
    scrollTo(scrollX1 + dx, scrollY + dy);
  }

  /**
   * Clamps to the scroll limits and moves only when the position changes; retarget then stops a
   * running animation where the view now is.
   */
  public void scrollTo(int x, int y) {
    if (drawer == null) {
      return;
    }

    x = clampScrollX(x);
    y = clampScrollY(y);

    if (!((drawer.getScrollX() == x) && (scrollY == y))) {
      scrollToPosition(x, y);
      scrolledByUser = false;
    }
    scrollAnimation.retarget();
  }

  /**
   * Selects 0 to length - 1, locates both ends and repaints the whole view.
   */
  public void selectAll() {
    stopScrolling();
    clearSelectionState();
    int lastKey = textDocument.length() - 1;
    selection.setRange(0, lastKey);
    updateSelectionRange(true, true);
    invalidateView();
  }

  public void setLayoutModel(BoxesModel model) {
    this.layoutModel = model;
  }

  public void setExtraScrollY(int y) {
    extraScrollY = y;
  }

  /**
   * The horizontal margin is the smaller of width and height divided by 90 in whole pixels; for
   * example, 1080 x 1920 gives 12. A width change lays the text out again at the width minus both
   * margins, while a height-only change just clamps the scroll.
   */
  public void setViewBounds(int left, int top, int width, int height) {
    horizontalMargin = width;
    if (height < horizontalMargin) {
      horizontalMargin = height;
    }
    horizontalMargin = horizontalMargin / 90;

    int boundsWidthOld = viewBounds.width();
    viewBounds.set(left, top, width, height);

    if (width == boundsWidthOld) {
      clampScroll();
    }
    else {
      if (layoutWrapper != null) {
        layoutWrapper.setViewWidth(width - horizontalMargin * 2);
      }
      if (layoutModel != null) {
        layoutModel.invalidateAll();
      }
      syncCursorAndSelection();
    }

    invalidateView();

    // With only a caret, the view follows it; a selection made by selectRangeInternal
    // (scrolledByUser) is reported to the listener instead.
    if (!selectionActive()) {
      ensureCursorVisible();
    } else if (scrolledByUser) {
      listener.onSelectionChanged();
    }
  }

  /**
   * Repaints at once with the caret shown, unless blinking is paused.
   */
  public void setCursorStateValue(int mode) {
    cursorState = mode;
    if (blinkTask != null && !blinkTask.paused) {
      caretVisible = true;
      refreshPending = true;
      listener.requestRedraw();
    }
  }

  /**
   * Sets scroll offset.
   *
   * @param x
   * @param y
   */
  protected void scrollToPosition(int x, int y) {
    // Repaints the whole view, moves the painter's horizontal scroll, and recomputes
    // firstVisiblePos and scrollOffset from the new scrollY; nothing is clamped here.
    invalidateView();
    drawer.setScrollX(x);
    scrollY = y;
    updateScrollOffset();
  }

  /**
   * Sets up the searcher and pattern used by findNext, findPrev and the replace calls; when bit 1
   * of flags is set, case must match. With find, it searches forward from the selection start or
   * the caret, so a match already at the selection start is found again, and selects it.
   */
  public boolean searchText(String searchedText, int flags, boolean find) {
    boolean result = false;

    boolean caseInsensitive = (flags & 1) == 0;

    prepareSearcher(caseInsensitive);

    String searchText = caseInsensitive ? searchedText.toUpperCase() : searchedText;
    textSearcher.setPattern(searchText);

    if (find) {
      textSearcher.setText(textDocument.getTextRange(0, textDocument.length()));

      int offset;

      if (!selection.isEmpty())
        offset = selection.getStartOffset();
      else
        offset = cursor.offset;

      textSearcher.seek(offset);

      int found = textSearcher.nextMatch();
      if (found >= 0) {
        selectRangeInternal(found, textSearcher.getPattern().length() + found, true);
        result = true;
      }
    }

    return result;
  }

  /**
   * Sets the document shown by this view.
   * 
   * @param document
   */
  public void setDocument(TextDocument document, EditorSession session) {
    // Attaching tears down the old timer, blink task, layout model and painter, builds a new
    // wrapper, model and painter, places the caret at 0 and starts blinking. Detaching disposes
    // the model, painter and bitmap cache and sets the listener, animation, zone, timer and
    // painter to null until a document is set again.
    if (session == null && this.wordDocument != null) {
      wordDocument.notifyCallbacks();
    }

    this.wordDocument = session;
    this.textDocument = (TextEditor) document;

    if (document != null) {
      if (timer != null) {
        timer.cancel();
      }
      if (blinkTask != null) {
        blinkTask.cancel();
      }
      if (layoutModel != null) {
        layoutModel.dispose();
      }
      if (drawer != null) {
        drawer.onDestroy();
      }
      if (validZone == null) {
        validZone = new BoxAttributes();
      }
      if (scrollAnimation == null) {
        scrollAnimation = new ScrollAnimation();
      }
      if (listener == null) {
        listener = originalListener;
      }
      TableWrapper layoutWrapper = new TableWrapper();
      layoutWrapper.setUnitConverter(graphicsContext);
      layoutWrapper.setViewWidth(getViewBounds().width());
      this.layoutWrapper = layoutWrapper;

      // The model is created under the dirty range lock, which onRangeChanged also holds.
      synchronized (dirtyRange) {
        layoutModel = new BoxesModel(wordDocument, textDocument,
            this.layoutWrapper, this);
      }

      // The painter shares the model this view listens to; validZone and the scroll offset are
      // read from it right away, so the first draw has a range.
      drawer = new BoxPainter(this, graphicsContext,
          layoutModel, textDocument, session);
      validZone.update(layoutModel);
      updateScrollOffset();
      setCursorPos(0);
      document.setView(this);
      blinkTask = new CaretBlinkTask();
      timer = new Timer();
      // First blink after 500 ms, then every 500 ms.
      timer.schedule(blinkTask, 500L, 500L);
      scrolledByUser = false;
    } else {
      if (layoutModel != null) {
        layoutModel.dispose();
      }

      this.layoutWrapper = null;
      this.layoutModel = null;

      if (drawer != null) {
        drawer.onDestroy();
      }

      this.drawer = null;

      this.validZone = null;
      if (timer != null) {
        timer.cancel();
        timer = null;
      }

      if (blinkTask != null) {
        blinkTask.cancel();
        blinkTask = null;
      }
      scrollAnimation = null;
      listener = null;
      drawer = null;
      bitmapCache.close();
    }

    invalidateView();

  }

  /**
   * The margins change the scroll limits, so the position is clamped at once.
   */
  public void setMargins(int marginTop, int marginBottom) {
    this.topMargin = marginTop;
    this.bottomMargin = marginBottom;
    clampScroll();
  }

  /**
   * Sets the color mode used for rendering.
   * 
   * @param modelID
   */
  public void setColorMode(int modelID) {
    // Picks the painter's visual model and the color the cache is filled with; a painter must
    // exist.
    switch (modelID) {
    case 1:
      drawer.setVisualModel(1);
      backgroundColor = Color.rgb(48, 48, 48);
      break;
    case 2:
      drawer.setVisualModel(2);
      backgroundColor = Color.rgb(198, 239, 205);
      break;
    default:
      drawer.setVisualModel(0);
      backgroundColor = -1;
      break;
    }
  }

  /**
   * Sets layout zoom.
   * 
   * @param value
   */
  public void setZoom(float value) {
    // Changes under 0.01 are ignored. Both the graphics context and the layout's unit converter
    // get the new zoom, the whole layout is invalidated, and needsRefresh makes the next
    // onRangeChanged redraw the selection in full.
    if (Math.abs(graphicsContext.getScale() - value) < 0.01) {
      return;
    }
    graphicsContext.setZoom(value);
    layoutWrapper.getUnitConverter().setZoom(value);
    syncCursorAndSelection();

    needsRefresh = true;

    if (layoutModel != null) {
      layoutModel.invalidateAll();
    }
    invalidateView();
  }

  /**
   * Restarts caret blinking with the caret shown, and sets both margins to 0, which clamps the
   * scroll.
   */
  public void resetScrollState() {
    blinkTask.paused = false;
    caretVisible = true;
    refreshPending = true;
    setMargins(0, 0);
  }

  /**
   * Switches the painter's formatting display and repaints.
   */
  public void toggleLayoutMode() {
    if (drawer == null) {
      return;
    }
    boolean newValue = (!drawer.isShowFormatting());
    drawer.setShowFormatting(newValue);
    invalidateView();
  }

  /**
   * Makes the caret the selection's start cursor and pauses blinking; a repaint is needed only
   * when a selection with both ends set was showing.
   */
  public void clearSelectionAndRefresh() {
    stopScrolling();
    boolean invalidate = false;
    synchronized (cursor) {
      if (!selection.isNotBothSet()) {
        invalidate = true;
      }
      selection.setStartCursor(cursor, false);
    }

    if (invalidate) {
      invalidateView();
    }
  }

  /**
   * Moves the caret, waits for layout and anchors a selection there; the extendSelection methods
   * start from this.
   */
  public void moveCursorAndSelect(int offset) {
    setCursorPos(offset);
    ensureCursorVisible();
    waitForLayout();
    clearSelectionAndRefresh();
  }

  public void selectAtPointAndRefresh(int x, int y) {
    hitTestAndSetCursor(x, y);
    clearSelectionAndRefresh();
  }

  /**
   * While showCaretFlag stays set, drawCursor uses state 4. With no selection the listener is told
   * of a selection change and a redraw is requested.
   */
  public void showCursor() {
    if (selection.isEmpty()) {
      listener.onSelectionChanged();
      listener.requestRedraw();
    }
    showCaretFlag = true;
  }

  /**
   * Session callback that closes a batched typing or deleting edit: it reopens the step with
   * redo(), stores the after snapshot, calls copy() and resets editState.
   */
  @Override
  public void onChanged() {
    if (editState != EDIT_STATE_NONE) {
      wordDocument.redo();
      textDocument.putData(getSnapshot());
      wordDocument.copy();
      editState = EDIT_STATE_NONE;
      if (notifyEnabled) {
        listener.onDocumentChanged();
      }
    }
  }

  /**
   * Clears any selection, restarts blinking and clears showCaretFlag.
   */
  public void resetCursorState() {
    if (!selection.isEmpty()) {
      clearSelectionState();
    }
    resetScrollState();
    showCaretFlag = false;
  }

  /**
   * getOffsetAfterScroll goes scrollY pixels down from the zone start and returns the offset it
   * reaches, putting the leftover pixels into scrollOffset. An empty zone keeps offset 0 and the
   * old scrollOffset, and an error puts all of scrollY into scrollOffset with offset 0.
   */
  private void updateScrollOffset() {
    if (layoutModel == null)
      return;

    int startPos = 0;
    IntHolder offset1 = new IntHolder();

    try {
      if (validZone.getStartOffset() != validZone.getEndOffset()) {
        startPos = layoutModel.getOffsetAfterScroll(validZone.getStartOffset(), scrollY, offset1);
        scrollOffset = offset1.value;
      }
    } catch (Exception exception) {
      scrollOffset = scrollY;
    }

    firstVisiblePos = startPos;
    // The model gets firstVisiblePos through setCaretPosition, the same call ensureCursorVisible
    // makes for a caret without layout.
    layoutModel.setCaretPosition(firstVisiblePos);
  }

  private void onValidZoneShifted() {
  }

  /**
   * Runs only once the valid zone covers the whole document, since the vertical maximum depends on
   * the full height. It clamps X to the painter's range and Y between -topMargin and the maximum,
   * then stops any animation.
   */
  private void clampScroll() {
    if (validZone == null || !validZone.isCoversWholeDocument()) {
      return;
    }
    int scrollX = getScrollX();
    int scrollY = getScrollY();

    boolean iUpdate = false;
    if (scrollX > getMaxScrollX()) {
      scrollX = getMaxScrollX();
      iUpdate = true;
    }
    if (scrollY > getMaxScrollY()) {
      scrollY = getMaxScrollY();
      iUpdate = true;
    }
    int minScrollY = getMinScrollY();
    if (scrollY < minScrollY) {
      scrollY = minScrollY;
      iUpdate = true;
    }
    if (iUpdate) {
      scrollToPosition(scrollX, scrollY);
      scrollAnimation.retarget();
    }
  }

  /**
   * The upper limit is checked first, then the lower; getMinScrollX is 0 and getMaxScrollX is at
   * least 0, so the result lies in 0..max.
   */
  public int clampScrollX(int x) {
    int maxX = getMaxScrollX();
    if (x > maxX) {
      x = maxX;
    } else {
      int minX = getMinScrollX();
      if (x < minX) {
        x = minX;
      }
    }
    return x;
  }

  /**
   * Same for Y, between getMinScrollY and getMaxScrollY. Example: topMargin 30 and a maximum of
   * 2200 turn -50 into -30 and 2500 into 2200.
   */
  public int clampScrollY(int y) {
    int maxY = getMaxScrollY();
    if (y > maxY) {
      y = maxY;
    } else {
      int minY = getMinScrollY();
      if (y < minY) {
        y = minY;
      }
    }
    return y;
  }

  /**
   * Locates both selection end cursors in the current layout while the selection isn't valid yet,
   * using only the part inside validZone. On success it requests a selection repaint and, when
   * mayHaveMoved is set and redrawAll isn't, reports the change; if the end can't be placed, the
   * flags are reset. needsRefresh takes redrawAll in every case.
   */
  private void updateSelectionRange(boolean mayHaveMoved, boolean redrawAll) {
    needsRefresh = redrawAll;
    if (selection.isEmpty() || selection.isValid()) {
      return;
    }
    int start = selection.getMinOffset();
    int end = selection.getMaxOffset();
    if ((end < validZone.getStartOffset())
        || (start > validZone.getEndOffset())) {
      return;
    }

    if (start < validZone.getStartOffset()) {
      start = validZone.getStartOffset();
    }
    // The end is clamped to one before the zone end, so locateCursor gets an offset inside the
    // zone.
    if (end > validZone.getEndOffset()) {
      end = validZone.getEndOffset() - 1;
    }
    int startCursor, endCursor;
    // For a reversed selection, the start cursor goes at the higher offset.
    if (selection.isReversed()) {
      endCursor = start;
      startCursor = end;
    } else {
      endCursor = end;
      startCursor = start;
    }
    locateCursor(startCursor, tempCursor);
    if (tempCursor.isLaidOut()) {
      selection.setStartCursor(tempCursor, true);
      locateCursor(endCursor, tempCursor);
      if (tempCursor.isLaidOut()) {
        selection.setEndCursor(tempCursor, layoutModel, textDocument, true);
        repaintPending = true;
        listener.requestRedraw();
        if ((mayHaveMoved) && (!redrawAll)) {
          listener.onSelectionChanged();
        }
      } else {
        selection.resetFlags();
      }
    }
  }

  /**
   * Blocks the calling thread, first until the caret has a layout; setCursorPos and
   * updateCursorFromSelection wake it with notifyAll on the cursor. Interrupts are printed and the
   * wait goes on.
   */
  private void waitForLayout() {
    synchronized (cursor) {
      while (!cursor.isLaidOut()) {
        try {
          cursor.wait();
        } catch (InterruptedException interruptedException) {
          interruptedException.printStackTrace();
        }
      }
    }

    // Then waits for onRangeChanged until the laid-out text below the top fills the view, reaches
    // the document end, or covers the whole document. A height error ends the wait.
    synchronized (validZone) {
      if (!validZone.isCoversWholeDocument()) {
        int height = 0;

        // The height is measured from firstVisiblePos to the zone end, so text above the view
        // doesn't count.
        if (firstVisiblePos < validZone.getEndOffset()) {
          try {
            height = layoutModel
                .getTextHeight(
                    firstVisiblePos,
                    validZone.getEndOffset());
          } catch (BoxModelException exception) {
            return;
          }
        }

        int len = textDocument.length();

        while ((height < getViewBounds().height()) &&
            (validZone.getEndOffset() < len) && (!validZone.isCoversWholeDocument())) {
          height = 0;
          if (firstVisiblePos < validZone.getEndOffset())
            try {
              height = layoutModel
                  .getTextHeight(
                      firstVisiblePos,
                      validZone.getEndOffset());
            } catch (BoxModelException exception) {
              return;
            }
          try {
            validZone.wait();
          } catch (InterruptedException interruptedException) {
          }
        }
      }
    }
  }

  /**
   * Layout model callback: refreshes validZone, recomputes scrollY so the visible text stays put,
   * clamps it, repaints the changed part, places the selection ends and the caret again, wakes
   * waitForLayout and reports the new layout.
   */
  @Override
  public void onRangeChanged(int wrappedPartStart, int wrappedPartEnd) {
    boolean validZoneStartPositionIncreased = false;

    DirtyRange dirtyRangeLocal = dirtyRange;
    synchronized (dirtyRangeLocal) {
      int validZoneStartOld = validZone.getStartOffset();
      validZone.update(layoutModel);
      int validZoneStart = validZone.getStartOffset();
      // The flag becomes true when the zone start moved to a lower offset.
      if (validZoneStart < validZoneStartOld)
        validZoneStartPositionIncreased = true;
      try {
        // scrollY becomes the height of the text from the new zone start to firstVisiblePos, plus
        // scrollOffset. Example: with 400 px of text above firstVisiblePos and scrollOffset 15,
        // scrollY becomes 415. A failed lookup keeps the old scrollY.
        scrollY = layoutModel.getTextHeight(validZone.getStartOffset(), firstVisiblePos);

        scrollY += scrollOffset;
      }
      catch (Throwable throwable) {
      }

      clampScroll();
    }

    // Only a changed range that lies entirely inside the zone is repainted on its own.
    if (validZone.containsOffset(wrappedPartStart) && validZone.containsOffset(wrappedPartEnd)) {
      invalidateRange(wrappedPartStart, wrappedPartEnd);
    } else {
      invalidateView();
    }

    if (selection.isValid()) {
      if (validZoneStartPositionIncreased) {
        onValidZoneShifted();
        if (!needsRefresh) {
          listener.onSelectionChanged();
        }
      }
    }
    updateSelectionRange(true, needsRefresh);
    updateCursorFromSelection();

    // Wakes waitForLayout, which then checks again whether the view is filled.
    synchronized (validZone) {
      validZone.notifyAll();
    }

    listener.onLayoutUpdated();
  }

  /**
   * Linear scroll animation that runs on the UI thread. start records the origin and target and
   * schedules the first frame; each frame interpolates by elapsed time, clamps, scrolls and
   * schedules the next through ScrollFrameTask until ANIM_DURATION_MS has passed.
   */
  private class ScrollAnimation implements Runnable {

    private int startX;
    private int startY;
    private long startTime;
    private int targetX;
    private int targetY;

    @Override
    public void run() {
      // An animation that setDocument replaced or cleared stops here.
      if (scrollAnimation != this) {
        return;
      }

      // Reaching the target, or retarget moving the target to the current position, ends the frame
      // chain.
      if (scrollX == targetX && scrollY == targetY) {
        return;
      }

      long elapsed = listener.getTime() - startTime;
      if (elapsed > ANIM_DURATION_MS) {
        elapsed = ANIM_DURATION_MS;
      } else if (elapsed < 0) {
        elapsed = 0;
      }

      // elapsed is a long, so the product is computed in long arithmetic. Example: startX 0,
      // targetX 100 and elapsed 250 give x = 50.
      int x = (int) (startX + (targetX - startX) * elapsed / ANIM_DURATION_MS);
      int y = (int) (startY + (targetY - startY) * elapsed / ANIM_DURATION_MS);

      x = clampScrollX(x);
      y = clampScrollY(y);

      if (x != scrollX || y != scrollY) {
        scrollToPosition(x, y);
      }

      // A new frame is scheduled until the duration has passed. retarget sets the target to the
      // current position, which stops the next frame.
      if (elapsed >= ANIM_DURATION_MS) {
        return;
      }
      getTimer().schedule(new ScrollFrameTask(), ANIM_FRAME_MS);
    }

    public void start(int targetX1, int targetY1) {

      startTime = listener.getTime();

      // The painter owns horizontal scroll, so the field is reloaded from it before it becomes the
      // start; without a painter it starts at 0.
      if (drawer == null) {
        scrollX = 0;
      } else {
        scrollX = drawer.getScrollX();
      }

      startX = scrollX;
      startY = scrollY;

      targetX = targetX1;
      targetY = targetY1;

      getTimer().schedule(new ScrollFrameTask(), ANIM_FRAME_MS);
    }

    public void retarget() {
      targetX = scrollX;
      targetY = scrollY;
    }

  }

  /**
   * Runs on the timer thread and only posts the current animation to the UI thread; the volatile
   * fields are read once, so a detach in between shows up as null.
   */
  private class ScrollFrameTask extends TimerTask {

    @Override
    public void run() {
      ViewListener listener = WordView.this.listener;
      ScrollAnimation thisAnim = WordView.this.scrollAnimation;
      if (listener == null || thisAnim == null)
        return;

      listener.runOnUiThread(thisAnim);
    }

  }

  /**
   * Pending repaint range in text offsets, where (0, 0) means empty; draw treats empty as the
   * whole visible range and reads and resets the range under its monitor.
   */
  protected class DirtyRange {

    final WordView outerView = WordView.this;

    final WordView ownerView = WordView.this;

    public int startPos = 0;
    public int endPos = 0;

    public DirtyRange() {
    }

    public void clear() {
      startPos = 0;
      endPos = 0;
    }

    public boolean isEmpty() {
      return (startPos == 0 && endPos == 0);
    }

    /**
     * Merges with a non-empty range. Example: extend(5, 10) followed by extend(3, 7) gives 3..10.
     */
    public void extend(int start, int end) {
      if (startPos > 0 || endPos > 0) {
        if (startPos < start)
          start = startPos;
        if (endPos > end)
          end = endPos;
      }
      startPos = start;
      endPos = end;
    }

  }

}
