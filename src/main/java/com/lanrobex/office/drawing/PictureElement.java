/*
 * All three children are required in namespace -1002. Only blipFill has a handler, which writes
 * the embed id into the shared ShapeContext; nvPicPr and spPr get null handlers.
 */
package com.lanrobex.office.drawing;

import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.drawingml.ShapeContext;

// Handles the pic element with its nvPicPr, blipFill and spPr children
public class PictureElement extends SequenceElementHandler {
	
	
	public PictureElement(ShapeContext pictureBuilder) {
		super(-1002,"pic");
		children=new ElementMatcher[] {
			new PictureChildDescriptor("nvPicPr",null,true),
			new PictureChildDescriptor("blipFill",new BlipFillElement(pictureBuilder),true),
			new PictureChildDescriptor("spPr",null,true)
		};
	}
}
