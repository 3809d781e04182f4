/*
 * Paints laid-out document boxes (rows, tables and table cells) onto a GraphicsContext, and maps
 * between screen points and text offsets for the cursor. walkBoxes follows a box path from
 * BoxesModel, moving the text offset and the x/y position through rows, cells and tables, and
 * reports each box to a Handler. PaintHandler fills backgrounds and cell padding strips;
 * DecorationHandler draws text, list numbers, images, cell frames with nested clipping, and the
 * selection. locateCursor and locateCursorAt take the same path and reuse layoutRow,
 * SpecialSymbols and the run cursor runInfo to measure runs until they reach the hit point or
 * offset. All of these share mutable per-pass fields (runInfo, paragraphProps, specialSymbols,
 * sharedRect, clipStack, scrollX, drawOffsetX), so each call must finish before the next starts;
 * within a row, specialSymbols must be reset, then layoutRow run, then scan called, because scan
 * reads the stretch settings that layoutRow writes.
 */
package com.lanrobex.office.word.box;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanrobex.office.ResourceStrings;
import com.lanrobex.office.util.FloatHolder;
import com.lanrobex.office.util.IntHolder;
import com.lanrobex.office.util.OptionFlags;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ListInfo;
import com.lanrobex.office.word.formatting.ListPropertiesGetter;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.layout.geometry.LayoutRect;
import com.lanrobex.office.word.measure.GraphicsContext;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.model.TextDocument;
import com.lanrobex.office.word.render.ListNumbering;
import com.lanrobex.office.word.table.BaseBox;
import com.lanrobex.office.word.table.BoxIterator;
import com.lanrobex.office.word.table.BoxModelException;
import com.lanrobex.office.word.table.ListItemInfo;
import com.lanrobex.office.word.table.RowBox;
import com.lanrobex.office.word.table.TableBox;
import com.lanrobex.office.word.table.TableBox.TableBoxIterator;
import com.lanrobex.office.word.table.TableCellBox;
import com.lanrobex.office.word.textnode.BoundedListIterator;
import com.lanrobex.office.word.view.WordView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The locate methods and selectScrollBox hold the model's sync lock, but paintView, paintPage and
 * paintRange do not. After onDestroy the view, graphics and model references are null, so any
 * later painting or locating call fails on first use.
 */
public class BoxPainter
{
	/**
	 * Callbacks raised by walkBoxes. onPath is called once per walk with the starting path. onBox
	 * is called for every box reached at the deepest level. onCell is called by walkPathBack as
	 * containers are left. onEnd receives the last y reached.
	 */
	public interface Handler
	{
		/**
		 * When this returns false, walkPathBack returns at once, so onCell is never raised for
		 * that handler.
		 */
		boolean isForward();

		void onPath(int xOffsetStart, int yOffsetStart, List path);

		/**
		 * x and y already include the current scrollX shift. textOffset is the start offset of the
		 * box. parentTextOffset is the text offset at which the enclosing container began, and
		 * startOffset and endOffset are the bounds of the walk.
		 */
		void onBox(BaseBox parent, BoxIterator baseboxiterator, int x, int y, int textOffset, int parentTextOffset,
				int startOffset, int endOffset);

		void onCell(BaseBox table, BaseBox box, int xOffsetStart, int yOffsetStart, int textOffset);

		void onEnd(int yOffsetStart);
	}

	protected WordView view;

	protected BoxesModel boxesModel;
	protected GraphicsContext graphics;
	protected TextDocument textDocument;
	protected EditorSession editorSession;

	/**
	 * Starting length of colorBuffer and offsetBuffer; a row needing more entries gets a temporary
	 * array that is not kept.
	 */
	private static final int CACHE_SIZE = 256;
	/**
	 * Marks "no background" for fillBackground and fillTextBackground, which skip their fill when
	 * they see it. Background fills that pass it to setColor paint with the value -1, which has
	 * the same bits as WHITE.
	 */
	protected static final int NO_COLOR = -1;
	protected static final int BLACK = 0xff000000;
	protected static final int WHITE = 0xffffffff;
	private static final int DARK_GRAY = Color.rgb(48, 48, 48);
	private static final int MID_GRAY = Color.rgb(106, 106, 106);
	private static final int LIGHT_GREEN = Color.rgb(198, 239, 205);
	private static final int DARK_GREEN = Color.rgb(18, 81, 26);

	protected static final String PARAGRAPH_MARK = "\u00b6";
	/**
	 * Used only by fillHighlight for selection rectangles. The alpha byte of 0x50 lets the text
	 * underneath stay visible.
	 */
	protected static final int HIGHLIGHT_COLOR = 0x50007de7;
	protected static final String SPACE_STRING = " ";
	protected static final String TAB_ARROW_RIGHT = "\u2192";
	protected static final String TAB_ARROW_LEFT = "\u2190";

	/**
	 * One rectangle reused by many drawing methods. Each user sets all four sides before filling
	 * with it, so no caller may rely on its contents after calling another method.
	 */
	private LayoutRect sharedRect;
	private DecorationHandler decorationHandler;
	private PaintHandler paintHandler;
	/**
	 * Controls whether the pilcrow, tab arrows and break text are drawn, and which text textForRun
	 * substitutes for break characters. Measuring follows the same switch.
	 */
	private boolean showFormatting;

	/**
	 * Horizontal scroll of the table at the top of the current path. It is reset at the start of
	 * each walk and subtracted from every x handed to a handler.
	 */
	private int scrollX = 0;
	/**
	 * The negated horizontal scroll passed to the last paint or select call; it is 0 while
	 * locating. tabPosition adds it so that tab stops stay fixed in document coordinates.
	 */
	private int drawOffsetX;
	/**
	 * End offset of the current walk. drawBottomFill fills below the content only when this equals
	 * the document length.
	 */
	private int paintZoneEnd;
	/**
	 * Row for which highlightAscent and highlightDescent were last computed. prepareFont skips its
	 * work while the row is unchanged.
	 */
	private RowBox lastRow;
	private float highlightAscent;
	private float highlightDescent;

	private int visualModel = 0;

	private int[] colorBuffer = new int[CACHE_SIZE];
	private float[] offsetBuffer = new float[CACHE_SIZE];
	private SpecialSymbols specialSymbols = new SpecialSymbols();
	private ParagraphPropertyResolver paragraphProps = new ParagraphPropertyResolver(false);
	/**
	 * Formatting cursor over runs, moved by update(). Many methods reposition it, so code that
	 * measures ahead (measureRunsUntil, prepareFont) restores its position before returning.
	 */
	private ListInfo runInfo = new ListInfo();
	/**
	 * The run property object whose font was last applied to graphics. syncCurrentProps compares
	 * it by reference; setting it to null forces the next run's font to be reapplied.
	 */
	ElementProperties box = null;
	/**
	 * Horizontal scroll per table box, written by setScrollOf and setScrollX and read while
	 * walking and hit-testing.
	 */
	private BoxIntMap scrollPositions = new BoxIntMap();
	private BaseBox scrollBox = null;
	private ClipStack clipStack = new ClipStack();
	private SpecialSpanState specialSpan = new SpecialSpanState();
	/**
	 * The clip in force before drawRowText narrows it to the row; it is restored on both exit
	 * paths.
	 */
	private LayoutRect savedClip = new LayoutRect();
	/**
	 * Filled by requestImage. Its enabled flag chooses between drawing the returned bitmap or
	 * placeholder and drawing only the placeholder.
	 */
	private OptionFlags imageOptions = new OptionFlags();
	ImageLoadListener imageListener;

	/**
	 * view, graphics and session are checked with an explicit throw, so the check does not depend
	 * on Java assertions being enabled. boxesmodel and textdocument are not checked.
	 */
	public BoxPainter(WordView wordview, GraphicsContext graphicscontext, BoxesModel boxesmodel, TextDocument textdocument,
			EditorSession editorsession)
	{
		if (wordview == null)
		{
			throw new AssertionError();
		}
		if (graphicscontext == null)
		{
			throw new AssertionError();
		}
		if (editorsession == null)
		{
			throw new AssertionError();
		}
		graphics = graphicscontext;
		view = wordview;
		boxesModel = boxesmodel;
		textDocument = textdocument;
		editorSession = editorsession;
		sharedRect = new LayoutRect();
		decorationHandler = new DecorationHandler();
		paintHandler = new PaintHandler();
		showFormatting = false;
		imageListener = new ImageLoadListener(wordview);
	}

	/**
	 * Finds the run with the largest font size in the row, skipping runs that hold a code value
	 * such as an image. It applies that run's font to read an ascent and descent, so every
	 * highlight band in the row gets the same height. For runs of sizes 10, 14 and 12 the 14 run
	 * is used; on a tie the first run wins. It then restores runInfo and the font to the saved
	 * position.
	 */
	private void prepareFont(RowBox row, int rowStart)
	{
		if (lastRow != row)
		{
			int savedPosition = runInfo.getPosition();
			int rowEnd = rowStart + row.getLength();
			int largestFontSize = -1;
			int largestFontPos = rowStart;
			do
			{
				runInfo.update(editorSession, textDocument, rowStart);
				// getSpanEnd is inclusive: a run starting at 5 whose span ends at 9 is 5
				// characters long.
				int runLength = runInfo.getSpanEnd() - rowStart + 1;
				if (!runInfo.hasCodeValue())
				{
					int runFontSize = runInfo.getFontSize();
					if (runFontSize > largestFontSize)
					{
						largestFontSize = runFontSize;
						largestFontPos = rowStart;
					}
				}
				rowStart += runLength;
			}
			while (rowStart < rowEnd);
			// If every run had a code value, largestFontPos is still the row start, so that run's
			// font is used.
			runInfo.update(editorSession, textDocument, largestFontPos);
			runInfo.applyToFont(graphics);
			highlightAscent = graphics.getStyle().getAscent();
			highlightDescent = graphics.getStyle().getDescent();
			// Restoring the position and reapplying its font keeps callers that are part-way
			// through drawing a run in step with the graphics style.
			runInfo.update(editorSession, textDocument, savedPosition);
			runInfo.applyToFont(graphics);
			lastRow = row;
		}
	}

