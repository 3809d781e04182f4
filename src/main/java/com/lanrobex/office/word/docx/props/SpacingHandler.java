/*
 * Reads the before, after, line and lineRule attributes of a spacing element. Each attribute that
 * is present is passed as an IntProperty to its own SpacingObserver setter, and an absent
 * attribute leads to no call. Nothing is reported once the observer has been collected.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.formatting.IntProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class SpacingHandler extends OOXMLElementHandler {
	protected WeakReference<SpacingObserver> consumerRef;
	
	public SpacingHandler(SpacingObserver props) {
		super("spacing");
		consumerRef = new WeakReference<SpacingObserver>(props);
	}
	
	@Override
	public void startElement(String name, Attributes atts, OOXMLParser reader) throws OOXMLException {
		super.startElement(name, atts, reader);
		SpacingObserver consumer = consumerRef.get();
		if (consumer != null) {
			String prefix = reader.getNamespace(-1).getPrefix();
			
			// One parser object serves both before and after; each parse replaces the value before
			// it is read.
			OOXMLIntegerValue intValue = new OOXMLIntegerValue();
			String beforeStr = atts.getValue(prefix + "before");
			if (beforeStr != null) {
				intValue.parse(beforeStr);
				consumer.setSpaceBefore(IntProperty.fromValue(intValue.getValue()));
			}
			String afterStr = atts.getValue(prefix + "after");
			if (afterStr != null) {
				intValue.parse(afterStr);
				consumer.setSpaceAfter(IntProperty.fromValue(intValue.getValue()));
			}
			String lineStr = atts.getValue(prefix + "line");
			if (lineStr != null) {
				OOXMLIntegerValue lineValue = new OOXMLIntegerValue();
				lineValue.parse(lineStr);
				consumer.setLineSpacing(IntProperty.fromValue(lineValue.getValue()));
			}
			String lineRuleStr = atts.getValue(prefix + "lineRule");
			if (lineRuleStr != null) {
				// lineRule becomes auto 0, atLeast 1, exact 2, and any other string becomes 0. For
				// example, "exact" gives IntProperty 2.
				IntProperty lineRule = IntProperty.fromValue(0);
				if (lineRuleStr.compareTo("auto") == 0) {
					lineRule = IntProperty.fromValue(0);
				}
				if (lineRuleStr.compareTo("exact") == 0) {
					lineRule = IntProperty.fromValue(2);
				}
				if (lineRuleStr.compareTo("atLeast") == 0) {
					lineRule = IntProperty.fromValue(1);
				}
				consumer.setLineRule(lineRule);
			}
		}
	}
/**
 * Each method is called at most once per spacing element, and only for the attributes that element
 * carries.
 */
public interface SpacingObserver {
	public void setLineSpacing(IntProperty lineSpacing);
	public void setLineRule(IntProperty lineRule);
	public void setSpaceBefore(IntProperty spaceBefore);
	public void setSpaceAfter(IntProperty spaceAfter);
}
}
