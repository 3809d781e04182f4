/*
 * Stand-in, written for this project, of the swipe-menu list widget com.baoyz.swipemenulistview
 * (a modified copy of it is what the app was built with; neither is available here). Only the
 * members the app uses: swiping a row to the left shows its menu, a tap on a menu item reaches the
 * OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one row, filled by the SwipeMenuCreator.
 */
public class SwipeMenu {

	/**
	 * Made without a context, unlike the library's menu, whose constructor takes one.
	 */
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
