/*
 * Describes a fill in mutable public fields; the three vectors start empty, and toFillProperties
 * builds a copy with vectors of its own.
 */
package com.lanrobex.office.ooxml.drawingml.theme;

import com.lanrobex.graphics.ArgbColor;

import java.util.Vector;

/**
 * A fill as the DrawingML fill elements give it: its kind (fillType: -1 none given, 0 solid or
 * none, 1 pattern, 3 picture, 4 and 6 path gradients, 7 linear gradient), colours and gradient
 * stops.
 */
public class FillProperties {
	/**
	 * fillType starts at 0, so a new FillProperties reads as solid or none, not as -1.
	 */
	public int fillType;
	public int type;
	public ArgbColor solidColor;
	public ArgbColor color;
	public Vector<ArgbColor> gradientColors = new Vector<ArgbColor>();
	public Vector<ArgbColor> stopColors = new Vector<ArgbColor>();
	public Vector<Integer> stopPositions = new Vector<Integer>();
	/**
	 * Linear gradient angle, in negated 16.16 fixed-point degrees.
	 */
	public int angle;
	public boolean rotateWithShape;
	/**
	 * The fillToRect of a path gradient.
	 */
	public int left;
	/**
	 * All four edges start at 0.
	 */
	public int top;
	public int right;
	public int bottom;

	/**
	 * A copy, so that a theme's fill style is not changed by the shape that uses it.
	 */
	public FillProperties toFillProperties() {
		FillProperties copy = new FillProperties();
		copy.fillType = fillType;
		copy.type = type;
		copy.solidColor = solidColor;
		copy.color = color;
		// The vectors are new, so adding or removing stops on the copy leaves the original as it
		// was; the ArgbColor objects inside are shared.
		copy.gradientColors = new Vector<ArgbColor>(gradientColors);
		copy.stopColors = new Vector<ArgbColor>(stopColors);
		copy.stopPositions = new Vector<Integer>(stopPositions);
		copy.angle = angle;
		copy.rotateWithShape = rotateWithShape;
		copy.left = left;
		copy.top = top;
		copy.right = right;
		copy.bottom = bottom;
		return copy;
	}
}
