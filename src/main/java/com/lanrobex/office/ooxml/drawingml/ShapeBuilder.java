/*
 * Gathers the properties of one drawn shape while its markup is read: geometry, fill and line
 * properties, guides, margins, text offset and style, and a path descriptor. init must be called
 * first for each shape, since it binds the color scheme and the ThemedShape that receives size
 * state and clears most fields. Fill and line inputs follow a first-given-wins rule, with later
 * values only filling gaps.
 */
package com.lanrobex.office.ooxml.drawingml;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.drawing.LineChoiceConsumer;
import com.lanrobex.office.a.a.a.fill.FillPropertiesConsumer;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.FillProperties;
import com.lanrobex.office.ooxml.drawingml.theme.LineProperties;
import com.lanrobex.office.shape.ThemedShape;

import java.util.Vector;

public class ShapeBuilder implements FillPropertiesConsumer, LineChoiceConsumer {

	/**
	 * Limit on base plus scaled size along either axis; setScaledSize halves the sizes until both
	 * sums fit.
	 */
	private static final int MAX_SIZE = 20000;
	private static final int DOUBLING_FACTOR = 2;
	protected FillProperties fillProperties;
	protected LineProperties lineProperties;
	protected boolean strokeEnabled;
	protected boolean fillEnabled;
	protected String label;
	protected int offsetX;
	protected int offsetY;
	protected int extentX;
	protected int extentY;
	protected int baseWidth;
	protected int baseHeight;
	protected int scaledWidth;
	protected int scaledHeight;
	protected int rotation;
	protected boolean flipH;
	protected boolean flipV;
	protected int presetType;
	protected ArgbColor fillColor;
	protected Vector<String> pathGuideNames;
	protected Vector<String> pathGuideFormulas;
	protected Vector<String> guideNames;
	protected Vector<String> guideFormulas;
	protected TextStyle textStyle = new TextStyle();

	/**
	 * Keeps the first fill whose fillType is not -1. A fill of type -1 can still be replaced by a
	 * later one, but once a real type is stored every later call is ignored.
	 */
	@Override
	public void addFillProperties(FillProperties fillProperties) {
		if (this.fillProperties == null
				|| this.fillProperties.fillType == -1)
			this.fillProperties = fillProperties;
	}

	/**
	 * Keeps the first LineProperties object, and later ones only fill its fields still at -1 or
	 * null. The merge writes into that first object, so anything holding it sees the change.
	 */
	@Override
	public void setLine(LineProperties lineProperties) {
		if (this.lineProperties == null) {
			this.lineProperties = lineProperties;
		} else {
			// merge
			if (this.lineProperties.width == -1) {
				this.lineProperties.width = lineProperties.width;
			}
			if (this.lineProperties.fill == null) {
				this.lineProperties.fill = lineProperties.fill;
			}
			if (this.lineProperties.cap == -1) {
				this.lineProperties.cap = lineProperties.cap;
			}
			if (this.lineProperties.dash == -1) {
				this.lineProperties.dash = lineProperties.dash;
			}
		}
	}

	public String getLabel() {
		return label;
	}

	public ArgbColor getFillColor() {
		return fillColor;
	}

	ThemedShape drawingBuilder;

	public ThemedShape getDrawingBuilder() {
		return drawingBuilder;
	}

	/**
	 * Reassigns the theme on each call, so the text style reports the scheme from the latest init.
	 */
	public TextStyle getTextStyle() {
		textStyle.setTheme(theme);
		return textStyle;
	}

	protected PathDescriptor pathDescriptor;
	protected ColorScheme theme;
	protected boolean textOffsetSet;

	@Override
	public ColorScheme getColorScheme() {
		return theme;
	}

	/**
	 * Leaves pathDescriptor, presetType, path guides, child offset and extent, shapeIndex and
	 * textOffsetY as they were, so callers set these per shape. Margins start at -1 until
	 * setMargins.
	 */
	public void init(ColorScheme theme, ThemedShape drawingBuilder) {
		this.drawingBuilder = drawingBuilder;
		this.theme = theme;
		guideNames = null;
		guideFormulas = null;
		offsetX = 0;
		offsetY = 0;
		extentX = 0;
		extentY = 0;
		baseWidth = 0;
		baseHeight = 0;
		scaledWidth = 0;
		scaledHeight = 0;
		rotation = 0;
		flipH = false;
		flipV = false;
		fillProperties = null;
		this.lineProperties = null;
		label = null;
		fillColor = null;
		strokeEnabled = false;
		fillEnabled = false;
		textStyle.setTheme(theme);
		textOffsetSet = false;
		textStyle.setTextPresent(false);
		textOffsetX = 0;
		marginLeft = -1;
		marginRight = -1;
		marginTop = -1;
		marginBottom = -1;
	}

