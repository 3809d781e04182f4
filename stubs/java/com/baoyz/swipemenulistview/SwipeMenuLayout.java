/*
 * Stand-in, written for this project, of the swipe-menu list widget com.baoyz.swipemenulistview
 * (a modified copy of it is what the app was built with; neither is available here). Only the
 * members the app uses: swiping a row to the left shows its menu, a tap on a menu item reaches the
 * OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list row: the adapter's view, and the menu buttons after it, shown while the row is open.
 */
public class SwipeMenuLayout extends LinearLayout {

	public interface OnScrollStatusChangeListener {
		/** The row was opened (menu shown) or closed. */
		void onScrollStatusChange(boolean open, View row);
	}

	interface OnItemClick {
		void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	private View contentView;
	private final LinearLayout menuView;
	private final SwipeMenu menu;
	private int position;
	private boolean open;
	private OnScrollStatusChangeListener statusListener;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final OnItemClick click) {
		super(context);
		setOrientation(HORIZONTAL);
		this.menu = menu;
		menuView = new LinearLayout(context);
		menuView.setOrientation(HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			if (item.getTitleSize() > 0) {
				button.setTextSize(item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			if (item.getBackground() != null) {
				button.setBackground(item.getBackground());
			}
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click.onItemClick(SwipeMenuLayout.this, SwipeMenuLayout.this.menu, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(
					item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		menuView.setVisibility(GONE);
		setContentView(contentView);
		addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	void setContentView(View view) {
		if (contentView == view) {
			return;
		}
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		addView(view, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	View getContentView() {
		return contentView;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getPosition() {
		return position;
	}

	void setOnScrollStatusChangeListener(OnScrollStatusChangeListener l) {
		statusListener = l;
	}

	void open() {
		setOpen(true);
	}

	void close() {
		setOpen(false);
	}

	private void setOpen(boolean open) {
		if (this.open == open) {
			return;
		}
		this.open = open;
		// The menu appears and disappears at once by visibility, unlike the library, which scrolls
		// the row so the menu slides in and out.
		menuView.setVisibility(open ? VISIBLE : GONE);
		if (statusListener != null) {
			statusListener.onScrollStatusChange(open, this);
		}
	}
}
