/*
 * Writes one paragraph of a Word body as WordprocessingML: writeParagraphRange takes the
 * paragraph's bounds from the length of the paragraph-property run at a local offset, and
 * writeChildren then emits paragraph properties followed by one element per text run, break, note
 * mark, symbol or picture. Three mark streams from the document (field characters, comment marks
 * and bookmarks) are each kept as a current group plus its absolute position. Runs are cut at
 * those positions so writeMarksAt can emit the marks between runs. Bookmark ids are counted in
 * nextBookmarkId and kept in bookmarkIds from start to end, so these persist across paragraphs
 * written by the same instance.
 */
package com.lanrobex.office.word.body.writer;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.WordNamespace;
import com.lanrobex.office.ooxml.drawingml.DrawingMLTags;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.ooxml.writer.XmlStreamWriter;
import com.lanrobex.office.util.UnitConverter;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.docx.DocxDocumentProvider;
import com.lanrobex.office.word.docx.ElementNames;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.CommentMarkProperties;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ExtendedPropertyIds;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.SizeProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListIdProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.textnode.GroupIterator;
import com.lanrobex.office.word.textnode.IndexedIterator;

import java.io.IOException;
import java.util.HashMap;

import junit.framework.Assert;

public class BodyWriter extends DocxPart {
	/**
	 * Current group of marks for each stream, or null once its iterator is exhausted; sectionRuns
	 * holds what the bookmark writers receive, paragraphRuns the field writers and bookmarkRuns
	 * the comment writers.
	 */
	protected GroupIterator sectionRuns;
	protected GroupIterator bookmarkRuns;
	protected GroupIterator paragraphRuns;

	/**
	 * Absolute document positions of the current groups; writeMarksAt compares them with
	 * baseOffset plus a local position.
	 */
	protected int nextSectionPos;
	protected int nextBookmarkPos;
	protected int nextParagraphPos;
	protected int sectionLimit;
	/**
	 * Bounds of the paragraph being written as the half-open range [paragraphStart, spanEnd); both
	 * start at -1 so writeChildren writes nothing before writeParagraphRange sets them.
	 */
	protected int spanEnd = -1;
	protected int baseOffset = 0;
	protected int lastPos = -1;
	protected int paragraphStart = -1;
	protected TextEditor document;
	protected ParagraphPropertiesWriter paragraphState;
	/**
	 * Maps the properties of each open bookmark to the id written in its start tag, so the
	 * matching end reuses it.
	 */
	protected HashMap<ElementProperties, Integer> bookmarkIds;
	protected int nextBookmarkId;
	protected IndexedIterator paragraphRunIter;
	protected IndexedIterator bookmarkRunIter;
	protected IndexedIterator sectionRunIter;

	/**
	 * Passes the bytes of "p" to the base class. With a null document the iterators stay null and
	 * setDocument must be called before any marks can be read.
	 */
	public BodyWriter(DocxDocumentProvider paramIDocxDocumentProvider,
			TextEditor paramIEditableTextDocument) {
		super("p".getBytes(), paramIDocxDocumentProvider);
		this.document = paramIEditableTextDocument;
		this.paragraphState = new ParagraphPropertiesWriter(
				paramIDocxDocumentProvider);
		this.bookmarkIds = new HashMap<ElementProperties, Integer>();
		this.nextBookmarkId = 0;
		if (paramIEditableTextDocument != null) {
			this.paragraphRunIter = this.document.getSpanRangeProperties();
			this.bookmarkRunIter = this.document.getParagraphRangeProperties();
			this.sectionRunIter = this.document.getBookmarkProperties();
			// Each advance loads the first group and its position, so writeMarksAt can compare
			// positions from the first paragraph on.
			advanceParagraphRun();
			advanceBookmarkRun();
			advanceSectionRun();
		}
	}

