/*
 * Base handler for note-reference elements: on the start tag it reads the id and the optional
 * customMarkFollows flag and hands both to the subclass's handleReference. The run consumer is
 * kept only as a weak reference, for subclasses to use.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Base of footnoteReference and endnoteReference: passes the note id and whether a custom mark
 * follows (customMarkFollows) to handleReference.
 */
public abstract class NoteReferenceHandler extends OOXMLElementHandler {

	protected WeakReference<RunConsumer> consumerRef;

	public NoteReferenceHandler(String name, RunConsumer consumer) {
		super(name);
		if (consumer != null) {
			consumerRef = new WeakReference<RunConsumer>(consumer);
		}
	}

	public abstract void handleReference(String id, boolean customMarkFollows) throws OOXMLException;

	@Override
	public void startElement(String tag, Attributes attrs, OOXMLParser parser) throws OOXMLException {
		super.startElement(tag, attrs, parser);
		String id = getAttribute(attrs, "id", parser);
		String custom = getAttribute(attrs, "customMarkFollows", parser);
		// An absent customMarkFollows attribute leaves the flag false; a present one is parsed by
		// OOXMLBooleanValue.
		boolean customMarkFollows = false;
		if (custom != null) {
			OOXMLBooleanValue value = new OOXMLBooleanValue();
			value.parse(custom);
			customMarkFollows = value.getValue();
		}
		// A reference without an id is skipped entirely, so handleReference always gets a non-null
		// id.
		if (id != null) {
			handleReference(id, customMarkFollows);
		}
	}
}
