/*
 * Copies the text between two positions of a source text document into the target journal's editor
 * text. It also copies the char span, paragraph, section and table holders and the span ranges of
 * that range, shifted so that startPos becomes 0. While copying, each holder's properties are
 * scanned for style, list, font list and image indices, following based-on, linked and next styles
 * and list definitions, and every index found is flagged. The flags then trim what the target
 * receives: the font table and style sheet are built with them, unused list definitions become
 * null, and unused images are registered as null.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementPropertyWrapper;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NumberingLevel;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.pieces.PositionStore;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import com.lanrobex.tempfiles.TempDirectory;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * This class has the responsibility to copy/merge a specific range (from-to) of
 * a TextDocument into another WordDocument.
 * 
 */
public class RangeCopier {

	/**
	 * These fields hold the state of one copyRange call, so two copies must not run at once on one
	 * instance.
	 */
	DocumentJournal targetDocument;

	DocumentJournal sourceDocument;

	StyleSheet styleSheet;

	/**
	 * Sized to the source fontsList and indexed by the values of keys 100 to 103. Passed to the
	 * FontTable constructor.
	 */
	boolean[] usedCharStyles;

	/**
	 * Indexed like the source style sheet. markStyleUsed recurses only when an entry is first set,
	 * which ends cycles between styles.
	 */
	boolean[] usedStyles;

	/**
	 * Indexed like the source propertyList. Entries left false become null in the target's list
	 * definitions.
	 */
	boolean[] usedLists;

	/**
	 * Indexed like the source's embedded files. Each entry decides between storing the image and
	 * registering null.
	 */
	boolean[] usedImages;

	/**
	 * Used only by copyTableHolders, to read run properties at the end of the range.
	 */
	TextDocument sourceText;

	/**
	 * Store an image in the WordDocument
	 * 
	 * @return the number associated with the image
	 */
	public static int storeImage(EmbeddedFile imageSource, DocumentJournal wordDocument) {

		// Writes the image to a temp file, then registers the resulting source with the document
		// and returns the index indexOfEmbedded gives back.
		return wordDocument.indexOfEmbedded(saveImageToTemp(imageSource, wordDocument, wordDocument.tempFiles));
	}

	public static FileStreamSource saveImageToTemp(EmbeddedFile imageSource, EditorSession documentContext,
			TempDirectory tempFiles) {
		// Copies in 8192-byte chunks. A failure in openStream, openFile, read or write is rethrown
		// as RuntimeException after the finally block has closed whatever was opened.
		byte[] buffer = new byte[8192];
		// The file name depends only on getEmbeddedCount(), so two calls with the same value write
		// to the same file.
		String fileName = "image" + documentContext.getEmbeddedCount();
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		try {
			inputStream = imageSource.openStream();
			randomAccessFile = tempFiles.openFile(fileName);
			while (true) {
				int i = inputStream.read(buffer);
				if (i == -1) {
					break;
				}
				randomAccessFile.write(buffer, 0, i);
			}
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		} finally {
			// The file is closed before the input stream. A failure closing the file is ignored,
			// while one closing the input stream is printed and then swallowed.
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException ignored) {}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// The returned source refers to the temp file by name and keeps the image's original mime
		// type.
		return new FileStreamSource(tempFiles.getFile(fileName), imageSource.getMimeType());
	}

	public RangeCopier() {
		super();
	}