	/**
	 * Emits every mark at one local position, stream by stream in the order fields, comments,
	 * bookmarks. For each item the canSkip and canRewind flags choose the output: only canRewind
	 * opens (field begin plus separator, comment range start, bookmark start), only canSkip
	 * closes, both give the point form (field begin and end, comment reference, bookmark start and
	 * end), and neither writes nothing.
	 */
	protected void writeMarksAt(int position, XmlStreamWriter writer)
			throws IOException {
		boolean paragraphMarks = false;
		boolean bookmarkMarks = false;
		boolean sectionMarks = false;
		// A stream matches only when its next position equals baseOffset + position and it still
		// has a group.
		if ((this.nextParagraphPos == this.baseOffset + position)
				&& (this.paragraphRuns != null)) {
			paragraphMarks = true;
			while (this.paragraphRuns.hasNext()) {
				boolean openFlag = this.paragraphRuns.canSkip();
				boolean closeFlag = this.paragraphRuns.canRewind();
				ElementProperties paragraphProps = (ElementProperties) this.paragraphRuns
						.next();
				if ((!closeFlag) && (openFlag))
					writeFieldEnd(writer);
				else if ((closeFlag) && (openFlag)) {
					writeFieldBegin(writer, paragraphProps);
					writeFieldEnd(writer);
				} else if ((closeFlag) && (!openFlag)) {
					writeFieldBegin(writer, paragraphProps);
					writeFieldSeparator(writer);
				}
			}
		}
		if ((this.nextBookmarkPos == this.baseOffset + position)
				&& (this.bookmarkRuns != null)) {
			bookmarkMarks = true;
			while (this.bookmarkRuns.hasNext()) {
				boolean openFlag = this.bookmarkRuns.canSkip();
				boolean closeFlag = this.bookmarkRuns.canRewind();
				ElementProperties bookmarkProps = (ElementProperties) this.bookmarkRuns
						.next();
				if ((!closeFlag) && (openFlag))
					writeCommentRangeEnd(writer, bookmarkProps);
				else if ((closeFlag) && (openFlag))
					writeCommentReference(writer, bookmarkProps);
				else if ((closeFlag) && (!openFlag))
					writeCommentRangeStart(writer, bookmarkProps);
			}
		}
		if ((this.nextSectionPos == this.baseOffset + position)
				&& (this.sectionRuns != null)) {
			sectionMarks = true;
			while (this.sectionRuns.hasNext()) {
				boolean openFlag = this.sectionRuns.canSkip();
				boolean closeFlag = this.sectionRuns.canRewind();
				ElementProperties sectionProps = (ElementProperties) this.sectionRuns
						.next();
				if ((!closeFlag) && (openFlag))
					writeBookmarkEnd(writer, sectionProps);
				else if ((closeFlag) && (openFlag)) {
					writeBookmarkStart(writer, sectionProps);
					writeBookmarkEnd(writer, sectionProps);
				} else if ((closeFlag) && (!openFlag))
					writeBookmarkStart(writer, sectionProps);
			}
		}
		// Streams are advanced after all three were written, so each matched group is drained once
		// and the next call at the same position finds new positions that no longer match.
		if (sectionMarks)
			advanceSectionRun();
		if (paragraphMarks)
			advanceParagraphRun();
		if (bookmarkMarks)
			advanceBookmarkRun();
	}

	/**
	 * Looks up the id that writeBookmarkStart stored for the same properties. The entry is then
	 * removed, so a second end for the same properties writes nothing.
	 */
	private void writeBookmarkEnd(XmlStreamWriter writer, ElementProperties props)
			throws IOException {
		if ((props == null) || (props.isEmpty()))
			return;
		// An end without a recorded start writes no tag, yet the remove still runs.
		Integer bookmarkId = this.bookmarkIds.get(props);
		if (bookmarkId != null) {
			writer.writeStartTag(ElementNames.BOOKMARK_END_BYTES);
			writer.writeIntAttribute(ElementNames.ID_BYTES, bookmarkId);
			writer.writeSelfClose();
		}
		this.bookmarkIds.remove(props);
	}

	/**
	 * Closes a comment's range and then places the run with its commentReference right after it,
	 * both carrying the COMMENT_ID value; without that property nothing is written.
	 */
	private void writeCommentRangeEnd(XmlStreamWriter writer,
			ElementProperties props) throws IOException {
		if ((props == null) || (props.isEmpty()))
			return;
		IntProperty idProp = (IntProperty) props.getProperty(CommentMarkProperties.COMMENT_ID);
		if (idProp != null) {
			writer.writeStartTag(ElementNames.COMMENT_RANGE_END_BYTES);
			writer.writeIntAttribute(ElementNames.ID_BYTES, idProp.getValue());
			writer.writeSelfClose();
			writer.writeOpenElement(ElementNames.R_BYTES);
			writer.writeStartTag(ElementNames.COMMENT_REFERENCE_BYTES);
			writer.writeIntAttribute(ElementNames.ID_BYTES, idProp.getValue());
			writer.writeSelfClose();
			writer.writeEndTag(ElementNames.R_BYTES);
		}
	}

