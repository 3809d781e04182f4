package com.lanrobex.office.ooxml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.lanrobex.office.ooxml.writer.XmlNamespace;

/**
 * This class provides OOXMLParser specific parsing functionality.
 *
 */
public abstract class OOXMLParser extends DefaultHandler {
	public OOXMLParser() {
	}

	/**
	 * The owner is held weakly, so getOwner can return null once the owner is gone.
	 */
	public OOXMLParser(Object owner) {
		this();
		this.ownerRef = new WeakReference<Object>(owner);
	}

	/**
	 * A null stream returns without parsing anything. Each call creates a fresh SAX parser and
	 * reader.
	 */
	public void parse(InputStream in, ParseCallback progress) throws Exception {
		if (in == null) {
			return;
		}
		progressBar = progress;
		saxParser = SAXParserFactory.newInstance().newSAXParser();

		xmlReader = saxParser.getXMLReader();

		// Make sure the parser doesn't barf on namespace prefixes.
		// particularly, the namespace declaration attributes themselves
		// need to be passed to us.
		xmlReader
				.setFeature("http://xml.org/sax/features/namespaces", false);
		// With namespace processing off, handlers receive raw qualified names such as "w:p", and
		// prefixes are resolved by this class.
		xmlReader.setFeature(
				"http://xml.org/sax/features/namespace-prefixes", true);

		// Document parts never need external entities; don't resolve them.
		xmlReader.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);

		xmlReader.setContentHandler(this);