	/**
	 * Dispatches on the type of the box at the deepest level: type 0 is cast to RowBox, 2 to
	 * TableBox and 3 to TableCellBox. In the type 3 case the parent is cast to TableBox, so a cell
	 * must always sit directly under its table.
	 */
	private void drawUpperBox(BaseBox basebox, BoxIterator upperPath, int startXOffset, int startYOffset,
			int startTextOffsetOfBox, int startTextOffset, int endTextOffset)
	{
		if (upperPath != null)
		{
			BaseBox upperBox = upperPath.current();
			switch (upperBox.getType())
			{
			case 0: // '\0'
				drawRowBackground(basebox, (RowBox) upperBox, startXOffset, startYOffset,
						startTextOffsetOfBox, startTextOffset, endTextOffset);
				break;
			case 2: // '\002'
				drawTableBackground(basebox, (TableBox) upperBox, upperPath, startXOffset, startYOffset,
						startTextOffsetOfBox, startTextOffset, endTextOffset);
				break;
			case 3: // '\003'
				drawCellBackground((TableBox)basebox, (TableCellBox) upperBox, (TableBoxIterator) upperPath, startXOffset, startYOffset,
						startTextOffsetOfBox, startTextOffset, endTextOffset);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills from the last painted y to the bottom of the view, but only when the walk reached the
	 * end of the document; otherwise the next content is still below.
	 */
	private void drawBottomFill(int startYOffset)
	{
		if (textDocument.length() == paintZoneEnd)
		{
			int viewEnd = view.getViewBounds().top + view.getViewBounds().height();
			if (viewEnd > startYOffset)
			{
				LayoutRect rect = getSharedRect();
				rect.top = startYOffset;
				rect.bottom = viewEnd;
				rect.left = view.getViewBounds().left;
				rect.right = view.getViewBounds().right;
				graphics.setColor(NO_COLOR);
				graphics.fillRectPlain(rect);
			}
		}
	}

	/**
	 * Runs the background pass: the clip stack is reset to the view bounds, and the clip is set
	 * back to the view bounds when the walk ends.
	 */
	public void paintView(int xOffsetScrollView, int yOffsetScrollView, int startTextPos, int maxHeight, int paintZoneEnd)
	{
		clipStack.clear();
		clipStack.setBounds(view.getViewBounds());
		graphics.setClip(clipStack.clipRect);
		drawOffsetX = -xOffsetScrollView;
		walkBoxes(xOffsetScrollView, yOffsetScrollView, startTextPos, maxHeight, paintZoneEnd, paintHandler);
		graphics.setClip(view.getViewBounds());
	}

	private void clearParagraphProps()
	{
		paragraphProps.clear();
	}

	/**
	 * Only rows that overlap the view horizontally are filled. The width depends on the parent:
	 * with no parent the row spans the view width, under a non-cell box it spans that box's width.
	 * Inside a cell the left edge moves left by paddingLeft minus 1 and the width is reduced by
	 * marginLeft. For example x=100, paddingLeft 5, width 80, marginLeft 2 gives left 96 and right
	 * (int)(0.5+96+80-2)=174.
	 */
	private void drawRowBackground(BaseBox basebox, RowBox rowbox, int startXOffset,
			int startYOffset, int startTextOffsetOfBox, int startTextOffset, int endTextOffset)
	{
		if (startXOffset <= view.getViewBounds().right
				&& rowbox.getWidth() + startXOffset >= view.getViewBounds().left)
		{
			LayoutRect rect = getSharedRect();
			rect.top = startYOffset;
			rect.bottom = rowbox.getHeight() + startYOffset;
			rect.left = startXOffset;
			if (basebox != null)
				if (basebox.getType() != 3)
				{
					rect.right = basebox.getWidth() + startXOffset;
				}
				else
				{
					rect.left -= ((TableCellBox)basebox).getPaddingLeft() - 1;
					rect.right = (int)(0.5 + (rect.left + basebox.getWidth()) - ((TableCellBox)basebox).getMarginLeft());
				}
			else
			{
				rect.right = view.getViewBounds().width() + startXOffset;
			}
			graphics.setColor(NO_COLOR);
			graphics.fillRectPlain(rect);
		}
	}

	/**
	 * Only a table nested in a cell gets a background. It is filled only when it starts no later
	 * than endTextOffset, does not end before startTextOffset, ends at or before endTextOffset,
	 * and overlaps the view horizontally. Its horizontal extent uses the same padding and margin
	 * arithmetic as a row in a cell.
	 */
	private void drawTableBackground(BaseBox basebox, TableBox tablebox, BoxIterator upperPath,
			int startXOffset, int startYOffset, int startTextOffsetOfBox, int startTextOffset, int endTextOffset)
	{
		if (basebox != null && basebox.getType() == 3)
		{
			if (startTextOffsetOfBox > endTextOffset)
			{
				return;
			}
			if (tablebox.getLength() + startTextOffsetOfBox < startTextOffset)
			{
				return;
			}
			if (startTextOffsetOfBox <= startTextOffset
					&& tablebox.getLength() + startTextOffsetOfBox > endTextOffset)
			{
				return;
			}
			if (tablebox.getLength() + startTextOffsetOfBox > endTextOffset)
			{
				return;
			}
			if (startXOffset > view.getViewBounds().right
					|| tablebox.getWidth() + startXOffset < view.getViewBounds().left)
			{
				return;
			}
			LayoutRect rect = getSharedRect();
			rect.top = startYOffset;
			rect.left = startXOffset;
			rect.left -= ((TableCellBox)basebox).getPaddingLeft() - 1;
			rect.right = (int)(0.5 + (rect.left + basebox.getWidth()) - ((TableCellBox)basebox).getMarginLeft());
			rect.bottom = tablebox.getHeight() + startYOffset;
			graphics.setColor(NO_COLOR);
			graphics.fillRectPlain(rect);
		}
	}

	/**
	 * Fills a cell whose text overlaps the range, skipping a cell that starts at or before
	 * rangeStart and runs past rangeEnd, and any cell outside the view horizontally.
	 */
	private void drawCellBackground(TableBox tablebox, TableCellBox tablecellbox, TableBoxIterator tableboxiterator,
			int x, int y, int boxStart, int rangeStart, int rangeEnd)
	{
		if (boxStart > rangeEnd)
		{
			return;
		}
		if (tablecellbox.getLength() + boxStart < rangeStart)
		{
			return;
		}
		if (boxStart <= rangeStart && tablecellbox.getLength() + boxStart > rangeEnd)
		{
			return;
		}
		if (x > view.getViewBounds().right || tablecellbox.getWidth() + x < view.getViewBounds().left)
		{
			return;
		}
		if (x > view.getViewBounds().right || tablecellbox.getWidth() + x < view.getViewBounds().left)
		{
			return;
		}
		LayoutRect rect = getSharedRect();
		rect.top = y;
		rect.left = x;
		int rowFrom;
		int rowTo;
		// A merged cell is measured from the cell at its start column. Its height covers every row
		// from that cell's row to the row of its end column. Rows of 20 and 25 pixels give a
		// bottom of y+45.
		if (tablecellbox.isMerged())
		{
			int startCell = tablecellbox.getStartColumn();
			rowFrom = tablebox.rowOfCell(startCell);
			tablecellbox = tablebox.getCell(startCell);
			rowTo = tablebox.rowOfCell(tablecellbox.getEndColumn());
		}
		else
		{
			int nextCell = tableboxiterator.nextIndex();
			rowFrom = tablebox.rowOfCell(nextCell);
			rowTo = rowFrom;
		}
		rect.bottom = y;
		for (; rowFrom <= rowTo; rowFrom++)
		{
			int bottom = rect.bottom;
			rect.bottom = bottom + tablebox.rowHeight(rowFrom);
		}

		rect.right = tablecellbox.getWidth() + x;
		graphics.fillRectPlain(rect);
	}

	/**
	 * Fills only the padding strips of the current cell with NO_COLOR: a bottom strip starting
	 * paddingBottom above the cell's own height, and a right strip paddingRight wide. Both extend
	 * down to the summed height of the rows the cell spans. It is used by drawPath for the
	 * background pass.
	 */
	private void drawCellOutline(TableBox tablebox, TableBoxIterator tableboxiterator, int x, int y)
	{
		if (tableboxiterator == null || tablebox == null)
		{
			return;
		}
		if (!tableboxiterator.hasNext())
		{
			return;
		}
		TableCellBox tablecellbox = (TableCellBox)tableboxiterator.current();
		if (x > view.getViewBounds().right || tablecellbox.getWidth() + x < view.getViewBounds().left)
		{
			return;
		}
		LayoutRect rct = getSharedRect();
		rct.top = y;
		rct.left = x;
		int row1;
		int row2;
		if (tablecellbox.isMerged())
		{
			int cellI = tablecellbox.getStartColumn();
			row1 = tablebox.rowOfCell(cellI);
			tablecellbox = tablebox.getCell(cellI);
			cellI = tablecellbox.getEndColumn();
			row2 = tablebox.rowOfCell(cellI);
		}
		else
		{
			int cellI = tableboxiterator.nextIndex();
			row1 = tablebox.rowOfCell(cellI);
			row2 = row1;
		}
		rct.bottom = y;
		for (int row = row1; row <= row2; row++)
		{
			int bottom = rct.bottom;
			rct.bottom = bottom + tablebox.rowHeight(row);
		}
		rct.right = tablecellbox.getWidth() + x;
		int savedTop = rct.top;
		rct.top += tablecellbox.getHeight() - tablecellbox.getPaddingBottom();
		graphics.setColor(NO_COLOR);
		graphics.fillRectPlain(rct);
		rct.top = savedTop;
		rct.left = rct.right - tablecellbox.getPaddingRight();
		graphics.fillRectPlain(rct);
	}

	/**
	 * Paints the decoration pass from start to end with a height limit of 30000, so the walk is
	 * bounded by the end offset rather than the view height.
	 */
	public void paintRange(int x, int y, int start, int end)
	{
		drawOffsetX = -x;
		paintPage(x, y, start, 30000, end);
	}

	/**
	 * Row boxes get their text drawn. Cell boxes get a frame and push a clip that stays until
	 * onCell pops it for that cell.
	 */
	private void drawOverlayAt(BaseBox basebox, BoxIterator upperPath, int startXOffset, int startYOffset,
			int startTextOffsetOfBox, int startTextOffset, int endTextOffset)
	{
		if (upperPath != null)
		{
			BaseBox upperBox = upperPath.current();
			switch (upperBox.getType())
			{
			case 0:
				drawRowText(basebox, (RowBox) upperBox, startXOffset, startYOffset,
						startTextOffsetOfBox, startTextOffset, endTextOffset);
				break;
			case 3:
				drawCellFrame((TableBox) basebox, (TableCellBox) upperBox, (TableBoxIterator) upperPath,
						startXOffset, startYOffset);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The frame height comes from widthOfIterator on the table. The rectangle pushed on the clip
	 * stack is the same one the grid was drawn around, so text in the cell cannot draw outside its
	 * frame.
	 */
	private void drawCellFrame(TableBox tablecellbox, TableCellBox cellbox, TableBoxIterator iterator, int startX, int startY)
	{
		int xWidth = cellbox.getWidth();
		int yHeight =  tablecellbox.widthOfIterator(iterator);
		
		drawCellGrid(cellbox, startX, startY, xWidth, yHeight, tablecellbox.isLastInRowIter(iterator));

		LayoutRect rect = new LayoutRect(startX, startY, startX + xWidth, startY + yHeight);
		clipStack.push(cellbox, rect);
		clipStack.applyTo(graphics);
	}

	/**
	 * Draws 1-pixel black lines. The top line is skipped when y is negative. The left line stops
	 * one pixel short of the bottom. The bottom line moves up one pixel when the cell is last in
	 * its row.
	 */
	private void drawCellGrid(TableCellBox tablecellbox, int x, int y, int width, int height, boolean lastInRow)
	{
		graphics.setColor(BLACK);
		graphics.setStrokeWidth(1.0f);
		if (y >= 0)
		{
			graphics.drawLine(x, y, x + width, y);
		}
		graphics.drawLine(x, y, x, y + height - 1);
		graphics.drawLine(x + width, y, x + width, y + height);
		if (!lastInRow)
		{
			graphics.drawLine(x, y + height, x + width, y + height);
		}
		else
		{
			graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
		}
	}

	/**
	 * Draws a 2-pixel vertical caret. For a row box it is moved down by baseline minus ascent so
	 * its top meets the text's ascent. Each marker is height/5 in size (a height of 20 gives 4).
	 * Bits 4 and 8 add a V at the bottom and shorten the line, and bit 4 closes the V with a base
	 * line. Bits 1 and 2 do the same at the top, with bit 1 closing it.
	 */
	public void drawCursor(int x, int y, Cursor cursor, int state)
	{
		if (cursor != null)
		{
			graphics.setColor(BLACK);
			graphics.setStrokeWidth(2.0f);
			int startX = x + cursor.x;
			int startY = y + cursor.y;
			if (cursor.box instanceof RowBox)
			{
				startY += ((RowBox)cursor.box).getBaseline() - cursor.ascent;
			}
			int endY = startY + cursor.height;
			int fixHeight = cursor.height / 5;
			if ((state & 0xc) != 0)
			{
				graphics.drawLine(startX - fixHeight, endY, startX, endY - fixHeight);
				graphics.drawLine(startX + fixHeight, endY, startX, endY - fixHeight);
				if ((state & 4) != 0)
				{
					graphics.drawLine(startX - fixHeight, endY, startX + fixHeight, endY);
				}
				endY -= fixHeight;
			}
			if ((state & 3) != 0)
			{
				graphics.drawLine(startX - fixHeight, startY, startX, startY + fixHeight);
				graphics.drawLine(startX + fixHeight, startY, startX, startY + fixHeight);
				if ((state & 1) != 0)
				{
					graphics.drawLine(startX - fixHeight, startY, startX + fixHeight, startY);
				}
				startY += fixHeight;
			}
			graphics.drawLine(startX, startY, startX, endY);
		}
	}

	/**
	 * Draws a sunken frame: black top and left edges, gray right and bottom edges, then the color
	 * in use before is restored. The loader's default bitmap is drawn, cut to the box size, or the
	 * area is filled when there is none.
	 */
	private void drawImagePlaceholder(float startXOffset, float startYOffset, int imgWidth, int imgHeight)
	{
		int color = graphics.getColor();
		graphics.setColor(BLACK);
		graphics.drawLine(startXOffset, startYOffset, imgWidth + startXOffset, startYOffset);
		graphics.drawLine(startXOffset, startYOffset, startXOffset, imgHeight + startYOffset);
		graphics.setColor(0xffaaaaaa);
		graphics.drawLine(imgWidth + startXOffset, startYOffset, imgWidth + startXOffset, imgHeight + startYOffset);
		graphics.drawLine(startXOffset, imgHeight + startYOffset, imgWidth + startXOffset, imgHeight + startYOffset);
		graphics.setColor(color);
		Bitmap bitmap = graphics.getImageLoader().getBitmap();
		if (bitmap != null)
		{
			int width = Math.min(bitmap.getWidth(), imgWidth);
			int height = Math.min(bitmap.getHeight(), imgHeight);
			graphics.drawBitmap(bitmap, startXOffset, startYOffset, width, height);
		}
		else
		{
			graphics.fillRect(new LayoutRect((int) startXOffset, (int) startYOffset, imgWidth, imgHeight));
		}
	}

	/**
	 * Runs the decoration pass, then draws two fixed strings over the page. One is set with the
	 * footer font right-aligned 2 pixels from the right edge on the bottom line. The other uses
	 * the title font and is centered in the view.
	 */
	public void paintPage(int xOffsetScrollView, int yOffsetScrollView, int startTextPos, int maxHeight, int paintZoneEnd)
	{
		clipStack.clear();
		clipStack.setBounds(view.getViewBounds());
		graphics.setClip(clipStack.clipRect);
		drawOffsetX = -xOffsetScrollView;
		walkBoxes(xOffsetScrollView, yOffsetScrollView, startTextPos, maxHeight, paintZoneEnd, decorationHandler);
		setupFooterFont();
		graphics.getTextRenderer().drawTextAt("\u00A92010-2012 DemoSoft\u2122", view.getViewBounds().right - graphics.getStyle().measureString("\u00A92010-2012 DemoSoft\u2122") - 2, view.getViewBounds().bottom - graphics.getStyle().getDescent());
		setupTitleFont();
		float centerX = (float)(view.getViewBounds().width() - graphics.getStyle().measureString("\u00A9DemoSoft\u2122")) / 2.0f;
		float centerY = (float)(view.getViewBounds().height() - graphics.getStyle().getLineSpacing() + graphics.getStyle().getAscent()) / 2.0f;
		graphics.getTextRenderer().drawTextAt("\u00A9DemoSoft\u2122", centerX, centerY);
		graphics.setClip(view.getViewBounds());
	}

	/**
	 * Resets every style attribute so the fixed strings do not inherit formatting from the last
	 * run drawn.
	 */
	private void setupFooterFont()
	{
		graphics.getStyle().setFontName("Times New Roman");
		graphics.getStyle().setColor(BLACK);
		graphics.getStyle().setFontSize(11.0f);
		graphics.getStyle().setBold(false);
		graphics.getStyle().setItalic(false);
		graphics.getStyle().setSpacing(0);
		graphics.getStyle().clearDecorations();
		graphics.getStyle().setCapsMode(0);
		graphics.getStyle().setHighlightColor(0);
		graphics.getStyle().setOffset(0);
	}

	/**
	 * The first size test uses whatever size the style already has. If the string plus 20 pixels
	 * does not fit at that size, the loop never runs and the size becomes 21. Otherwise, if size
	 * 23 fits and 24 does not, the loop stops at 24 and 23 is set.
	 */
	private void setupTitleFont()
	{
		graphics.getStyle().setFontName("Times New Roman");
		graphics.getStyle().setColor(0x88ff0000);
		int fontSize = 22;
		// grow the font until the text no longer fits, then step back one size
		while (view.getViewBounds().width() > graphics.getStyle().measureString("\u00A9DemoSoft\u2122") + 20)
		{
			graphics.getStyle().setFontSize(++fontSize);
		}
		graphics.getStyle().setFontSize(fontSize - 1);
		graphics.getStyle().setBold(true);
		graphics.getStyle().setItalic(false);
		graphics.getStyle().setSpacing(0);
		graphics.getStyle().clearDecorations();
		graphics.getStyle().setCapsMode(0);
		graphics.getStyle().setHighlightColor(0);
		graphics.getStyle().setOffset(0);
	}

	/**
	 * Outlines the row's measured width in red, then outlines the area its trailing spaces add in
	 * blue, just to its right.
	 */
	private void drawRowDebug(BaseBox parent, RowBox row, int x, int y)
	{
		Paint paint = new Paint();
		paint.setColor(0xffff0000);
		paint.setStyle(Paint.Style.STROKE);
		LayoutRect rect = getSharedRect();
		rect.top = y;
		rect.bottom = row.getHeight() + y;
		rect.left = x;
		rect.right = row.getWidth() + x;
		graphics.fillRectWithPaint(rect, paint);
		paint.setColor(0xff0000ff);
		rect.left = rect.right;
		rect.right = row.getWidthWithLastSpaces() + x;
		graphics.fillRectWithPaint(rect, paint);
	}

	/**
	 * Sizes an image, draws it and returns the width used to move the pen along. An explicit size
	 * is given in tenths and converted to pixels; otherwise the size is read from the embedded
	 * file, falling back to the loader's default bitmap info when that fails. An image wider than
	 * leftWidth is scaled proportionally: 400x200 with 100 pixels left becomes 100x50, and the
	 * height never drops below 1.
	 */
	private float drawImage(float startXOffset, float startYOffset, float leftWidth)
	{
		int imgId = runInfo.getCodeValue();
		int imgWidth = runInfo.getImageWidth();
		int imgHeight = runInfo.getImageHeight();
		EmbeddedFile imgSrc = editorSession.getEmbedded(imgId);
		if (imgWidth != -1 && imgHeight != -1)
		{
			// Adding 0.999 before truncating rounds fractional pixels up (12.3 becomes 13) while
			// leaving whole values such as 12.0 unchanged.
			imgWidth = (int)(0.999 + graphics.tenthsToPixels(imgWidth));
			imgHeight = (int)(0.999 + graphics.tenthsToPixels(imgHeight));
		}
		else
		{
			ImageLoader.ImageInfo imageInfo = null;
			try
			{
				imageInfo = graphics.getImageLoader().loadImageInfo(imgSrc);
			}
			catch (IOException ex)
			{
			}
			if (imageInfo == null)
			{
				imageInfo = graphics.getImageLoader().getBitmapInfo();
			}
			imgWidth = imageInfo.width;
			imgHeight = imageInfo.height;
		}
		if (imgWidth > leftWidth)
		{
			float zoomFactor = leftWidth / imgWidth;
			imgWidth = (int) leftWidth;
			imgHeight = (int) (imgHeight * zoomFactor);
			if (imgHeight == 0)
			{
				imgHeight = 1;
			}
		}
		// requestImage reports in imageOptions whether a bitmap can be shown; a null result while
		// enabled still draws the placeholder.
		Bitmap image = graphics.getImageLoader().requestImage(imgSrc, imgId, imgWidth, imgHeight, imageOptions, imageListener);
		if (imageOptions.enabled)
		{
			editorSession.clearFlags(imgId);
			if (image == null)
			{
				drawImagePlaceholder(startXOffset, startYOffset, imgWidth, imgHeight);
				graphics.getImageLoader().getBitmap();
			}
			else
			{
				graphics.drawBitmap(image, startXOffset, startYOffset, imgWidth, imgHeight);
			}
		}
		else
		{
			drawImagePlaceholder(startXOffset, startYOffset, imgWidth, imgHeight);
		}
		return imgWidth;
	}

	/**
	 * Draws the list number and the gap up to the text. The value from getAlignment chooses
	 * placement: with 0 the number starts at x, with 1 it is centered on x, and with 2 (or
	 * right-to-left) it ends at x. The gap is the list indent less the part of the number past x.
	 * Example: indent 36, left-placed number 12 gives a gap of 24.
	 */
	private void drawListItem(float x, float y, RowBox rowbox, int textOffset)
	{
		// Rows that carry no list item information draw nothing here.
		ListItemInfo listItem = rowbox.getListItemInfo();
		if (listItem != null)
		{
			String numberText = ListNumbering.formatListText(editorSession, listItem, paragraphProps);
			ListPropertiesGetter listProps = paragraphProps.getListPropertiesGetter();
			listProps.paint(graphics);
			// listProps.paint changed the graphics style, so the cached run properties are cleared
			// to make syncCurrentProps reapply the run font before the next text.
			box = null;
			float baseY = y + rowbox.getBaseline();
			float numberWidth = graphics.getStyle().measureString(numberText);
			float tabWidth = 0.0F;
			int align = listProps.getAlignment();
			boolean rtl = paragraphProps.isRightToLeft();
			// A right-to-left paragraph places the number ending at x whatever the alignment
			// value, the same as alignment 2.
			if (rtl)
			{
				x -= numberWidth;
			}
			else
			if (align != 2)
			{
				if (align != 1)
				{
					if (align == 0)
					{
						tabWidth = numberWidth;
					}
				}
				else
				{
					x -= numberWidth / 2.0F;
					tabWidth = numberWidth / 2.0F;
				}
			}
			else
			{
				x -= numberWidth;
			}
			// The shading band under the number uses the row's shared highlight height from
			// prepareFont.
			fillBackground(listProps.getShadingColor(), rowbox, textOffset, x, baseY, numberWidth);
			listProps.paint(graphics);
			graphics.getTextRenderer().drawTextAt(numberText, x, baseY);
			int halfSize = listProps.getFontHalfSize();
			int charScale = listProps.getCharScale();
			align = listProps.getUnderlineColor();
			// The local align is reused, first to hold the underline color and then the underline
			// y. Only when getFontHalfSize is nonzero and getCharScale is not 2 is a single
			// underline segment drawn under the number, at baseline plus half the descent and a
			// quarter of the descent thick.
			if (halfSize != 0 && charScale != 2)
			{
				float underlineHeight = graphics.getStyle().getDescent();
				int underlineY = (int)((float)rowbox.getBaseline() + underlineHeight / 2.0F);
				float underlineThickness = underlineHeight / 4F;
				int colors[] = ensureColorBuffer(1);
				float offsets[] = ensureOffsetBuffer(1);
				colors[0] = align;
				offsets[0] = x + numberWidth;
				align = (int)((float)underlineY + y);
				drawUnderlineRuns(x, halfSize, align, underlineThickness, colors, offsets, 1);
			}
			// The gap is the list indent less the part of the number already past x. In
			// right-to-left text it lies to the left of x.
			tabWidth = ListNumbering.measureListIndent(editorSession, listItem, graphics, paragraphProps) - tabWidth;
			float afterX;
			if (!rtl)
			{
				afterX = numberWidth + x;
			}
			else
			{
				afterX = x - tabWidth;
			}
			fillBackground(listProps.getShadingColor(), rowbox, textOffset, afterX, baseY, tabWidth);
			listProps.paint(graphics);
			// The arrow is clipped to the gap. In left-to-right text it is centered when it fits,
			// and otherwise shifted left by the overflow. In right-to-left text a too-wide arrow
			// starts at the gap's left edge. The style offset is cleared while drawing so the
			// arrow sits on the baseline, then restored.
			if (showFormatting && listProps.getTrailingCharacter() == 0)
			{
				int savedOffset = graphics.getStyle().getOffset();
				graphics.getStyle().setOffset(0);
				float arrowWidth = graphics.getStyle().measureString(TAB_ARROW_RIGHT);
				LayoutRect rect = new LayoutRect();
				rect.copyFrom(graphics.getClipBounds());
				LayoutRect rect1 = new LayoutRect();
				rect1.set((int)afterX, (int)y, (int)tabWidth, rowbox.getHeight());
				graphics.setClip(rect1);
				float arrowSpace = tabWidth - arrowWidth;
				if (!rtl)
				{
					if (arrowSpace > 0.0F)
					{
						arrowSpace /= 2.0F;
					}
					graphics.getTextRenderer().drawTextAt(TAB_ARROW_RIGHT, afterX + arrowSpace, baseY);
				}
				else
				{
					float arrowOffset;
					if (arrowSpace <= 0.0F)
					{
						arrowOffset = 0.0F;
					}
					else
					{
						arrowOffset = arrowSpace / 2.0F;
					}
					graphics.getTextRenderer().drawTextAt(TAB_ARROW_LEFT, afterX + arrowOffset, baseY);
				}
				graphics.setClip(rect);
				graphics.getStyle().setOffset(savedOffset);
			}
			// Applies the run decoration across the gap, so it continues between the number and
			// the text.
			drawDecoration(afterX, baseY, tabWidth);
		}
	}

	/**
	 * Always returns the pilcrow's width, even when formatting marks are hidden and nothing is
	 * drawn.
	 */
	private float drawParagraphMark(RowBox rowbox, float startX, float startY)
	{
		float yOffset = startY + rowbox.getBaseline();
		syncCurrentProps();
		float textWidth = graphics.getStyle().measureText(PARAGRAPH_MARK);
		if (paragraphProps.isRightToLeft())
		{
			startX -= textWidth;
		}
		if (showFormatting)
		{
			graphics.getTextRenderer().drawTextAt(PARAGRAPH_MARK, startX, yOffset);
		}
		return textWidth;
	}

	/**
	 * Rows starting right of the view are skipped entirely. Otherwise text is drawn run by run,
	 * split at tabs, stretched spaces and special-span ends, with images inline, while underline
	 * segments for the row are collected.
	 */
	private void drawRowText(BaseBox parent, RowBox row, int x, int y, int textOffset, int startOffset, int endOffset)
	{
		if (x < view.getViewBounds().right)
		{
			// The special span must be evaluated at the row start before any run is drawn, since
			// fillTextBackground reads it.
			specialSpan.update(textDocument, textOffset);
			int paragraphEndPos = textOffset + textDocument.countAt(textOffset, PropertyType.paragraphProperties);
			loadParagraphAt(textOffset);
			boolean rtol = paragraphProps.isRightToLeft();
			// The clip is saved before drawRowBoxBounds narrows it to the row, and is restored on
			// both exit paths.
			savedClip.copyFrom(graphics.getClipBounds());
			drawRowBoxBounds(parent, row, x, y);
			specialSymbols.reset();
			FloatHolder listWrapWidth = new FloatHolder();
			// layoutRow returns the x of the text start relative to the row and fills
			// listWrapWidth with the list gap. It also sets the space stretch that scan reads
			// further down.
			int offsetX = layoutRow(parent, row, textOffset, specialSymbols, listWrapWidth);
			float drawX = x + offsetX;
			int endDraw = textOffset + row.getLengthWithoutSpaces();
			int rowEnd = textOffset + row.getLength();
			// When the row ends the paragraph and has no trailing spaces, the last character is
			// the paragraph end and is left out of the drawn text.
			boolean bParagraphEnd = false;
			if (rowEnd == paragraphEndPos)
			{
				bParagraphEnd = true;
				if (paragraphEndPos == endDraw)
				{
					endDraw--;
				}
			}
			// A row whose text lies entirely left of the view is not drawn, but the clip is still
			// restored.
			if (row.getWidth() + drawX < view.getViewBounds().left)
			{
				applyClipRect(savedClip);
				return;
			}
			// The list number is placed one gap before the text start, in the paragraph's
			// direction.
			if (!rtol)
			{
				drawListItem(drawX - listWrapWidth.value, y, row, textOffset);
			}
			else
			{
				drawListItem(listWrapWidth.value + drawX, y, row, textOffset);
			}
			// Records the tab and stretched-space positions that split runs below; only the part
			// before endDraw is scanned.
			specialSymbols.scan(textOffset, endDraw - textOffset, textDocument);
			int underline = 0;
			int underlineOffset = 0;
			float underlineHeight = 0.0F;
			int underlineSymbolsCount = 0;
			// One slot per character is the most the row can need, since a new segment starts at
			// most once per drawn piece.
			int colors[] = ensureColorBuffer(endDraw - textOffset);
			float offsets[] = ensureOffsetBuffer(endDraw - textOffset);
			int numOffsets = 0;
			int spanLength = 0;
			int offset = textOffset;
			int symbolPos = specialSymbols.currentPosition();
			boolean getNextSpan = true;
			runInfo.update(editorSession, textDocument, offset);
			// Holds the signed width of the current block of runs that go against the paragraph's
			// direction.
			float reversedSpanWidth = 0.0F;
			OptionFlags addXRef = new OptionFlags();
			while (offset < endDraw)
			{
				// When a run goes against the paragraph direction, the whole block of such runs is
				// measured and the pen jumps to its far end. The runs are then drawn backwards and
				// bring the pen back to the block start, and the next same-direction run jumps
				// forward again. Example: pen 100, reversed runs 30 and 20: the pen goes to 150,
				// the runs are drawn at 120..150 and 100..120, then the next run starts at 150.
				if (getNextSpan)
				{
					runInfo.update(editorSession, textDocument, offset);
					spanLength = runInfo.getSpanEnd() - offset + 1;
					if (runInfo.isRightToLeft() == rtol)
					{
						drawX += reversedSpanWidth;
						reversedSpanWidth = 0.0F;
					}
					else
					if (reversedSpanWidth == 0.0F)
					{
						reversedSpanWidth = measureRunsUntil(offset, endDraw, !rtol);
						if (rtol)
						{
							reversedSpanWidth = -reversedSpanWidth;
						}
						drawX += reversedSpanWidth;
					}
					// A special span ending inside this run cuts the run there, so the span's
					// background color changes at the right character.
					if (specialSpan.endPos >= 0 && specialSpan.endPos < offset + spanLength)
					{
						spanLength = specialSpan.endPos - offset;
					}
				}
				int charsToDraw;
				float spanWidth;
				boolean addX;
				if (!runInfo.hasCodeValue())
				{
					if (symbolPos != offset)
					{
						charsToDraw = spanLength;
						if (offset + charsToDraw > endDraw)
						{
							charsToDraw = endDraw - offset;
						}
						// A tab or stretched space inside the run cuts the piece before it.
						// getNextSpan stays false so the rest of the same run continues after the
						// symbol.
						if (symbolPos < offset + charsToDraw && symbolPos > offset)
						{
							charsToDraw = symbolPos - offset;
							getNextSpan = false;
						}
						spanWidth = drawTextRun(row, textOffset, drawX, y, offset, charsToDraw);
						addX = !runInfo.isRightToLeft();
					}
					else
					{
						charsToDraw = 1;
						spanWidth = drawSpecialSymbol(specialSymbols.next(), row, textOffset, drawX, y,
								offset, addXRef, offsetX);
						addX = addXRef.enabled;
						symbolPos = specialSymbols.currentPosition();
					}
				}
				else
				{
					// The width left for an image is the row width less what has already been used
					// from the text start.
					spanWidth = drawImage(drawX, y, row.getWidth() - (drawX - (float) x - (float) offsetX));
					charsToDraw = spanLength;
					addX = !rtol;
				}
				int underlineStyle = runInfo.getUnderlineType();
				int charScale = runInfo.getCharScale();
				int underlineColor = runInfo.getUnderlineColor();
				// Collected underline segments are flushed when the underline style changes or a
				// run has char scale 2. The flush ends at the current pen position, which is where
				// this run begins.
				if (underline != 0
						&& (underline != underlineStyle || charScale == 2))
				{
					drawUnderlineRuns(drawX, underline, y + underlineOffset, underlineHeight
							/ (float) underlineSymbolsCount, colors, offsets, numOffsets);
					underline = 0;
				}
				if (underlineStyle != underline)
				{
					underline = underlineStyle;
					underlineHeight = 0.0F;
					underlineSymbolsCount = 0;
					underlineOffset = 0;
					numOffsets = 0;
				}
				// The underline y is the lowest baseline-plus-half-descent among the runs in the
				// group. Its thickness is the character-weighted average of descent/4: three
				// characters at descent 4 and one at descent 8 give (3*1+1*2)/4 = 1.25.
				if (underline != 0)
				{
					float descent = graphics.getStyle().getDescent();
					int underlineBaseline = (int)((float) row.getBaseline() + descent / 2.0F);
					if (underlineOffset < underlineBaseline)
					{
						underlineOffset = underlineBaseline;
					}
					underlineHeight += (descent / 4F) * (float) charsToDraw;
					underlineSymbolsCount += charsToDraw;
					// A new color segment is started only when the underline color changes, so
					// runs of the same color share one segment.
					if (numOffsets == 0
							|| colors[numOffsets - 1] != underlineColor)
					{
						colors[numOffsets] = underlineColor;
						offsets[numOffsets] = drawX;
						numOffsets++;
					}
				}
				if (addX)
				{
					drawX += spanWidth;
				}
				else
				{
					drawX -= spanWidth;
				}
				offset += charsToDraw;
				spanLength -= charsToDraw;
				// Once the offset passes the special span's end, the next span is looked up so the
				// following runs get the right background.
				if (offset >= specialSpan.endPos)
				{
					specialSpan.update(textDocument, offset);
				}
				if (spanLength <= 0)
				{
					getNextSpan = true;
				}
			}
			if (underline != 0)
			{
				drawUnderlineRuns(drawX, underline, y + underlineOffset, underlineHeight
						/ (float) underlineSymbolsCount, colors, offsets, numOffsets);
			}
			if (bParagraphEnd)
			{
				float trailingX = drawX + reversedSpanWidth;
			}
			// Restores the clip saved before the row was drawn.
			applyClipRect(savedClip);
		}
	}

	/**
	 * Highlights the selected part of a row. The selection is cut to the row's text, and the edges
	 * are found with measureRowTo using the same run layout as drawing.
	 */
	private void drawRowSelection(BaseBox basebox, RowBox rowbox, int startXOffset,
			int startYOffset, int startTextOffsetOfBox, int posToUpperPath, int startTextOffset, int endTextOffset)
	{
		if (startXOffset > view.getViewBounds().right
				|| rowbox.getWidth() + startXOffset < view.getViewBounds().left)
		{
			return;
		}
		int startVisualPos = view.getSelection().getStartVisualOffsetAlt();
		int endVisualPos = view.getSelection().getEndCursorPos();
		// A row that starts at or after the selection end, or ends before its start, gets no
		// highlight.
		if (startTextOffsetOfBox >= endVisualPos)
		{
			return;
		}
		int boxTextSize = rowbox.getLength();
		if(startTextOffsetOfBox + boxTextSize < startVisualPos){
			return;
		}
		int boxEndOffset = startTextOffsetOfBox + rowbox.getLength();

		specialSymbols.reset();
		boolean rtl = paragraphProps.isRightToLeft();
		// layoutRow and scan must run here too, because measureRowTo reads the symbols they
		// produce.
		int leftRowOffset = layoutRow(basebox, rowbox, startTextOffsetOfBox, specialSymbols, null);
		specialSymbols.scan(startTextOffsetOfBox, rowbox.getLengthWithoutSpaces(), textDocument);

		// When getKind is nonzero and the row is inside a cell, the row is highlighted only if the
		// selection starts at or after the cell's start and, if it starts exactly there, ends
		// before the cell's end. When getKind is 0, a row whose cell starts strictly inside the
		// selection is skipped.
		if (view.getSelection().getKind() != 0)
		{
			if (basebox != null && basebox.getType() == 3)
			{
				if (!(startVisualPos >= posToUpperPath
						&& (startVisualPos != posToUpperPath || endVisualPos < basebox.getLength() + posToUpperPath)))
				{
					return;
				}
			}
		}
		else
		{
			if (posToUpperPath > view.getSelection().getStartVisualOffsetAlt()
					&& posToUpperPath < view.getSelection().getEndCursorPos())
			{
				return;
			}
		}
		int selStart = view.getSelection().getStartVisualOffsetAlt();
		if( startTextOffsetOfBox > selStart){
			selStart = startTextOffsetOfBox;
		}
		int selEnd = view.getSelection().getEndCursorPos();
		if( selEnd > boxEndOffset){
			selEnd = boxEndOffset;
		}
		if( selStart >= selEnd){
			return;
		}
		// The getLeftIndent value 3 marks justified rows. Their stretched spaces end before the
		// row's full trailing width, so the end is measured even when the selection runs to the
		// row end.
		int align = paragraphProps.getLeftIndent();
		if (rtl)
		{
			int rightEdge = startXOffset + leftRowOffset;
			LayoutRect tmpRect = getSharedRect();
			tmpRect.top = startYOffset;
			tmpRect.bottom = rowbox.getHeight() + startYOffset;
			tmpRect.right = rightEdge;
			tmpRect.left = rightEdge - rowbox.getWidthWithLastSpaces();
			IntHolder intref2 = new IntHolder();
			IntHolder intref = new IntHolder();
			int rowLeft = rightEdge - rowbox.getWidth();
			if (selStart > startTextOffsetOfBox)
			{
				tmpRect.right -= measureRowTo(rowbox, startTextOffsetOfBox, selStart, rowLeft,
						null, null);
			}
			if (selEnd < startTextOffsetOfBox + boxTextSize || align == 3)
			{
				tmpRect.left = rightEdge - measureRowTo(rowbox, startTextOffsetOfBox, selEnd, rowLeft,
						intref2, intref);
				if (tmpRect.right >= tmpRect.left)
				{
					// A positive start for a reversed block means the selection end fell inside
					// text running against the paragraph. The highlight is then split in two: from
					// the selection start to where the block begins, and from the measured end to
					// the block's far edge, where the selected characters of that block sit.
					if (intref2.value > 0)
					{
						boxTextSize = tmpRect.right;
						tmpRect.left = rightEdge - intref2.value;
						fillHighlight(tmpRect);
						tmpRect.right = boxTextSize;
						tmpRect.left = intref.value + rightEdge;
					}
					fillHighlight(tmpRect);
				}
				else
				{
					// Edges measured in the wrong order are swapped so the fill rectangle is never
					// inverted.
					boxTextSize = tmpRect.right;
					tmpRect.right = tmpRect.left;
					tmpRect.left = boxTextSize;
					fillHighlight(tmpRect);
				}
			}
			else
			{
				fillHighlight(tmpRect);
			}
		}
		else
		{
			int leftEdge = startXOffset + leftRowOffset;
			LayoutRect rect = getSharedRect();
			rect.top = startYOffset;
			rect.bottom = rowbox.getHeight() + startYOffset;
			rect.left = leftEdge;
			rect.right = rowbox.getWidthWithLastSpaces() + leftEdge;
			IntHolder intref3 = new IntHolder();
			IntHolder intref1 = new IntHolder();
			if (selStart > startTextOffsetOfBox)
			{
				// measureRowTo walks runs exactly as drawing does, so the left edge matches where
				// the character at selStart was drawn.
				rect.left += measureRowTo(rowbox, startTextOffsetOfBox, selStart, leftRowOffset,
						null, null);
			}
			if (selEnd < startTextOffsetOfBox + boxTextSize || align == 3)
			{
				rect.right = measureRowTo(rowbox, startTextOffsetOfBox, selEnd, leftRowOffset,
						intref3, intref1) + leftEdge;
				if (rect.right >= rect.left)
				{
					if (intref3.value > 0)
					{
						int savedRight = rect.right;
						rect.right = intref3.value + leftEdge;
						fillHighlight(rect);
						rect.left = savedRight;
						rect.right = intref1.value + leftEdge;
					}
					fillHighlight(rect);
				}
				else
				{
					int swapped = rect.right;
					rect.right = rect.left;
					rect.left = swapped;
					fillHighlight(rect);
				}
			}
			else
			{
				fillHighlight(rect);
			}
		}
	}

	/**
	 * Nothing is drawn until both ends of the selection are set, and only row boxes are
	 * highlighted here; cells are handled when onCell reaches them.
	 */
	private void drawSelectionAt(BaseBox basebox, BoxIterator upperPath,
			int startXOffset, int startYOffset, int startTextOffsetOfBox, int posToUpperPath, int startTextOffset,
			int endTextOffset)
	{
		if (view.getSelection().isNotBothSet())
		{
			return;
		}
		if (upperPath != null)
		{
			BaseBox upperBox = upperPath.current();
			switch (upperBox.getType())
			{
			case 0: // '\0'
				drawRowSelection(basebox, (RowBox)upperBox, startXOffset, startYOffset, startTextOffsetOfBox,
						posToUpperPath, startTextOffset, endTextOffset);
				break;
			default:
				break;
			}
		}
	}

	private void drawBoxContent(BaseBox parent, BaseBox box, int x, int y, int textOffset)
	{
		if (view.getSelection().isNotBothSet())
		{
			return;
		}
		if (box != null)
		{
			switch (box.getType())
			{
			case 3: // '\003'
				drawCellSelection(parent, (TableCellBox)box, x, y, textOffset);
				break;
			default :
				break;
			}
		}
	}

	private void fillHighlight(LayoutRect rect)
	{
		graphics.setColor(HIGHLIGHT_COLOR);
		graphics.fillRectPlain(rect);
	}

	/**
	 * Draws one piece of a run on the baseline and returns its width. A right-to-left run is drawn
	 * ending at startXOffset. The background is filled first so the text lies on top. Special runs
	 * still take their width and background but show text only when formatting marks are on.
	 */
	private float drawTextRun(RowBox rowbox, int startTextOffsetOfBox, float startXOffset,
			int startYOffset, int textOffsetForDraw, int drawingLength)
	{
		float actualStartYOffset = rowbox.getBaseline() + startYOffset;
		CharSequence text = textForRun(textOffsetForDraw, drawingLength);
		syncCurrentProps();
		float textWidth = graphics.getStyle().measureText(text);
		if (runInfo.isRightToLeft())
		{
			startXOffset -= textWidth;
		}
		fillTextBackground(rowbox, startTextOffsetOfBox, startXOffset, actualStartYOffset, textWidth);
		if (!runInfo.isSpecial() || showFormatting)
		{
			graphics.getTextRenderer().drawTextAt(text, startXOffset, actualStartYOffset);
		}
		return textWidth;
	}

	/**
	 * Paints a band from highlightAscent above the baseline to highlightDescent below it, widened
	 * by half a pixel each way, and restores the previous color. NO_COLOR draws nothing.
	 */
	private void fillBackground(int backColor, RowBox rowbox, int startTextOffsetOfBox, float startXOffset, float actualStartYOffset, float itemWidth)
	{
		if (backColor != NO_COLOR)
		{
			prepareFont(rowbox, startTextOffsetOfBox);
			LayoutRect rect = getSharedRect();
			rect.left = (int) startXOffset;
			rect.top = (int) (actualStartYOffset - highlightAscent - 0.5F);
			rect.right = (int) (startXOffset + itemWidth);
			rect.bottom = (int) (highlightDescent + actualStartYOffset + 0.5F);
			int backupColor = graphics.getColor();
			graphics.setColor(backColor);
			graphics.fillRectPlain(rect);
			graphics.setColor(backupColor);
		}
	}

	/**
	 * An active special span's color takes the place of the run's own highlight. After filling,
	 * the color is set to the run's text color ready for the text, not back to the previous one.
	 */
	private void fillTextBackground(RowBox rowbox, int startTextOffsetOfBox, float startXOffset, float actualStartYOffset, float textWidth)
	{
		int backColor;
		if (!specialSpan.active)
		{
			backColor = runInfo.getHighlightColor();
		}
		else
		{
			backColor = specialSpan.color;
		}
		if (backColor != NO_COLOR)
		{
			prepareFont(rowbox, startTextOffsetOfBox);
			LayoutRect rect = getSharedRect();
			rect.left = (int) startXOffset;
			rect.top = (int) (actualStartYOffset - highlightAscent - 0.5F);
			rect.right = (int) (startXOffset + textWidth);
			rect.bottom = (int) (highlightDescent + actualStartYOffset + 0.5F);
			graphics.setColor(backColor);
			graphics.fillRectPlain(rect);
			backColor = runInfo.getTextColor();
			graphics.setColor(backColor);
		}
	}

	/**
	 * Only when the style has a nonzero offset is drawUnderlineAligned called over the given
	 * width.
	 */
	private void drawDecoration(float startXOffset, float actualStartYOffset, float width)
	{
		if (graphics.getStyle().getOffset() != 0)
		{
			graphics.getTextRenderer().drawUnderlineAligned(startXOffset, actualStartYOffset, width);
		}
	}

	/**
	 * Returns the width of a tab or stretched space and reports through isLeftToRight whether the
	 * caller moves forward or back. A tab runs to the next default tab stop and takes its
	 * direction from the paragraph. A space's width is a normal space plus its share of the
	 * justification slack, and it takes its direction from the run. Any other symbol type has
	 * width 0.
	 */
	private float drawSpecialSymbol(SpecialSymbol specialsymbol, RowBox rowbox, int startTextOffsetOfBox, float startXOffset, float startYOffset,
			int textOffsetStart, OptionFlags isLeftToRight, float leftSpace)
	{
		boolean isRightToLeft = false;
		if (paragraphProps.isRightToLeft())
		{
			isRightToLeft = true;
		}
		float actualStartYOffset = startYOffset + (float) rowbox.getBaseline();
		isLeftToRight.enabled = true;
		float width = 0.0F;
		if (specialsymbol.type != 0)
		{
			if (specialsymbol.type == 1)
			{
				loadParagraphAt(startTextOffsetOfBox);
				// The tab stop lookup needs the paragraph indent in pixels added to the pen's
				// unscrolled position, so getTabOffset runs before tabPosition.
				width = getTabOffset(startTextOffsetOfBox);
				width = paragraphProps.getNextDefaultTabStop(tabPosition(startXOffset, leftSpace, width), graphics);
				if (isRightToLeft)
				{
					startXOffset -= width;
					isLeftToRight.enabled = false;
				}
				fillTextBackground(rowbox, startTextOffsetOfBox, startXOffset, actualStartYOffset, width);
				if (showFormatting)
				{
					int savedOffset = graphics.getStyle().getOffset();
					graphics.getStyle().setOffset(0);
					float tabItemWidth = graphics.getStyle().measureString(TAB_ARROW_RIGHT);
					LayoutRect rect = new LayoutRect();
					rect.copyFrom(graphics.getClipBounds());
					LayoutRect rect1 = new LayoutRect();
					rect1.set((int)startXOffset, (int)startYOffset, (int)width, rowbox.getHeight());
					graphics.setClip(rect1);
					tabItemWidth = width - tabItemWidth;
					if (tabItemWidth > 0.0F)
					{
						tabItemWidth /= 2.0F;
					}
					if (!isRightToLeft)
					{
						graphics.getTextRenderer().drawTextAt(TAB_ARROW_RIGHT, startXOffset + tabItemWidth, actualStartYOffset);
					}
					else
					{
						graphics.getTextRenderer().drawTextAt(TAB_ARROW_LEFT, startXOffset + tabItemWidth, actualStartYOffset);
					}
					graphics.setClip(rect);
					graphics.getStyle().setOffset(savedOffset);
				}
				drawDecoration(startXOffset, actualStartYOffset, width);
			}
		}
		else
		{
			syncCurrentProps();
			width = graphics.getStyle().measureText(SPACE_STRING) + specialSymbols.spaceWidth;
			if (runInfo.isRightToLeft())
			{
				startXOffset -= width;
				isLeftToRight.enabled = false;
			}
			fillTextBackground(rowbox, startTextOffsetOfBox, startXOffset, actualStartYOffset, width);
			drawDecoration(startXOffset, actualStartYOffset, width);
			graphics.getTextRenderer().drawTextAt(SPACE_STRING, startXOffset, actualStartYOffset);
		}
		return width;
	}

	/** Position handed to the tab stop lookup, in unscrolled coordinates. */
	private float tabPosition(float startXOffset, float leftSpace, float width)
	{
		// Example: drawOffsetX -50, startXOffset 200, scrollX 0, leftSpace 30 and width 10 give
		// -50+200-0-30+10 = 130.
		return (((drawOffsetX + startXOffset) - (float) scrollX) -  leftSpace) + width;
	}
	
	/**
	 * Like drawCellFrame, but takes the cell from the iterator. drawPath uses it for cells whose
	 * own boxes the walk never reaches.
	 */
	private void drawCellFrameAt(TableBox tablebox, TableBoxIterator tableboxiterator, int startX, int startY)
	{
		TableCellBox tablecellbox = (TableCellBox)tableboxiterator.current();
		int xWidth = tablecellbox.getWidth();
		int yHeight =  tablebox.widthOfIterator(tableboxiterator);
		
		drawCellGrid(tablecellbox, startX, startY, xWidth, yHeight, tablebox.isLastInRowIter(tableboxiterator));

		LayoutRect rect = new LayoutRect(startX, startY, startX + xWidth, startY + yHeight);
		clipStack.push(tablecellbox, rect);
		clipStack.applyTo(graphics);
	}
	
	/**
	 * Highlights a whole cell. With selection type 0 the cell must start strictly inside the
	 * visual range and its start line must equal the selection's nesting level. Other types use a
	 * half-open range, except type 2, which skips the range test but still checks the level at the
	 * cell's last character. Type 2 also requires the selection's start table and that the cell
	 * lies within the span of the start and end cells.
	 */
	private void drawCellSelection(BaseBox table, BaseBox cell, int x, int y, int textOffset)
	{
		if (cell == null || table == null)
		{
			return;
		}
		if (x > view.getViewBounds().right || cell.getWidth() + x < view.getViewBounds().left)
		{
			return;
		}
		if (view.getSelection().getType() == 0)
		{
			if (textOffset <= view.getSelection().getStartVisualOffset()
					|| textOffset >= view.getSelection().getEndVisualOffset()
					|| textDocument.getLineStart(textOffset) != view.getSelection().getNestingLevel())
			{
				return;
			}
		}
		else
		if ((view.getSelection().getType() != 2
				&& (textOffset < view.getSelection().getStartVisualOffset()
					|| textOffset >= view.getSelection().getEndVisualOffset()))
				|| textDocument.getLineStart(cell.getLength() + textOffset - 1) != view.getSelection().getNestingLevel())
		{
				return;
		}
		
		if (view.getSelection().getType() == 2)
		{
			if (table != view.getSelection().getStartTable())
			{
				return;
			}
			int firstSelCell = ((TableBox)table).indexOfCell(view.getSelection().getStartCell());
			int lastSelCell  = ((TableBox)table).indexOfCell(view.getSelection().getEndCell());
			int cellIndex = ((TableBox)table).indexOfCell((TableCellBox)cell);
			if (!((TableBox) table).overlapsSpan(firstSelCell, lastSelCell, cellIndex))
			{				
				return;
			}
			
		}

		LayoutRect rct = getSharedRect();
		rct.top = y;
		rct.left = x;
		int row1, row2;
		// A merged cell is highlighted from its start cell across every row up to its end column,
		// so the band covers the whole merged area.
		if ( ((TableCellBox)cell).isMerged())
		{
			int cellI = ((TableCellBox)cell).getStartColumn();
			row1 = ((TableBox)table).rowOfCell(cellI);
			cell = ((TableBox)table).getCell(cellI);
			cellI = ((TableCellBox)cell).getEndColumn();
			row2 = ((TableBox)table).rowOfCell(cellI);
		}
		else
		{
			int cellI = ((TableBox)table).indexOfCell((TableCellBox)cell);
			row1 = ((TableBox)table).rowOfCell(cellI);
			row2  = row1;
		}
		rct.bottom = y;
		for (int i = row1; i <= row2; i++)
		{
			int bottom = rct.bottom;
			rct.bottom = bottom + ((TableBox)table).rowHeight(i);
		}
		rct.right = ((TableCellBox)cell).getWidth() + x;
		fillHighlight(rct);	
	}	

	/**
	 * Rebuilds the screen rectangles of every cell that encloses the walk's starting row, using
	 * the starting path. The first pass sums the left offsets of all cell levels. The second goes
	 * from the deepest level up, subtracting padding and earlier widths and heights to find each
	 * enclosing cell's rect. It assumes every cell iterator is preceded by its table's iterator in
	 * the path.
	 */
	private void drawPath(int startX, int startY, List path, boolean flag)
	{
		int listSize = path.size();
		int yOffset = 0;
		int xOffset = 0;

		// Do a separate pass for xOffset first.

		for (int index = 0; index < listSize; ++index)
		{
			BoxIterator baseboxiterator = (BoxIterator)path.get(index);
			if (!baseboxiterator.hasNext())
			{
				continue;
			}
			BaseBox basebox = baseboxiterator.current();
			if (basebox.getType() == 3)
			{
				xOffset = xOffset + ((TableCellBox)basebox).getPaddingLeft()
						+ ((TableBox) ((BoxIterator) path.get(index - 1)).current()).widthBefore((TableBoxIterator) baseboxiterator);
			}
		}

		ArrayList<CellInfo> cellInfos = new ArrayList<CellInfo>();
		for (int listIndex = listSize - 1; listIndex > 0; --listIndex)
		{
			BoxIterator baseboxiterator1 = (BoxIterator)path.get(listIndex);
			if (!baseboxiterator1.hasNext())
			{
				continue;
			}
			BaseBox basebox = baseboxiterator1.current();
			if (basebox.getType() != 3)
			{
				yOffset += sumHeightsBefore(baseboxiterator1);
			}
			else
			{
				TableBox tablebox = (TableBox) ((BoxIterator) path.get(listIndex - 1)).current();
				xOffset -= ((TableCellBox)basebox).getPaddingLeft();
				yOffset += ((TableCellBox)basebox).getPaddingTop();

				LayoutRect rect = new LayoutRect();
				rect.left = startX + xOffset;
				rect.top = startY - yOffset;
				rect.right = rect.left + basebox.getWidth();
				rect.bottom = rect.top + basebox.getHeight();
				cellInfos.add(new CellInfo(tablebox, basebox, rect, (TableBoxIterator) baseboxiterator1));
				yOffset += tablebox.heightBefore((TableBoxIterator) baseboxiterator1);
				xOffset -= tablebox.widthBefore((TableBoxIterator) baseboxiterator1);
			}
		}

		// Cells are handled from the outermost in, so nested clips are pushed in containment
		// order. With flag true, the cells left of the starting cell in its row are framed and at
		// once popped, since the walk never visits them. The starting cell itself is framed and
		// its clip stays pushed. With flag false only the padding strips are filled.
		for (int cellInfoIndex = cellInfos.size() - 1; cellInfoIndex >= 0; --cellInfoIndex)
		{
			CellInfo cellInfo = cellInfos.get(cellInfoIndex);
			if (flag)
			{
				if (cellInfo.iterator.hasPrevious() && !cellInfo.table.startsRowIter(cellInfo.iterator))
				{
					TableBoxIterator tableboxiterator = (TableBoxIterator) cellInfo.iterator
							.getIteratorAtTextOffset();
					int cellLeftOffset = cellInfo.rect.left;
					yOffset = cellInfo.rect.top;
					while (tableboxiterator.hasPrevious() && !cellInfo.table.startsRowIter(tableboxiterator))
					{
						TableCellBox tablecellbox = (TableCellBox) tableboxiterator.previousCell();
						cellLeftOffset -= tablecellbox.getWidth();
						drawCellFrameAt(cellInfo.table, tableboxiterator, cellLeftOffset, yOffset);
						clipStack.pop(tablecellbox);
						clipStack.applyTo(graphics);
					}
				}
				drawCellFrameAt(cellInfo.table, cellInfo.iterator, cellInfo.rect.left, cellInfo.rect.top);
			}
			else
			{
				drawCellOutline(cellInfo.table, cellInfo.iterator, cellInfo.rect.left, cellInfo.rect.top);
			}
		}
	}

	private void drawUnderlineRuns(float endX, int type, int y, float height, int[] colors, float[] offsets, int numOffsets)
	{
		graphics.setStrokeWidth(height);
		for (int l = 0; l < numOffsets; l++)
		{
			graphics.setColor(colors[l]);
			float segmentEnd = endX;
			if (l < numOffsets - 1)
			{
				segmentEnd = offsets[l + 1];
			}
			graphics.drawLineStyled(offsets[l], y, segmentEnd, y, type);
		}
	}

	/**
	 * Returns the x of the deepest level relative to the top of the path. Walking up, each cell
	 * iterator is paired with the next table found above it. The table's widthBefore for that cell
	 * is added, plus the cell's left padding for every cell except at the deepest index. A path of
	 * one level or none gives 0.
	 */
	private int offsetInPath(List list)
	{
		int xOffset;
		if (list != null)
		{
			int listIndex = list.size();
			if (listIndex > 1)
			{
				xOffset = 0;
				listIndex--;
				int listSize = listIndex;
				TableBoxIterator tableboxiterator = null;
				for (; listIndex >= 0; listIndex--)
				{
					BoxIterator baseboxiterator = (BoxIterator)list.get(listIndex);
					BaseBox basebox = baseboxiterator.current();
					if (basebox.getType() != 3)
					{
						if (tableboxiterator != null && basebox.getType() == 2)
						{
							xOffset += ((TableBox)basebox).widthBefore(tableboxiterator);
							tableboxiterator = null;
						}
					}
					else
					{
						tableboxiterator = (TableBoxIterator)baseboxiterator;
						if (listSize != listIndex)
						{
							xOffset += ((TableCellBox)basebox).getPaddingLeft();
						}
					}
				}

			}
			else
			{
				xOffset = 0;
			}
		}
		else
		{
			xOffset = 0;
		}
		return xOffset;
	}

	public BaseBox getScrollBox()
	{
		return this.scrollBox;
	}


	/**
	 * Sizes an image the same way drawImage does, but only its width and without drawing. A width
	 * over maxWidth is clamped rather than scaled. Session flags are cleared only when the size
	 * had to be read from the file.
	 */
	private float measureImageWidth(float xoffset, float maxWidth)
	{
		int imgWidth;
		int imgHeight;
		int imgId = runInfo.getCodeValue();
		imgWidth = runInfo.getImageWidth();
		imgHeight = runInfo.getImageHeight();
		if (imgWidth != -1 && imgHeight != -1)
		{
			imgWidth = (int)(0.999 + graphics.tenthsToPixels(imgWidth));
		}
		else
		{
			EmbeddedFile imgSrc = editorSession.getEmbedded(imgId);
			ImageLoader.ImageInfo imgInfo = null;
			try
			{
				imgInfo = graphics.getImageLoader().loadImageInfo(imgSrc);
			}
			catch (IOException ex)
			{
			}
			if (imgInfo == null)
			{
				imgInfo = graphics.getImageLoader().getBitmapInfo();
			}
			imgWidth = imgInfo.width;
			editorSession.clearFlags(imgId);
		}
		if (imgWidth > maxWidth)
		{
			return maxWidth;
		}
		else
		{
			return (float)imgWidth;
		}
	}

	/**
	 * Returns the x where the row's text begins, relative to the row, and sets up space
	 * stretching. The first row of a paragraph also adds getRightIndent and the list gap. The
	 * available width comes from the parent: inside a cell it is reduced by padding minus margin
	 * on each side. Example: width 500, no indents, a row 300 wide and alignment 1 give
	 * (500-300)/2 = 100; 0.5 is added and truncated, giving 100.
	 */
	private int layoutRow(BaseBox parent, RowBox row, int rowStart, SpecialSymbols symbols,
			FloatHolder listWrapWidth)
	{
		loadParagraphAt(rowStart);
		float paragraphStart = paragraphProps.getStartCp();
		// When the paragraph still extends past this row, the row is not the paragraph's last, and
		// only then may spaces be stretched.
		int paragraphLength = paragraphProps.getEndCp() - rowStart;
		boolean rtol = paragraphProps.isRightToLeft();
		int leftOffset = paragraphProps.getFirstLineIndent();
		float listItemWrapWidth = 0.0F;
		if (paragraphStart == rowStart)
		{
			leftOffset += paragraphProps.getRightIndent();
			ListItemInfo listItem = row.getListItemInfo();
			if (listItem != null)
			{
				paragraphProps.getListPropertiesGetter().paint(graphics);
				// Painting the list properties changed the style, so the cached run properties are
				// cleared to force the run font back.
				box = null;
				listItemWrapWidth = ListNumbering.measureListIndent(editorSession, listItem,
						graphics, paragraphProps);
			}
		}
		leftOffset = (int)(0.5 + graphics.tenthsToPixels(leftOffset));
		int width;
		if (parent != null)
		{
			if (parent.getType() != 3)
			{
				width = parent.getWidth();
			}
			else
			{
				width = parent.getWidth()
						- (((TableCellBox)parent).getPaddingLeft() - ((TableCellBox)parent).getMarginLeft())
						- (((TableCellBox)parent).getPaddingRight() - ((TableCellBox)parent).getMarginRight());
			}
		}
		else
		{
			width = view.getContentWidth();
		}
		int rightOffset = width - ((int)(0.5 + graphics.tenthsToPixels(paragraphProps.getOutlineLevel())) + leftOffset);
		// Right-to-left rows measure from the right: leftOffset becomes the distance of the text's
		// right edge from the row's left.
		if (rtol)
		{
			leftOffset = rightOffset - leftOffset;
		}
		// The getLeftIndent value chooses the alignment arithmetic. 1 adds half the free space and
		// 2 adds all of it. 3 leaves the offset unchanged but gives the free space to the
		// stretched spaces, on every row but the paragraph's last.
		int align = paragraphProps.getLeftIndent();
		float add = 0.0F;
		if (align != 1)
		{
			if (align != 2)
			{
				if (align == 3 && symbols != null && paragraphLength > row.getLength())
				{
					symbols.setStretchSpaces(true);
					symbols.setExtraWidth((float) rightOffset - row.getWidth() - listItemWrapWidth);
				}
			}
			else
			{
				add = add + ((float) rightOffset - row.getWidth() - listItemWrapWidth);
			}
		}
		else
		{
			add = add + ((float) rightOffset - row.getWidth() - listItemWrapWidth) / 2.0F;
		}
		if (listWrapWidth != null)
		{
			listWrapWidth.value = listItemWrapWidth;
		}
		add = (float) (add + (0.5 + listItemWrapWidth));
		if (!rtol)
		{
			leftOffset = (int) ((float) leftOffset + add);
		}
		else
		{
			leftOffset = (int) ((float) leftOffset - add);
		}
		return leftOffset;
	}

	/**
	 * The table chosen by locateCursor or selectScrollBox can scroll by its width less the content
	 * width, and never below 0.
	 */
	public int getMaxScrollX()
	{
		int maxScrollX;
		if (scrollBox != null && view != null){
			maxScrollX = scrollBox.getWidth() - view.getContentWidth();
			
			if (maxScrollX < 0)
				maxScrollX = 0;
		} else
			maxScrollX = 0;
		return maxScrollX;
	}

	/**
	 * Returns the x distance from the row's text start to offset, following the same run order as
	 * drawing; an offset at or before the row start gives 0. Through rightOff and inverseStart it
	 * reports where the reversed block containing offset begins and ends, or -1 when offset lies
	 * in same-direction text. Example: a reversed block 30 wide starting at 40 gives 40 and 70,
	 * and measuring 10 pixels into it returns 60. specialSymbols is rewound, so it must already
	 * have been scanned for this row.
	 */
	private int measureRowTo(RowBox row, int rowStart, int offset, int rowLeftOffset,
			IntHolder rightOff, IntHolder inverseStart)
	{
		if (offset > rowStart)
		{
			int pos = rowStart;
			int spanLength = 0;
			float x = 0.0F;
			float rX = 0.0F;
			float istart = 0.0F;
			specialSymbols.rewind();
			int symbolPos = specialSymbols.currentPosition();
			boolean getNextSpan = true;
			runInfo.update(editorSession, textDocument, pos);
			boolean rtol = paragraphProps.isRightToLeft();
			float reversedSpansWidth = 0.0F;
			int endDraw = rowStart + row.getLengthWithoutSpaces();
			while (pos < offset)
			{
				if (getNextSpan)
				{
					runInfo.update(editorSession, textDocument, pos);
					spanLength = runInfo.getSpanEnd() - pos + 1;
					// Returning to the paragraph's direction moves x past the reversed block and
					// clears the block markers.
					if (rtol == runInfo.isRightToLeft())
					{
						x += reversedSpansWidth;
						istart = -1;
						rX = istart;
						reversedSpansWidth = 0.0F;
					}
					else
					if (reversedSpansWidth == 0.0F)
					{
						reversedSpansWidth = measureRunsUntil(pos, endDraw, !rtol);
						rX = x;
						x += reversedSpansWidth;
						istart = x;
					}
				}
				int endPos, charsInSpan;

				if (runInfo.hasCodeValue())
				{
					float add = measureImageWidth(x, row.getWidth() - x);
					endPos = pos + spanLength;
					charsInSpan = spanLength;
					x += add;
				}
				else
				{
					float add;
					if (symbolPos == pos)
					{
						charsInSpan = 1;
						SpecialSymbol symbol = specialSymbols.next();
						endPos = pos + charsInSpan;
						add = measureSpecialSymbol(symbol, pos, rowLeftOffset + x - drawOffsetX, rowLeftOffset, rowStart);
						symbolPos = specialSymbols.currentPosition();
						x += add;
					}
					else
					{
						charsInSpan = spanLength;
						if (pos + charsInSpan > offset)
						{
							charsInSpan = offset - pos;
						}
						if (symbolPos < pos + charsInSpan && symbolPos > pos)
						{
							charsInSpan = symbolPos - pos;
							getNextSpan = false;
						}
						endPos = pos + charsInSpan;
						add = measureTextRun(pos, endPos);
						if (rtol == runInfo.isRightToLeft())
						{
							x += add;
						}
						else
						{
							x -= add;
						}
					}
				}
				pos = endPos;
				spanLength -= charsInSpan;
				if (spanLength <= 0)
				{
					getNextSpan = true;
				}
			}
			if (rightOff != null)
			{
				rightOff.value = (int) rX;
			}
			if (inverseStart != null)
			{
				inverseStart.value = (int) istart;
			}
			return (int) x;
		}
		return 0;
	}

	/**
	 * Sums the heights of the boxes before the iterator's position, walking backward from the
	 * iterator returned by getIteratorAtTextOffset. A null iterator gives -1.
	 */
	private int sumHeightsBefore(BoxIterator baseboxiterator)
	{
		if (baseboxiterator != null)
		{
			int heightSum = 0;
			BoxIterator baseboxiterator1 = baseboxiterator.getIteratorAtTextOffset();
			while (baseboxiterator1.hasPrevious())
			{
				BaseBox basebox = baseboxiterator1.previous();
				heightSum += basebox.getHeight();
			}
			return heightSum;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * The paragraph's first-line indent in pixels, rounded. The paragraph's first row also
	 * includes getRightIndent, as in layoutRow.
	 */
	private int getTabOffset(int startTextOffsetOfBox)
	{
		loadParagraphAt(startTextOffsetOfBox);
		int paraStart = paragraphProps.getStartCp();
		int indent = paragraphProps.getFirstLineIndent();
		if (paraStart == startTextOffsetOfBox)
		{
			indent += paragraphProps.getRightIndent();
		}
		return (int)(0.5 + graphics.tenthsToPixels(indent));
	}

	/**
	 * Sums the widths of consecutive runs from start to end. The first run is always measured, and
	 * the loop stops at the first later run whose direction differs from rtl. runInfo must be
	 * positioned at start on entry and is put back there afterwards, because the callers go on
	 * drawing or measuring that run.
	 */
	private float measureRunsUntil(int start, int end, boolean rtl)
	{
		int pos = start;
		float runsWidth = 0.0F;
		while (pos < end)
		{
			int runEnd = runInfo.getSpanEnd() + 1;
			if (runEnd > end)
			{
				runEnd = end;
			}
			runsWidth += measureTextRun(pos, runEnd);
			pos = runEnd;
			runInfo.update(editorSession, textDocument, pos);
			if (runInfo.isRightToLeft() != rtl)
			{
				break;
			}
		}
		runInfo.update(editorSession, textDocument, start);
		return runsWidth;
	}


	public int getScrollX()
	{
		int i;
		if (scrollBox != null)
		{
			i = scrollPositions.get(scrollBox);
		}
		else
		{
			i = 0;
		}
		return i;
	}

	public int getScrollXOf(BaseBox basebox)
	{
		int i;
		if (basebox != null)
		{
			i = scrollPositions.get(basebox);
		}
		else
		{
			i = 0;
		}
		return i;
	}

	/**
	 * Returns the text actually shown for a run, so measuring and drawing agree. A footnote or
	 * endnote reference character at the start of a plain run replaces the whole piece with the
	 * placeholder. In special runs, page, column and line breaks become a single space when
	 * formatting marks are hidden, and a label or arrow when they are shown. The run must hold at
	 * least one character, since charAt(0) is read.
	 */
	private CharSequence textForRun(int start, int length)
	{
		CharSequence text;
		if (!runInfo.isSpecial())
		{
			text = textDocument.getTextRange(start, length);
			if (runInfo.hasFootNoteRef() && text.charAt(0) == SpecialChars.CHAR_FOOTNOTE_REFERENCE ||
					runInfo.hasEndNoteRef() && text.charAt(0) == SpecialChars.CHAR_ENDNOTE_REFERENCE)
			{
				text = SpecialChars.PLACEHOLDER;
			}
		}
		else
		{
			text = textDocument.getTextRange(start, length);
			switch(text.charAt(0)) {
				case SpecialChars.CHAR_PAGE_BREAK:
					if (!showFormatting){
						text = SPACE_STRING;
						break;
					}
					text = ResourceStrings.getString(0);
					break;
				case SpecialChars.CHAR_COLUMN_BREAK:
					if (!showFormatting){
						text = SPACE_STRING;
						break;
					}
					text = ResourceStrings.getString(1);
					break;
				case SpecialChars.CHAR_LINE_BREAK:
					if (!showFormatting){
						text = SPACE_STRING;
						break;
					}
					text = "\u21B2";
					break;
				default:
					break;
			}
		}
		return text;
	}

	private float measureTextRun(int start, int end)
	{
		CharSequence text = textForRun(start, end - start);
		syncCurrentProps();
		return graphics.getStyle().measureText(text);
	}

	/**
	 * Must produce the same widths as drawSpecialSymbol, or cursor and selection positions would
	 * drift from the drawn text.
	 */
	private float measureSpecialSymbol(SpecialSymbol specialsymbol, int pos, float x, int rowLeftOffset, int rowStart)
	{
		float width = 0.0F;
		if (specialsymbol.type != 0)
		{
			if (specialsymbol.type == 1)
			{
				loadParagraphAt(pos);
				width = getTabOffset(rowStart);
				width = paragraphProps.getNextDefaultTabStop(tabPosition(x, rowLeftOffset, width), graphics);
			}
		}
		else
		{
			syncCurrentProps();
			width = graphics.getStyle().measureText(SPACE_STRING) + specialSymbols.spaceWidth;
		}
		return width;
	}

	/**
	 * For a continuation of a merged cell, the width of the cell at the merge's start column is
	 * used. walkBoxes moves x by this value when skipping such cells.
	 */
	private int cellWidthOf(TableBox tablebox, TableBoxIterator tableboxiterator)
	{
		TableCellBox tablecellbox = (TableCellBox)tableboxiterator.current();
		int cellWidth;
		int cellIndex = tableboxiterator.nextIndex();
		if (tablecellbox.isMerged())
		{
			int firstCellIndex = tablecellbox.getStartColumn();
			if (firstCellIndex != cellIndex)
			{
				BoxIterator baseboxiterator = tablebox.iterator(firstCellIndex);
				TableCellBox firstTablecellbox = (TableCellBox)baseboxiterator.current();
				cellWidth = firstTablecellbox.getWidth();
			}
			else
			{
				cellWidth = tablecellbox.getWidth();
			}
		}
		else
		{
			cellWidth = tablecellbox.getWidth();
		}
		return cellWidth;
	}

	private int scrollXOf(BaseBox basebox)
	{
		int i;
		if (basebox != null && basebox.getType() == 2)
			i = scrollPositions.get(basebox);
		else
			i = 0;
		return i;
	}

	/**
	 * Scroll of the outermost table when the path starts at a table; otherwise 0.
	 */
	private int firstTableScroll(List<BoxIterator> path)
	{
		int x = 0;
		if (path.size() > 0)
		{
			BoxIterator baseboxiterator = path.get(0);
			if (baseboxiterator != null && baseboxiterator.hasNext())
			{
				BaseBox basebox = baseboxiterator.current();
				if (basebox.getType() == 2)
				{
					x = scrollPositions.get(basebox);
				}
			}
		}
		return x;
	}

	/**
	 * The shared buffer is returned without clearing; callers write each slot before reading it.
	 */
	private final int[] ensureColorBuffer(int size)
	{
		int colors[];
		if (size > colorBuffer.length)
			colors = new int[size];
		else
			colors = colorBuffer;
		return colors;
	}

	private final float[] ensureOffsetBuffer(int size)
	{
		float offsets[];
		if (size > offsetBuffer.length)
			offsets = new float[size];
		else
			offsets = offsetBuffer;
		return offsets;
	}

	private LayoutRect getSharedRect()
	{
		return sharedRect;
	}

	public int getVisualModel()
	{
		return visualModel;
	}

	/**
	 * Walks the boxes from startPos until validZoneEnd or until height is used up, calling the
	 * handler for each. The path's deepest iterator (upperPath) is moved forward; boxes with
	 * children are entered by pushing their iterator, and finished levels are left through
	 * walkPathBack and trimPath. basebox1, xoffsetStart1 and yoffsetStart1 track the enclosing
	 * box, its start text offset and its top.
	 */
	private void walkBoxes(int x, int y, int startPos, int height, int validZoneEnd, Handler handler)
	{
		if (handler == null)
			return;
		// Per-walk state is reset so nothing carries over from a previous pass or a locate call.
		paintZoneEnd = validZoneEnd;
		clearParagraphProps();
		runInfo.clear();
		specialSpan.reset();
		scrollX = 0;
		// When hasInvalidRange is false the walk returns before any callback, including onEnd.
		if( !boxesModel.hasInvalidRange(startPos, validZoneEnd - startPos))
		{
			return;
		}
		IntHolder offsetInRow = new IntHolder();
		// The path runs from the top-level container down to the row holding startPos. offsetInRow
		// receives startPos's distance from that row's start, so offset below starts at the row
		// start.
		List<BoxIterator> path = boxesModel.getBoxPath(startPos, offsetInRow);
		if (path == null)
			return;
		int pathSize = path.size();
		if (pathSize <= 0)
			return;
		scrollX = firstTableScroll(path);
		handler.onPath(x - scrollX, y, path);
		BoxIterator upperPath = path.get(pathSize - 1);
		int offset = startPos - offsetInRow.value;
		int tmpXoffsetStart = x + offsetInPath(path);
		int tmpYoffsetStart = y;
		IntHolder intref1 = new IntHolder();
		IntHolder intref2 = new IntHolder();
		BaseBox basebox1 = null;
		int xoffsetStart1 = 0;
		int yoffsetStart1 = 0;
		// Inside a container, the parent's start text offset and top y are found from the deepest
		// iterator's offsets.
		if (pathSize > 1)
		{
			if (upperPath.hasNext())
				upperPath.current();

			xoffsetStart1 = offset - upperPath.getTextOffset();
			basebox1 = path.get(pathSize - 2).current();
			yoffsetStart1 = y - upperPath.getYOffset();
		}
		while (offset < validZoneEnd)
		{
			while (tmpYoffsetStart - y < height)
			{
				
				boolean currentDirectoryOver = false;
				// Continuation cells of a merged span are skipped. Their text is added to the
				// offset and x moves by the merged width. At the end of a row x goes back by the
				// row width and y moves down by the row height.
				while(true){
					if (!upperPath.hasNext())
					{
						currentDirectoryOver = true;
						break;
					}
					
					if (isRowBreak(upperPath)){
					
					BaseBox basebox2 = upperPath.next();
						if (basebox1 == null && basebox2.getType() == 2)
						{
							scrollX = scrollXOf(basebox2);
						}
						offset += basebox2.getLength();
						if (offset >= validZoneEnd)
						{
							currentDirectoryOver = true;
							break;
						}
						TableBox tablebox = (TableBox) basebox1;
						// Stepping back puts the iterator on the skipped cell so the table's row
						// queries see it, then it steps forward again.
						upperPath.previous();
						if (tablebox != null)
						{
							tmpXoffsetStart += cellWidthOf(tablebox, (TableBoxIterator) upperPath);
							int rowIndex = tablebox.rowOf((TableBoxIterator) upperPath);
							if (tablebox.endsRowAt(rowIndex, (TableBoxIterator) upperPath))
							{
								tmpXoffsetStart -= tablebox.getRowWidth(rowIndex);
								tmpYoffsetStart += tablebox.rowHeight(rowIndex);
							}
						}
						upperPath.next();
					}else
						break;
				}
				if (currentDirectoryOver)
				{
					break;
				}
				// x is shifted by the table scroll of the current top-level table.
				handler.onBox(basebox1, upperPath, tmpXoffsetStart - scrollX, tmpYoffsetStart, offset,
						xoffsetStart1, startPos, validZoneEnd);
				BaseBox basebox3 = upperPath.next();
				if (basebox1 == null && basebox3.getType() == 2)
				{
					scrollX = scrollXOf(basebox3);
				}
				// A box with no child iterator is a leaf: its length and height are added.
				// Otherwise the walk descends, adding the cell's top and left padding. The parent
				// iterator steps back so its current() stays on this box while the child's
				// iterator becomes the deepest level.
				BoxIterator baseboxiterator1 = basebox3.getBoxAtTextOffset(0);
				if (baseboxiterator1 == null || !baseboxiterator1.hasNext())
				{
					offset += basebox3.getLength();
					if (offset >= validZoneEnd)
					{
						break;
					}
					tmpYoffsetStart += basebox3.getHeight();
				}
				else
				{
					yoffsetStart1 = tmpYoffsetStart;
					if (basebox3.getType() == 3)
					{
						tmpYoffsetStart += ((TableCellBox)basebox3).getPaddingTop();
						tmpXoffsetStart += ((TableCellBox)basebox3).getPaddingLeft();
					}						
					basebox1 = basebox3;
					xoffsetStart1 = offset;
					upperPath.previous();
					path.add(baseboxiterator1);
					upperPath = baseboxiterator1;
					pathSize++;
				}
			}

			// Finished containers are reported before the path is trimmed, while their iterators
			// still point at them.
			walkPathBack(handler, path, xoffsetStart1, tmpXoffsetStart, yoffsetStart1);
			if(offset >= validZoneEnd )
				continue;

			// The height was used up: the remaining siblings at this level are skipped, adding
			// their text to the offset and their heights to y. For cells, x first goes back to the
			// row's first cell, and y grows once for each new row reached.
			if (upperPath.hasNext())
			{
				upperPath.next();
				BaseBox tmpBaseBox = upperPath.previous();
				if (tmpBaseBox.getType() == 3)
				{
					TableBox tmpTableBox = (TableBox) basebox1;
					TableCellBox tmpTableCellBox;
					int rowIndex1 = -1;
					int xRowIndex = tmpTableBox.rowStartOf((TableCellBox)tmpBaseBox);
					int beginCellIndex = tmpTableBox.rowCells[xRowIndex][0];
					int endCellIndex = ((TableCellBox)tmpBaseBox).getIndex();
					for (; beginCellIndex < endCellIndex; beginCellIndex++)
					{
						tmpTableCellBox = tmpTableBox.getCell(beginCellIndex);
						if (tmpTableCellBox.isMerged() && tmpTableCellBox.getStartColumn() != tmpTableCellBox.getIndex())
						{
							tmpTableCellBox = tmpTableBox.getCell(tmpTableCellBox.getStartColumn());
						}
						tmpXoffsetStart -= tmpTableCellBox.getWidth();
					}
					while (upperPath.hasNext())
					{
						tmpTableCellBox = (TableCellBox) upperPath.next();

						int rowIndex2 = tmpTableBox.rowStartOf(tmpTableCellBox);
						if (rowIndex1 != rowIndex2)
						{
							rowIndex1 = rowIndex2;
							tmpYoffsetStart += tmpTableBox.rowHeight(rowIndex1);
						}
						offset += tmpTableCellBox.getLength();
					}
				}
				else
				if (tmpBaseBox.getType() == 0 || tmpBaseBox.getType() == 2)
				{
					while (upperPath.hasNext())
					{
						BaseBox basebox = upperPath.next();
						offset += basebox.getLength();
						tmpYoffsetStart += basebox.getHeight();
					}
				}					
			}
			// trimPath removes finished levels and returns the y for the next box. intref1
			// receives the next x (or -1) and intref2 the text length of cells skipped as
			// invisible.
			tmpYoffsetStart = trimPath(path, tmpYoffsetStart, yoffsetStart1, tmpXoffsetStart, intref1, intref2);
			if (intref2.value > 0)
			{
				offset += intref2.value;
			}
			// The walk stops once the height is used up, unless it is in the middle of a table
			// row.
			if (isLastRow(tmpYoffsetStart - y, height, path))
			{
				break;
			}
			pathSize = path.size();
			if(pathSize > 0){
				scrollX = firstTableScroll(path);

				// Without an x from trimPath, the x of the new deepest level is computed again
				// from the path.
				if (intref1.value != -1){
					tmpXoffsetStart = intref1.value;
				}else{
					tmpXoffsetStart = x + offsetInPath(path);
				}
				upperPath = path.get(pathSize-1);
				// With a single level left there is no enclosing box, so the parent markers are
				// cleared.
				if( pathSize > 1 ){
					basebox1 = path.get(pathSize-2).current();				
					if (upperPath.hasNext())
						upperPath.current();
					yoffsetStart1 = tmpYoffsetStart - upperPath.getYOffset();
					xoffsetStart1 = offset - upperPath.getTextOffset();				
				}else{
					basebox1 = null;
					yoffsetStart1 = -1;
					xoffsetStart1 = 0;
				}
			}
		}
		// onEnd is called only when the walk got past its early checks; the per-walk state is then
		// cleared again.
		handler.onEnd(tmpYoffsetStart);
		clearParagraphProps();
		runInfo.clear();
		box = null;
	}

	/**
	 * Removes the deepest level and climbs until a level has another sibling to visit. Along the
	 * way it tracks the y and x of the next box. In tables it skips cells that lie outside the
	 * view horizontally, adding up their text length. A one-level path is emptied and
	 * textOffsetXBox is returned as the next x.
	 */
	private int trimPath(List<BoxIterator> path, int tmpYoffsetStart, int yoffsetStart1,
			int textOffsetXBox, IntHolder intref1, IntHolder intref2)
	{
		if (path==null || path.size() <=0){
			return tmpYoffsetStart;
		}
		int pathSize = path.size();
		if(pathSize == 1){
			path.remove(0);
			if (intref1 != null)
				intref1.value = textOffsetXBox;
			return tmpYoffsetStart;
		}
		else
			pathSize--;
	
		if(intref1 != null)
			intref1.value = -1;
		if(intref2 != null)
			intref2.value = -1;
		// The deepest level is always removed, even if it still has siblings, because the walk
		// re-enters from the enclosing level.
		path.remove(pathSize);			

		int textOffsetBox1 = 0;
		int pathSize2 = pathSize - 1;
		int tmpYoffsetStart1 = tmpYoffsetStart;
		int textOffsetXBox1 = textOffsetXBox;			
		TableBoxIterator tableboxiterator = null;
		BaseBox basebox = null;
		BoxIterator baseboxiterator = null;			
		for (; pathSize2 >= 0; pathSize2--)
		{
			baseboxiterator = path.get(pathSize2);
			// Stepping forward and back tells whether the current box has a successor. A non-cell
			// box with one ends the climb, since the walk continues at that level.
			if(baseboxiterator.hasNext()){
				basebox = baseboxiterator.next();
				if (baseboxiterator.hasNext())
				{
					baseboxiterator.previous();
					if (basebox.getType() != 3)
					{
						break;
					}
					// x moves from the current cell to the next: the left padding is removed and
					// the cell width added. y goes back to the cell's top, and at a row end x goes
					// back by the row width and y moves down by the row height.
					tableboxiterator = (TableBoxIterator) baseboxiterator.getIteratorAtTextOffset();
					TableBox tablebox = findTableBefore(path, pathSize2);
					if (((TableCellBox)basebox).isMerged())
					{
						basebox = tablebox.getCell(((TableCellBox)basebox).getStartColumn());
					}
					textOffsetXBox1 = textOffsetXBox1 - ((TableCellBox)basebox).getPaddingLeft()
							+ basebox.getWidth();
					tmpYoffsetStart1 -= basebox.getHeight() - ((TableCellBox)basebox).getPaddingBottom();
					int rowindex = tablebox.rowOf((TableBoxIterator) baseboxiterator);
					if (tablebox.endsRowAt(rowindex, (TableBoxIterator) baseboxiterator))
					{
						textOffsetXBox1 -= tablebox.getRowWidth(rowindex);
						tmpYoffsetStart1 += tablebox.rowHeight(rowindex);
						rowindex++;
					}
					boolean flag = false;
					// The iterator is moved off the current cell before the skipping loop looks at
					// following cells.
					baseboxiterator.next();
					// skip the cells of this row that lie outside the visible area
					while (!flag && baseboxiterator.hasNext())
					{					
						TableCellBox tablecellbox = (TableCellBox) baseboxiterator.current();
						int tablecelllength = tablecellbox.getLength();
						if (tablecellbox.isMerged())
							tablecellbox = tablebox.getCell(tablecellbox.getStartColumn());
						if (textOffsetXBox1 - scrollX <= view.getViewBounds().right
								&& textOffsetXBox1 - scrollX + tablecellbox.getWidth() >= view.getViewBounds().left)
						{
							flag = true;
						}
						else
						{
							flag = false;
						}
						if (!flag)
						{
							textOffsetXBox1 += tablecellbox.getWidth();
							textOffsetBox1 += tablecelllength;
							if (tablebox.endsRowAt(rowindex, (TableBoxIterator) baseboxiterator))
							{
								textOffsetXBox1 -= tablebox.getRowWidth(rowindex);
								tmpYoffsetStart1 += tablebox.rowHeight(rowindex);
								rowindex++;
							}
							baseboxiterator.next();
						}
					}
					// Gives the walk the x of the first visible remaining cell, or the x reached
					// when none is left.
					if (intref1 != null)
					{
						intref1.value = textOffsetXBox1;
					}
					// A visible cell remains, so the climb stops here and the walk resumes at that
					// cell.
					if (baseboxiterator.hasNext())
					{
						break;
					}
				}
				else
				{
					baseboxiterator.previous();
				}
			}			
			// A finished cell that was not handled by the skipping branch still moves y to the
			// next row and x back to the row start.
			if (basebox.getType() == 3)
			{
				if (tableboxiterator == null)
				{
					TableBox tablebox = findTableBefore(path, pathSize2);
					if (tablebox != null)
					{
						if (((TableCellBox)basebox).isMerged())
						{
							basebox = tablebox.getCell(((TableCellBox)basebox).getStartColumn());
						}
						
						tmpYoffsetStart1 = tmpYoffsetStart1
								- (basebox.getHeight() - ((TableCellBox)basebox).getPaddingBottom())
								+ tablebox.rowHeight(tablebox
										.rowOf((TableBoxIterator) baseboxiterator));
						textOffsetXBox1 = textOffsetXBox1
								+ (basebox.getWidth() - ((TableCellBox)basebox).getPaddingLeft())
								- tablebox.getRowWidth(tablebox
										.rowOf((TableBoxIterator) baseboxiterator));
						if (intref1 != null)
						{
							intref1.value = textOffsetXBox1;
						}
					}
				}
				else
				{
					tableboxiterator = null;
				}
			}
			// Each finished level is removed. The parent's recorded top no longer applies above
			// it, so yoffsetStart1 is set to -1.
			path.remove(pathSize2);
			yoffsetStart1 = -1;
		}			
		// Text in cells skipped for being off-screen must be added to the walk's offset by the
		// caller.
		if (textOffsetBox1 != 0 && intref2 != null)
		{
			intref2.value = textOffsetBox1;
		}
		// The level where the climb stopped is advanced to its next sibling. For cells, y moves by
		// the difference between the two cells' row offsets, or by the row height when none
		// follows.
		if (pathSize2 >= 0)
		{
			BaseBox tableBoxIt;

			if(tableboxiterator == null){
				tableBoxIt = baseboxiterator.current();
			}else{
				tableBoxIt = tableboxiterator.current();
			}
			if (tableBoxIt.getType() != 3)
			{
				baseboxiterator.next();
			}
			else
			{

				TableBox tablebox = findTableBefore(path, pathSize2);
				if (tablebox == null)
				{
					tmpYoffsetStart = tmpYoffsetStart1;
					return tmpYoffsetStart;
				}
				if (((TableCellBox)tableBoxIt).isMerged())
				{
					tableBoxIt = tablebox.getCell(((TableCellBox)tableBoxIt).getStartColumn());
				}
				if (tableboxiterator == null)
				{
					int rowindex = tablebox.rowOf((TableBoxIterator) baseboxiterator);
					if (yoffsetStart1 < 0)
					{
						tmpYoffsetStart1 = tmpYoffsetStart1
								- (tableBoxIt.getHeight() - ((TableCellBox)tableBoxIt).getPaddingBottom());
					}
					else
					{
						tmpYoffsetStart1 = yoffsetStart1;
					}
					baseboxiterator.next();
					if (!baseboxiterator.hasNext())
					{
						tmpYoffsetStart1 += tablebox.rowHeight(rowindex);
					}
					else
					{
						baseboxiterator.current();
						int rowindex1 = tablebox.rowOf((TableBoxIterator) baseboxiterator);
						// Cells in the same row share a top, so y changes only when the next cell
						// starts a different row.
						int rowDelta = 0;
						if (rowindex != rowindex1)
						{
							int rowffset1 = tablebox.rowYOffset(rowindex);
							rowDelta = tablebox.rowYOffset(rowindex1) - rowffset1;
						}
						tmpYoffsetStart1 += rowDelta;
					}
				}
				else
				{
					int rowindex = tablebox.rowOf(tableboxiterator);
					if (!baseboxiterator.hasNext())
					{
						tmpYoffsetStart1 += tablebox.rowHeight(rowindex);
					}
				}
			}
		}
			
		if (intref1 != null)
		{
			intref1.value = textOffsetXBox1;
		}		
		return tmpYoffsetStart1;
	}	

	/**
	 * Raises onCell for each container left as the walk climbs. The enclosing box's iterator
	 * (third level from the bottom and up) is reported first. Then the climb continues while
	 * levels have no further sibling, working out each box's top from the running y less its
	 * height. It does nothing for handlers whose isForward is false.
	 */
	private void walkPathBack(Handler handler, List<BoxIterator> path, int parentOffset, int parentX, int parentY)
	{
		if (!handler.isForward())
		{
			return;
		}
		int listSize = path.size() - 2;
		int startY = parentY;
		int startX = parentX;
		BaseBox basebox = null;
		BoxIterator baseboxiterator1 = null;
		BoxIterator baseboxiterator2 = null;
		BaseBox basebox3 = null;
		int startTextOffset = parentOffset;
		if (listSize > 0)
		{
			baseboxiterator1 = path.get(listSize);
			if (!baseboxiterator1.hasNext())
			{
				return;
			}
			basebox = baseboxiterator1.current();
			if (listSize > 0)
			{
				baseboxiterator2 = path.get(listSize - 1);
				if (baseboxiterator2.hasNext())
				{
					basebox3 = baseboxiterator2.current();
				}
			}
			if (basebox.getType() == 3)
			{
				startX -= ((TableCellBox)basebox).getPaddingLeft();
			}
			// For a cell, x has already been moved back by its left padding so the cell is
			// reported at its outer left edge.
			handler.onCell(basebox3, basebox, startX - scrollX, startY, startTextOffset);
			startTextOffset += basebox.getLength();
			if (basebox.getType() != 3)
			{
				startY += basebox.getHeight();
			}
			else
			if (basebox3 != null)
			{
				int cellIndex = ((TableBoxIterator) baseboxiterator1).nextIndex();
				int rowIndex = ((TableBox)basebox3).rowOfCell(cellIndex);
				startY += ((TableBox)basebox3).rowHeight(rowIndex);
				startX -= ((TableBox)basebox3).widthBetween(rowIndex, cellIndex);
			}
		}
		listSize--;
		for (; listSize >= 0; listSize--)
		{
			baseboxiterator2 = path.get(listSize);
			if (baseboxiterator2.hasNext())
			{
				basebox = baseboxiterator2.next();
				if (baseboxiterator2.hasNext())
				{
					if (baseboxiterator2 != null)
					{
						baseboxiterator2.previous();
					}
					break;
				}
				baseboxiterator2.previous();
			}
			basebox3 = null;
			if (listSize > 0)
			{
				BoxIterator baseboxiterator3 = path.get(listSize - 1);
				if (baseboxiterator3.hasNext())
				{
					basebox3 = baseboxiterator3.current();
				}
			}
			if (basebox.getType() == 3)
			{
				startX -= ((TableCellBox)basebox).getPaddingLeft();
				startY += ((TableCellBox)basebox).getPaddingBottom();
			}		
			
			int startX1, startY1, textOffset1;
			startX1 = startX - scrollX;
			startY1 = startY - basebox.getHeight();
			textOffset1 = startTextOffset - basebox.getLength();
			handler.onCell(basebox3, basebox, startX1, startY1, textOffset1);
			if (basebox.getType() == 3 && basebox3 != null)
			{
				int cellIndex = ((TableBoxIterator) baseboxiterator2).nextIndex();
				int rowIndex = ((TableBox)basebox3).rowOfCell(cellIndex);
				startX -= ((TableBox)basebox3).widthBetween(rowIndex, cellIndex);
			}
		}
	}

	/**
	 * Maps a point to a cursor position under the model's sync lock. The point is resolved to a
	 * text offset, then to the row path; the row is then searched run by run in placeCursorInRow.
	 * The top-level table at the point becomes the scroll box.
	 */
	public void locateCursor(int x, int y, int validRangeStart, int validRangeEnd, Cursor cursor)
	{
		synchronized (boxesModel.getSyncLock())
		{
			drawOffsetX = 0;
			scrollBox = null;
			clearParagraphProps();
			runInfo.clear();
			if (!boxesModel.hasInvalidRange(validRangeStart, validRangeEnd - validRangeStart - 1))
			{
				return;
			}
			IntHolder intref = new IntHolder();
			int start = 0;

			try
			{
				// If lookup throws, the trace is printed and start stays 0. intref receives the
				// point's distance below the row top, which gives rowY.
				start = boxesModel.getOffsetAtPoint(scrollPositions, validRangeStart, x, y, intref);
			}
			catch (BoxModelException ex)
			{
				ex.printStackTrace();
			}
			if (start > validRangeEnd)
			{
				return;
			}
			int rowY = y - intref.value;
			// intref is reused here to receive the offset within the row, so start becomes the
			// row's first offset.
			List<BoxIterator> path = boxesModel.getBoxPath(start, intref);
			start -= intref.value;
			if (path == null)
			{
				return;
			}
			int pathSize = path.size();
			if (pathSize <= 0)
			{
				return;
			}
			scrollX = firstTableScroll(path);
			// The table scroll is added back and the path's x removed, giving the point's x
			// relative to the row.
			int scrolledX = x + scrollX;
			int rowX = offsetInPath(path);
			int hitX = scrolledX - rowX;
			BoxIterator boxI = path.get(0);
			if (boxI.hasNext()){
				BaseBox box = boxI.current();
				if (box.getType() == 2)
					scrollBox = box;
			}
							
			BoxIterator boxI1 = path.get(pathSize - 1);
			if (boxI1.hasNext())
			{
				BaseBox box = boxI1.current();
				// The deepest box must be a row; anything else throws AssertionError.
				if (box.getType() != 0)
				{
					throw new AssertionError();
				}
				BaseBox basebox = null;
				if (pathSize > 1)
				{
					BoxIterator baseboxiterator = path.get(pathSize - 2);
					if (baseboxiterator.hasNext()){
						basebox = baseboxiterator.current();
					}
				}
				fillCursorContext(path, cursor);
				placeCursorInRow(basebox, (RowBox)box, rowX, rowY, start, hitX, cursor);
			}		
		}
	}

	/**
	 * Places the cursor at a known text offset, under the model's sync lock. The row's y comes
	 * from the text height between validRangeStart and the row start, and x comes from measuring
	 * the row up to the offset in placeCursorAfter.
	 */
	public void locateCursorAt(int offset, int validRangeStart, int validRangeEnd, Cursor cursor)
	{
		synchronized (boxesModel.getSyncLock())
		{
			clearParagraphProps();
			runInfo.clear();
			drawOffsetX = 0;
			scrollX = 0;
			// An offset at or past validRangeEnd leaves the cursor untouched.
			if (!boxesModel.hasInvalidRange(validRangeStart, validRangeEnd - validRangeStart - 1)
					|| offset >= validRangeEnd)
			{
				return;
			}
			IntHolder ref = new IntHolder();
			List<BoxIterator> path = boxesModel.getBoxPath(offset, ref);
			int start = offset - ref.value;
			if (path == null)
			{
				return;
			}
			int pathSize = path.size();
			if (pathSize <= 0)
			{
				return;
			}
			int rowX = offsetInPath(path);
			int rowY = 0;
			try
			{
				rowY += boxesModel.getTextHeight(validRangeStart, start);
			}
			catch (BoxModelException ex)
			{
				ex.printStackTrace();
			}
			BoxIterator boxI = path.get(pathSize - 1);
			if (boxI.hasNext())
			{
				BaseBox box = boxI.current();
				if (box.getType() != 0)
				{
					throw new AssertionError();
				}
				BaseBox parent = null;
				if (pathSize > 1)
				{
					BoxIterator baseboxiterator = path.get(pathSize - 2);
					if (baseboxiterator.hasNext()){
						parent = baseboxiterator.current();
					}
				}
				fillCursorContext(path, cursor);
				placeCursorAfter(parent, (RowBox)box, rowX, rowY, start, offset - start, cursor);
			}		
		}
	}

	/**
	 * Maps an x position to a text offset in the row. Run widths are subtracted from remainingX
	 * until a run contains the point. The paragraph's final character is never a target. In a
	 * right-to-left paragraph, a point right of the text start is treated as the text start.
	 */
	private void placeCursorInRow(BaseBox parent, RowBox row, int rowX, int rowY, int rowTextPos, int offsetX, Cursor cursor)
	{
		// A paragraph's end position is needed so its final character, the paragraph end, is never
		// a hit target.
		int paragraphEndPos = rowTextPos + textDocument.countAt(rowTextPos, PropertyType.paragraphProperties);

		// Same order as in drawing: reset the symbols, lay out the row (setting the stretch), then
		// scan.
		specialSymbols.reset();
		loadParagraphAt(rowTextPos);
		int rowOffset = layoutRow(parent, row, rowTextPos, specialSymbols, null);
		specialSymbols.scan(rowTextPos, row.getLengthWithoutSpaces(), textDocument);

		boolean rtol = paragraphProps.isRightToLeft();
		cursor.y = rowY;
		cursor.boxY = rowY;
		cursor.x = rowX + rowOffset;
		cursor.box = row;
		cursor.offsetOfRow = rowTextPos;
		cursor.offset = rowTextPos;
		cursor.upBoxOffset = 1;
		cursor.downBoxOffset = 1;
		cursor.rtol = false;
		
		// cellX is the cell's outer left edge: the row x less the cell's padding and margin.
		if(cursor.cell != null){
			cursor.cellX = rowX - cursor.cell.getPaddingLeft() - cursor.cell.getMarginLeft();
		}
		// remainingX is the distance still to walk from the text start in the paragraph's
		// direction. In right-to-left text a point right of the start is clamped to it first.
		int remainingX;
		if (!rtol)
		{
			remainingX = offsetX - rowOffset;
		}
		else
		{
			if (offsetX > rowOffset)
			{
				offsetX = rowOffset;
			}
			remainingX = rowOffset - offsetX;
		}
		int endPos = rowTextPos + row.getLength();
		int endDraw = rowTextPos + row.getLengthWithoutSpaces();
		// endPos drops the paragraph end character; endDraw excludes trailing spaces and bounds
		// the reversed block measurement.
		if (endPos == paragraphEndPos)
		{
			endPos--;
		}
		int pos = rowTextPos;
		int spanLength = 0;
		IntHolder hitPos = new IntHolder();
		FloatHolder xPos = new FloatHolder();
		int symbolPos = specialSymbols.currentPosition();
		boolean getNextSpan = true;
		float fx = cursor.x;
		runInfo.update(editorSession, textDocument, pos);
		float reversedSpansWidth = 0.0F;
		while (pos < endPos)
		{
			if (getNextSpan)
			{
				runInfo.update(editorSession, textDocument, pos);
				spanLength = runInfo.getSpanEnd() - pos + 1;
				if (runInfo.isRightToLeft() == rtol)
				{
					fx += reversedSpansWidth;
					reversedSpansWidth = 0.0F;
				}
				else
				if (reversedSpansWidth == 0.0F)
				{
					// Inside a reversed block characters run from its far side. A point within the
					// block is turned into a distance from that side: 10 pixels into a 40-pixel
					// block becomes 30.
					reversedSpansWidth = measureRunsUntil(pos, endDraw, !rtol);
					if (remainingX < reversedSpansWidth)
					{
						remainingX = (int) (reversedSpansWidth - remainingX);
					}
					if (rtol)
					{
						reversedSpansWidth = -reversedSpansWidth;
					}
					fx += reversedSpansWidth;
				}
			}
			int charsInSpan;
			if (runInfo.hasCodeValue())
			{
				xPos.value = 0.0F;
				hitPos.value = 0;
				int imgW;
				if (rtol)
					imgW = (int)measureImageWidth(fx, fx-rowX);
				else
					imgW = (int)measureImageWidth(fx, row.getWidth()-fx+rowOffset);
				// A point past half an image's width puts the cursor after it; otherwise before.
				// Either way the search stops when the image covers the point.
				if (imgW/2 < remainingX)
				{
					xPos.value = imgW;
					hitPos.value = spanLength;
				}
				if (rtol)
				{
					fx -= xPos.value;
				}
				else
				{
					fx += xPos.value;
				}
				if (imgW >= remainingX)
				{
					cursor.offset += hitPos.value;
					break;
				}
				charsInSpan = spanLength;
			}
			else if (symbolPos == pos)
			{
				charsInSpan = 1;
				SpecialSymbol symbol = specialSymbols.next();
				boolean result;
				float xposForTab;
				// In right-to-left rows the tab position is mirrored to a distance from the row's
				// left edge before the tab stop lookup.
				if (rtol)
					xposForTab = (float)rowX + row.getWidth() - fx;
				else xposForTab = fx;
				// A hit on a tab or stretched space puts the cursor before or after it, by which
				// half was hit.
				result = hitTestSymbol(symbol, remainingX, pos, hitPos, xPos, xposForTab, rowOffset, rowTextPos);
				if (rtol)
				{
					fx -= xPos.value;
				}
				else
				{
					fx += xPos.value;
				}
				if (result)
				{
					cursor.offset += hitPos.value;
					break;
				}
				symbolPos = specialSymbols.currentPosition();
			}
			else
			{
				charsInSpan = spanLength;
				if (pos + charsInSpan > endPos)
				{
					charsInSpan = endPos - pos;
				}
				if (symbolPos <= pos + charsInSpan && symbolPos > pos)
				{
					charsInSpan = symbolPos - pos;
					getNextSpan = false;
				}
				// fitText reports how many characters of the piece lie before the point and their
				// width. True means the point fell inside the piece.
				boolean result = fitText(remainingX, pos, charsInSpan, hitPos, xPos);
				if (runInfo.isRightToLeft())
				{
					fx -= xPos.value;
				}
				else
				{
					fx += xPos.value;
				}
				if (result)
				{
					cursor.offset += hitPos.value;
					break;
				}
			}
			// A piece passed over entirely adds its whole length to the offset and takes its width
			// from the distance left.
			cursor.offset += hitPos.value;
			remainingX = (int)((float)remainingX - xPos.value);
			pos += charsInSpan;
			spanLength -= charsInSpan;
			if (spanLength <= 0)
			{
				getNextSpan = true;
			}
		}

		// The cursor takes the direction of the run where the search ended.
		cursor.rtol = runInfo.isRightToLeft();
		cursor.x = (int) (0.5F + fx);
		updateCursorHeight(cursor, row);
	}

	/**
	 * Measures the row up to textOffsetInRow characters, moving the pen through the same run
	 * layout as drawing. The run containing the target stops the loop with the pen at that
	 * character's edge.
	 */
	private void placeCursorAfter(BaseBox parent, RowBox row, int rowX, int rowY,
			int rowTextPos, int textOffsetInRow, Cursor cursor)
	{
		specialSymbols.reset();
		loadParagraphAt(rowTextPos);
		int rowOffset = layoutRow(parent, row, rowTextPos, specialSymbols, null);
		specialSymbols.scan(rowTextPos, row.getLengthWithoutSpaces(), textDocument);
		boolean rtol = paragraphProps.isRightToLeft();
		cursor.y = rowY;
		cursor.boxY = rowY;
		cursor.x = rowX + rowOffset;
		cursor.box = row;
		cursor.offsetOfRow = rowTextPos;
		cursor.offset = rowTextPos + textOffsetInRow;
		cursor.upBoxOffset = 1;
		cursor.downBoxOffset = 1;
		cursor.rtol = false;
		
		if(cursor.cell != null){
			cursor.cellX = rowX - cursor.cell.getPaddingLeft()
					 - cursor.cell.getMarginLeft();
		}
		
		int rowEnd = rowTextPos + row.getLength();
		int pos = rowTextPos;
		int spanLength = 0;
		FloatHolder floatref = new FloatHolder();
		int symbolPos = specialSymbols.currentPosition();
		boolean getNextSpan = true;
		float fx = cursor.x;
		runInfo.update(editorSession, textDocument, pos);
		
		// An offset at the row start needs no measuring: the cursor stays at the text start.
		if(textOffsetInRow <=0)
		{
			updateCursorHeight(cursor, row);
			return;
		}
		float reversedWidth = 0.0F;
		
		while (pos < rowEnd)
		{
			int charsInSpan;
			if (getNextSpan)
			{
				runInfo.update(editorSession, textDocument, pos);
				spanLength = runInfo.getSpanEnd() - pos + 1;
				if (runInfo.isRightToLeft() == rtol)
				{
					fx += reversedWidth;
					reversedWidth = 0.0F;
				}
				else
				if (reversedWidth == 0.0F)
				{
					// Passes true to measureRunsUntil exactly when the paragraph is left-to-right,
					// so the opposite-direction block is measured.
					if (rtol)
						reversedWidth = 0.0f;
					else reversedWidth = 1f;
					reversedWidth = measureRunsUntil(pos, rowEnd, reversedWidth != 0.0F);
					if (rtol)
					{
						reversedWidth = -reversedWidth;
					}
					fx += reversedWidth;
				}
			}
			if (runInfo.hasCodeValue())
			{
				charsInSpan = spanLength;
				// An offset inside an image's characters leaves the cursor before the image.
				if (textOffsetInRow < charsInSpan)
				{
					break;
				}
				float maxWidth = row.getWidth() - (fx - (float)rowOffset);
				floatref.value = (int)measureImageWidth(fx, maxWidth);
				if (!rtol)
				{
					fx += floatref.value;
				}
				else
				{
					fx -= floatref.value;
				}
			}
			else
			{
				boolean hit;
				if (symbolPos == pos)
				{
					charsInSpan = 1;
					// The local symbolPos briefly holds the hit result before it is reloaded from
					// specialSymbols. A hit happens only when no characters remain, so the cursor
					// lands just before the symbol.
					hit = hitTestSymbolRow(specialSymbols.next(), textOffsetInRow, pos, floatref, fx, rowOffset, rowTextPos);
					if (hit)
					{
						symbolPos = 1;
					}
					else
					{
						symbolPos = 0;
					}
					if (!rtol)
					{
						fx += floatref.value;
					}
					else
					{
						fx -= floatref.value;
					}
					if (symbolPos != 0)
					{
						break;
					}
					symbolPos = specialSymbols.currentPosition();
				}
				else
				{
					charsInSpan = spanLength;
					if (pos + charsInSpan > rowEnd)
					{
						charsInSpan = rowEnd - pos;
					}
					int spanEnd = pos + charsInSpan;
					if (symbolPos < spanEnd && symbolPos > pos)
					{
						charsInSpan = symbolPos - pos;
						getNextSpan = false;
					}
					// hitTestText gives the width up to the target when it lies in this piece, and
					// the whole width otherwise.
					hit = hitTestText(textOffsetInRow, pos, charsInSpan, floatref);
					if (!runInfo.isRightToLeft())
					{
						fx += floatref.value;
					}
					else
					{
						fx -= floatref.value;
					}
					if (hit)
					{
						break;
					}
				}
			}
			// textOffsetInRow counts down the characters still to pass, so each later run is
			// tested relative to its own start.
			pos += charsInSpan;
			textOffsetInRow -= charsInSpan;
			spanLength -= charsInSpan;
			if (spanLength <= 0)
			{
				getNextSpan = true;
			}
		}

		cursor.rtol = runInfo.isRightToLeft();
		cursor.x = (int) (0.5F + fx);
		updateCursorHeight(cursor, row);
	}

	/**
	 * Finds how many characters of a piece lie before width. A piece narrower than width returns
	 * false with its full length and width. Otherwise countFitting gives the characters that fit,
	 * and one more is counted if the point passes the middle of the next one. Example: width 25,
	 * three characters fit in 22, the next is 8 wide: 3 is less than 4, so 3 characters. A special
	 * run counts as one unit, hit if width passes its middle.
	 */
	private boolean fitText(int width, int boxTextOffsetStart, int txtLength, IntHolder intref, FloatHolder floatref)
	{
		CharSequence text = textForRun(boxTextOffsetStart, txtLength);
		boolean isSpecialSpan = runInfo.isSpecial();
		syncCurrentProps();
		float localWidth = graphics.getStyle().measureText(text);
		boolean partMatched;
		if (localWidth >= width)
		{
			FloatHolder floatref1 = new FloatHolder();
			int matchedLen = 0;
			partMatched = true;
			if (!isSpecialSpan)
			{				
				matchedLen = graphics.getStyle().countFitting(text, width, floatref1);
				if(matchedLen == text.length())
					partMatched = false;
				if(partMatched){					
							// localWidth is reused for the width charWidth returns at index
							// matchedLen, which is the width of the next character.
							localWidth = graphics.getStyle().charWidth(text, matchedLen);
							float halfWidth = localWidth / 2.0F;
							if (((float) width - floatref1.value) > halfWidth)
							{
								floatref1.value += localWidth;
								matchedLen++;
							}
				}
				
			}
			else
			{
				floatref1.value = 0;
				if (width > localWidth / 2.0F)
				{
					floatref1.value += localWidth;
					matchedLen = 1;
				}
			}
			if (intref != null)
			{
				intref.value = matchedLen;
			}
			if (floatref != null)
			{
				floatref.value = floatref1.value;
			}
		}
		else
		{
			if (intref != null)
			{
				intref.value = txtLength;
			}
			if (floatref != null)
			{
				floatref.value = localWidth;
			}
			partMatched = false;
		}
		return partMatched;
	}

	/**
	 * Returns true when the target offset lies within this piece; xPos then holds the width up to
	 * it (the whole width for special runs). Otherwise xPos holds the piece's full width and the
	 * caller moves on.
	 */
	private boolean hitTestText(int textOffset, int startPos, int charsInSpan, FloatHolder xPos)
	{
		CharSequence text = textForRun(startPos, charsInSpan);
		syncCurrentProps();
		float width;
		boolean flag;
		if (charsInSpan >= textOffset){		
			if (!runInfo.isSpecial())
			{
				width = graphics.getStyle().measureText(text, 0, textOffset);			
			}
			else
			{
				width = graphics.getStyle().measureText(text);
			}
			if (xPos != null)
			{
				xPos.value = width;
			}
			flag = true;
		}
		else
		{
			width = graphics.getStyle().measureText(text);
			if (xPos != null)
			{
				xPos.value = width;
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * Measures a tab or stretched space as drawSpecialSymbol does. A point in its left half puts
	 * the cursor before it (0 characters, width 0); in its right half after it (1 character, full
	 * width); both return true. A point beyond it consumes the symbol and returns false.
	 */
	private boolean hitTestSymbol(SpecialSymbol specialsymbol, int hitOffset, int pos, IntHolder intref,
			FloatHolder floatref, float x, int rowOffset, int rowStart)
	{
		float symbolWidth = 0.0F;
		if (specialsymbol.type != 0)
		{
			if (specialsymbol.type == 1)
			{
				int tabOffset = getTabOffset(rowStart);
				symbolWidth = paragraphProps.getNextDefaultTabStop(tabPosition(x, rowOffset, tabOffset), graphics);
			}
		}
		else
		{
			syncCurrentProps();
			symbolWidth = graphics.getStyle().measureText(SPACE_STRING) + specialSymbols.spaceWidth;
		}
		float hit;
		if (symbolWidth >= hitOffset)
		{
			if ((float) hitOffset <= symbolWidth / 2.0F)
			{
				if (intref != null)
				{
					intref.value = 0;
				}
				if (floatref != null)
				{
					floatref.value = 0.0F;
				}
			}
			else
			{
				if (intref != null)
				{
					intref.value = 1;
				}
				if (floatref != null)
				{
					floatref.value = symbolWidth;
				}
			}
			hit = 1.0F;
		}
		else
		{
			if (intref != null)
			{
				intref.value = 1;
			}
			if (floatref != null)
			{
				floatref.value = symbolWidth;
			}
			hit = 0.0F;
		}
		return hit == 1.0F;
	}

	/**
	 * Returns true with width 0 when no characters remain, so the cursor stops before the symbol.
	 * Otherwise it reports the symbol's full width and returns false.
	 */
	private boolean hitTestSymbolRow(SpecialSymbol specialsymbol, int remaining, int pos, FloatHolder floatref, float x, int rowOffset, int rowStart)
	{
		boolean result = true;
		float symbolWidth = 0.0F;
		if (remaining != 0)
		{
			if (specialsymbol.type != 0)
			{
				if (specialsymbol.type == 1)
				{
					symbolWidth = getTabOffset(rowStart);
					symbolWidth = paragraphProps.getNextDefaultTabStop(tabPosition(x, rowOffset, symbolWidth), graphics);
				}
			}
			else
			{
				syncCurrentProps();
				symbolWidth = graphics.getStyle().measureText(SPACE_STRING) + specialSymbols.spaceWidth;
			}
			if (floatref != null)
			{
				floatref.value = symbolWidth;
			}
			symbolWidth = 0.0F;
		}
		else
		{
			if (floatref != null)
			{
				floatref.value = 0.0F;
			}
			symbolWidth = 1.0F;
		}
		return symbolWidth == 0.0F ? false : result;
	}

	/**
	 * Loads the paragraph properties at the offset into paragraphProps, which the layout and tab
	 * methods read next.
	 */
	private void loadParagraphAt(int startTextOffsetOfBox)
	{
		paragraphProps.loadParagraph(editorSession, textDocument, startTextOffsetOfBox);
	}

	public boolean isShowFormatting()
	{
		return showFormatting;
	}

	/**
	 * True when the current box is a cell with isMerged set and the iterator's next index differs
	 * from the cell's start column.
	 */
	private boolean isRowBreak(BoxIterator baseboxiterator)
	{
		boolean flag;
		if (baseboxiterator.hasNext())
		{
			BaseBox basebox = baseboxiterator.current();
			if (basebox.getType() == 3)
			{
				if (((TableCellBox)basebox).isMerged())
				{
					if (((TableBoxIterator) baseboxiterator).nextIndex() != ((TableCellBox)basebox).getStartColumn())
					{
						flag = true;
					}
					else
					{
						flag = false;
					}
				}
				else
				{
					flag = false;
				}
			}
			else
			{
				flag = false;
			}
		}
		else
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * True once yOffset reaches maxYOffset, unless the path is inside a table row. With exactly
	 * one table on the path, the walk may stop only at the end of a row. A second table on the
	 * path makes it false, so nested tables are never cut off here.
	 */
	private boolean isLastRow(int yOffset, int maxYOffset, List<BoxIterator> path)
	{
		boolean flag;
		if (yOffset >= maxYOffset)
		{
			int pathSize = path.size();
			TableBox tablebox = null;
			TableBoxIterator tableboxiterator = null;
			flag = false;
			int baseboxindex;
			for (baseboxindex = 0; baseboxindex < pathSize; baseboxindex++)
			{
				BoxIterator baseboxiterator = path.get(baseboxindex);
				if (baseboxiterator.hasNext())
				{
					BaseBox basebox = baseboxiterator.current();
					if (basebox.getType() == 2)
					{
						if (tablebox != null)
						{
							flag = false;
							break;
						}
						tablebox = (TableBox)basebox;
						continue;
					}
					if (basebox.getType() == 3)
					{
						tableboxiterator = (TableBoxIterator) baseboxiterator;
					}
				}
			}
			if (baseboxindex >= pathSize)
			{
				if (tablebox != null && tableboxiterator != null)
				{
					if (tablebox.endsRowAt(tablebox.rowOf(tableboxiterator), tableboxiterator))
					{
						flag = true;
					}
					else
					{
						flag = false;
					}
				}
				else
				{
					flag = true;
				}
			}
		}
		else
		{
			flag = false;
		}
		return flag;
	}

	public void onDestroy()
	{
		graphics = null;
		view = null;
		boxesModel = null;
		textDocument = null;
		editorSession = null;
		sharedRect = null;
		decorationHandler = null;
		paintHandler = null;
		imageListener = null;
	}

	/**
	 * Searches upward from the given level for the nearest table box. It returns null only for a
	 * null list or when no level lies above. Otherwise the last box examined is cast, so a table
	 * must exist above the index.
	 */
	private TableBox findTableBefore(List list, int currentTableBoxIndex)
	{
		if (list != null)
		{
			BaseBox basebox = null;
			for (int listIndex = currentTableBoxIndex - 1; listIndex >= 0; listIndex--)
			{
				BoxIterator baseboxiterator = (BoxIterator) list.get(listIndex);
				basebox = baseboxiterator.current();
				if (basebox.getType() == 2)
				{
					break;
				}
			}
			TableBox tablebox = (TableBox) basebox;
			return tablebox;
		}
		else
		{
			return null;
		}
	}

	/**
	 * A null rectangle resets the clip to the whole view.
	 */
	private void applyClipRect(LayoutRect rect)
	{
		if (rect == null)
		{
			graphics.setClip(view.getViewBounds());
		}
		else
		{
			graphics.setClip(rect);
		}
	}

	/**
	 * Picks the table box at a point as the target for setScrollX and getMaxScrollX, under the
	 * model's sync lock. A point not on a table clears the scroll box.
	 */
	public void selectScrollBox(int x, int y, int validRangeStart, int validRangeEnd)
	{
		synchronized (boxesModel.getSyncLock())
		{
			int offsetX = -x;
			drawOffsetX = offsetX;
			scrollBox = null;
			
			if (!boxesModel.hasInvalidRange(validRangeStart, validRangeEnd - validRangeStart - 1))
			{
				return;
			}
			
			int start = 0;
			IntHolder ref = new IntHolder();
			try
			{
				start = boxesModel.getOffsetAtPoint(scrollPositions, validRangeStart, x, y, ref);
			}
			catch (BoxModelException ex)
			{
				ex.printStackTrace();
			}
			if (start > validRangeEnd)
			{
				return;
			}
			BaseBox box = boxesModel.getBoxAt(start);
			if(box != null && box.getType() == 2)
				scrollBox = box;
		}
	}

	private class CellInfo
	{

		protected TableBox table;
		protected LayoutRect rect;
		protected TableBoxIterator iterator;		

		protected CellInfo(TableBox tablebox, BaseBox basebox, LayoutRect brect,
				TableBoxIterator tableboxiterator)
		{
			table = tablebox;
			rect = brect;
			iterator = tableboxiterator;
		}
	}

	/**
	 * Draws text, list numbers, images and cell frames as boxes are reached, then the selection
	 * over them.
	 */
	private class DecorationHandler implements Handler
	{

		@Override
		public void onBox(BaseBox parent, BoxIterator boxI, int x, int y, int textOffset, int parentTextOffset, int startOffset, int endOffset)
		{
			drawOverlayAt(parent, boxI, x, y, textOffset, startOffset, endOffset);
			drawSelectionAt(parent, boxI, x, y, textOffset, parentTextOffset, startOffset, endOffset);
		}
		@Override
		public void onCell(BaseBox parent, BaseBox box, int startX, int parentY, int textOffset)
		{
			// Leaving a cell pops its clip and everything pushed after it, so later rows are not
			// clipped to a finished cell; its selection is drawn after that.
			if (box.getType() == 3)
			{
				clipStack.pop(box);
				clipStack.applyTo(graphics);
			}
			drawBoxContent(parent, box, startX, parentY, textOffset);
		}
		@Override
		public void onEnd(int i){}

		@Override
		public void onPath(int startX, int startY, List list)
		{
			drawPath(startX, startY, list, true);
		}

		@Override
		public boolean isForward()
		{
			return true;
		}
	}

	/**
	 * Clears the session flags for the image key whatever the outcome. Only a successful load asks
	 * the view to redraw.
	 */
	private class ImageLoadListener implements ImageLoader.LoadListener
	{
		WordView view;

		public ImageLoadListener(WordView wordview)
		{
			view = wordview;
		}

		@Override
		public void onLoadError(EmbeddedFile embeddedfile, int key, Throwable throwable)
		{
			editorSession.clearFlags(key);
		}

		@Override
		public void onLoadCancelled(EmbeddedFile embeddedfile, int key)
		{
			editorSession.clearFlags(key);
		}

		@Override
		public void onLoaded(EmbeddedFile embeddedfile, int key, Bitmap bitmap)
		{
			editorSession.clearFlags(key);
			view.invalidateView();
		}
	}

	/**
	 * Background pass: rows, tables and cells get their fills in onBox, padding strips are filled
	 * in drawPath, and the area below the content in onEnd. isForward returns false, so onCell is
	 * never raised.
	 */
	private class PaintHandler implements Handler
	{
		@Override
		public void onBox(BaseBox basebox, BoxIterator upperPath,
				int startXOffset, int startYOffset, int startTextOffsetOfBox, int posToUpperPath, int startTextOffset,
				int endTextOffset)
		{
			drawUpperBox(basebox, upperPath, startXOffset, startYOffset, startTextOffsetOfBox,
					startTextOffset, endTextOffset);
		}
		@Override
		public void onCell(BaseBox basebox, BaseBox basebox1, int x, int y, int textOffset){}
		@Override
		public void onPath(int x, int y, List list)
		{
			drawPath(x, y, list, false);
		}
		@Override
		public void onEnd(int y)
		{
			drawBottomFill(y);
		}
		@Override
		public boolean isForward()
		{
			return false;
		}

	}

	/**
	 * Keeps the clip rectangles of open cells in push order. clipRect is the view bounds
	 * intersected with every pushed rectangle. Example: bounds 0..800, then cells 100..300 and
	 * 150..250, give 150..250; popping the first cell returns to the bounds.
	 */
	private static class ClipStack
	{

		protected ArrayList<ClipObject> clipObjects = new ArrayList<ClipObject>();
		protected LayoutRect bounds = null;
		protected LayoutRect clipRect = new LayoutRect(0, 0, 0, 0);
		/**
		 * False means clipRect holds no usable region, and applyTo then leaves the graphics clip
		 * unchanged.
		 */
		protected boolean clipValid = false;

		protected ClipStack(){}

		/**
		 * A new rectangle narrows the current clip without rebuilding it from the list.
		 */
		protected void push(BaseBox basebox, LayoutRect rect)
		{
			if (basebox == null || rect == null)
			{
				return;
			}
			ClipObject clipobject = new ClipObject(basebox, rect);
			clipObjects.add(clipobject);
			if (clipValid)
			{
				clipRect.intersect(rect);
			}
			else
			{
				clipRect.copyFrom(rect);
			}
		}

		protected void clear()
		{
			clipObjects.clear();
			clipValid = false;
			if (bounds != null)
			{
				clipRect.copyFrom(bounds);
				clipValid = true;
			}
			else
			{
				clipRect.set(0, 0, 0, 0);
			}
		}

		/**
		 * Rebuilds clipRect from the bounds and every remaining entry, stopping as soon as the
		 * intersection becomes empty.
		 */
		private void recompute()
		{
			clipValid = false;
			if (bounds != null)
			{
				clipRect.copyFrom(bounds);
				clipValid = true;
			}
			else
			{
				clipRect.set(0, 0, 0, 0);
			}
			int count = clipObjects.size();
			for (int j = 0; j < count; j++)
			{
				ClipObject clipobject = clipObjects.get(j);
				if (clipValid)
				{
					clipRect.intersect(clipobject.rect);
				}
				else
				{
					clipRect.copyFrom(clipobject.rect);
					clipValid = true;
				}
				if (clipRect.isValid())
				{
					continue;
				}
				break;
			}
		}

		/**
		 * Removes the most recent entry for the box and every entry pushed after it, then rebuilds
		 * the clip. A box that was never pushed changes nothing.
		 */
		protected void pop(BaseBox basebox)
		{
			if (basebox == null)
			{
				return;
			}
			int clipSize = clipObjects.size();
			int found = -1;
			for (int clipIndex = clipSize - 1; clipIndex >= 0; clipIndex--)
			{
				ClipObject clipobject = clipObjects.get(clipIndex);
				if (clipobject != null && clipobject.box == basebox)
				{
					found = clipIndex;
					break;
				}
			}
			if (found >= 0)
			{
				while (clipObjects.size() > found)
				{
					clipObjects.remove(clipObjects.size() - 1);
				}
				recompute();
				return;
			}
			else
			{
				return;
			}
		}

		protected void applyTo(GraphicsContext context)
		{
			if (clipValid)
			{
				context.setClip(clipRect);
			}
		}

		/**
		 * Stores the given rectangle itself and rebuilds the clip from it.
		 */
		protected void setBounds(LayoutRect getBounds)
		{
			bounds = getBounds;
			recompute();
		}

		protected static class ClipObject
		{
			protected BaseBox box;
			protected LayoutRect rect;

			protected ClipObject(BaseBox basebox, LayoutRect brect)
			{
				box = basebox;
				rect = brect;
			}
		}

	}

	/**
	 * Tracks whether the text at a position lies in ranges from getParagraphRangesAt. One range
	 * gives COLOR_PRIMARY, two or more give COLOR_SECONDARY. endPos marks where to look again.
	 */
	private static class SpecialSpanState
	{
		protected boolean active;
		protected int color;
		protected int endPos;

		protected SpecialSpanState()
		{
			active = false;
			color = 0;
			endPos = 0;
		}

		protected void update(TextDocument document, int position)
		{
			// The state is refreshed only once the position reaches endPos. reset sets it to 0, so
			// the first update always refreshes. A negative endPos stops further refreshes.
			if (endPos >= 0 && position >= endPos)
			{
				BoundedListIterator it = document.getParagraphRangesAt(position);
				if (it.hasNext())
				{
					active = true;
					it.next();
					color = COLOR_PRIMARY;
					if (it.hasNext())
					{
						color = COLOR_SECONDARY;
					}
				}
				else
				{
					active = false;
				}
				// A positive line end is turned from a length into an absolute offset by adding
				// the position; zero or a negative value is kept as returned.
				endPos = document.getLineEnd(position);
				if (endPos > 0)
				{
					endPos += position;
				}
			}
		}

		protected void reset()
		{
			active = false;
			color = 0;
			endPos = 0;
		}

		protected static final int COLOR_PRIMARY = 0xFFFFE4E4;
		protected static final int COLOR_SECONDARY = 0xFFFFD4D4;
	}

	private static class SpecialSymbol
	{
		static final int TYPE_SPACE = 0;
		static final int TYPE_TAB = 1;

		protected int type;
		protected int position;
		protected int index;

		private SpecialSymbol()
		{
			type = 0;
			position = 0;
			index = 0;
		}
	}

	/**
	 * Holds the row's tab and stretched-space positions in ascending order, with a cursor over
	 * them for the drawing, measuring and hit-testing loops.
	 */
	private static class SpecialSymbols
	{
		private ArrayList<SpecialSymbol> symbols;
		private boolean stretchSpaces;
		private int symbolIndex;
		private float spaceWidth;
		private float extraWidth;

		protected SpecialSymbols()
		{
			symbols = new ArrayList<SpecialSymbol>();
			stretchSpaces = false;
			symbolIndex = 0;
			spaceWidth = 0.0F;
			extraWidth = 0.0F;
		}

		protected void reset()
		{
			symbols.clear();
			stretchSpaces = false;
			symbolIndex = 0;
			spaceWidth = 0.0F;
			extraWidth = 0.0F;
		}

		protected int currentPosition()
		{
			int pos;
			if (symbols.size() <= symbolIndex)
			{
				pos = -1;
			}
			else
			{
				pos = symbols.get(symbolIndex).position;
			}
			return pos;
		}

		/**
		 * Spaces are recorded only when layoutRow has turned on stretching, so layoutRow must run
		 * after reset and before this. Each space gets extraWidth divided by the space count: 12
		 * pixels over 4 spaces adds 3 each. With no spaces the float division yields NaN or
		 * infinity, but spaceWidth is read only for space symbols, which exist only when spaces
		 * were counted.
		 */
		protected void scan(int startPos, int len, TextDocument doc)
		{
			CharSequence text = doc.getTextRange(startPos, len);
			int length = text.length();
			int tabIndex = 0;
			int spaceCount = 0;
			spaceWidth = 0.0F;
			for (int i = 0; i < length; i++)
			{
				char c = text.charAt(i);
				if (stretchSpaces && c == ' ')
				{
					SpecialSymbol symbol = new SpecialSymbol();
					symbol.position = startPos + i;
					symbol.type = 0;
					symbols.add(symbol);
					spaceCount++;
				}
				else
				if (c == '\t')
				{
					SpecialSymbol symbol = new SpecialSymbol();
					symbol.position = startPos + i;
					symbol.type = 1;
					symbol.index = tabIndex;
					tabIndex++;
					symbols.add(symbol);
				}

			}
			spaceWidth = extraWidth / (float)spaceCount;
		}

		protected void setStretchSpaces(boolean flag)
		{
			stretchSpaces = flag;
		}

		protected SpecialSymbol next()
		{
			SpecialSymbol specialsymbol = null;
			if (symbols.size() > symbolIndex)
			{
				specialsymbol = symbols.get(symbolIndex);
				symbolIndex++;
			}
			return specialsymbol;
		}

		protected void rewind()
		{
			symbolIndex = 0;
		}

		protected void setExtraWidth(float empty)
		{
			extraWidth = empty;
		}
	}

	/**
	 * Values are boxed before being stored in the per-box scroll map.
	 */
	public void setScrollOf(BaseBox basebox, int i)
	{
		if (basebox != null)
		{
			scrollPositions.put(basebox, new Integer(i));
		}
	}

	/**
	 * Stores the scroll for the box chosen by locateCursor or selectScrollBox; with none chosen
	 * the call does nothing.
	 */
	public void setScrollX(int i)
	{
		if (scrollBox != null)
		{
			scrollPositions.put(scrollBox, new Integer(i));
		}
	}

	/**
	 * Applies the run font only when the run's property object differs by reference from the last
	 * one applied, which saves style changes between pieces of the same run.
	 */
	private void syncCurrentProps()
	{
		ElementProperties elementProperties = runInfo.getSpanProperties();
		if (box != elementProperties)
		{
			runInfo.applyToFont(graphics);
			box = elementProperties;		
		}
	}

	/**
	 * The ascent is rounded and the height rounded up from the line spacing. A cursor taller than
	 * the row is cut to the row height, and its ascent becomes that height less the descent, never
	 * below 0. Example: line spacing 24.2 gives 25; in a 20-pixel row with descent 5 the height
	 * becomes 20 and the ascent 15.
	 */
	private void updateCursorHeight(Cursor cursor, RowBox rowbox)
	{
		runInfo.applyToFont(graphics);
		cursor.ascent = (int) (0.5 + graphics.getStyle().getBaseAscent());
		cursor.height = (int) (0.999 + graphics.getStyle().getLineSpacing());
		if (cursor.height > rowbox.getHeight())
		{
			cursor.height = rowbox.getHeight();
			cursor.ascent = (int)((float)cursor.height - graphics.getStyle().getBaseDescent());
			if (cursor.ascent < 0)
			{
				cursor.ascent = 0;
			}
		}
	}

	/**
	 * Narrows the clip to the row's box, so text cannot draw past its row or cell. Inside a cell
	 * the left edge moves left by padding minus margin, and the width is reduced by the margin.
	 */
	private void drawRowBoxBounds(BaseBox parent, RowBox row, int x, int y)
	{
		LayoutRect rect = getSharedRect();
		rect.top = y;
		rect.bottom = row.getHeight() + y;
		rect.left = x;
		if (parent != null)
		{
			if (parent.getType() != 3)
				rect.right = parent.getWidth() + x;
			else
			{
				rect.left -= ((((TableCellBox)parent).getPaddingLeft() - ((TableCellBox)parent).getMarginLeft()));
				rect.right = (int)(0.5 + (rect.left + parent.getWidth()) - ((TableCellBox)parent).getMarginLeft());
			}
		}
		else
		{
			rect.right = view.getViewBounds().width() + x;
		}
		graphics.intersectClip(rect);
	}

	/**
	 * Fills the cursor's table context from the path, from the deepest level up. The innermost
	 * table and cell are recorded and the tables on the path are counted. The outermost table is
	 * kept when the path starts at one. When the row is the first or last in its innermost cell,
	 * the up or down offset becomes that cell's padding plus 1.5, truncated: a padding of 3 gives
	 * 4.
	 */
	private void fillCursorContext(List<BoxIterator> path, Cursor cursor)
	{
		cursor.cell = null;
		cursor.table = null;
		cursor.upBoxOffset = 1;
		cursor.downBoxOffset = 1;
		cursor.parentTable = null;
		int pathSize = path.size();
		if (pathSize > 0)
		{
			int pathIndex = pathSize - 1;
			int tableLevel = 0;
			boolean bLastRow = false;
			boolean bParentCell = false;
			boolean bFirstRow = false;
			BoxIterator boxI = path.get(pathSize - 1);
			// The row is first in its container when its iterator has nothing before it, and last
			// when nothing follows the current box.
			if (!boxI.hasPrevious())
				bFirstRow = true;
			if (boxI.hasNext())
			{
				boxI.next();
				if (!boxI.hasNext())
					bLastRow = true;
				boxI.previous();
			}
			for (; pathIndex >= 0; pathIndex--)
			{
				BoxIterator baseboxiterator1 = path.get(pathIndex);
				if (!baseboxiterator1.hasNext())
				{
					continue;
				}
				BaseBox basebox = baseboxiterator1.current();
				if (basebox.getType() != 3)
				{
					if (basebox.getType() == 2)
					{
						if (cursor.table == null)
						{
							cursor.table = basebox;
						}
						tableLevel++;
					}
				}
				else
				{
					if (!bParentCell)
					{
						bParentCell = true;
						if (bLastRow)
							cursor.downBoxOffset = (int)(((TableCellBox)basebox).getPaddingBottom() + 1.5);
						if (bFirstRow)
							cursor.upBoxOffset = (int)(((TableCellBox)basebox).getPaddingTop() + 1.5);
					}
					if (cursor.cell == null)
					{
						cursor.cell = (TableCellBox)basebox;
					}
				}
			}

			cursor.tableLevel = tableLevel;
			BoxIterator topBaseboxIterator = path.get(0);
			if (topBaseboxIterator.hasNext())
			{
				BaseBox basebox = topBaseboxIterator.current();
				if (basebox.getType() == 2)
				{
					cursor.parentTable = basebox;
				}
			}
			return;
		}
	}

	public void setVisualModel(int i)
	{
		visualModel = i;
	}

	public void setShowFormatting(boolean flag)
	{
		showFormatting = flag;
	}
}