	/**
	 * Closes a field with a run holding fldChar of type end; it needs no properties.
	 */
	protected void writeFieldEnd(XmlStreamWriter writer) throws IOException {
		writer.writeOpenElement(ElementNames.R_BYTES);
		writer.writeStartTag(ElementNames.FLD_CHAR_BYTES);
		writer.writeAttribute(ElementNames.FLD_CHAR_TYPE_BYTES, ElementNames.END_BYTES);
		writer.writeSelfClose();
		writer.writeEndTag(ElementNames.R_BYTES);
	}

	/**
	 * Writes a comment anchored to a point with no range: a run whose properties carry vanish,
	 * holding the commentReference.
	 */
	private void writeCommentReference(XmlStreamWriter writer,
			ElementProperties props) throws IOException {
		if ((props == null) || (props.isEmpty()))
			return;
		IntProperty idProp = (IntProperty) props.getProperty(CommentMarkProperties.COMMENT_ID);
		if (idProp != null) {
			writer.writeOpenElement(ElementNames.R_BYTES);
			writer.writeOpenElement(ElementNames.R_PR_BYTES);
			writer.writeEmptyTag(ElementNames.VANISH_BYTES);
			writer.writeEndTag(ElementNames.R_PR_BYTES);
			writer.writeStartTag(ElementNames.COMMENT_REFERENCE_BYTES);
			writer.writeIntAttribute(ElementNames.ID_BYTES, idProp.getValue());
			writer.writeSelfClose();
			writer.writeEndTag(ElementNames.R_BYTES);
		}
	}

	/**
	 * Requires IMAGE_ID on the span. When property 1 is present and the provider can write data,
	 * the stored data is copied inside a drawing, pict or object element chosen by its data type,
	 * and any other type fails the assertion and writes nothing. Otherwise the image is embedded
	 * through a new relationship as an inline picture.
	 */
	private void writeDrawing(XmlStreamWriter writer,
			ElementProperties spanProps) throws IOException {
		IntProperty image = (IntProperty) spanProps.getProperty(SpanProperties.IMAGE_ID);
		Assert.assertNotNull(image);
		ListIdProperty listId = (ListIdProperty) spanProps.getProperty(1);
		if ((listId != null) && (this.documentProvider.canWriteData())) {
			byte[] tagName;
			if (TagCodes.DRAWING == listId.getDataType()) {
				tagName = ElementNames.DRAWING_BYTES;
			} else if (TagCodes.PICT_DATA == listId.getDataType()) {
				tagName = ElementNames.PICT_BYTES;
			} else {
				if (TagCodes.OBJECT != listId.getDataType()) {
					Assert.fail();
					return;
				}
				tagName = ElementNames.OBJECT_BYTES;
			}
			writer.writeStartTag(tagName);
			if (TagCodes.OBJECT == listId.getDataType()) {
				SizeProperty imageSize = (SizeProperty) spanProps.getProperty(SpanProperties.IMAGE_SIZE);
				if (imageSize != null) {
					int width = imageSize.getWidth();
					int height = imageSize.getHeight();
					if ((width >= 0) && (height >= 0)) {
						// Only object elements get the original size, each dimension divided by
						// 635 in integer division, for example a width of 6350 gives 10; negative
						// sizes skip both attributes.
						writer.writeIntAttribute(ElementNames.DXA_ORIG_BYTES, width / 635);
						writer.writeIntAttribute(ElementNames.DYA_ORIG_BYTES, height / 635);
					}
				}
			}
			writer.endStartTag();
			this.documentProvider.writeData(writer, listId);
			writer.writeEndTag(tagName);
		} else {
			int imageId = image.getValue();
			EmbeddedFile embedded = this.documentProvider.getImageStore()
					.openImage(imageId);
			String relId;
			// closeImage runs in the finally block, so the image store is released even when
			// adding the relationship throws.
			try {
				relId = this.documentProvider.addImageRelationship(embedded);
			} finally {
				this.documentProvider.getImageStore().closeImage(imageId);
			}
			// Without a relationship id the picture is dropped and no output is made.
			if (relId != null) {
				int drawingId = this.documentProvider.nextDrawingId();
				SizeProperty imageSize = (SizeProperty) spanProps.getProperty(SpanProperties.IMAGE_SIZE);
				int width;
				int height;
				// With no stored size the image's own size is read and converted from twips to
				// EMU, the unit used by the extents in writeInlinePicture.
				if (imageSize == null) {
					ImageLoader.ImageInfo imageInfo = this.documentProvider
							.getImageInfo(embedded);
					width = UnitConverter.twipsToEmu(imageInfo.width);
					height = UnitConverter.twipsToEmu(imageInfo.height);
				} else {
					width = imageSize.getWidth();
					height = imageSize.getHeight();
				}
				writeInlinePicture(writer, relId, drawingId, width, height);
			}
		}
	}

