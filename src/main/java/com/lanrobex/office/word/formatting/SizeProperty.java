/*
 * An immutable width and height pair used as a property value. It equals another SizeProperty only
 * when both dimensions match. ListInfo reads it under IMAGE_SIZE for picture dimensions.
 */
package com.lanrobex.office.word.formatting;

public class SizeProperty
  extends Property
{
  private static final long serialVersionUID = 5949657821808657852L;
  private int width;
  private int height;

  public SizeProperty(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean isEqual(Property y) {
    return ((y instanceof SizeProperty) && (this.width == ((SizeProperty)y).width) && (this.height == ((SizeProperty)y).height));
  }

  public int getHeight()
  {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  @Override
  public String toString() {
    return "SIZE(" + this.width + ", " + this.height + ")";
  }
}