		// The wrapper counts bytes read, which drives the progress updates.
		progressStream = new ProgressInputStream(in);
		InputSource inputSource = new InputSource(progressStream);
		xmlReader.parse(inputSource);
	}

	public TagHandler popTagHandler() {
		return tagHandlerStack.pop();
	}

	/**
	 * Collects xmlns:prefix declarations; for example, "xmlns:w" gives prefix "w". A bare "xmlns"
	 * is not collected, because the name must be longer than 5 characters.
	 */
	public static LinkedList<XmlNamespace> collectNamespaceDecls(
			Attributes attrs) {
		LinkedList<XmlNamespace> namespaces = new LinkedList<XmlNamespace>();
		for (int i = 0; i < attrs.getLength(); ++i) {
			String name = attrs.getQName(i);
			if (name.length() > 5 && name.startsWith("xmlns")) {
				// A name like "xmlnsX" ends the scan, and later attributes are not examined.
				if (name.charAt(5) != ':') {
					// no ':' indicates end of xmlns* attributes..
					break;
				}
				String prefix = name.substring(6);
				XmlNamespace ns = new XmlNamespace(prefix, attrs.getValue(i));
				namespaces.add(ns);
			}
		}
		return namespaces;
	}

	public void pushTagHandler(TagHandler handler) {
		tagHandlerStack.push(handler);
	}

	/**
	 * Each start tag either pushes a node holding its declarations or increments the top node's
	 * ref count. Declarations must come before any other attribute, because the first non-"xmlns:"
	 * attribute stops the scan.
	 */
	public void pushNamespaceScope(Attributes attrs, boolean pushNewScope) {
		OOXMLStackNode declNode = null;

		if (pushNewScope) {
			int length = attrs.getLength();
			for (int i = 0; i < length; ++i) {
				String prefix = null;
				String qName = attrs.getQName(i);
				if (qName.length() > 5 && qName.startsWith("xmlns")) {
					if (qName.charAt(5) == ':') {
						prefix = qName.substring(6);
					} else if (qName.length() > 5) {
						// an xmlns* attribute, but not a valid xmlns,
						// like:
						// xmlns-cx="http://schemas.microsoft.com/office/drawing/2014/chartex"
						break;
					}
				} else {
					break;
				}

				if (declNode == null) {
					declNode = new OOXMLStackNode();
				}
				OOXMLNamespace namespace = new OOXMLNamespace();
				namespace.uri = attrs.getValue(i);
				namespace.setPrefix(prefix);
				declNode.addNamespace(namespace);
				// The id is assigned from the URI, so the URI must be set before this call.
				assignNamespaceId(namespace);
			}
		}

		// Are there any namespace declarations in this tag?
		if (declNode == null) {
			// No
			if (nodeStack.isEmpty()) {
				// No current node to inherit declarations from
				// push empty node to serve as holding place of
				// ref count for previous node.
				OOXMLStackNode node = new OOXMLStackNode();
				nodeStack.push(node);
				// The scope has changed, so the cached lookup result is dropped.
				lastNamespace = null;
			} else {
				// Yes there is a current node that the tag
				// is using to inherit namespace declarations from.
				nodeStack.peek().incrementRefCount();
			}
		} else {
			// Yes, set this new node as the current one
			nodeStack.push(declNode);
			// A new scope may redefine prefixes, so the cached lookup result is dropped.
			lastNamespace = null;
		}
	}

	/**
	 * The saver sees each event before any handler. The scope is pushed before handleChild, so the
	 * handler can resolve prefixes declared on this same tag.
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String tagName, Attributes attrs) throws SAXException {
		if (progressBar != null) {
			progressBar.checkCancelled();
		}
		if (saver != null) {
			try {
				saver.onStartElement(tagName, attrs);
			} catch (IOException ioex) {
				throw new SAXException(ioex);
			}
		}

		if (!tagHandlerStack.isEmpty()) {
			TagHandler handler = tagHandlerStack.peek();
			// This tag's declarations are registered only if the current handler declares
			// namespaces.
			pushNamespaceScope(attrs, handler.declaresNamespaces());
			handler.handleChild(this, tagName, attrs);
		} else {
			// The root element always has its declarations registered and must be accepted by the
			// root handler, otherwise the parse aborts.
			pushNamespaceScope(attrs, true);
			TagHandler rootHandler = createRootHandler();
			if (rootHandler.accepts(tagName, this)) {
				rootHandler.startElement(tagName, attrs, this);
				pushTagHandler(rootHandler);
			} else {
				throw new OOXMLException();
			}
		}
	}

	public abstract TagHandler createRootHandler();

	public void onElementClosed(String namespaceURI, String name,
			String fullName) throws SAXException {}

	@Override
	public void endElement(String uri, String localName, String tagName)
			throws SAXException {
		TagHandler handler = tagHandlerStack.peek();
		// The handler's end runs before the scope is popped, so prefixes declared on the closing
		// tag still resolve.
		handler.handleEnd(this, tagName);
		popEmptyNode();

		if (saver != null) {
			try {
				saver.onEndElement(tagName);
			} catch (IOException ioex) {
				throw new SAXException(ioex);
			}
		}
	}

	/**
	 * Pops the top node only when its ref count is 0.
	 */
	public void popEmptyNode() {
		OOXMLStackNode node = nodeStack.peek();

		// If this node has no ref count then there were
		// no tags within it that had a namespace declaration
		if (node.refCount == 0) {
			// So, pop it from the stack
			nodeStack.pop();
		} else {
			node.refCount--;
		}
	}

	@Override
	public void characters(char[] c, int start, int length) throws SAXException {
		if (saver != null) {
			try {
				saver.onCharacters(c, start, length);
			} catch (IOException ioex) {
				throw new SAXException(ioex);
			}
		}

		tagHandlerStack.peek().characters(this, c, start, length);
	}

	public abstract OOXMLNamespace getDefaultNamespace();

	/**
	 * Searches from the bottom of the stack, so the outermost default namespace found wins.
	 */
	public OOXMLNamespace findInheritedNamespace() {
		Enumeration<OOXMLStackNode> nodes = nodeStack.elements();
		while (nodes.hasMoreElements()) {
			OOXMLStackNode node = nodes.nextElement();
			OOXMLNamespace namespace = node.findDefaultNamespace();
			if (namespace != null) {
				return namespace;
			}
		}
		return null;
	}

	public TagHandler getCurrentTagHandler() {
		if (tagHandlerStack.isEmpty()) {
			return null;
		} else {
			return tagHandlerStack.peek();
		}
	}

	public InterestingNameSpace[] getInterestingNamespaces() {
		return this.interestingNamespaces;
	}

	public void setInterestingNamespaces(InterestingNameSpace[] newNamespaces) {
		this.interestingNamespaces = newNamespaces;
	}

	public OOXMLNamespace findNamespaceByPrefix(String tagName) {
		OOXMLNamespace result;
		// The prefix keeps its colon to match the stored form: "w:p" gives "w:". A name without a
		// colon yields null.
		int colonindex = tagName.lastIndexOf(':');
		if (colonindex != -1) {
			String prefix = tagName.substring(0, colonindex + 1);

			// Reuse the last namespace found if its prefix matches.
			if (lastNamespace != null
					&& lastNamespace.getPrefix().compareTo(prefix) == 0) {
				result = lastNamespace;
			} else {
				Enumeration<OOXMLStackNode> nodes = nodeStack.elements();
				// Only the bottom node of the stack is searched here. A prefix not found there
				// yields null.
				if (nodes.hasMoreElements()) {
					OOXMLStackNode node = nodes.nextElement();
					for (Enumeration<OOXMLNamespace> inTheNamespace = node.namespaces
							.elements(); inTheNamespace.hasMoreElements();) {
						OOXMLNamespace namespace = inTheNamespace
								.nextElement();
						if (namespace.getPrefix().compareTo(prefix) == 0) {
							lastNamespace = namespace;
							return lastNamespace;
						}
					}
					return null;
				} else {
					// Reached only when the stack is empty.
					result = findInheritedNamespace();
				}
			}
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Searches from the bottom of the stack. The result is cached even when it is null.
	 */
	public OOXMLNamespace getNamespace(int namespaceID) {
		OOXMLNamespace result;
		if (lastNamespace != null && lastNamespace.namespaceId == namespaceID) {
			result = lastNamespace;
		} else {
			OOXMLNamespace ns;
			Enumeration<OOXMLStackNode> nodes = nodeStack.elements();
			for (ns = null; ns == null && nodes.hasMoreElements();) {
				OOXMLStackNode node = nodes.nextElement();
				ns = node.findNamespace(namespaceID);
			}
			lastNamespace = ns;
			result = ns;
		}
		return result;
	}

	/**
	 * Takes a counter id first. A URI listed in the interesting namespaces overrides it, and a
	 * later matching entry wins.
	 */
	public void assignNamespaceId(OOXMLNamespace newNamespace) {
		newNamespace.namespaceId = namespaceCounter++;
		InterestingNameSpace[] namespaces = getInterestingNamespaces();
		// The array ends with an entry whose URI is null.
		for (int i = 0; namespaces[i].namespaceUri != null; i++) {
			InterestingNameSpace interestingNS = namespaces[i];
			if (newNamespace.uri.compareTo(interestingNS.namespaceUri) == 0) {
				newNamespace.namespaceId = interestingNS.namespaceId;
			}
		}
	}
	
	/**
	 * Receives every start, end and character event, including those inside skipped content.
	 */
	public interface ParseSaver {
		byte EVENT_0 = 0;
		byte EVENT_1 = 1;
		byte EVENT_2 = 2;
		byte EVENT_3 = 3;
		byte EVENT_4 = 4;

		void begin() throws IOException;

		void onStartElement(String tagName, Attributes attrs) throws IOException;

		void onEndElement(String tagName) throws IOException;

		void onCharacters(char[] chars, int start, int length)
				throws IOException;

		int getCurrentPosition() throws IOException;

		long getTotalLength();
	}

	/**
	 * Passing null leaves any current saver in place. begin runs before any event is forwarded.
	 */
	public void setSaver(ParseSaver saver) throws IOException {
		if (saver != null) {
			this.saver = saver;
			this.saver.begin();
		}
	}

	public void clearSaver() {
		this.saver = null;
	}

	/**
	 * Contains only the null-URI terminator, so by default every namespace keeps its counter id.
	 */
	protected static final InterestingNameSpace[] defaultNamespaces = new InterestingNameSpace[] { new InterestingNameSpace(
			null, 0) };

	public Object getOwner() {
		return ownerRef != null ? ownerRef.get() : null;
	}

	/**
	 * Swallows a skipped element's content, forwarding it to the saver and advancing progress. The
	 * skipped element's own end tag never reaches handleEnd.
	 */
	protected class SkipContentHandler extends DefaultHandler {
		@Override
		public void characters(char[] chars, int start, int length)
				throws SAXException {
			if (OOXMLParser.this.saver != null) {
				try {
					saver.onCharacters(chars, start, length);
				} catch (IOException ioex) {
					throw new SAXException(ioex);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String tagName)
				throws SAXException {
			if (OOXMLParser.this.saver != null) {
				try {
					saver.onEndElement(tagName);
				} catch (IOException ioex) {
					throw new SAXException(ioex);
				}
			}

			// At depth 0 the skipped element has closed. The parser resumes handling and pops that
			// element's scope.
			depth--;
			if (depth == 0) {
				OOXMLParser.this.xmlReader.setContentHandler(OOXMLParser.this);
				OOXMLParser.this.popEmptyNode();
			}
		}

		@Override
		public void startElement(String uri, String localName,
				String tagName, Attributes attributes) throws SAXException {
			if (OOXMLParser.this.saver != null) {
				try {
					saver.onStartElement(tagName, attributes);
				} catch (IOException ioex) {
					throw new SAXException(ioex);
				}
			}
			depth++;
			if (progressBar != null) {
				progressBar.checkCancelled();
			}
		}

		/**
		 * Starts at 1 to account for the element being skipped.
		 */
		protected int depth = 1;
	};

	/**
	 * Must be called from the skipped element's start handling; the handler swap lasts until that
	 * element closes.
	 */
	public void skipElement() {
		xmlReader.setContentHandler(new SkipContentHandler());
	}

	/**
	 * Starts at 1, so counter ids never take 0, which OOXMLElementHandler reserves for the default
	 * namespace.
	 */
	protected int namespaceCounter = 1;
	protected InterestingNameSpace[] interestingNamespaces = OOXMLParser.defaultNamespaces;
	protected OOXMLNamespace lastNamespace;

	protected int stackDepth = 0;
	protected Stack<OOXMLStackNode> nodeStack = new Stack<OOXMLStackNode>();
	protected Stack<ContentHandler> contentHandlerStack = new Stack<ContentHandler>();
	protected Stack<TagHandler> tagHandlerStack = new Stack<TagHandler>();

	protected SAXParser saxParser;
	protected XMLReader xmlReader;
	protected ProgressInputStream progressStream;
	protected long totalSize;
	protected ParseCallback progressBar;
	protected ParseSaver saver;

	protected WeakReference<Object> ownerRef;

	private static int count = 0;

	long startOffset;
	long endOffset;

	/**
	 * Only read() is overridden. InputStream's bulk reads call it once per byte, so every byte is
	 * counted.
	 */
	class ProgressInputStream extends InputStream {
		public ProgressInputStream(InputStream wrapped) {
			this.wrappedStream = wrapped;
		}

		protected void notifyProgress() {
			if (progressBar != null) {
				progressBar.updateProgress(bytesRead, totalSize);
			}
		}

		@Override
		public int read() throws IOException {
			int result = wrappedStream.read();
			// -1 marks end of stream and is not counted, but progress is still reported.
			if (result != -1) {
				++bytesRead;
			}
			notifyProgress();
			return result;
		}

		InputStream wrappedStream;
		long markedBytes;
		long bytesRead;
	}
}