	/**
	 * Writes a self-closing note reference; when shadow is true it adds customMarkFollows="1",
	 * which writeChildren sets when the run's text does not start with the note reference
	 * character.
	 */
	private void writeRelation(XmlStreamWriter writer, byte[] name, int idref,
			boolean shadow) throws IOException {
		writer.writeStartTag(name);
		if (shadow)
			writer.writeIntAttribute(ElementNames.CUSTOM_MARK_FOLLOWS_BYTES, 1);
		writer.writeIntAttribute(ElementNames.ID_BYTES, idref);
		writer.writeSelfClose();
	}

	/**
	 * Emits fldChar separate, dividing a field's instruction from the result text that follows.
	 */
	protected void writeFieldSeparator(XmlStreamWriter writer) throws IOException {
		writer.writeOpenElement(ElementNames.R_BYTES);
		writer.writeStartTag(ElementNames.FLD_CHAR_BYTES);
		writer.writeAttribute(ElementNames.FLD_CHAR_TYPE_BYTES, ElementNames.SEPARATE_BYTES);
		writer.writeSelfClose();
		writer.writeEndTag(ElementNames.R_BYTES);
	}

	/**
	 * Compared with spanEnd in writeChildren: a paragraph ending exactly at this offset carries
	 * the section properties of the run just before it.
	 */
	public void setSectionLimit(int limit) {
		this.sectionLimit = limit;
	}

	/**
	 * Replaces the document and restarts all three mark streams from their first groups; unlike
	 * the constructor this dereferences the document, so null is not accepted here.
	 */
	public void setDocument(TextEditor paramIEditableTextDocument) {
		this.document = paramIEditableTextDocument;
		this.paragraphRunIter = this.document.getSpanRangeProperties();
		this.bookmarkRunIter = this.document.getParagraphRangeProperties();
		this.sectionRunIter = this.document.getBookmarkProperties();
		advanceParagraphRun();
		advanceBookmarkRun();
		advanceSectionRun();
	}

	/**
	 * Added to each local position before it is compared with the absolute positions of the mark
	 * streams.
	 */
	public void setBaseOffset(int offset) {
		this.baseOffset = offset;
	}

	/**
	 * Only properties carrying a NAME get a bookmark. The id is recorded before nextBookmarkId is
	 * incremented, so ids run 0, 1, 2 in start order for this writer.
	 */
	private void writeBookmarkStart(XmlStreamWriter writer, ElementProperties props)
			throws IOException {
		if ((props == null) || (props.isEmpty()))
			return;
		ListLevelText strProp = (ListLevelText) props.getProperty(ExtendedPropertyIds.NAME);
		if (strProp != null) {
			this.bookmarkIds.put(props, new Integer(this.nextBookmarkId));
			writer.writeStartTag(ElementNames.BOOKMARK_START_BYTES);
			writer.writeIntAttribute(ElementNames.ID_BYTES, this.nextBookmarkId);
			writer.writeStringAttribute(ElementNames.NAME_BYTES, strProp.getValue());
			writer.writeSelfClose();
			this.nextBookmarkId += 1;
		}
	}

	/**
	 * Opens a comment range with the COMMENT_ID value; the end is written by writeCommentRangeEnd.
	 */
	private void writeCommentRangeStart(XmlStreamWriter writer, ElementProperties props)
			throws IOException {
		if ((props == null) || (props.isEmpty()))
			return;
		IntProperty idProp = (IntProperty) props.getProperty(CommentMarkProperties.COMMENT_ID);
		if (idProp != null) {
			writer.writeStartTag(ElementNames.COMMENT_RANGE_START_BYTES);
			writer.writeIntAttribute(ElementNames.ID_BYTES, idProp.getValue());
			writer.writeSelfClose();
		}
	}

