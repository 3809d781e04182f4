/*
 * Stand-in, written for this project, of the swipe-menu list widget com.baoyz.swipemenulistview
 * (a modified copy of it is what the app was built with; neither is available here). Only the
 * members the app uses: swiping a row to the left shows its menu, a tap on a menu item reaches the
 * OnMenuItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu.
 */
public class SwipeMenuItem {

	/**
	 * The context passed to the constructor is not kept, unlike the library's item, which stores
	 * it to resolve resource ids in its setters.
	 */
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;

	/** The item takes its look from the setters; the context is not needed. */
	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
