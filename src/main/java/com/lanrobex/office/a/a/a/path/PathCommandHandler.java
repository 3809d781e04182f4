/*
 * Base for path commands built from points. It registers one pt matcher whose StringPointHandler
 * reports each point's x and y strings to this handler's setCoordinates. Subclasses decide how
 * those points become segments on the shared PathDescriptor.
 */
package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;
import com.lanrobex.office.drawing.StringPointHandler;

public abstract class PathCommandHandler extends SequenceElementHandler implements StringPointHandler.StringPointConsumer {

	protected PathDescriptor pathDescriptor;

	public PathCommandHandler(PathDescriptor pd) {
		super(null);
		this.pathDescriptor = pd;
		ElementMatcher[] em = new ElementMatcher[1];
		em[0] = new ElementMatcher(-1000, "pt", new StringPointHandler(this));
		this.children = em;
	}
	
}
