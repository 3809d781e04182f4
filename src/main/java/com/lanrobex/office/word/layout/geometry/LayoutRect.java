/*
 * Mutable integer rectangle kept as four edges and changed in place: offset moves it, intersect
 * clips it to another, copyFrom and set overwrite it. width and height are plain differences, so
 * they turn negative for an inverted rectangle; only intersect resets such a result to all zeros.
 */
package com.lanrobex.office.word.layout.geometry;

/**
 * Edges are half-open: contains() includes top and left but excludes right and bottom.
 */
public class LayoutRect {

	/**
	 * 垂直方向起始坐标
	 */
	public int top = 0;
	/**
	 * 垂直方向结束坐标
	 */
	public int bottom = 0;
	/**
	 * 水平方向起始坐标
	 */
	public int left = 0;
	/**
	 * 水平方向终止坐标
	 */
	public int right = 0;

	/**
	 * 构造LayoutRect，参数是边框坐标（从外围计算）
	 */
	public LayoutRect(int left, int top, int right, int bottom) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public LayoutRect() {
	}

	/**
	 * 判断是否包含某点
	 */
	public boolean contains(int x, int y) {
		// Example: for (0,0,10,10), point (0,0) is inside, while (10,5) and (5,10) are outside.
		return y >= this.top && y < this.bottom &&
			x < this.right && x >= left;
	}

	public int height() {
		return this.bottom - this.top;
	}

	/**
	 * A null argument leaves the rectangle unchanged. Only edges that lie outside the other
	 * rectangle are moved.
	 */
	public void intersect(LayoutRect intersectFrom) {
		if (intersectFrom == null) {
			return;
		}
		if (this.left < intersectFrom.left) {
			this.left = intersectFrom.left;
		}
		if (this.top < intersectFrom.top) {
			this.top = intersectFrom.top;
		}
		if (this.right > intersectFrom.right) {
			this.right = intersectFrom.right;
		}
		if (this.bottom > intersectFrom.bottom) {
			this.bottom = intersectFrom.bottom;
		}
		// 矩形可能为无效的
		if (!this.isValid()) {
			// Disjoint rectangles, e.g. (0,0,5,5) clipped to (10,10,20,20), give left 10 and right
			// 5, which fails isValid and becomes (0,0,0,0).
			this.top = 0;
			this.bottom = 0;
			this.left = 0;
			this.right = 0;
		}
	}

	/**
	 * A rectangle with equal opposite edges has zero area and also counts as invalid.
	 */
	public boolean isValid() {
		return this.left < this.right && this.top < this.bottom;
	}

	public void offset(int xoffset, int yoffset) {
		this.left += xoffset;
		this.right += xoffset;
		this.top += yoffset;
		this.bottom += yoffset;
	}

	public int width() {
		return this.right - this.left;
	}
	
	/**
	 * srcRect must be non-null; unlike intersect, there is no null check here.
	 */
	public void copyFrom(LayoutRect srcRect) {
		this.top = srcRect.top;
		this.bottom = srcRect.bottom;
		this.left = srcRect.left;
		this.right = srcRect.right;
	}

	/**
	 * Takes an origin and a size, unlike the constructor, which takes edges.
	 */
	public void set(int x, int y, int width, int height) {
		// Example: set(2, 3, 10, 4) gives left 2, top 3, right 12, bottom 7.
		top = y;
		bottom = y + height;
		left = x;
		right = x + width;
	}

	@Override
	public String toString() {
		String result = "left=" + left
				+ ",top=" + top
				+ ",right=" + right
				+ ",bottom=" + bottom;
		
		// Example output: attributes(left=0,top=0,right=10,bottom=5
		return "attributes(" + result;
	}
}
