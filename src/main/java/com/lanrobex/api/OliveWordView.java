package com.lanrobex.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lanrobex.office.word.TapSelectHandler;
import com.lanrobex.office.word.WordCounter;
import com.lanrobex.office.word.WordViewController;
import com.lanrobex.office.word.view.WordView;
import com.lanrobex.office.word.view.WordView.ViewListener;
import com.lanrobex.office.word.box.Cursor;
import com.lanrobex.office.word.box.Selection.Point2;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.model.TextSource;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.CommentMarkProperties;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.textnode.DocumentBinders.RangeSpan;
import com.lanrobex.office.word.textnode.BoundedListIterator;
import com.lanrobex.office.word.render.HyperlinkFieldParser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Android view that draws and scrolls a WordView engine and forwards comment, note and hyperlink
 * events to the listener it is given.
 */
public class OliveWordView extends View implements ViewListener{
	private static final String UNKNOWN_AUTHOR = "Unknown";

	private static final String COMMENT_TITLE_FORMAT = "Comment %1$d by %2$s";

	public WordView engine;
	
	Activity activity;

	private OperationListener listener;

	// edge position got from cache
	Point2 startEdge;
	Point2 endEdge;
	/**
	 * scratchEdge is only used in onSelectionChanged().
	 */
	Point2 scratchEdge;
	boolean edgesFromCache;

	private Drawable mainDrawable;
	private Drawable backDrawable;

	/***
	 * @param context context, usually an Activity
	 * @param attrs attribute set
	 */
	public OliveWordView(Context context, AttributeSet attrs){
		super(context, attrs);
		if(context != null && context instanceof Activity)
			this.activity = (Activity) context;
		// The static imageLoader is read here, so an OliveWordOperator has to be constructed
		// before this view is inflated. If the context is not an Activity, null is passed as the
		// activity.
		this.engine = new WordView(this, new GraphicsContext(activity, OliveWordOperator.imageLoader));
		this.setDrawingCacheEnabled(false);
		this.setFocusable(true);
		this.setBackgroundColor(-1);
		// The size is still 0x0 during construction; onSizeChanged() sets the real bounds.
		this.engine.setViewBounds(0, 0, this.getWidth(), this.getHeight());
		this.engine.refresh();
		this.startEdge = new Point2();
		this.endEdge = new Point2();
		this.scratchEdge = new Point2();
		this.scroller = new Scroller(context);
		this.setVerticalScrollBarEnabled(true);
		this.setHorizontalScrollBarEnabled(true);
		gestureDetector = new TapSelectHandler(this);
	}

	public void notifyComments() {
		int pos = -1;
		if (gestureDetector != null)
			pos =  engine.hitTest(gestureDetector.downX, gestureDetector.downY).offset;
		if(pos != -1){
			ArrayList<TextEditor> editorss = new ArrayList<TextEditor>();
			final ArrayList<String> names = new ArrayList<String>();
			TextDocument td = engine.getTextDocument();
			final TextSource src = td.getStory().getCursorView();
			final String UNKNOWN_AUTHOR = "Unknown";
			final String COMMENT_TITLE_FORMAT = "Comment %1$d by %2$s";
			final Object synObj = td.getParagraphRanges();
			final ArrayList<String[]> comments = new ArrayList<String[]>();
			// Locks on the paragraph ranges while they are scanned, so edits cannot change them
			// mid-iteration.
			synchronized(synObj){
				final BoundedListIterator paraIter = td.getParagraphRangesAt(pos);
				while (paraIter.hasNext()) {
					final ElementProperties elementProperties = (ElementProperties) paraIter
							.next();
					final int commentNumber = elementProperties.getInt(
							CommentMarkProperties.COMMENT_ID, -1);
					// Property 1300 holds the comment index, and -1 means the element carries no
					// comment. The title shown to users numbers comments from 1, so index 0
					// becomes "Comment 1".
					if (commentNumber != -1) {
						String author = UNKNOWN_AUTHOR;
						String[] tmp = new String[2];
						editorss.add(src.getEditor(commentNumber));
						final ElementProperties commentEntry = src
								.getRunAt(commentNumber);
						if (commentEntry != null) {
							author = commentEntry.getString(
									1400, author);
						}
						names.add(String.format(COMMENT_TITLE_FORMAT,
								(Object) (commentNumber + 1), (Object) author));
						tmp[0] = String.format(COMMENT_TITLE_FORMAT,
								(Object) (commentNumber + 1), (Object) author);
						tmp[1] = src.getEditor(commentNumber).getTextRange(0, src.getEditor(commentNumber).length()).toString();
						comments.add(tmp);
					}
				}
			}
			// The listener is cast without a check, so a listener that is not a CommentListener
			// throws ClassCastException.
			if(listener != null)
				((CommentListener)listener).getComment(comments);
		}
	}