	public void setGuides(Vector<String> names, Vector<String> formulas) {
		guideNames = names;
		guideFormulas = formulas;
	}

	/**
	 * Example: baseWidth 30000 plus x 10000 is 40000, which is over 20000. One halving gives 15000
	 * and 5000, summing to 20000, which ends the loop and passes doubling 2 on. setBaseSize must
	 * come first for its size to count, and zero on both axes skips setState.
	 */
	public void setScaledSize(int x, int y) {
		scaledWidth = x;
		scaledHeight = y;
		// halve all sizes until they fit, tracking the scale factor
		int doubling = 1;
		while (baseWidth + scaledWidth > MAX_SIZE
				|| baseHeight + scaledHeight > MAX_SIZE) {
			baseWidth /= DOUBLING_FACTOR;
			baseHeight /= DOUBLING_FACTOR;
			scaledWidth /= DOUBLING_FACTOR;
			scaledHeight /= DOUBLING_FACTOR;
			doubling *= DOUBLING_FACTOR;
		}
		if (x != 0 || y != 0)
			drawingBuilder.setState(true, doubling);
	}

	/**
	 * Reports scale 1 when either size is non-zero. These base sizes can later be halved by
	 * setScaledSize.
	 */
	public void setBaseSize(int x, int y) {
		baseWidth = x;
		baseHeight = y;
		if (x != 0 || y != 0)
			drawingBuilder.setState(true, 1);
	}

	public void setFillColor(ArgbColor color) {
		this.fillColor = color;
	}

	public void setLabel(String label2) {
		this.label = label2;
	}

	public void setFlipH(boolean flipH) {
		this.flipH = flipH;
	}

	public void setFillEnabled(boolean fillEnabled) {
		this.fillEnabled = fillEnabled;
	}

	public void setStrokeEnabled(boolean strokeEnabled) {
		this.strokeEnabled = strokeEnabled;
	}

	protected int marginLeft;
	protected int marginRight;
	protected int marginBottom;
	protected int marginTop;

	public void setMargins(int lInset, int tInset, int rInset, int bInset) {
		marginLeft = lInset;
		marginTop = tInset;
		marginRight = rInset;
		marginBottom = bInset;
	}

	public void setPathDescriptor(PathDescriptor pathDescriptor) {
		this.pathDescriptor = pathDescriptor;
	}

	int textOffsetX;
	int textOffsetY;

	/**
	 * Also flags text as present in the text style, which TextStyle reports through
	 * isInheritIndent.
	 */
	public void setTextOffset(int x, int y) {
		textOffsetSet = true;
		textStyle.setTextPresent(true);
		textOffsetX = x;
		textOffsetY = y;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setPathGuides(Vector<String> names, Vector<String> formulas) {
		pathGuideNames = names;
		pathGuideFormulas = formulas;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setExtent(int x, int y) {
		extentX = x;
		extentY = y;
	}

	public void setPresetType(int presetType) {
		this.presetType = presetType;
	}

	public void setFlipV(boolean flipV2) {
		this.flipV = flipV2;
	}

	protected int childOffsetX;
	protected int childOffsetY;
	protected int childExtentX;
	protected int childExtentY;
	protected int shapeIndex;
	/**
	 * The slide whose scale converts EMU for a presentation shape; null in a document, where
	 * UnitConverter does the conversion.
	 */
	protected SlideContext slideContext;

	public interface SlideContext {
		boolean hasScale();

		int getScale();
	}

	public SlideContext getSlideContext() {
		return slideContext;
	}

	public void setChildOffset(int x, int y) {
		childOffsetX = x;
		childOffsetY = y;
	}

	public void setChildExtent(int x, int y) {
		childExtentX = x;
		childExtentY = y;
	}

	public void setShapeIndex(int shapeIndex) {
		this.shapeIndex = shapeIndex;
	}

}
