/*
 * Stand-in, written for this project, of the swipe-menu list widget com.baoyz.swipemenulistview
 * (a modified copy of it is what the app was built with; neither is available here). Only the
 * members the app uses: swiping a row to the left shows its menu, a tap on a menu item reaches the
 * OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
