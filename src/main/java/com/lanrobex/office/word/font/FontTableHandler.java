/*
 * Each font element starts a fresh FontProperties holding its name and an empty list of unknown
 * data. The child table routes known children to small handlers that write straight into that
 * shared record through weak back-references. Embedded font elements are not decoded; their tags
 * are replayed into the saver and remembered as an offset and length. When the font element ends,
 * any such data is attached under key 2 and the record goes to the editor's indexOfRun, so child
 * callbacks only apply between startElement and endElement.
 */
package com.lanrobex.office.word.font;

import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.util.ColorParser;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.FontProperties;
import com.lanrobex.office.word.formatting.FontSignatureProperty;
import com.lanrobex.office.word.formatting.FontSignatureProperty.FontSignatureData;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.PanoseProperty;
import com.lanrobex.office.word.formatting.UnknownDataElement;
import com.lanrobex.office.word.formatting.UnknownDataList;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.BooleanValueElement.BooleanConsumer;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.StringValueElement.StringConsumer;
import com.lanrobex.office.word.values.WeakHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Builds one FontProperties per font element from its attributes and child elements, then passes it to
 * the document editor when the element ends.
 */
public class FontTableHandler extends SequenceElementHandler implements
		FontSignatureHandler.FontSignatureConsumer
{
	/**
	 * Editor and saver are held weakly and are only set for non-null arguments; the caller must
	 * keep them alive while parsing.
	 */
	protected WeakReference<DocumentEditor> documentLoaderRef;
	/**
	 * The record for the font element that is currently open; it is replaced in each startElement.
	 */
	protected FontProperties fontRecord;
	protected WeakReference<OOXMLParser.ParseSaver> saverRef;
	protected ArrayList<UnknownDataElement> unknownElements;

	public FontTableHandler(DocumentEditor documentLoader,
			OOXMLParser.ParseSaver saver)
	{
		super("font");

		if (documentLoader != null)
		{
			documentLoaderRef = new WeakReference<DocumentEditor>(
					documentLoader);
		}

		if (saver != null)
		{
			saverRef = new WeakReference<OOXMLParser.ParseSaver>(saver);
		}

		// Each known child is wrapped in a BorderElement with its own value handler; sig goes to
		// FontSignatureHandler, and all four embed variants share EmbedFontHandler.
		final ElementMatcher[] table = new ElementMatcher[] {
				new BorderElement("altName", new StringValueElement("altName",
						new AltNameHandler(this))),
				new BorderElement("panose1", new StringValueElement("panose1",
						new Panose1Handler(this))),
				new BorderElement("charset", new StringValueElement("charset",
						new CharsetHandler(this))),
				new BorderElement("family", new StringValueElement("family",
						new FamilyHandler(this))),
				new BorderElement("notTrueType", new BooleanValueElement(
						"notTrueType", new NotTrueTypeHandler(this))),
				new BorderElement("pitch", new StringValueElement("pitch",
						new PitchHandler(this))),
				new BorderElement("sig", new FontSignatureHandler(this)),
				new BorderElement("embedRegular", new EmbedFontHandler(
						"embedRegular", this)),
				new BorderElement("embedBold", new EmbedFontHandler(
						"embedBold", this)),
				new BorderElement("embedItalic", new EmbedFontHandler(
						"embedItalic", this)),
				new BorderElement("embedBoldItalic", new EmbedFontHandler(
						"embedBoldItalic", this)), };

		children = table;
	}

	/**
	 * Writes a start and end tag for the element into the saver and records the span they occupy
	 * as an UnknownDataElement in the current font's list.
	 */
	public void addUnknownElement(String uri, Attributes attrs,
			OOXMLParser parser) throws IOException
	{
		// Just use the existing XML to save the other data.

		OOXMLParser.ParseSaver saver = saverRef.get();

		// The positions before and after the replayed tags bound the span; for example, 100 then
		// 164 give offset 100 and length 64.
		int oldOffset = saver.getCurrentPosition();

		saver.onStartElement(uri, attrs);

		// Only the element's own start tag, with its attributes, and its end tag are written here;
		// no child content is passed to the saver.
		saver.onEndElement(uri);
		int newOffset = saver.getCurrentPosition();

		UnknownDataElement unknownDataElement = new UnknownDataElement(
				TagCodes.FONT, oldOffset, newOffset - oldOffset);
		unknownElements.add(unknownDataElement);
	}

	@Override
	protected void endElement(OOXMLParser parser) throws OOXMLException
	{
		super.endElement(parser);

		// Key 2 is written only when at least one embedded font was seen, so fonts without one
		// carry no unknown-data property.
		if (unknownElements.size() > 0)
		{
			fontRecord.putProperty(2,
					new UnknownDataList(unknownElements));
		}

		// The finished record is passed on only here, after every child has added its property.
		documentLoaderRef.get().indexOfRun(fontRecord);
	}

	/**
	 * Needed by {@link FontSignatureHandler}
	 */
	@Override
	public void onFontSignature(FontSignatureData fontSignature)
	{
		fontRecord.putProperty(FontProperties.SIGNATURE,
				new FontSignatureProperty(fontSignature));
	}

	@Override
	public void startElement(String uri, Attributes attrs, OOXMLParser parser)
			throws OOXMLException
	{
		super.startElement(uri, attrs, parser);

		String name = getAttribute(attrs, "name", parser);

		// NAME is set from the name attribute even when it is absent, in which case ListLevelText
		// receives null.
		fontRecord = new FontProperties();
		fontRecord.putProperty(FontProperties.NAME, new ListLevelText(
				name));

		// The unknown list is created per font, so embedded data from one font never lands in the
		// next.
		unknownElements = new ArrayList<UnknownDataElement>();
	}

	static class AltNameHandler extends
			WeakHolder<FontTableHandler> implements StringConsumer
	{
		public AltNameHandler(FontTableHandler fontHandler)
		{
			super(fontHandler);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			// A nil altName adds nothing and leaves ALT_NAME unset.
			if (value.isNil())
			{
				return;
			}

			reference.get().fontRecord.putProperty(FontProperties.ALT_NAME,
					new ListLevelText(value.getString()));
		}
	}

	static class CharsetHandler extends
			WeakHolder<FontTableHandler> implements StringConsumer
	{
		public CharsetHandler(FontTableHandler fontHandler)
		{
			super(fontHandler);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			if (value.isNil())
			{
				return;
			}

			// The value is read as two hex digits, so "CC" gives 204 and "00" gives 0; a nil value
			// stores nothing.
			int charset = ColorParser.parseTwoDigitHex(value.getString());

			reference.get().fontRecord.putProperty(FontProperties.CHARSET,
					IntProperty.fromValue(charset));
		}
	}

	static class EmbedFontHandler extends OOXMLElementHandler
	{
		protected WeakReference<FontTableHandler> fontTableRef;

		public EmbedFontHandler(String name, FontTableHandler handler)
		{
			super(name);

			fontTableRef = new WeakReference<FontTableHandler>(handler);
		}

		@Override
		public void startElement(String uri, Attributes attrs, OOXMLParser parser)
				throws OOXMLException
		{
			super.startElement(uri, attrs, parser);

			try
			{
				// Any IOException from the saver is rethrown as OOXMLException so it fits the
				// handler's declared exception.
				fontTableRef.get().addUnknownElement(uri, attrs, parser);
			}
			catch (IOException e)
			{
				throw new OOXMLException(e);
			}
		}
	}

	static class FamilyHandler extends
			WeakHolder<FontTableHandler> implements StringConsumer
	{
		public FamilyHandler(FontTableHandler fontHandler)
		{
			super(fontHandler);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			// Names are matched after lowercasing: decorative gives 5, modern 3, roman 1, script 4
			// and swiss 2; a nil or unrecognised name still stores 0.
			int family = 0;

			if (!value.isNil())
			{
				String familyName = value.getString();
				familyName = familyName.toLowerCase();

				// The checks are separate ifs, but the names all differ, so at most one can match.
				if (familyName.compareTo("decorative") == 0)
					family = 5;
				if (familyName.compareTo("modern") == 0)
					family = 3;
				if (familyName.compareTo("roman") == 0)
					family = 1;
				if (familyName.compareTo("script") == 0)
					family = 4;
				if (familyName.compareTo("swiss") == 0)
					family = 2;
			}

			reference.get().fontRecord.putProperty(FontProperties.FAMILY,
					IntProperty.fromValue(family));
		}
	}

	static class NotTrueTypeHandler extends
			WeakHolder<FontTableHandler> implements BooleanConsumer
	{
		public NotTrueTypeHandler(FontTableHandler fontHandler)
		{
			super(fontHandler);
		}

		@Override
		public void accept(OOXMLBooleanValue value) throws OOXMLException
		{
			boolean notTrueType = false;

			// Property 1701 is the TrueType flag (FontTableIo, FontTableExporter), so it is set
			// when notTrueType is off. A nil value sets true.
			if (value.isNil())
			{
				notTrueType = true;
			}
			else if (!value.getBoolean().booleanValue())
			{
				notTrueType = true;
			}

			// A present notTrueType whose value is true is the only case that stores false.
			reference.get().fontRecord.putProperty(FontProperties.TRUE_TYPE,
					BooleanProperty.of(notTrueType));
		}
	}

	static class Panose1Handler extends
			WeakHolder<FontTableHandler> implements StringConsumer
	{
		public Panose1Handler(FontTableHandler fontHandler)
		{
			super(fontHandler);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			if (value.isNil())
			{
				return;
			}

			String panoseString = value.getString();
			// Only a string of exactly 20 characters, one hex pair per PANOSE byte, is accepted;
			// any other length is ignored and nothing is stored.
			if (panoseString.length() != 10 * 2)
			{
				return;
			}

			byte[] panose = new byte[10];
			// Pair i covers characters 2i and 2i+1; for example, "0B" as the second pair becomes
			// byte 11 at index 1.
			for (int i = 0; i < 10; ++i)
			{
				String s = panoseString.substring(i * 2, i * 2 + 2);
				panose[i] = (byte) ColorParser.parseTwoDigitHex(s);
			}

			reference.get().fontRecord.putProperty(FontProperties.PANOSE,
					new PanoseProperty(panose));
		}
	}

	static class PitchHandler extends
			WeakHolder<FontTableHandler> implements StringConsumer
	{
		public PitchHandler(FontTableHandler fontHandler)
		{
			super(fontHandler);
		}

		@Override
		public void accept(OOXMLStringValue value) throws OOXMLException
		{
			// After lowercasing, "fixed" stores 1 and "variable" stores 2; nil or any other value
			// stores 0.
			int pitch = 0;

			if (!value.isNil())
			{
				String pitchName = value.getString();
				pitchName = pitchName.toLowerCase();

				if (pitchName.compareTo("fixed") == 0)
					pitch = 1;
				else if (pitchName.compareTo("variable") == 0)
					pitch = 2;
			}

			reference.get().fontRecord.putProperty(FontProperties.PITCH,
					IntProperty.fromValue(pitch));
		}
	}
}
