/*
 * Maps the val attribute of a jc element to a numeric alignment on a JustifyObserver: left is 0,
 * center 1, right 2, both 3 and distribute 4. Any other value leaves the alignment unset. The
 * observer is held weakly and is skipped once it has been collected.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.word.formatting.IntProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class JustifyHandler extends OOXMLElementHandler {
	public interface JustifyObserver {
		void setAlignment(IntProperty alignment);
	}

	protected WeakReference<JustifyObserver> observerRef;

	public JustifyHandler(JustifyObserver paragraph) {
		super("jc");
		observerRef = new WeakReference<JustifyObserver>(paragraph);
	}

	@Override
	public void startElement(String child_namespace, Attributes attributes, OOXMLParser parser) throws OOXMLException {
		super.startElement(child_namespace, attributes, parser);
		JustifyObserver paragraph = observerRef.get();
		if (paragraph != null) {
			String kind = getAttribute(attributes, "val", parser);
			// The checks are separate ifs rather than else-ifs, but the strings all differ, so at
			// most one matches; for example, "right" leads only to setAlignment with 2.
			if (kind.compareTo("left") == 0) {
				paragraph.setAlignment(IntProperty.fromValue(0));
			}
			if (kind.compareTo("center") == 0) {
			    paragraph.setAlignment(IntProperty.fromValue(1));
			}
			if (kind.compareTo("right") == 0) {
				paragraph.setAlignment(IntProperty.fromValue(2));
			}
			if (kind.compareTo("both") == 0) {
				paragraph.setAlignment(IntProperty.fromValue(3));
			}
			if (kind.compareTo("distribute") == 0) {
				paragraph.setAlignment(IntProperty.fromValue(4));
			}	
		}
	}
}
