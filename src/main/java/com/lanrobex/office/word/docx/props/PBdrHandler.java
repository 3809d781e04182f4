/*
 * Parses a paragraph border element by registering six child matchers, one per border name (top,
 * left, bottom, right, between and bar). Each name gets its own BorderHandler, and all six report
 * to the same observer and colour theme.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;

public class PBdrHandler extends SequenceElementHandler {

	public PBdrHandler(BorderHandler.BorderObserver observer, ColorScheme theme) {
		super("pBdr");
		ElementMatcher[] elementMatchers = new ElementMatcher[6];
		elementMatchers[0] = new BorderElement("top", new BorderHandler(observer, theme));
		elementMatchers[1] = new BorderElement("left", new BorderHandler(observer, theme));
		elementMatchers[2] = new BorderElement("bottom", new BorderHandler(observer, theme));
		elementMatchers[3] = new BorderElement("right", new BorderHandler(observer, theme));
		elementMatchers[4] = new BorderElement("between", new BorderHandler(observer, theme));
		elementMatchers[5] = new BorderElement("bar", new BorderHandler(observer, theme));

		// The six matchers become this handler's children, so a border child matching one of these
		// names goes to that side's handler.
		children = elementMatchers;
	}
}