	/**
	 * Writes two runs: fldChar begin, then instrText holding FIELD_CODE with xml:space="preserve"
	 * so leading and trailing spaces in the field code survive. With no FIELD_CODE the instrText
	 * is empty.
	 */
	protected void writeFieldBegin(XmlStreamWriter writer,
			ElementProperties props) throws IOException {
		writer.writeOpenElement(ElementNames.R_BYTES);
		writer.writeStartTag(ElementNames.FLD_CHAR_BYTES);
		writer.writeAttribute(ElementNames.FLD_CHAR_TYPE_BYTES, ElementNames.BEGIN_BYTES);
		writer.writeSelfClose();
		writer.writeEndTag(ElementNames.R_BYTES);
		writer.writeOpenElement(ElementNames.R_BYTES);
		writer.writeStartTag(ElementNames.INSTR_TEXT_BYTES);
		writer.writeAttributeNs(WordNamespace.XML, WordNamespace.SPACE, WordNamespace.PRESERVE);
		writer.endStartTag();
		ListLevelText strProp = (ListLevelText) props.getProperty(FieldConstants.FIELD_CODE);
		if (strProp != null)
			writer.writeText(strProp.getValue());
		writer.writeEndTag(ElementNames.INSTR_TEXT_BYTES);
		writer.writeEndTag(ElementNames.R_BYTES);
	}

	/**
	 * When exhausted, the position becomes baseOffset + document length + 1, one past the last
	 * position, so for a non-negative baseOffset it never matches and never cuts a run. The same
	 * pattern holds in the two advance methods below.
	 */
	protected void advanceSectionRun() {
		if (!this.sectionRunIter.hasNext()) {
			this.nextSectionPos = (this.baseOffset + this.document.length() + 1);
			this.sectionRuns = null;
		} else {
			this.nextSectionPos = this.sectionRunIter.getIndex();
			this.sectionRuns = ((GroupIterator) this.sectionRunIter.next());
		}
	}

	protected void advanceBookmarkRun() {
		if (!this.bookmarkRunIter.hasNext()) {
			this.nextBookmarkPos = (this.baseOffset + this.document.length() + 1);
			this.bookmarkRuns = null;
		} else {
			this.nextBookmarkPos = this.bookmarkRunIter.getIndex();
			this.bookmarkRuns = ((GroupIterator) this.bookmarkRunIter.next());
		}
	}

	protected void advanceParagraphRun() {
		if (!this.paragraphRunIter.hasNext()) {
			this.nextParagraphPos = (this.baseOffset + this.document.length() + 1);
			this.paragraphRuns = null;
		} else {
			this.nextParagraphPos = this.paragraphRunIter.getIndex();
			this.paragraphRuns = ((GroupIterator) this.paragraphRunIter.next());
		}
	}

