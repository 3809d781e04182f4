/*
 * Builds an ElementMatcher from a tag name and a handler, always passing -1 as the leading
 * argument.
 */
package com.lanrobex.office.shape.tag;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.TagHandler;

public class OoxmlNamedTag extends ElementMatcher {

  public OoxmlNamedTag(String tag, TagHandler handler){
    super(-1, tag, handler);
  }
}
