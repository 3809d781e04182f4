/*
 * Reads the theme part of a zip package into a given ColorScheme. One ThemeHandler takes every
 * element: it records colours and fonts from each child, then delegates to itself, so startElement
 * and endElement keep a stack of open local names. Each colour's slot is named by the colour
 * element's parent.
 */
package com.lanrobex.office.ooxml.drawingml.theme;

import com.lanrobex.graphics.ArgbColor;
import com.lanrobex.office.ooxml.InterestingNameSpace;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.ParseCallback;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.util.ColorParser;

import java.io.InputStream;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a theme part (a:theme) into a ColorScheme: the colours of a:clrScheme and the latin
 * typefaces of the major and minor fonts.
 */
public class ColorSchemeReader extends OOXMLParser {
	/**
	 * DrawingML gets id -1000, the id that the handlers and getDefaultNamespace look up.
	 */
	protected static final InterestingNameSpace[] THEME_NAMESPACES = new InterestingNameSpace[] {
			new InterestingNameSpace("http://schemas.openxmlformats.org/drawingml/2006/main", -1000),
			new InterestingNameSpace(null, 0) };

	protected ZipFile zipFile;
	protected String partName;
	protected ColorScheme scheme;

	public ColorSchemeReader(ZipFile zipFile, String partName, ColorScheme scheme) {
		this.zipFile = zipFile;
		this.partName = partName;
		this.scheme = scheme;
		setInterestingNamespaces(THEME_NAMESPACES);
	}

	public void parse(ParseCallback progress) throws Exception {
		ZipEntry entry = zipFile.getEntry(partName);
		if (entry == null) {
			// A missing theme part leaves the scheme untouched, so its defaults stay in place.
			return;
		}
		InputStream in = zipFile.getInputStream(entry);
		try {
			parse(in, progress);
		} finally {
			in.close();
		}
	}

	@Override
	public TagHandler createRootHandler() {
		return new ThemeHandler(scheme);
	}

	@Override
	public OOXMLNamespace getDefaultNamespace() {
		return getNamespace(-1000);
	}

	/**
	 * Takes every element of the theme, keeping the path of local names that leads to it.
	 */
	static class ThemeHandler extends TagHandler {
		protected ColorScheme scheme;
		protected Stack<String> path = new Stack<String>();

		ThemeHandler(ColorScheme scheme) {
			this.scheme = scheme;
		}

		@Override
		public OOXMLNamespace getNamespace(OOXMLParser parser) {
			return parser.getNamespace(-1000);
		}

		@Override
		public String getTagName() {
			return "theme";
		}

		@Override
		public void startElement(String tag, Attributes attrs, OOXMLParser parser)
				throws OOXMLException {
			// Pushed here and popped in endElement, so the top of path names the element whose
			// children are arriving.
			path.push(getLocalName(tag, parser));
		}

		@Override
		public void handleChild(OOXMLParser parser, String tag, Attributes attrs)
				throws SAXException {
			String name = getLocalName(tag, parser);
			String parent = path.peek();
			// Colour elements sit two levels below clrScheme: in clrScheme/dk2/srgbClr
			// val="1F497D", parent is dk2 and grandParent is clrScheme, so slot dk2 is set.
			String grandParent = path.size() > 1 ? path.get(path.size() - 2) : null;
			if ("clrScheme".equals(grandParent)) {
				String value = null;
				if (name.equals("srgbClr")) {
					value = attrs.getValue("val");
				} else if (name.equals("sysClr")) {
					// sysClr takes its value from lastClr; an element with neither attribute sets
					// nothing.
					value = attrs.getValue("lastClr");
				}
				if (value != null) {
					// Masking to 24 bits drops any alpha that the hex value carries.
					scheme.putColor(parent, new ArgbColor(ColorParser.parseArgbHex(value) & 0xFFFFFF));
				}
			} else if (name.equals("latin")) {
				// Only latin under majorFont or minorFont is read; latin elsewhere and the other
				// script elements are ignored.
				if (parent.equals("majorFont")) {
					scheme.setMajorFont(attrs.getValue("typeface"));
				} else if (parent.equals("minorFont")) {
					scheme.setMinorFont(attrs.getValue("typeface"));
				}
			}
			// Every child, matched or not, is handled by this same handler, so nothing is skipped
			// and nested elements are still walked.
			delegate(this, parser, tag, attrs);
		}

		@Override
		protected void endElement(OOXMLParser parser) throws OOXMLException {
			path.pop();
		}
	}
}
