/*
 * Parses one num element, a numbering instance, into a ListProperties registered with the document
 * under numId. Only abstractNumId and lvlOverride children are accepted. abstractNumId is mapped
 * to the document's index for that abstract definition and stored as LIST_BASE_ID, and each
 * lvlOverride delivers a NumberingLevel through onLevel. A single instance serves every num, so
 * startElement replaces listProperties each time.
 */
package com.lanrobex.office.word.docx.numbering;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.DefaultNamespaceTagHandler;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NumHandler extends DefaultNamespaceTagHandler implements LvlOverrideHandler.LvlOverrideConsumer, IntegerValueElement.IntegerConsumer {
	protected WeakReference<DocxDocument> document;
	protected ListProperties listProperties;
	protected boolean closed;
	protected LvlOverrideHandler lvlOverrideHandler;
	protected IntegerValueElement abstractNumIdElement;

	public NumHandler(DocxDocument document) {
		super("num");
		if (document != null) {
			this.document = new WeakReference<DocxDocument>(document);
		}
		this.abstractNumIdElement = new IntegerValueElement("abstractNumId", this);
		// Needs a non-null document, since the weak reference is dereferenced here to build the
		// override handler.
		this.lvlOverrideHandler = new LvlOverrideHandler(this, this.document.get());
	}

	@Override
	public void onLevel(NumberingLevel level, int index) throws OOXMLException {
		// Override indices above 8 are dropped, matching the 9 entries of LEVEL_KEYS.
		if (index < 9) {
			this.listProperties.putProperty(ListProperties.LEVEL_KEYS[index], level);
		}
	}

	@Override
	public void accept(OOXMLIntegerValue value) throws OOXMLException {
		// The abstractNumId from the file is translated by the document to its own index before
		// being stored.
		int abstractNumId = this.document.get().getAbstractNumIndex(value.getValue().intValue());
		this.listProperties.putProperty(ListProperties.LIST_BASE_ID, IntProperty.fromValue(abstractNumId));
	}

	@Override
	public void handleChild(OOXMLParser parser, String localName, Attributes attrs) throws SAXException {
		// Expected child names are this prefix followed directly by abstractNumId or lvlOverride,
		// compared exactly.
		String uri = parser.getNamespace(-1).getPrefix();
		if (this.closed) {
			 throw new OOXMLException();
		}
		if (localName.compareTo(uri + "abstractNumId") == 0) {
			this.delegate(this.abstractNumIdElement, parser, localName, attrs);
		} else if (localName.compareTo(uri + "lvlOverride") == 0) {
			this.delegate(this.lvlOverrideHandler, parser, localName, attrs);
		} else {
			// Any other child rejects the whole num with an OOXMLException.
			throw new OOXMLException();
		}
	}

	@Override
	public void startElement(String localName, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.startElement(localName, attrs, parser);
		this.closed = false;
		this.listProperties = new ListProperties();
		// numId is required; when it is missing or not numeric, the element is rejected. Other
		// attributes are allowed.
		if (attrs.getLength() >= 1) {
			String numIdValue = this.getAttribute(attrs, "numId", parser);
			if (numIdValue != null) {
				try {
					Integer numIdNumber = new Integer(numIdValue);
					// The list is registered before its children are parsed; abstractNumId and the
					// overrides fill it afterwards.
					this.document.get().addNum(this.listProperties, numIdNumber);
					return;
				} catch (NumberFormatException e) {
					throw new OOXMLException();
				}
			}
		}
		throw new OOXMLException();
	}
}
