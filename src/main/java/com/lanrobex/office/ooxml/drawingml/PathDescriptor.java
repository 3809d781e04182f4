/*
 * Collects a drawing's outline as a list of paths, each an ordered list of numbered command
 * segments with string arguments. beginPath opens a new path and must come before addSegment,
 * since addSegment writes to the path opened last. reset returns to the empty state, and width and
 * height hold the largest bounds passed to beginPath.
 */
package com.lanrobex.office.ooxml.drawingml;

import java.util.Vector;

public class PathDescriptor {
	Vector<Path2> paths = new Vector<Path2>();
	Path2 currentPath;

	public void addSegment(int type, String[] segmentData) {
		PathSegment pathSegment = new PathSegment();
		pathSegment.command = type;
		pathSegment.args = segmentData;
		currentPath.segments.add(pathSegment);
	}

	public Vector<Path2> getPaths() {
		return paths;
	}

	public static class Path2 {
		Vector<PathSegment> segments = new Vector<PathSegment>();

		public Vector<PathSegment> getSegments() {
			return segments;
		}
	}

	public static class PathSegment {
		public String[] args;
		public int command;
	}

	public static final int MOVE_TO = 0;
	public static final int LINE_TO = 1;
	public static final int QUAD_TO = 2;
	public static final int CUBIC_TO = 3;
	public static final int ARC_TO = 4;
	public static final int CLOSE = 5;
	public static final int NO_STROKE = 6;
	public static final int NO_FILL = 7;

	private int width;
	private int height;

	/**
	 * Disabled stroke or fill is recorded as leading NO_STROKE or NO_FILL segments with null args,
	 * ahead of any drawing commands. The bounds only grow: calls with 100x50 and then 80x70 leave
	 * 100x70.
	 */
	public void beginPath(int maxX, int maxY, boolean stroke, boolean fill) {
		currentPath = new Path2();
		paths.add(currentPath);
		if (maxX > width)
			width = maxX;
		if (maxY > height)
			height = maxY;
		if (!stroke)
			addSegment(NO_STROKE, null);
		if (!fill)
			addSegment(NO_FILL, null);
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void reset() {
		paths = new Vector<PathDescriptor.Path2>();
		currentPath = null;
		width = 0;
		height = 0;

	}

}