	/**
	 * Copy the text in the specified position range from the source_document to
	 * the specified target.
	 */
	public void copyRange(int startPos, int endPos, TextDocument textDocument, DocumentJournal wordDocument) {
		// Holders are put at location - startPos. They line up with the appended text only when
		// the target text starts empty.
		TextDocument mainText = (TextDocument) wordDocument.getEditor();
		this.sourceText = textDocument;
		this.sourceDocument = textDocument.getWordDocument();
		this.targetDocument = wordDocument;
		// Every copied holder is tagged with this target docVersion.
		int version = wordDocument.docVersion;
		wordDocument.startTime = this.sourceDocument.startTime;
		styleSheet = sourceDocument.getProperties();
		// Each flag array has the size of the matching source table, so an index read from source
		// properties can be used directly.
		usedCharStyles = new boolean[sourceDocument.fontsList.getSize()];
		usedStyles = new boolean[styleSheet.getStyleCount()];
		usedLists = new boolean[sourceDocument.propertyList.size()];
		usedImages = new boolean[sourceDocument.getEmbeddedCount()];
		// getTextRange takes a start and a length. For example, startPos 10 and endPos 25 copy 15
		// chars.
		CharSequence text = textDocument.textStore.getTextRange(startPos, endPos -
				startPos);
		mainText.textStore.append(text);
		// Only the char span tree passes true, so only runs get a trailing holder covering the
		// last copied chars. Paragraphs and sections that end past endPos are not copied.
		copyElements(textDocument.charSpanTree, mainText.charSpanTree, startPos, endPos, version, true);
		copyElements(textDocument.paragraphTree, mainText.paragraphTree, startPos, endPos, version, false);
		copyElements(textDocument.sectionTree, mainText.sectionTree, startPos, endPos, version, false);
		copyTableHolders(textDocument.tableTree, mainText.tableTree, startPos, endPos);
		copyRangeTree(textDocument.spanRanges, mainText.spanRanges, startPos, endPos);
		// Built after every copy step, so all the flags set by the scans are included.
		wordDocument.setFontTable(new FontTable(sourceDocument.fontsList, usedCharStyles));
		wordDocument.setStyles(new StyleSheet(styleSheet, usedStyles));
		// ArrayList.clone is shallow. Nulling entries leaves the source list as it is, but the
		// kept definitions are the same objects in both documents.
		ArrayList listDefinitions = (ArrayList) sourceDocument.propertyList.clone();
		for (int i = 0; i < usedLists.length; i++) {
			if (!usedLists[i]) {
				listDefinitions.set(i, null);
			}
		}
		wordDocument.setPropertyList(listDefinitions);
		// Makes one indexOfEmbedded call per source index, in order, with a null one for each
		// unused image. This keeps the calls in step with the source indices.
		for (int i = 0; i < usedImages.length; i++) {
			if (!usedImages[i]) {
				wordDocument.indexOfEmbedded(null);
			} else {
				storeImage(sourceDocument.getEmbedded(i), wordDocument);
				sourceDocument.clearFlags(i);
			}
		}
		// Cleared so the instance keeps no references to either document once the copy ends.
		sourceDocument = null;
		sourceText = null;
		targetDocument = null;
	}

	/**
	 * Copies each holder from start up to end into target at location - start. Each copy is a new
	 * PropsHolder over copied properties, tagged with version, and the indices those properties
	 * use are flagged. With flag true, when the last key copied is before end - 1, the holder
	 * whose key lies at or past end is also put at end - 1 - start. For example, start 10, end 20
	 * and keys 14 and 30 give target keys 4 and 9.
	 */
	private void copyElements(PositionStore source, PositionStore target, int start, int end, int version,
			boolean flag) {
		PositionListIterator iterator = source.iterator(start);
		// -1 means nothing has been copied yet. With flag true, a range with no key inside still
		// gets the trailing holder: start 10, end 20 and a single key at 30 give a key at 9.
		int currentLocation = -1;
		while (true) {
			int location = iterator.currentPosition();
			ElementProperties elementProperties;
			if (location >= end) {
				if (flag && currentLocation < end - 1) {
					elementProperties = ((ElementProperties) iterator.next()).copyProperties();
					markPropertiesUsed(elementProperties);
					target.put(new PropsHolder(
							elementProperties, version),
							end - 1 - start);
				}
				return;
			}
			elementProperties = ((ElementProperties) iterator.next()).copyProperties();
			markPropertiesUsed(elementProperties);
			target.put(new PropsHolder(
					elementProperties, version),
					location - start);
			currentLocation = location;
		}
	}

	private void copyRangeTree(DocumentBinders source, DocumentBinders target, int start, int end) {
		target.copyFrom(source, start, end, 0);
	}

	/**
	 * Copies table holders whose keys are below end + 1, so a key at exactly end is included, each
	 * at key - start. If hasProperties(tableProperties) is false for the last holder copied, a
	 * copy of it is put again at the same offset k. That copy's table properties, and its row
	 * properties if it had none, are read from the source text between end and the line start of
	 * end.
	 */
	private void copyTableHolders(PositionStore source, PositionStore target, int start, int end) {
		TableProps tableHolder = null;
		int k = -1;
		PositionListIterator iterator = source.iterator(start);
		while (iterator.hasNext()) {
			int l = iterator.currentPosition();
			if (l >= end + 1) {
				break;
			}
			tableHolder = (TableProps) iterator.next();
			k = l - start;
			target.put(tableHolder, k);
		}
		if (tableHolder != null && !tableHolder.hasProperties(PropertyType.tableProperties)) {
			TableProps holder = tableHolder.copy();
			int l = sourceText.getLineStart(end);
			holder.tableProperties = sourceText.getRunRange(end, l, PropertyType.tableProperties);
			if (holder.rowProperties == null) {
				holder.rowProperties = sourceText.getRunRange(end, l, PropertyType.tableRowProperties);
			}
			target.put(holder, k);
		}
	}

