/*
 * Stand-in, written for this project, of the swipe-menu list widget com.baoyz.swipemenulistview
 * (a modified copy of it is what the app was built with; neither is available here). Only the
 * members the app uses: swiping a row to the left shows its menu, a tap on a menu item reaches the
 * OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu when swiped to the left and close it when swiped back.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private SwipeMenuLayout.OnScrollStatusChangeListener scrollStatusChangeListener;
	private SwipeMenuLayout openRow;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setScrollStatusChangeListener(SwipeMenuLayout.OnScrollStatusChangeListener listener) {
		this.scrollStatusChangeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				SwipeMenuLayout row = rowAt(downPosition);
				// Any leftward swipe past the touch slop opens the row, however short, and nothing
				// follows the finger during the drag. The library instead opens the row only when
				// it is dragged past half the menu's width or flung.
				if (ev.getX() < downX) {
					if (openRow != null && openRow != row) {
						openRow.close();
					}
					if (row != null) {
						row.open();
						openRow = row;
					}
				} else if (row != null) {
					row.close();
					if (openRow == row) {
						openRow = null;
					}
				}
				return true;
			}
			if (openRow != null) {
				// a tap anywhere but on the menu closes the open row
				openRow.close();
				openRow = null;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private SwipeMenuLayout rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View v = getChildAt(position - getFirstVisiblePosition());
		return v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
	}

	/**
	 * Wraps each row of the app's adapter in a SwipeMenuLayout with the menu the creator makes.
	 */
	private class MenuAdapter implements ListAdapter, SwipeMenuLayout.OnItemClick {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				row.setContentView(adapter.getView(position, row.getContentView(), parent));
			} else {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menu, this);
			}
			if (row == openRow) {
				row.close();
				openRow = null;
			}
			row.setPosition(position);
			row.setOnScrollStatusChangeListener(scrollStatusChangeListener);
			return row;
		}

		@Override
		public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
			layout.close();
			if (openRow == layout) {
				openRow = null;
			}
			if (menuItemClickListener != null) {
				menuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Always a single view type, unlike the library's adapter wrapper, which passes on the
			// wrapped adapter's view types and hands each menu its row's type.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
