/*
 * Builds element matchers fixed to namespace -1000 from a tag name, and optionally a handler and a
 * required flag.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.TagHandler;

public class DrawingElementDescriptor extends ElementMatcher {
	public DrawingElementDescriptor(String tn) {
		super(-1000,tn);
	}

	public DrawingElementDescriptor(String tn,TagHandler h){
		super(-1000,tn,h);
	}

	public DrawingElementDescriptor(String tn,TagHandler h,boolean required){
		super(-1000,tn,h,required);
	}
}