	/**
	 * Scroller used for flinging.
	 */
	private Scroller scroller;
	/**
	 * Position of the last motion event.
	 */
	private float lastTouchY;
	private float lastTouchX;
	/**
	 * Velocity Tracker
	 */
	private VelocityTracker velocityTracker;

	private WordViewController gestureDetector;

	@Override
	protected int computeHorizontalScrollOffset() {
		return engine.getScrollX();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// The range is the scrollable span plus one viewport. For example, a minimum of 0, a
		// maximum of 2000 and a width of 480 give 2480.
		return engine.getMaxScrollX() - engine.getMinScrollX() + this.getWidth();
	}
	
	@Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
        	scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
    }
	
	@Override
	protected int computeVerticalScrollOffset() {
		return engine.getScrollY();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return engine.getMaxScrollY() - engine.getMinScrollY() + this.getHeight();
	}
	
	/**
	 * Usually use OliveWordOperator since this engine is managed by operator.
	 */

	/**
	 * Get statistics information.
	 * @return Get added information of pages, words, chars, lines, paragraphs. 
	 * Different index stands for different information.<br>
	 * index 0 --> pages<br>
	 * index 1 --> words<br>
	 * index 2 --> chars<br>
	 * index 3 --> lines<br>
	 * index 4 --> paragraphs<br>
	 */
	public long[] getDocumentStatistics() {
		long[] statsInfo = new long[5];
		WordCounter docStatistics = engine.getOwnerDocument()
				.getStatistics();
		statsInfo[0] = docStatistics.getPageCount();
		statsInfo[1] = docStatistics.getWordCount();
		statsInfo[2] = docStatistics.getCharCount();
		statsInfo[3] = docStatistics.getLineCount();
		statsInfo[4] = docStatistics.getParagraphCount();
		return statsInfo;
	}

	/**
	 * Get hyperlink callback function.
	 * @param linkText : hyperlink url
	 */
	public void followLink(CharSequence linkText) {
		// A target beginning with '#' names a bookmark inside the document; for example, "#intro"
		// jumps to the bookmark "intro". An empty linkText throws here.
		if (linkText.charAt(0) == '#') {// bookmark
			engine.goToBookmark(linkText.subSequence(1, linkText.length())
					.toString());
		} else {
			if (listener != null)
				((HyperlinkListener) listener).getHyperlink(linkText.toString());
		}
	}

	/**
	 * Find next matched pattern from current position.
	 * @return if next matched pattern find.
	 */
	protected boolean findNext() {
		return this.engine.findNext();
	}

	/**
	 * Find previous matched pattern from current position.
	 * @return if previous matched pattern find.
	 */
	protected boolean findPrev() {
		return this.engine.findPrev();
	}

	/**
	 * Stop search pattern.
	 */
	protected void finishSearching() {
		this.engine.finishSearching();
	}

	/**
	 * Fling the screen from velocity x and y.
	 * @param velocityX
	 * @param velocityY
	 * @see VelocityTracker
	 */
	public void fling(int velocityX, int velocityY) {
		this.scroller.fling(engine.getScrollX(), engine.getScrollY(), velocityX,
				velocityY, engine.getMinScrollX(), engine.getMaxScrollX(),
				engine.getMinScrollY(), engine.getMaxScrollY());
	}

	/**
	 * Get bookmarks from current document.
	 * @return A collection of bookmarks.
	 */
	protected Collection<RangeSpan> getBookmarks() {
		return this.engine.getRanges();
	}

	@Override
	public long getTime() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Get hyperlink url from current position.
	 * @return Return hyperlink url text.
	 */
	public String getLinkUrl() {
		String result = null;
		// pos starts at 0, not -1, so with no gesture detector the scan begins at position 0.
		int pos = 0;
		if (gestureDetector != null)
			pos =  engine.hitTest(gestureDetector.downX, gestureDetector.downY).offset;
		if (pos != -1) {
			ElementProperties fieldprop = null;
			TextEditor doc = engine.getTextDocument();
			synchronized (doc.getSpanRanges()) {
				final BoundedListIterator it = doc.getSpanRangesAt(pos);
				while (it.hasNext() && fieldprop == null) {
					ElementProperties elementproperties = (ElementProperties) it
							.next();
					// Property 700 holds the field code, and only elements whose code begins with
					// the hyperlink field marker are parsed.
					if (elementproperties.getString(700, "")
							.trim().startsWith(FieldConstants.HYPERLINK))
						fieldprop = elementproperties;
				}
			}
			if (fieldprop != null) {
				HyperlinkFieldParser hfp = new HyperlinkFieldParser();
				hfp.parseFromProperties(fieldprop);
				result = hfp.getURL();
			}
		}
		return result;
	}

	/**
	 * Locate certain position which is found by {@link Point2} through layout engine.
	 * @param pos : A position info which is located by {@link Point2}.
	 * @return Position int value.
	 * @see Point2
	 */
	public int locate(Point2 pos) {
		return engine.locate(pos);
	}

	protected float getZoom() {
		return engine.getZoom();
	}

	/**
	 * Scroll to bookmark.
	 * @param bkmName, the name of bookmark.
	 */
	protected void goToBookmark(String bkmName) {
		this.engine.goToBookmark(bkmName);
	}

	/**
	 * Scroll to the bottom of document.
	 */
	protected void GoToBottom() {
		this.engine.GoToBottom();
	}

	/**
	 * Scroll to the top of document.
	 */
	protected void GoToTop() {
		engine.GoToTop();
	}

	/**
	 * Test if current document has bookmarks. 
	 * @return If bookmark exists.
	 */
	protected boolean hasBookmark() {
		// The bookmark test delegates to the engine's hasBookmarks().
		return engine.hasBookmarks();
	}

	@Override
	public void requestRedraw() {
		// postInvalidate() is used so the engine can request a redraw from any thread.
		postInvalidate();
	}

	@Override
	public void onLayoutUpdated() {
		post(new Runnable() {
			@Override
			public void run() {
				OliveWordView.this.requestLayout();
			}
		});
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		post(runnable);
	}

	/**
	 * Scroll view.
	 * @param x : horizontal offset.
	 * @param y : vertical offset.
	 */
	@Override
	public void scrollBy(int x, int y) {
		engine.scrollBy(x, y);
	}

	/**
	 * Scroll to certain position.
	 * @param x : horizontal position offset.
	 * @param y : vertical position offset.
	 */
	@Override
	public void scrollTo(int x, int y) {
		engine.scrollTo(x, y);
	}

	/**
	 * Scroll view to cursor.
	 */
	@Override
	public void onSelectionChanged() {
		// Scrolling only happens when the engine has a selection; otherwise this returns without
		// scrolling.
		if (!engine.selectionActive())
			return;
		else {
			int cursorTop;
			int cursorBottom;

			if (!edgesFromCache) {
				if (!engine.getSelection().isValidSelection()) {
					return;
				}
				engine.getStartEdge(scratchEdge);
				cursorTop = scratchEdge.y;
				engine.getEndEdge(scratchEdge);
				cursorBottom = scratchEdge.y;
			} else {
				cursorTop = startEdge.y;
				// Cached edges add one page height to the bottom. getPageHeight() throws if the
				// drawables are unset or their heights differ.
				cursorBottom = endEdge.y + getPageHeight();
			}

			// For a forward selection, the bottom is brought into view first; if it already fits,
			// the top is revealed instead. A reversed selection does the opposite.
			if (!engine.getSelection().isReversed()) {
				// scroll down
				int diff = cursorBottom - engine.getScrollY() - this.getHeight();
				// When the cursor is taller than the view, diff is applied even if it is negative.
				if (diff > 0 || cursorBottom - cursorTop > this.getHeight()) {
					engine.scrollByPixels(0, diff);
				} else {
					// scroll up
					int top = cursorTop - engine.getScrollY();
					if (top < 0) {
						engine.scrollByPixels(0, top);
					}
				}
			} else {
				// scroll up
				int diff = cursorTop - engine.getScrollY();
				if (diff >= 0 && cursorBottom - cursorTop <= this.getHeight()) {
					// scroll down
					diff = cursorBottom - engine.getScrollY() - this.getHeight();
					if (diff > 0) {
						engine.scrollByPixels(0, diff);
					}
				} else {
					engine.scrollByPixels(0, diff);
				}
			}
		}
	}

	/**
	 * Get footnote/endnote callback function.
	 * @param cursor
	 */
	public void notifyNotes(Cursor cursor) {
		int pos = -1;
		if (cursor != null) {
			pos = cursor.offset;
		} else {
			pos = engine.getCursorOffset();
			if (pos == -1)
				return;
		}
		TextDocument doc = engine.getTextDocument();
		EditorSession wp = doc.getStory();
		ElementProperties p = doc.getRunAt(pos, PropertyType.spanProperties);
		int prop_id = NoteListener.NOT_NOTE;
		// Property 125 marks a footnote and 124 an endnote, and the footnote mark is checked
		// first. Footnote text comes from getFootnoteDocument() and endnote text from getViewA().
		int nIndex = p.getInt(SpanProperties.FOOTNOTE_REFERENCE, -1);
		if (nIndex == -1) {
			nIndex = p.getInt(SpanProperties.ENDNOTE_REFERENCE, -1);
			if (nIndex != -1)
				prop_id = 2;
		} else {
			prop_id = 1;
		}
		SparseArray<String> notes = new SparseArray<String>();
		if (prop_id != NoteListener.NOT_NOTE) {
			TextSource footnotes;
			if (prop_id == NoteListener.FOOTNOTE)
				footnotes = wp.getFootnoteDocument();
			else
				footnotes = wp.getViewA();
			notes.append(prop_id, (footnotes.getEditor(nIndex).getTextRange(0, footnotes
					.getEditor(nIndex).length())).toString());
		}
		if (listener != null)
			((NoteListener) listener).getNote(notes);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		super.onDraw(canvas);
		this.engine.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int preferredWidth = Integer.MAX_VALUE, preferredHeight = this.engine
				.getContentHeight();
		int width, height;
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			width = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.AT_MOST:
			width = Math.min(preferredWidth, MeasureSpec
					.getSize(widthMeasureSpec));
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			width = preferredWidth;
			break;
		}
		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(preferredHeight, MeasureSpec
					.getSize(heightMeasureSpec));
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			height = preferredHeight;
			break;
		}
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		engine.setViewBounds(0, 0, w, h);
		engine.refresh();

	}

	@Override
	public void onDocumentChanged() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Let the focusable views handle the event first.
		super.onTouchEvent(event);
		if (gestureDetector != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!hasFocus()) {
				requestFocus();
			}
		}

		boolean cancelScroll = false;
		if (gestureDetector != null)
			cancelScroll = gestureDetector.onTouchEvent(event);

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float y = event.getY();
		final float x = event.getX();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// When the gesture detector consumes the event, scrolling and hover are skipped, but
			// the velocity tracker still records the event.
			if (!cancelScroll) {
				engine.touchAt((int)x, (int)y);
				lastTouchY = y;
				lastTouchX = x;
			}

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if(!cancelScroll){
			int deltaX = (int) (lastTouchX - x);
			lastTouchX = x;
			int deltaY = (int) (lastTouchY - y);
			lastTouchY = y;
			scrollBy(deltaX, deltaY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!cancelScroll){
			final VelocityTracker vTracker = velocityTracker;
			// Velocity is measured in pixels per second. It is negated for fling because content
			// moves opposite to the finger.
			vTracker.computeCurrentVelocity(1000);

			int initialVelocityY = (int)vTracker.getYVelocity();
			int initialVelocityX = (int)vTracker.getXVelocity();
			if ((Math.abs(initialVelocityY) > ViewConfiguration
					.getMinimumFlingVelocity())
					|| (Math.abs(initialVelocityX) > ViewConfiguration
							.getMinimumFlingVelocity())) {
				fling(-initialVelocityX, -initialVelocityY);
			}
			}

			// The tracker is recycled on ACTION_UP only, so after ACTION_CANCEL it stays in use
			// and collects the next gesture's events.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		return true;
	}

	public void selectAll() {
		engine.selectAll();		
	}

	public void setListener(OperationListener listener) {
		this.listener = listener;
	}

	public boolean search(String searchedText, int flags, boolean skipFirstWord) {
		return this.engine.searchText(searchedText, flags, skipFirstWord);
	}

	public void fillEdgeInfo(Point2 edgeInfo, int x, int y) {
		engine.touchAt(x, y);
		// Touch coordinates are converted to document coordinates by adding the current scroll
		// offset.
		final int viewX = x + engine.getScrollX();
		final int viewY = y + engine.getScrollY();
		edgeInfo.x = viewX;
		edgeInfo.y = viewY;
		edgeInfo.box = engine.getRootBox();
	}

	public void setDocument(TextDocument document, EditorSession wordDocument) {
		engine.setDocument(document, wordDocument);
	}

	public void setZoom(float zoom) {
		engine.setZoom(zoom);
	}
	
	public int getPageHeight() {
		if (backDrawable.getIntrinsicHeight() != mainDrawable.getIntrinsicHeight())
			throw new AssertionError();
		return backDrawable.getIntrinsicHeight();
	}

	public int getPageWidth() {
		if (backDrawable.getIntrinsicWidth() != mainDrawable.getIntrinsicWidth())
			throw new AssertionError();
		return backDrawable.getIntrinsicWidth();
	}
}