	/**
	 * Emits paragraph properties and then walks [paragraphStart, spanEnd), cutting runs at
	 * span-property changes and mark positions. The last position, the paragraph mark, is never
	 * written as text; marks placed there are flushed after the last run.
	 */
	@Override
	public void writeChildren(XmlStreamWriter writer) throws IOException,
			OOXMLException {
		// An empty or unset range writes nothing.
		if ((paragraphStart >= spanEnd) || (paragraphStart < 0)) {
			return;
		}
		if (document == null)  {
			return;
		}
		ElementProperties sectionProps = null;
		
		// Section properties are attached only when the paragraph ends at sectionLimit and that is
		// not the document's end.
		if ((spanEnd == sectionLimit) && (spanEnd != document.length())) {
			sectionProps = document
					.getRunAt(sectionLimit - 1, PropertyType.sectionProperties);
		}

		// paragraphProps must be non-null because isEmpty is called on it; spanProps here is the
		// run holding the paragraph mark at spanEnd - 1.
		ElementProperties paragraphProps = document.getRunAt(paragraphStart,
				PropertyType.paragraphProperties);
		ElementProperties spanProps = document.getRunAt(spanEnd - 1,
				PropertyType.spanProperties);
		paragraphState.setProperties(paragraphProps, spanProps, sectionProps);
		if ((!paragraphProps.isEmpty())
				|| ((spanProps != null) && (!spanProps.isEmpty()))
				|| ((sectionProps != null) && (!sectionProps.isEmpty()))) {
			paragraphState.writeTo(writer);
		}
		
		// Text is fetched once for the paragraph, so every index into it below is relative to
		// paragraphStart.
		CharSequence text = this.document.getTextRange(paragraphStart, spanEnd
				- paragraphStart);

		for (int pos = paragraphStart, stop = spanEnd; pos < stop;) {
			writeMarksAt(pos, writer);
			// The run ends at the next span-property change, capped by spanEnd and by the next
			// position of each mark stream, so no run crosses a mark.
			int runEnd = pos
					+ document.countAt(pos,
							PropertyType.spanProperties);
			if (runEnd > spanEnd) {
				runEnd = spanEnd;
			}

			if (nextSectionPos < runEnd) {
				runEnd = nextSectionPos;
			}

			if (nextBookmarkPos < runEnd) {
				runEnd = nextBookmarkPos;
			}

			if (nextParagraphPos < runEnd) {
				runEnd = nextParagraphPos;
			}

			int lastIndex = runEnd;
			// Excludes the paragraph mark: for paragraphStart 10 and spanEnd 15, text runs cover
			// 10 to 13 and position 14 yields no run.
			if (runEnd == spanEnd) {
				lastIndex--;
			}

			if (lastIndex > pos) {
				spanProps = document.getRunAt(pos,
						PropertyType.spanProperties);
				BooleanProperty boolProp = (BooleanProperty) spanProps
						.getProperty(SpanProperties.SPECIAL_SYMBOL);
				// A special symbol is written only when it is a run of exactly one character;
				// longer special runs and characters not in the switch produce no output.
				if ((boolProp != null) && (boolProp.getValue())) {
					// a single private-use character stands for a break or a note mark
					if (runEnd - pos == 1) {
						char specialCh = text.charAt(pos
								- paragraphStart);
						switch (specialCh) {
						case SpecialChars.CHAR_PAGE_BREAK:
							writeBreak(writer, spanProps,
									ElementNames.PAGE_BYTES);
							break;
						case SpecialChars.CHAR_COLUMN_BREAK:
							writeBreak(writer, spanProps,
									ElementNames.COLUMN_BYTES);
							break;
						case SpecialChars.CHAR_LINE_BREAK:
							writeBreak(writer, spanProps,
									ElementNames.TEXT_WRAPPING_BYTES);
							break;
						case SpecialChars.CHAR_FOOTNOTE_REF:
							writeRawBytes(writer, spanProps,
									ElementNames.FOOTNOTE_REF_BYTES);
							break;
						case SpecialChars.CHAR_ENDNOTE_REF:
							writeRawBytes(writer, spanProps,
									ElementNames.ENDNOTE_REF_BYTES);
							break;
						case SpecialChars.CHAR_SEPARATOR:
							writeRawBytes(writer, spanProps,
									ElementNames.SEPARATOR_BYTES);
							break;
						case SpecialChars.CHAR_CONTINUATION_SEPARATOR:
							writeRawBytes(writer, spanProps,
									ElementNames.CONTINUATION_SEPARATOR_BYTES);
							break;
						case SpecialChars.CHAR_ANNOTATION_REF:
							writeRawBytes(writer, spanProps,
									ElementNames.ANNOTATION_REF_BYTES);
							break;
						case '\uE00B':
							writeRawBytes(writer, spanProps,
									ElementNames.SOFT_HYPHEN_BYTES);
							break;
						default:
							break;
						}
					}
				} else {
					// writer must also be a PropertyWriter, since run properties are written
					// through that cast; any other writer throws ClassCastException.
					writer.writeOpenElement(ElementNames.R_BYTES);
					if ((spanProps != null) && (!spanProps.isEmpty())) {
						((PropertyWriter) writer).writeRunProperties(spanProps);
					}
					int endRel = lastIndex - paragraphStart;
					int startRel = pos - paragraphStart;
					int idx = startRel;
					IntProperty prop1 = (IntProperty) spanProps
							.getProperty(SpanProperties.FOOTNOTE_REFERENCE);
					IntProperty prop2 = (IntProperty) spanProps
							.getProperty(SpanProperties.ENDNOTE_REFERENCE);
					boolean skipText = false;
					// With neither note property set, an IMAGE_ID makes the run a picture and its
					// text is skipped. If both note properties are set, no reference is written
					// and the text is output as is.
					if ((prop1 == null) && (prop2 == null)) {
						IntProperty drawingProp = (IntProperty) spanProps
								.getProperty(SpanProperties.IMAGE_ID);
						if (drawingProp != null) {
							skipText = true;
							writeDrawing(writer, spanProps);
						} else {
							skipText = false;
						}
					} else if ((prop1 == null) || (prop2 == null)) {
						// When the first character is the note reference character it stands for
						// the reference itself and is skipped; any other text follows a
						// customMarkFollows reference.
						char c = text.charAt(idx);
						if ((c == SpecialChars.CHAR_FOOTNOTE_REFERENCE)
								|| (c == SpecialChars.CHAR_ENDNOTE_REFERENCE)) {
							skipText = true;
						} else {
							skipText = false;
						}
						if (prop1 == null)
							writeRelation(writer, ElementNames.ENDNOTE_REFERENCE_BYTES,
									prop2.getValue(), !skipText);
						else {
							writeRelation(writer, ElementNames.FOOTNOTE_REFERENCE_BYTES,
									prop1.getValue(), !skipText);
						}
					}
					if (!skipText) {
						// symbols, non-breaking hyphens and tabs split the text into separate elements
						for (; idx < endRel; idx++) {
							char ch = text.charAt(idx);

							if ((ch & '\uF000') == '\uF000') {
								if (idx > startRel) {
									writeTextRun(writer, text, startRel, idx);
								}
								writeSpecialChar(writer, ch, spanProps);
								startRel = idx + 1;
							} else if (ch == SpecialChars.CHAR_NON_BREAKING_HYPHEN) {
								if (idx > startRel) {
									writeTextRun(writer, text, startRel, idx);
								}
								writer.writeEmptyTag(ElementNames.NO_BREAK_HYPHEN_BYTES);
								startRel = idx + 1;
							} else if (ch == '\t') {
								if (idx > startRel) {
									writeTextRun(writer, text, startRel, idx);
								}
								writer.writeEmptyTag(ElementNames.TAB_BYTES);

								startRel = idx + 1;
							}
						}
						// Writes the text left after the last split character.
						if (idx > startRel) {
							writeTextRun(writer, text, startRel, idx);
						}
					}

					writer.writeEndTag(ElementNames.R_BYTES);
				}
			}
			pos = runEnd;
			// Marks at the paragraph's last position are written after the last run.
			if (pos == spanEnd)
				writeMarksAt(spanEnd - 1, writer);
		}
	}

