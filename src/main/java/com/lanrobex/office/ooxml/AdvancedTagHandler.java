/*
 * Lets a container element change, while it is being parsed, how its child start tags and end tags
 * are handled, by keeping two stacks of handlers. pushStartHandler and pushEndHandler each save
 * the handler now in use and install a new one. A PopEndHandler or PopEndAndStartHandler installed
 * as the end handler checks the closing tag's name and then restores the saved handlers. While
 * nothing has been pushed, end tags go to the superclass's handling, and child start tags go to
 * the current start handler, if there is one.
 */
package com.lanrobex.office.ooxml;

import java.lang.ref.WeakReference;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdvancedTagHandler extends ContainerTagHandler {

	
	public AdvancedTagHandler(String tagName) {
		super(tagName);
	}

	@Override
	public void handleEnd(OOXMLParser parser, String tagName)
			throws SAXException {
		// A push always adds to the stack, even when the saved handler is null, so a non-empty
		// stack means some end handler was installed.
		if(endHandlerStack.empty()) {
			super.handleEnd(parser, tagName);
		}
		else {
			currentEndHandler.onEnd(parser, tagName);
		}
	}

	/**
	 * Restores only the end handler, so it pairs with a single pushEndHandler call.
	 */
	protected static class PopEndHandler implements EndElementHandler {
		public PopEndHandler(AdvancedTagHandler parent, String tagName) {
			expectedTagName = tagName;
			if(parent != null) {
				parentRef = new WeakReference<AdvancedTagHandler>(parent);
			}
		}

		@Override
		public void onEnd(OOXMLParser parser, String tagName)
				throws SAXException {
			AdvancedTagHandler parent = parentRef.get();
			String realTagName = parent.getLocalName(tagName, parser);
			// The closing tag must have the expected local name, as computed by getLocalName; for
			// any other name the restore does not happen and OOXMLException is thrown.
			if(expectedTagName.compareTo(realTagName) != 0) {
				throw new OOXMLException();
			}
			parent.currentEndHandler = parent.endHandlerStack.pop();
		}

		protected String expectedTagName;
		WeakReference<AdvancedTagHandler> parentRef;
	}

	/**
	 * Restores the end handler and the start handler together, so it must follow one
	 * pushStartHandler call and one pushEndHandler call; otherwise the pops here get out of step.
	 */
	protected static class PopEndAndStartHandler implements EndElementHandler {
		public PopEndAndStartHandler(AdvancedTagHandler parent, String tagName) {
			expectedTagName = tagName;
			if(parent != null) {
				parentRef = new WeakReference<AdvancedTagHandler>(parent);
			}
		}

		@Override
		public void onEnd(OOXMLParser parser, String tagName)
				throws SAXException {
			AdvancedTagHandler parent = parentRef.get();
			String realTagName = parent.getLocalName(tagName, parser);
			if(expectedTagName.compareTo(realTagName) != 0) {
				throw new OOXMLException();
			}
			parent.currentEndHandler = parent.endHandlerStack.pop();
			parent.currentStartHandler = parent.startHandlerStack.pop();
		}

		protected String expectedTagName;
		WeakReference<AdvancedTagHandler> parentRef;
	}
	
	@Override
	public void handleChild(OOXMLParser parser, String tagName,
			Attributes attrs) throws SAXException {
		// When no start handler is set, the child is neither delegated nor skipped here.
		if(currentStartHandler != null) {
			currentStartHandler.onStart(parser, tagName, attrs);
		}
	}
	
	public void pushEndHandler(EndElementHandler handler) {
		endHandlerStack.push(currentEndHandler);
		currentEndHandler = handler;
	}
	
	public void pushStartHandler(StartElementHandler handler) {
		startHandlerStack.push(currentStartHandler);
		currentStartHandler = handler;
	}
	
	protected Stack<EndElementHandler> endHandlerStack = new Stack<EndElementHandler>();
	protected EndElementHandler currentEndHandler;

	protected Stack<StartElementHandler> startHandlerStack = new Stack<StartElementHandler>();
	protected StartElementHandler currentStartHandler;
}
