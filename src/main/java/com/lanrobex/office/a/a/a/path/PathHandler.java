package com.lanrobex.office.a.a.a.path;

import com.lanrobex.office.ooxml.NamespaceTagHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.ooxml.drawingml.PathDescriptor;
import com.lanrobex.office.ooxml.util.OoxmlBooleans;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Handles a path element. It opens a new path on the descriptor and routes each drawing child to
 * its command handler.
 */
public class PathHandler extends NamespaceTagHandler {

	PathDescriptor pathDescriptor;

	public PathHandler(PathDescriptor pd) {
		super(-1000, "path");
		this.pathDescriptor = pd;
		// All child handlers share this handler's descriptor, so every command lands in the path
		// started by startElement.
		HashMap<String, TagHandler> map = new HashMap<String, TagHandler>();
		map.put("close", new CloseHandler(pd));
		map.put("moveTo", new MoveToHandler(pd));
		map.put("lnTo", new LineToHandler(pd));
		map.put("arcTo", new ArcToHandler(pd));
		map.put("quadBezTo", new QuadBezToHandler(pd));
		map.put("cubicBezTo", new CubicBezToHandler(pd));
		namespaceHandlers.put(-1000, map);
	}

	@Override
	public void startElement(String name, Attributes attributes,
			OOXMLParser parser) throws OOXMLException {
		
		// 21600 is the default coordinate space when w or h is absent.
		int w = 21600;
		int h = 21600;
		String wA = getAttribute(attributes, "w", parser);
		if (wA != null) {
			// A non-numeric value throws NumberFormatException.
			w = Integer.parseInt(wA);
		}
		String hA = getAttribute(attributes, "h", parser);
		if (hA != null) {
			h = Integer.parseInt(hA);
		}
		
		// Fill and stroke default to true and are turned off only by an explicit attribute.
		boolean fill = true;
		String fillA = getAttribute(attributes, "fill", parser);
		if (fillA != null) {
			fill = OoxmlBooleans.parse(fillA);
		}
		
		boolean stroke = true;
		String strokeA = getAttribute(attributes, "stroke", parser);
		if (strokeA != null) {
			stroke = OoxmlBooleans.parse(strokeA);
		}
		
		// This must run before super.startElement and before the children are dispatched. Otherwise
		// commands would be added before the path exists.
		pathDescriptor.beginPath(w, h, stroke, fill);
		
		super.startElement(name, attributes, parser);
	}
	

}