	/**
	 * Emits an inline picture whose extent and xfrm size are both width and height in EMU. The wp
	 * namespace replaces the current one for the inline element and the previous namespace is
	 * restored before drawing closes. Literal byte strings and writer calls are interleaved, so
	 * their order must keep the graphic, graphicData and pic elements nested.
	 */
	private void writeInlinePicture(XmlStreamWriter writer, String id,
			int pictureId, int width, int height) throws IOException {
		writer.writeOpenElement(ElementNames.DRAWING_BYTES);
		XmlNamespace wpNs = new XmlNamespace("wp",
				"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
		XmlNamespace prevNs = writer.replaceNamespace(wpNs);
		writer.writeOpenElement(DrawingMLTags.INLINE_BYTES);
		writer.writeStartTag(DrawingMLTags.EXTENT_BYTES);
		String widthStr = Integer.toString(width);
		String heightStr = Integer.toString(height);
		writer.writeAttributeNs(null, DrawingMLTags.CX_BYTES,
				widthStr.getBytes());
		writer.writeAttributeNs(null, DrawingMLTags.CY_BYTES,
				heightStr.getBytes());
		writer.writeSelfClose();
		writer.writeStartTag(DrawingMLTags.DOC_PR_BYTES);
		String idStr = Integer.toString(pictureId);
		// pictureId becomes both the docPr id and the display name, for example 3 gives id "3" and
		// name "Picture 3".
		String nameStr = "Picture " + Integer.toString(pictureId);
		writer.writeAttributeNs(null, ElementNames.ID_BYTES, idStr.getBytes());
		writer.writeAttributeNs(null, WordNamespace.NAME, nameStr.getBytes());
		writer.writeSelfClose();
		
		writer.write("<a:graphic xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
				.getBytes());
		writer.write("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\">"
				.getBytes());
		writer.replaceNamespace(new XmlNamespace("pic",
				"http://schemas.openxmlformats.org/drawingml/2006/picture"));
		writer.writeStartTag(DrawingMLTags.PIC_BYTES);
		writer.writeAttributeNs("xmlns".getBytes(), "pic".getBytes(),
				"http://schemas.openxmlformats.org/drawingml/2006/picture".getBytes());
		writer.endStartTag();
		writer.write("<pic:nvPicPr><pic:cNvPr id=\"0\" name=\"picture.jpg\"/><pic:cNvPicPr/></pic:nvPicPr>"
						.getBytes());
		// The relationship id from addImageRelationship links the blip to the embedded image part.
		writer.write("<pic:blipFill><a:blip r:embed=\"".getBytes());
		writer.write(id.getBytes());
		writer.write("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>"
				.getBytes());
		writer.write("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/>".getBytes());
		writer.writeOpenTag("a".getBytes(), DrawingMLTags.EXT_BYTES);
		writer.writeAttributeNs(null, DrawingMLTags.CX_BYTES, widthStr.getBytes());
		writer.writeAttributeNs(null, DrawingMLTags.CY_BYTES, heightStr.getBytes());
		writer.writeSelfClose();
		writer.write("</a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>"
				.getBytes());

		writer.writeEndTag(DrawingMLTags.PIC_BYTES);
		
		writer.replaceNamespace(wpNs);
		writer.write("</a:graphicData>".getBytes());
		writer.write("</a:graphic>".getBytes());

		writer.writeEndTag(DrawingMLTags.INLINE_BYTES);
		writer.replaceNamespace(prevNs);
		writer.writeEndTag(ElementNames.DRAWING_BYTES);
	}

	/**
	 * Writes a run containing br whose type attribute is the given bytes, such as page or column,
	 * preceded by the run properties when non-empty.
	 */
	protected void writeBreak(XmlStreamWriter writer,
			ElementProperties props, byte[] rawBytes) throws IOException,
			OOXMLException {
		writer.writeOpenElement(ElementNames.R_BYTES);
		if ((props != null) && (!props.isEmpty()))
			((PropertyWriter) writer).writeRunProperties(props);
		writer.writeStartTag(ElementNames.BR_BYTES);
		writer.writeAttribute(ElementNames.TYPE_BYTES, rawBytes);
		writer.writeSelfClose();
		writer.writeEndTag(ElementNames.R_BYTES);
	}

	/**
	 * Returns the exclusive end offset, so a caller can pass it back as the next paragraph's
	 * start. For local 20 with a paragraph run of 6 characters, [20, 26) is written and 26
	 * returned; with no document both bounds keep their old values.
	 */
	public int writeParagraphRange(int local, XmlStreamWriter writer)
			throws IOException, OOXMLException {
		if (document != null) {
			paragraphStart = local;
			spanEnd = document.countAt(local, PropertyType.paragraphProperties) + local;
		}
		if (paragraphStart != spanEnd) {
			lastPos = local;
			writeTo(writer);
		}
		return spanEnd;
	}

	/**
	 * Wraps one empty element, such as a note or annotation reference mark, in a run with the
	 * span's properties.
	 */
	private void writeRawBytes(XmlStreamWriter writer, ElementProperties props,
			byte[] rawBytes) throws IOException, OOXMLException {
		writer.writeOpenElement(ElementNames.R_BYTES);
		if ((props != null) && (!props.isEmpty()))
			((PropertyWriter) writer).writeRunProperties(props);
		writer.writeEmptyTag(rawBytes);
		writer.writeEndTag(ElementNames.R_BYTES);
	}

	private void writeSpecialChar(XmlStreamWriter writer, char c,
			ElementProperties props) throws IOException {
		if (props == null) {
			return;
		}
		// The sym element is written only when property 100 is present, using the font name it
		// selects and the character as hex; otherwise the character produces no output.
		IntProperty charProp = (IntProperty) props.getProperty(100);
		if (charProp != null) {
			writer.writeStartTag(ElementNames.SYM_BYTES);
			byte[] hexBytes = documentProvider.getFontName(charProp.getValue());
			writer.writeAttribute(ElementNames.FONT_BYTES, hexBytes);
			writer.writeAttribute(ElementNames.CHAR_BYTES, PropertyWriter.charToHex(c));
			writer.writeSelfClose();
			return;
		}
	}

	/**
	 * Requires start < end, since it reads the first and last characters; callers only invoke it
	 * for non-empty segments.
	 */
	protected void writeTextRun(XmlStreamWriter writer, CharSequence text,
			int start, int end) throws IOException {
		writer.writeStartTag(ElementNames.T_BYTES);
		// xml:space="preserve" is added when the segment starts or ends with a space, so those
		// spaces are kept in the output.
		if ((text.charAt(start) == ' ') || (text.charAt(end - 1) == ' ')) {
			writer.writeAttributeNs(WordNamespace.XML, WordNamespace.SPACE,
					WordNamespace.PRESERVE);
		}
		writer.endStartTag();
		writer.writeEscapedRange(text, start, end);
		writer.writeEndTag(ElementNames.T_BYTES);
	}
}
