/*
 * Builds element matchers fixed to namespace -1002 from a tag name, a handler and an optional
 * required flag.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.TagHandler;

public class PictureChildDescriptor extends ElementMatcher {
	public PictureChildDescriptor(String tn,TagHandler h){
		super(-1002,tn,h);
	}

	public PictureChildDescriptor(String tn,TagHandler h,boolean required){
		super(-1002,tn,h,required);
	}
}