	/**
	 * Flags the indices held in the properties. Key 0 names a style, 209 a list, 100 to 103 font
	 * list entries and 121 an image. -1 means the key is absent, and null properties are skipped.
	 */
	private void markPropertiesUsed(ElementProperties elementProperties) {
		if (elementProperties != null) {
			int i = elementProperties.getInt(0, -1);
			if (i != -1) {
				markStyleUsed(i);
			}
			i = elementProperties.getInt(209, -1);
			if (i != -1) {
				markListUsed(i);
			}
			i = elementProperties.getInt(100, -1);
			if (i != -1) {
				markCharStyleUsed(i);
			}
			i = elementProperties.getInt(101, -1);
			if (i != -1) {
				markCharStyleUsed(i);
			}
			i = elementProperties.getInt(102, -1);
			if (i != -1) {
				markCharStyleUsed(i);
			}
			i = elementProperties.getInt(103, -1);
			if (i != -1) {
				markCharStyleUsed(i);
			}
			i = elementProperties.getInt(121, -1);
			if (i != -1) {
				markImageUsed(i);
			}
		}
	}

	private void markCharStyleUsed(int i) {
		usedCharStyles[i] = true;
	}

	private void markImageUsed(int i) {
		usedImages[i] = true;
	}

	/**
	 * Flags a list. On first visit only, it follows key 800 to another list, keys 802 and 803 to
	 * styles, and each present level to what that level names. The first-visit check ends cycles
	 * between lists.
	 */
	private void markListUsed(int i) {
		if (!usedLists[i]) {
			usedLists[i] = true;
			ElementProperties elementProperties = (ElementProperties) sourceDocument.propertyList.get(i);
			int j = elementProperties.getInt(800, -1);
			if (j != -1) {
				markListUsed(j);
			}
			j = elementProperties.getInt(802, -1);
			if (j != -1) {
				markStyleUsed(j);
			}
			j = elementProperties.getInt(803, -1);
			if (j != -1) {
				markStyleUsed(j);
			}
			for (j = 0; j < ListProperties.LEVEL_KEYS.length; j++) {
				// Each present level entry is cast to NumberingLevel and scanned in LEVEL_KEYS
				// order.
				NumberingLevel lvlDefinitionProperty = (NumberingLevel) elementProperties
						.getProperty(ListProperties.LEVEL_KEYS[j]);
				if (lvlDefinitionProperty != null) {
					markLevelPropertiesUsed(lvlDefinitionProperty.getElementProperties());
				}
			}
		}
	}

	/**
	 * Key 904 names a style. Keys 909 and 910 hold nested properties, which are scanned like any
	 * run or paragraph properties.
	 */
	private void markLevelPropertiesUsed(ElementProperties elementProperties) {
		int i = elementProperties.getInt(904, -1);
		if (i != -1) {
			markStyleUsed(i);
		}
		ElementPropertyWrapper containerProperty = (ElementPropertyWrapper) elementProperties.getProperty(909);
		if (containerProperty != null) {
			markPropertiesUsed(containerProperty.getElementProperties());
		}
		ElementPropertyWrapper containerProperty1 = (ElementPropertyWrapper) elementProperties.getProperty(910);
		if (containerProperty1 != null) {
			markPropertiesUsed(containerProperty1.getElementProperties());
		}
	}

	/**
	 * Flags a style and, on first visit, its based-on style, its own span or paragraph properties,
	 * and its linked or next style. Because the flag is set before recursing, two styles based on
	 * each other are each visited once.
	 */
	private void markStyleUsed(int i) {
		if (!usedStyles[i]) {
			usedStyles[i] = true;
			Style style = styleSheet.getStyle(i);
			int k = style.getBasedOnIndex();
			if (k != -1) {
				markStyleUsed(k);
			}
			if (style instanceof CharacterStyle) {
				CharacterStyle spanStyle = (CharacterStyle) style;
				markPropertiesUsed(spanStyle.getSpanProperties());
				int l = spanStyle.getLinkedStyleIndex();
				if (l != -1) {
					markStyleUsed(l);
				}
			}
			if (style instanceof ParagraphStyle) {
				ParagraphStyle paragraphStyle = (ParagraphStyle) style;
				markPropertiesUsed(paragraphStyle.getParagraphProperties());
				int j = paragraphStyle.getNextStyleIndex();
				if (j != -1) {
					markStyleUsed(j);
				}
			}
		}
	}
}
