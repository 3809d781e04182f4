/*
 * Holds a shape together with its colour scheme, plus a visibility flag and a depth that setState
 * updates as a pair. mergeParagraphProperties fills the scheme's paragraph properties from a
 * caller's array.
 */
package com.lanrobex.office.shape;

import android.graphics.drawable.shapes.Shape;

import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.text.style.paragraph.ParagraphProperties;

public class ThemedShape {

  protected ColorScheme theme;

  protected Shape shapeObject;

  private int depth;

  protected boolean visible;


  public void reset() {
    // do nothing
  }


  public int getDepth() {
    return depth;
  }


  public Shape getShape() {
    return shapeObject;
  }


  public ColorScheme getTheme() {
    return theme;
  }


  public boolean isVisible() {
    return visible;
  }


  public void setState(boolean visible, int depth) {
    this.visible = visible;
    this.depth = depth;
  }


  public Shape replaceShape(Shape newShape) {
    // Swaps in the new shape and returns the previous one, which is null if none was set.
    Shape old = shapeObject;
    shapeObject = newShape;
    return old;
  }


  /**
   * 用给定数组填补主题中缺失的段落属性；主题中没有时直接使用给定数组
   * @param paraProps 
   */
  public void mergeParagraphProperties(ParagraphProperties[] paraProps) {
    // Requires a theme to be set. Null slots in the theme's array take the entry at the same index
    // from paraProps, so paraProps must be at least as long as that array. For example, theme [a,
    // null] merged with [x, y] becomes [a, y].
    ParagraphProperties[] styles = this.theme.getParagraphProperties();
    if (styles != null) {
      for (int i = 0; i < styles.length; i++) {
        if (styles[i] == null) {
          styles[i] = paraProps[i];
        }
      }
      this.theme.setParagraphProperties(styles);
    }
    else {
      this.theme.setParagraphProperties(paraProps);
    }
  }


  public void setTheme(ColorScheme theme) {
    this.theme = theme;

  }

}
