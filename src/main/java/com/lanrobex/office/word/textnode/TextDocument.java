/*
 * Keeps one story's text together with position-keyed stores of formatting holders (character
 * runs, paragraphs, sections, table marks) and three range collections (paragraph ranges,
 * bookmarks, span ranges), and makes edits on them undoable and replayable. Most public edits
 * change the stores, hand an undo command to the owning DocumentJournal through pushUndo, tell
 * registered ModificationListeners what changed, and append a compact binary record to the journal
 * under docId. replayCommand decodes those records and calls the edit methods again. The journal
 * is held weakly and, after deserialization, the transient reference is null until attachDocument
 * runs, so edits and replays need that call first.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.collect.IntList;
import com.lanrobex.util.DebugUtils;
import com.lanrobex.office.util.LittleEndianBytes;
import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.ModificationListener;
import com.lanrobex.office.word.model.SerializableSink;
import com.lanrobex.office.word.model.SpannableText;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.model.ViewListener;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.NullProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.ParagraphPropertyResolver;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.formatting.EmptyProperties;
import com.lanrobex.office.word.formatting.SingleElementProps;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.pieces.PositionListIterator;
import com.lanrobex.office.word.pieces.PositionMap;
import com.lanrobex.office.word.pieces.PositionStore;
import com.lanrobex.office.word.pieces.ProcessingMap;
import com.lanrobex.office.word.render.HyperlinkFieldParser;
import com.lanrobex.office.word.layout.geometry.TextRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Acts as the Preparator for its three ProcessingMap stores, so holders they pass go through
 * process; as a ViewListener it relays show and hide to the modification listeners; it is
 * Serializable with the journal link, buffers and listeners left transient.
 */
public class TextDocument implements ProcessingMap.Preparator, TextEditor,
		ViewListener, Serializable {
	/**
	 * Size of the reusable commandBuffer; fixed-size records need at most 16 bytes, and a text
	 * record fits only while 12 + 2 × characters ≤ 128, that is up to 58 characters.
	 */
	private static final int BUFFER_SIZE = 128;
	/**
	 * Record codes are written as the first little-endian int of each journal record; the numeric
	 * value alone decides how replayCommand decodes a record.
	 */
	private static final int CMD_REDO_VIEW_STATE = 17;
	private static final int CMD_ADD_SECTION_PROPS = 18;
	private static final int CMD_CHANGE_PARAGRAPH_INDENT = 19;
	private static final int CMD_RESET_PARAGRAPH_INDENT = 20;
	private static final int CMD_CHANGE_LIST_PROPS = 21;
	private static final int CMD_INSERT_IMAGE = 22;
	private static final int CMD_REMOVE_SPAN_RANGE = 23;
	private static final int CMD_SET_SPAN_PROPS = 8;
	private static final int CMD_NOOP = 0;
	private static final int CMD_DELETE_TEXT = 0;
	private static final int CMD_INSERT_TEXT = 1;
	private static final int CMD_START_TABLE = 2;
	private static final int CMD_END_TABLE = 3;
	private static final int CMD_END_ROW = 4;
	private static final int CMD_END_CELL = 5;
	private static final int CMD_ADD_PARAGRAPH_PROPS = 6;
	private static final int CMD_SET_ELEMENT_PROPS = 7;
	private static final int CMD_CHANGE_SPAN_PROPS = 8;
	private static final int CMD_SET_PARAGRAPH_RANGE_PROPS = 9;
	private static final int CMD_SET_BOOKMARK_PROPS = 10;
	private static final int CMD_SET_SPAN_RANGE_PROPS = 11;
	private static final int CMD_INSERT_TEXT_SPAN = 12;
	private static final int CMD_MERGE_DELETE_TEXT = 13;
	private static final int CMD_INSERT_TABLE = 14;
	private static final int CMD_SET_BOOKMARK = 15;
	private static final int CMD_UNDO_VIEW_STATE = 16;
	private static final long serialVersionUID = -1293733032180857855L;
	/**
	 * Sink set through setView; not serialized and dropped by close.
	 */
	transient SerializableSink view;
	/**
	 * The notify loops walk this list with its iterator, so a listener must not add or remove
	 * listeners from inside a callback, or the ArrayList iterator throws
	 * ConcurrentModificationException.
	 */
	transient ArrayList<ModificationListener> textListeners = new ArrayList<>();
	/**
	 * Shared scratch array for the int and text records; every send call overwrites it from offset
	 * 0.
	 */
	transient byte commandBuffer[] = new byte[BUFFER_SIZE];
	/**
	 * Reset at the start of each object record, then filled with the header ints followed by one
	 * Java-serialized object.
	 */
	transient ByteArrayOutputStream commandStream = new ByteArrayOutputStream();
	/**
	 * Returned by getRunAt when a store has no holder at the requested position.
	 */
	ElementProperties defaultProperties = new ParagraphProperties();
	transient TextDocumentLoader elementsInspector = null;
	/**
	 * Weak, so this story does not keep its journal alive; once it is cleared, pushUndo and the
	 * send methods do nothing, while getAuthorId and getStory callers get no journal.
	 */
	transient WeakReference<DocumentJournal> documentRef;
	/**
	 * Identifies this story's records in the journal and names its temporary text file as "txt" +
	 * docId.
	 */
	private int docId;
	SpannableText textStore;
	/**
	 * Holders in these stores are keyed at the last character of the element they describe: with
	 * keys 4 and 9, positions 5 through 9 form one element, as findRangeStart and countAt compute.
	 */
	PositionStore charSpanTree;
	PositionStore paragraphTree;
	PositionStore sectionTree;
	/**
	 * Table marks, held in a plain PositionMap rather than a ProcessingMap, so its entries do not
	 * pass through process.
	 */
	PositionStore tableTree;
	/**
	 * Range collections shifted on insert and trimmed on delete together with the position stores.
	 */
	DocumentBinders paragraphRanges;
	DocumentBinders bookmarkRanges;
	DocumentBinders spanRanges;

	@Override
	public EditorSession getStory() {
		return getWordDocument();
	}

	/**
	 * Reads one Java-serialized object from bytes[start, start + length); checked failures become
	 * RuntimeException and unchecked ones are rethrown unchanged, with a stack trace printed first
	 * only when DebugUtils.enabled.
	 */
	protected static Object deserialize(byte[] bytes, int start, int length) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes, start,
					length);
			ObjectInputStream ois = new ObjectInputStream(bis);
			Object o = ois.readObject();
			ois.close();
			bis.close();
			ois.close();
			bis.close();
			return o;
		} catch (java.lang.RuntimeException e) {
			if (DebugUtils.enabled) {
				e.printStackTrace();
			}
			throw e;
		} catch (java.lang.Exception e) {
			if (DebugUtils.enabled) {
				e.printStackTrace();
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers with the journal and opens the temporary text file "txt" + tempId. With preserve
	 * false it seeds a one-character text, a single newline, and keys an EMPTY holder at position
	 * 0 in the span, paragraph and section stores, so that newline ends the first run, paragraph
	 * and section; with preserve true those stores start empty.
	 */
	public TextDocument(DocumentJournal containingDocument, int tempId,
			boolean preserve) throws IOException {
		this.documentRef = new WeakReference<DocumentJournal>(
				containingDocument);
		containingDocument.addDocumentListener(this);
		this.docId = tempId;
		this.textStore = new TextTree(containingDocument.tempFiles, "txt"
				+ tempId, true);
		this.charSpanTree = new ProcessingMap(this);
		this.paragraphTree = new ProcessingMap(this);
		this.sectionTree = new ProcessingMap(this);
		if (!preserve) {
			this.textStore.append("\n");
			EmptyProperties emptyProp = EmptyProperties.EMPTY;
			PropsHolder props = new PropsHolder((ElementProperties) emptyProp, getAuthorId());
			this.charSpanTree.put(props, 0);
			props = new PropsHolder((ElementProperties) emptyProp, getAuthorId());
			this.paragraphTree.put(props, 0);
			props = new PropsHolder((ElementProperties) emptyProp, getAuthorId());
			this.sectionTree.put(props, 0);
		}
		// Created after the preserve branch and never seeded, so a new story has no table marks.
		this.tableTree = new PositionMap();
		this.paragraphRanges = new DocumentBinders(true);
		this.bookmarkRanges = new DocumentBinders(true);
		this.spanRanges = new DocumentBinders(true, false);
	}

	/**
	 * Attaches properties as a bookmark from startCP to startCP + length; the undo comes from the
	 * bookmark collection and record code 10 replays back into this method.
	 */
	@Override
	public void insertRange(int startCP, int length,
			ElementProperties properties) {
		pushUndo(bookmarkRanges.addProps(startCP, startCP + length, properties,
				null));
		sendObjectCommand(CMD_SET_BOOKMARK_PROPS, startCP, length, properties);
	}

	/**
	 * Writes two ints, a record code and a position from its callers, as an 8-byte record; replay
	 * requires that exact length.
	 */
	protected void sendIntPair(int i, int j) {
		try {
			DocumentJournal doc = documentRef.get();
			if (doc != null) {
				byte[] b = this.commandBuffer;
				LittleEndianBytes.writeInt(b, 0, i);
				LittleEndianBytes.writeInt(b, 4, j);
				doc.appendTextRecord(docId, b, 8);
			}
		} catch (Exception any) {
			throw new RuntimeException(any);
		}
	}

	/**
	 * Record layout: code, index, character count, then each char as a 2-byte UTF-16 unit, 12 + 2n
	 * bytes in all; inserting "ab" gives 16 bytes.
	 */
	protected void sendTextCommand(int cmd, int index, CharSequence text) {
		try {
			DocumentJournal doc = documentRef.get();
			if (doc != null) {
				int length = text.length();
				byte[] b = this.commandBuffer;
				// length << 1 is two bytes per char; the larger array is used only for this call
				// and not kept in commandBuffer.
				if (this.commandBuffer.length < (length << 1) + 12) {
					b = new byte[12 + (length << 1)];
				}
				LittleEndianBytes.writeInt(b, 0, cmd);
				LittleEndianBytes.writeInt(b, 4, index);
				LittleEndianBytes.writeInt(b, 8, length);
				int offset = 12;
				for (int i = 0; i < length; i++) {
					LittleEndianBytes.writeShort(b, offset, (short) text.charAt(i));
					offset += 2;
				}
				doc.appendTextRecord(docId, b, offset);
			}
		} catch (Exception any) {
			throw new RuntimeException(any);
		}
	}

	/**
	 * 12-byte record of three ints; callers pass the record code first, then a start and a count.
	 */
	protected void sendIntTriple(int index, int length, int textLength) {
		try {
			DocumentJournal doc = documentRef.get();
			if (doc != null) {
				byte[] b = this.commandBuffer;
				LittleEndianBytes.writeInt(b, 0, index);
				LittleEndianBytes.writeInt(b, 4, length);
				LittleEndianBytes.writeInt(b, 8, textLength);
				doc.appendTextRecord(docId, b, 12);
			}
		} catch (Exception any) {
			throw new RuntimeException(any);
		}
	}

	/**
	 * 16-byte record of four ints, a code plus three arguments; the replay cases for these require
	 * exactly 16 bytes.
	 */
	protected void sendIntQuad(int i, int j, int index, int length) {
		try {
			DocumentJournal doc = documentRef.get();
			if (doc != null) {
				byte[] b = this.commandBuffer;
				LittleEndianBytes.writeInt(b, 0, i);
				LittleEndianBytes.writeInt(b, 4, j);
				LittleEndianBytes.writeInt(b, 8, index);
				LittleEndianBytes.writeInt(b, 12, length);
				doc.appendTextRecord(docId, b, 16);
			}
		} catch (Exception any) {
			throw new RuntimeException(any);
		}
	}

	/**
	 * Object record of code, index and length as ints followed by the serialized object, so the
	 * object starts at byte 12. A serialization failure throws, while a failure appending to the
	 * journal is only printed, after the edit and its undo are already in place.
	 */
	protected void sendObjectCommand(int cmd, int index, int length,
			Object obj) {
		DocumentJournal doc = documentRef.get();
		if (doc != null) {
			commandStream.reset();
			try {
				LittleEndianBytes.writeInt(cmd, commandStream);
				LittleEndianBytes.writeInt(index, commandStream);
				LittleEndianBytes.writeInt(length, commandStream);

				// A new ObjectOutputStream per record writes its own stream header, which lets
				// deserialize read each record on its own.
				ObjectOutputStream oos = new ObjectOutputStream(commandStream);
				oos.writeObject(obj);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			try {
				doc.appendTextRecord(docId, commandStream.toByteArray(),
						commandStream.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the three-int form without the length, so the object starts at byte 8, matching the
	 * length - 8 used in replay.
	 */
	protected void sendObjectCommand(int cmd, int index, Object obj) {
		DocumentJournal doc = documentRef.get();
		if (doc != null) {
			commandStream.reset();
			try {
				LittleEndianBytes.writeInt(cmd, commandStream);
				LittleEndianBytes.writeInt(index, commandStream);

				ObjectOutputStream oos = new ObjectOutputStream(commandStream);
				oos.writeObject(obj);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			try {
				doc.appendTextRecord(docId, commandStream.toByteArray(),
						commandStream.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Code only, so the object starts at byte 4 and replay reads it from there to the record end.
	 */
	protected void sendObjectCommand(int cmd, Object obj) {
		DocumentJournal doc = documentRef.get();
		if (doc != null) {
			commandStream.reset();
			try {
				LittleEndianBytes.writeInt(cmd, commandStream);

				ObjectOutputStream oos = new ObjectOutputStream(commandStream);
				oos.writeObject(obj);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			try {
				doc.appendTextRecord(docId, commandStream.toByteArray(),
						commandStream.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as insertRange but on paragraphRanges, passing this to addProps, with record
	 * code 9.
	 */
	@Override
	public void replaceRange(int startCP, int length,
			ElementProperties properties) {
		pushUndo(paragraphRanges.addProps(startCP, startCP + length,
				properties, this));
		sendObjectCommand(CMD_SET_PARAGRAPH_RANGE_PROPS, startCP, length,
				properties);
	}

	/**
	 * Span-range counterpart with record code 11.
	 */
	@Override
	public void appendRange(int index, int length, ElementProperties props) {
		pushUndo(spanRanges.addProps(index, index + length, props, this));
		sendObjectCommand(CMD_SET_SPAN_RANGE_PROPS, index, length, props);
	}

	/**
	 * Public entry that always writes the journal record.
	 */
	@Override
	public void insertRunAt(int index, ElementProperties props) {
		addParagraphProperties(index, props, true);
	}

	/**
	 * Inserts a new paragraph holder at pos, splitting the paragraph containing pos so that pos
	 * becomes its last character. The holder is placed before the HoldersInsertUndo is pushed, so
	 * the command is recorded already done. Listeners get one replace covering the split paragraph
	 * and the one after it: with keys at 2 and 9, a holder at 4 gives start 3 and end 9, a count
	 * of 7.
	 */
	public void addParagraphProperties(int pos, ElementProperties props,
			boolean remote) {
		HoldersInsertUndo command = new HoldersInsertUndo();
		PropsHolder created = createParagraphHolder(pos, props);
		command.textDocument = this;
		command.holder = created;
		command.index = pos;
		int start = this.paragraphTree.previousKey(pos) + 1;
		int end = pos;
		// When pos is the last character there is no following paragraph, so the range ends at
		// pos.
		if (pos + 1 < this.textStore.textLength()) {
			end = this.paragraphTree.getStart(pos + 1);
		}
		pushUndo(command);
		notifyParagraphsChanged(start, end - start + 1);
		if (remote) {
			sendObjectCommand(CMD_ADD_PARAGRAPH_PROPS, pos, props);
		}
	}

	@Override
	public void appendRun(int pos, ElementProperties properties) {
		addSectionProperties(pos, properties, true);
	}

	/**
	 * Section counterpart of addParagraphProperties, using the section store and a
	 * HoldersRemoveUndo; listeners still hear about it through the paragraph-change callback, and
	 * record code 18 replays it.
	 */
	public void addSectionProperties(int pos, ElementProperties props,
			boolean remote) {
		HoldersRemoveUndo command = new HoldersRemoveUndo();
		PropsHolder created = createSectionHolder(pos, props);
		command.textDocument = this;
		command.holder = created;
		command.index = pos;
		int start = this.sectionTree.previousKey(pos) + 1;
		int end;
		if (pos + 1 >= this.textStore.textLength()) {
			end = pos;
		} else {
			end = this.sectionTree.getStart(pos + 1);
		}
		pushUndo(command);
		notifyParagraphsChanged(start, end + 1 - start);
		if (remote) {
			sendObjectCommand(CMD_ADD_SECTION_PROPS, pos, props);
		}
	}

	@Override
	public void addListener(ModificationListener listener) {
		this.textListeners.add(listener);
	}

	@Override
	public void removeListener(ModificationListener listener) {
		this.textListeners.remove(listener);
	}

	/**
	 * Hands the command to the journal's setSpan; if the journal has been collected the command is
	 * dropped and the edit cannot be undone.
	 */
	protected void pushUndo(final UndoCommand undo) {
		DocumentJournal doc = documentRef.get();
		if (doc != null) {
			doc.setSpan(undo);
		}
	}

	@Override
	public void onShow() {
		// Relays the view's show event to every listener as onCommit.
		Iterator<ModificationListener> p = this.textListeners.iterator();
		while (p.hasNext()) {
			p.next().onCommit();
		}
	}

	/**
	 * The second argument acts as an end offset: the check needs start < length ≤ text length.
	 * Walks paragraphs from start through the one holding the last character and returns true at
	 * the first list paragraph whose level plus index stays within 0 through 8; level 3 with index
	 * -2 passes, level 8 with index 1 does not.
	 */
	@Override
	public boolean isInRange(int start, int length, int index) {
		boolean result = false;
		if (start < length && length <= length()) {
			// Key of the paragraph containing the last character of the range; the loop stops once
			// it has passed that key.
			int pos = this.paragraphTree.getStart(length - 1);
			PositionListIterator i = this.paragraphTree.iterator(start);
			ParagraphPropertyResolver paraProps = new ParagraphPropertyResolver();
			while (i.hasNext()) {
				// currentPosition is read before next, so position is the key of the holder about
				// to be consumed.
				int position = i.currentPosition();
				i.next();
				// Loads the list id and level for that paragraph through
				// ParagraphPropertyResolver, using the journal.
				paraProps.loadParagraph(getWordDocument(), this, position);
				if (paraProps.getListId() >= 0) {
					int pListLevel = index + paraProps.getListLevel();
					if (pListLevel >= 0 && pListLevel <= 8) {
						result = true;
						break;
					}
				}
				if (position >= pos) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Changes the list level that the paragraph at pos uses: a ListLevelUndo is built for the
	 * paragraph's list id and level, applied by redo and then pushed, with record code 21. A
	 * paragraph outside any list, id below 0, produces no change and no record.
	 */
	@Override
	public void prependRun(int pos, ElementProperties properties) {
		DocumentJournal doc = getWordDocument();
		ParagraphPropertyResolver paraProps = new ParagraphPropertyResolver();
		paraProps.loadParagraph(doc, this, pos);
		int listId = paraProps.getListId();
		int listLevel = paraProps.getListLevel();
		if (listId >= 0) {
			ListLevelUndo command = new ListLevelUndo(this, listId, listLevel,
					properties);
			command.redo();
			pushUndo(command);
			sendObjectCommand(CMD_CHANGE_LIST_PROPS, pos, properties);
		}
	}

	/**
	 * Releases the command stream and listeners and drops the view and the span, paragraph and
	 * section stores; later calls that read those stores throw NullPointerException.
	 */
	public void close() {
		try {
			this.commandStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.textListeners.clear();
		this.view = null;
		this.charSpanTree = null;
		this.paragraphTree = null;
		this.sectionTree = null;
	}

	@Override
	public void removeAt(int index) {
	}

	@Override
	public void copyRangeFrom(int start, int end, DocumentJournal doc) {
		new RangeCopier().copyRange(start, end, this, doc);
	}

	/**
	 * Deletes length characters at index in one undoable step: the text is cut first, then each
	 * store and range collection gives up what lay in the range, and every removed piece goes into
	 * its own field of one RangeEdit. The span store's holders go to sectionBinder, the section
	 * store's to charBinder and the table marks to fieldBinder. Record code 0 replays here.
	 */
	@Override
	public void setFontSize(int index, int length) {
		RangeEdit command = new RangeEdit(this, index, length);
		command.nestedBinder = this.textStore.replaceSpan(index, length, null);
		command.sectionBinder = extractDeletedSpanProps(this.charSpanTree,
				index, length, null);
		command.paragraphBinder = extractDeletedParagraphs(
				this.paragraphTree, index, length, null);
		command.charBinder = extractDeletedRuns(this.sectionTree,
				index, length, null);
		command.fieldBinder = extractDeletedTables(this.tableTree,
				index, length);
		command.singleElementBinder = this.paragraphRanges.deleteRanges(index, length, null);
		command.bookmarkBinder = this.bookmarkRanges.deleteRanges(index, length, null);
		command.fieldElementBinder = this.spanRanges.deleteRanges(index, length, null);
		pushUndo(command);
		notifyDeleted(index, length);
		// Only when a paragraph mark was removed are listeners told about the merged paragraph,
		// from index to its key; with the merged key at 12 after deleting at 5, that is 8
		// characters.
		if (command.paragraphBinder != null) {
			notifyParagraphsChanged(index, 1 + this.paragraphTree.getStart(index)
					- index);
		}
		sendIntTriple(CMD_DELETE_TEXT, index, length);
	}

	/**
	 * Removes paragraph holders keyed in [start, start + length) and returns them in a
	 * ParagraphBinder, or null when no mark was inside. With command set and this range ending
	 * where command's range starts, as in repeated backspace, it extends command's binder to cover
	 * both deletions; any other command gives null and leaves the tree untouched.
	 */
	private ParagraphBinder extractDeletedParagraphs(PositionStore tree,
			int start, int length, RangeEdit command) {
		ParagraphBinder binder = null;
		if (command == null || start + length == command.start) {
			int length3 = length;
			if (command != null) {
				// length3 is the combined length of this deletion and the earlier one.
				length3 += command.length;
				if (command.paragraphBinder != null) {
					binder = command.paragraphBinder;
					binder.start = start;
					binder.length = length3;
				}
			}
			PositionListIterator i = tree.iterator(start);
			// No holder at or after start: nothing is removed and the tree is unchanged.
			if (!i.hasNext()) {
				return null;
			}
			int position;
			PropsHolder lastHolder;
			ArrayList<Serializable> oldHolders = null;
			IntList oldPositions = null;
			int end = start + length;
			position = i.currentPosition();
			// A paragraph mark lies inside the deleted text, so two paragraphs merge.
			if (position < end) {
				lastHolder = (PropsHolder) i.next();
				// Merging: the earlier holders are set aside so the ones found now, which lie
				// before them in the text, are listed first.
				if (binder != null) {
					oldHolders = binder.holders;
					oldPositions = binder.positions;
					binder.holders = new ArrayList<Serializable>();
					binder.positions = new IntList();
				} else {
					binder = new ParagraphBinder(start, length3);
				}
				binder.addHolder(lastHolder, position);
				while (i.hasNext()) {
					position = i.currentPosition();
					if (position < end) {
						binder.addHolder((PropsHolder) i.next(), position);
						continue;
					}
					// Reached at the first key at or past end, the mark of the paragraph that
					// survives the merge.
					if (oldHolders != null) {
						if (oldHolders.size() > 0) {
							int count = oldHolders.size();
							for (int j = 0; j < count; ++j) {
								Serializable oldHolder = oldHolders.get(j);
								int pos = oldPositions.get(j);
								binder.addHolder(oldHolder, pos);
							}
						}
					} else {
						// No earlier paragraph binder, so the surviving mark is recorded here at
						// the place it held before the earlier deletion: if 3 characters were
						// deleted before and the mark is now at 15, it is stored at 18. Without a
						// command adj is 0.
						int adj = length3 - length;
						binder.addHolder((PropsHolder) i.next(),
								position + adj);
					}
					// The first removed holder takes the surviving mark's key, so the merged
					// paragraph carries the properties of the first paragraph whose mark was
					// deleted; deleteRange then cuts the deleted text from the tree.
					tree.put(lastHolder, position);
					tree.deleteRange(start, end);
					return binder;
				}
				// the tree ended before the deleted range did
				return null;
			} else {
				// No mark inside the range: the tree is still cut by deleteRange and the binder,
				// if any, is returned unchanged.
				tree.deleteRange(start, end);
			}
		}
		return binder;
	}

	/**
	 * Collects every holder keyed in [start, start + length) into a CharBinder and then cuts that
	 * range from the tree. Under the same adjacency rule as paragraphs it extends an earlier
	 * binder, appending the new holders after the ones it already holds; it returns null when
	 * nothing was found and no earlier binder existed.
	 */
	private CharBinder extractDeletedRuns(PositionStore tree, int start,
			int length, RangeEdit command) {
		CharBinder runs = null;
		if (command == null || start + length == command.start) {
			int length3 = length;
			if (command != null) {
				length3 += command.length;
				if (command.charBinder != null) {
					runs = command.charBinder;
					runs.start = start;
					runs.length = length3;
				}
			}
			int end = start + length;
			PositionListIterator i = tree.iterator(start);
			while (i.hasNext()) {
				int position = i.currentPosition();
				if (position >= end) {
					break;
				}
				if (runs == null) {
					runs = new CharBinder(start, length3);
				}
				runs.addHolder((Serializable) i.next(),
						position);
			}
			tree.deleteRange(start, start + length);
		}
		return runs;
	}

	/**
	 * Collects run holders from the deleted range into a SectionBinder. Because keys mark the last
	 * character of a run, a run that starts before the range and ends inside it would lose its
	 * key; its holder is kept as the binder's first holder and put back at start - 1 after the
	 * cut. A non-adjacent command gives null.
	 */
	private SectionBinder extractDeletedSpanProps(PositionStore tree,
			int start, int length, RangeEdit command) {
		if (command == null || start + length == command.start) {
			int end = start + length;
			PropsHolder tail = null;
			SectionBinder binder = null;
			int helper = end;
			int length3 = length;
			if (command != null) {
				length3 += command.length;
				if (command.sectionBinder != null) {
					binder = command.sectionBinder;
					binder.start = start;
					binder.length = length3;
					// The earlier step put its own first holder back at its start - 1, which is
					// end - 1 here; keys from end - 1 on are left out of the loop, and the flag is
					// cleared so this step can record its own first holder.
					if (binder.hasFirstHolder) {
						helper--;
						binder.hasFirstHolder = false;
					}
				}
			}
			PositionListIterator i;
			// At position 0 there is no earlier character that a run could be carried back to.
			if (start <= 0) {
				i = tree.iterator(start);
			} else {
				i = tree.iterator(start - 1);
				int pos = i.currentPosition();
				// The first key at or after start - 1 lies inside the range, so the run covering
				// start - 1 ends in the deleted text.
				if (pos >= start && pos < end) {
					tail = (PropsHolder) i.next();
					if (binder == null) {
						binder = new SectionBinder(start, length3);
					}
					binder.setFirstHolder(tail, pos);
				} else if (pos == start - 1) {
					i.next();
				}
			}
			while (i.hasNext()) {
				int position = i.currentPosition();
				if (position >= helper) {
					break;
				}
				PropsHolder newEl = (PropsHolder) i.next();
				if (binder == null) {
					binder = new SectionBinder(start, length3);
				}
				binder.addHolder(newEl, position);
			}
			tree.deleteRange(start, end);
			if (tail != null) {
				// Put back after deleteRange so the characters before start still end a run.
				tree.put(tail, start - 1);
			}
			return binder;
		}
		return null;
	}

	/**
	 * Reads table marks keyed after start up to start + length, cuts [start + 1, start + 1 +
	 * length) and returns the marks in a FieldBinder only when nesting stays balanced. Depth
	 * starts at getLineStart(start): an active mark must go deeper, a mark holding table
	 * properties lowers it by one, an inactive one is allowed only above the starting depth, and
	 * depth may not fall below where it began. Breaks found before the cut leave the tree
	 * unchanged.
	 */
	private FieldBinder extractDeletedTables(PositionStore tree, int start,
			int length) {
		FieldBinder result = null;
		int prevDepth;
		int endDepth = prevDepth = getLineStart(start);
		TableProps prevCommand = null;
		PositionListIterator i = tree.iterator(start);
		// A mark exactly at start is consumed; it is kept as prevCommand only when active for
		// table properties, and then the range is not handled if the depth before start exceeds
		// the depth at start.
		if (i.hasNext() && i.currentPosition() == start) {
			prevCommand = (TableProps) i.next();
			if (!prevCommand.isActive(PropertyType.tableProperties)) {
				prevCommand = null;
			} else {
				if (start <= 0) {
					prevDepth = 0;
				} else {
					prevDepth = getLineStart(start - 1);
				}
				if (prevDepth > endDepth) {
					return null;
				}
			}
		}
		TableProps command = null;
		// Exclusive bound for mark keys, one past start + length.
		int length3 = start + 1 + length;
		int pos;
		while (i.hasNext()) {
			pos = i.currentPosition();
			if (pos >= length3) {
				break;
			}
			command = (TableProps) i.next();
			if (!command.hasProperties(PropertyType.tableProperties)) {
				if (!command.isActive(PropertyType.tableProperties)) {
					if (endDepth <= prevDepth) {
						return null;
					}
				} else {
					int newDepth = command.getLevel();
					if (newDepth <= endDepth) {
						return null;
					}
					endDepth = newDepth;
				}
			} else {
				--endDepth;
				if (endDepth < prevDepth
						+ (prevCommand != null ? 1 : 0)) {
					return null;
				}
			}
			if (result == null) {
				result = new FieldBinder(start + 1, length);
			}
			result.addHolder(command, pos);
		}
		// When any mark was read, the last one must hold table properties.
		if (command != null) {
			if (!command.hasProperties(PropertyType.tableProperties)) {
				return null;
			}
		}
		// The cut happens before the final balance checks below.
		tree.deleteRange(start + 1, start + 1 + length);
		if (prevCommand == null) {
			// Without a mark at start, depth must end where it started or the binder is discarded.
			if (endDepth != prevDepth) {
				result = null;
			}
		} else {
			if (endDepth <= prevDepth) {
				return null;
			}
			// The mark at start has its level compared with the final depth: above the level
			// returns null, equal returns the binder, below it records the difference. With level
			// 3 and final depth 2 the binder gets indent delta 1 and the mark's ref count becomes
			// 2.
			int newDepth = prevCommand.getLevel();
			if (endDepth >= newDepth) {
				if (endDepth != newDepth) {
					return null;
				}
				return result;
			}
			if (result == null) {
				result = new FieldBinder(start + 1, length);
			}
			result.setIndentDelta(newDepth - endDepth);
			prevCommand.setRefCount(endDepth);
		}
		return result;
	}

	/**
	 * Places a TableProperties mark at pos through a TablePropertyChange applied at once by redo;
	 * record code 3 replays it with remote false.
	 */
	private void endTable(int pos, boolean remote) {
		TablePropertyChange command = new TablePropertyChange(
				this, pos, new TableProperties(),
				PropertyType.tableProperties);
		command.redo();
		pushUndo(command);
		if (remote) {
			sendIntPair(CMD_END_TABLE, pos);
		}
	}

	/**
	 * Cell counterpart with CellProperties and record code 5.
	 */
	private void endTableCell(int pos, boolean remote) {
		TablePropertyChange command = new TablePropertyChange(
				this, pos, new CellProperties(),
				PropertyType.cellProperties);
		command.redo();
		pushUndo(command);
		if (remote) {
			sendIntPair(CMD_END_CELL, pos);
		}
	}

	/**
	 * Row counterpart with ElementType2 under tableRowProperties and record code 4.
	 */
	private void endTableRow(int pos, boolean remote) {
		TablePropertyChange command = new TablePropertyChange(
				this, pos, new ElementType2(),
				PropertyType.tableRowProperties);
		command.redo();
		pushUndo(command);
		if (remote) {
			sendIntPair(CMD_END_ROW, pos);
		}
	}

	/**
	 * Replays one journal record of exactly length bytes. The first little-endian int selects the
	 * action; the case labels are that code plus one. Fixed-size records are length-checked and
	 * throw "bad command" on a mismatch. Edits are called with remote=false or through paths that
	 * append their own record.
	 */
	void replayCommand(byte[] b, int length) {
		int offset = 4;
		int command = LittleEndianBytes.readInt(b);
		switch (command + 1) {
		case 0:
			return;
		// Codes 0, 13 and 20 carry an index and a count in 12 bytes and go to plain deletion,
		// merging deletion and list reset.
		case 1:
		case 14:
		case 21: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			offset += 4;
			int count = LittleEndianBytes.readIntAt(b, offset);
			if (12 != length) {
				throw new RuntimeException("bad command");
			}
			if (command != 20) {
				if (command != 13) {
					setFontSize(index, count);
					return;
				}
				setFontColor(index, count);
				return;
			}
			setFontStyle(index, count);
			return;
		}
		// Text records: code 1 goes through insertTextWithSpan without writing again, code 12 goes
		// through insertText, which extends the current TextInserter.
		case 2:
		case 13: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			int lengthOffset = offset + 4;
			// the character count is kept in offset
			offset = LittleEndianBytes.readIntAt(b, lengthOffset);
			int charOffset = lengthOffset + 4;
			StringBuilder text = new StringBuilder(offset);
			for (int n = 0; n < offset; n++) {
				text.append((char) LittleEndianBytes.readShortFrom(
						b, charOffset));
				charOffset += 2;
			}
			// The record must end right after the last char, so a 2-character insert must be
			// exactly 16 bytes.
			if (charOffset != length) {
				throw new RuntimeException("bad command");
			}
			if (command != 12) {
				insertTextWithSpan(index, text, false);
				return;
			}
			insertText(index, text);
			return;
		}
		// Code 2, start of table, is decoded after the switch.
		case 3:
			break;
		case 4: {
			int pos = LittleEndianBytes.readIntAt(b, offset);
			if (8 != length) {
				throw new RuntimeException("bad command");
			}
			endTable(pos, false);
			return;
		}
		case 5: {
			int pos = LittleEndianBytes.readIntAt(b, offset);
			if (8 != length) {
				throw new RuntimeException("bad command");
			}
			endTableRow(pos, false);
			return;
		}
		case 6: {
			int pos = LittleEndianBytes.readIntAt(b, offset);
			if (8 != length) {
				throw new RuntimeException("bad command");
			}
			endTableCell(pos, false);
			return;
		}
		// Paragraph holder record: position at byte 4, serialized properties from byte 8 to the
		// end.
		case 7: {
			int pos = LittleEndianBytes.readIntAt(b, offset);
			offset += 4;
			addParagraphProperties(pos,
					(ElementProperties) deserialize(b, offset, length - 8), false);
			return;
		}
		// Code 7 stores an end offset rather than a length, written so by applySpanProperties,
		// hence the end - index passed on.
		case 8: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			int propsOffset = offset + 4;
			int end = LittleEndianBytes.readIntAt(b, propsOffset);
			propsOffset += 4;
			ElementProperties properties = (ElementProperties) deserialize(b,
					propsOffset, length - 12);
			prependRange(index, end - index, properties);
			return;
		}
		// Code 8 carries an index and a count for mergeRange.
		case 9: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			int propsOffset = offset + 4;
			int count = LittleEndianBytes.readIntAt(b, propsOffset);
			propsOffset += 4;
			mergeRange(index, count,
					(ElementProperties) deserialize(b, propsOffset, length - 12));
			return;
		}
		// Codes 9, 10 and 11 share one layout and go to paragraph ranges, bookmarks and span
		// ranges.
		case 10:
		case 11:
		case 12: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			int propsOffset = offset + 4;
			int count = LittleEndianBytes.readIntAt(b, propsOffset);
			propsOffset += 4;
			ElementProperties properties = (ElementProperties) deserialize(b,
					propsOffset, length - 12);
			if (command != 9) {
				if (command != 10) {
					if (command != 11) {
						throw new RuntimeException("bad command");
					}
					appendRange(index, count, properties);
					return;
				}
				insertRange(index, count, properties);
				return;
			}
			replaceRange(index, count, properties);
			return;
		}
		// Code 14 carries three int arguments for the TableInserter path.
		case 15: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			int argOffset = offset + 4;
			int count = LittleEndianBytes.readIntAt(b, argOffset);
			argOffset += 4;
			int third = LittleEndianBytes.readIntAt(b, argOffset);
			if (16 != length) {
				throw new RuntimeException("bad command");
			}
			setParagraphSpacing(index, count, third);
			return;
		}
		// Code 15 holds only a bookmark name; the range is found again by that name in this story.
		case 16:
			addChange(findChange((String) deserialize(b, offset,
					length - offset)));
			return;
		// Code 16 came from removeData and code 17 from putData; both carry only a serialized
		// object.
		case 17:
			removeData((Serializable) deserialize(b, offset, length
					- offset));
			return;
		case 18:
			putData((Serializable) deserialize(b, offset, length
					- offset));
			return;
		// Code 18 is a section holder record with the same layout as code 6.
		case 19: {
			int pos = LittleEndianBytes.readIntAt(b, offset);
			offset += 4;
			addSectionProperties(pos,
					(ElementProperties) deserialize(b, offset, length - 8), false);
			return;
		}
		// Code 19 carries index, count and level delta for setParagraphIndent.
		case 20: {
			int index = LittleEndianBytes.readIntAt(b, offset);
			int argOffset = offset + 4;
			int count = LittleEndianBytes.readIntAt(b, argOffset);
			argOffset += 4;
			int delta = LittleEndianBytes.readIntAt(b, argOffset);
			if (16 != length) {
				throw new RuntimeException("bad command");
			}
			setParagraphIndent(index, count, delta);
			return;
		}
		// Code 21 is a list level change for the paragraph at pos.
		case 22: {
			int pos = LittleEndianBytes.readIntAt(b, offset);
			offset += 4;
			prependRun(pos, (ElementProperties) deserialize(b, offset,
					length - 8));
			return;
		}
		// Code 22 is the embedded-file record written by addStream.
		case 23:
			addStream((EmbeddedFile) deserialize(b, offset, length - offset));
			return;
		// Any other code, 23 included, reads two ints and returns without changing the story.
		default:
			LittleEndianBytes.readIntAt(b, offset);
			LittleEndianBytes.readIntAt(b, offset + 4);
			return;
		}
		// Reached only through the break statement of case 3. Every other case returns.
		int pos = LittleEndianBytes.readIntAt(b, offset);
		// The start-of-table record must be exactly 8 bytes.
		if (offset + 4 != length) {
			throw new RuntimeException("bad command");
		}
		startTable(pos, false);
	}

	/**
	 * Start of the element holding pos is one past the previous key: with keys 4 and 9, position 6
	 * gives 5.
	 */
	@Override
	public int findRangeStart(int pos, PropertyType eltType) {
		PositionStore tree = getTreeForType(eltType);
		return tree.previousKey(pos) + 1;
	}

	/**
	 * Walks table marks backwards from charOffset + 1 looking for one active for hintProps at
	 * exactly level; a deeper active mark is remembered as a fallback. Once a positive result
	 * exists, a cell mark with baseCount below level ends the search. Returns -1 when nothing
	 * matches.
	 */
	@Override
	public int findRangeEnd(int charOffset, int level,
			PropertyType hintProps) {
		PositionListIterator i = tableTree.iterator(charOffset + 1);
		int result = -1;
		while (i.hasPrevious()) {
			TableProps tail = (TableProps) i.previous();
			if (tail.isActive(hintProps)) {
				int depth = tail.getLevel();
				if (depth == level) {
					result = i.currentPosition();
					break;
				}
				if (depth > level) {
					result = i.currentPosition();
				}
			}
			if (tail.hasProperties(PropertyType.cellProperties)
					&& tail.baseCount < level) {
				if (result > 0) {
					break;
				}
			}
		}
		return result;
	}

	@Override
	public int getStartOffset(int charOffset) {
		return this.paragraphRanges.getRunEnd(charOffset);
	}

	/**
	 * Finds the bookmark whose key-400 string equals name; properties without that key are
	 * compared as an empty string.
	 */
	@Override
	public DocumentBinders.RangeSpan findChange(final String name) {
		DocumentBinders.RangeSpan range = this.bookmarkRanges
				.findRange(new DocumentBinders.Predicate() {
					final String targetName;
					{
						this.targetName = name;
					}

					public boolean matchesName(ElementProperties props) {
						return props.getString(400, "").equals(name);
					}

					@Override
					public boolean accept(Object object) {
						return matchesName((ElementProperties)object);
					}
				});
		return range;
	}

	@Override
	public Collection getBookmarks() {
		return this.bookmarkRanges.getRangeList();
	}

	@Override
	public IndexedIterator getBookmarkProperties() {
		return this.bookmarkRanges.iterateAll();
	}

	@Override
	public BoundedListIterator getParagraphRangesAt(int charOffset) {
		return this.paragraphRanges.getElementsAt(charOffset);
	}

	@Override
	public Object getParagraphRanges() {
		return this.paragraphRanges;
	}

	@Override
	public IndexedIterator getParagraphRangeProperties() {
		return this.paragraphRanges.iterateAll();
	}

	/**
	 * Returns the journal's docVersion, the stamp given to new holders; it dereferences the weak
	 * reference without a null check, so the journal must still be alive.
	 */
	protected int getAuthorId() {
		return documentRef.get().docVersion;
	}

	@Override
	public DocumentBinders.RangeSpan findChangeAt(
			ElementProperties props, int authorId) {
		return this.spanRanges.getRangeOf(props, authorId);
	}

	@Override
	public BoundedListIterator getSpanRangesAt(int charOffset) {
		return this.spanRanges.getElementsAt(charOffset);
	}

	@Override
	public Object getSpanRanges() {
		return this.spanRanges;
	}

	@Override
	public IndexedIterator getSpanRangeProperties() {
		return this.spanRanges.iterateAll();
	}

	@Override
	public IndexedIterator getRunsRange(int index,
			int length) {
		return this.spanRanges.iterateBetween(index, length);
	}

	@Override
	public void applyFormat(ElementProperties props, int r,
			TextRange textRange) {
		this.spanRanges.findSpanBounds(props, r, textRange);
	}

	public int getId() {
		return this.docId;
	}

	@Override
	public ElementProperties getRunRange(int pos,
			final int level, PropertyType propsType) {
		// Walks table marks forward from pos + 1 and returns the first one holding propsType at
		// exactly level; a mark of that type at a shallower level ends the search. Without a match
		// the type's default is returned, and any type other than cell, row or table throws.
		PositionListIterator i = this.tableTree.iterator(pos + 1);
		ElementProperties props;
		while (i.hasNext()) {
			TableProps holder = (TableProps) i.next();
			if (!holder.hasProperties(propsType)) {
				continue;
			}
			if (holder.baseCount == level) {
				props = holder
						.getProperties(propsType);
				return props;
			}
			if (holder.baseCount < level) {
				break;
			}
		}
		// Types are compared by getValue here, unlike the identity checks in getTreeForType.
		if (propsType.getValue() == PropertyType.cellProperties
				.getValue()) {
			props = CellProperties.DEFAULT;
		} else if (propsType.getValue() == PropertyType.tableRowProperties
				.getValue()) {
			props = ElementType2.DEFAULT;
		} else if (propsType.getValue() == PropertyType.tableProperties
				.getValue()) {
			props = TableProperties.DEFAULT;
		} else {
			throw new IllegalArgumentException("Position is not in table.");
		}
		return props;
	}

	/**
	 * Created once on first use; being transient, it is null again after deserialization and
	 * rebuilt on the next call.
	 */
	public TextDocumentLoader getElementsInspector() {
		if (this.elementsInspector == null) {
			this.elementsInspector = new TextDocumentLoader(
					this);
		}
		return this.elementsInspector;
	}

	@Override
	public int countElements(int offset, int limit,
			PropertyType propertiesType) {
		PositionStore tree = getTreeForType(propertiesType);
		return tree.countInRange(offset, limit);
	}

	/**
	 * Returns the holder stored at pos in the store for the type, or defaultProperties when get
	 * finds none.
	 */
	@Override
	public ElementProperties getRunAt(
			int pos, PropertyType propertiesType) {
		PositionStore tree = getTreeForType(propertiesType);
		ElementProperties props = (PropsHolder) tree.get(pos);
		if (props == null) {
			props = this.defaultProperties;
		}
		return props;
	}

	protected PositionStore getSpanTree() {
		return this.charSpanTree;
	}

	/**
	 * Table nesting depth at charOffset, taken from the last mark before charOffset + 1: an active
	 * cell mark gives its level, a mark holding table properties gives baseCount - 1, anything
	 * else or no mark gives 0.
	 */
	@Override
	public int getLineStart(int charOffset) {
		int result = 0;
		PositionListIterator i = this.tableTree.iterator(charOffset + 1);
		if (!i.hasPrevious()) {
			result = 0;
		} else {
			TableProps tail = (TableProps) i.previous();
			if (tail.isActive(PropertyType.cellProperties)) {
				result = tail.getLevel();
			} else if (tail.hasProperties(PropertyType.tableProperties)) {
				result = tail.baseCount - 1;
			}
		}
		return result;
	}

	protected PositionStore getTableTree() {
		return this.tableTree;
	}

	@Override
	public CharSequence getTextRange(int offset, int count) {
		return this.textStore.getTextRange(offset, count);
	}

	@Override
	public int length() {
		return this.textStore.textLength();
	}

	/**
	 * Only span, paragraph and section types have stores, matched by identity; every other type,
	 * table types included, throws IllegalArgumentException.
	 */
	private PositionStore getTreeForType(PropertyType propertiesType) {
		PositionStore tree;
		if (propertiesType == PropertyType.spanProperties) {
			tree = this.charSpanTree;
		} else if (propertiesType == PropertyType.paragraphProperties) {
			tree = this.paragraphTree;
		} else if (propertiesType == PropertyType.sectionProperties) {
			tree = this.sectionTree;
		} else {
			throw new IllegalArgumentException(
					"No tree for this element type.");
		}
		return tree;
	}

	public DocumentJournal getWordDocument() {
		return this.documentRef.get();
	}

	@Override
	public boolean hasBookmarks() {
		if (this.bookmarkRanges.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getLineEnd(int charOffset) {
		return this.paragraphRanges.getRunLength(charOffset);
	}

	/**
	 * Characters from pos through the end of its element: the next key at or after pos, minus pos,
	 * plus one, so keys 4 and 9 with pos 6 give 4. With no later key it counts to the end of the
	 * text.
	 */
	@Override
	public int countAt(int pos, PropertyType eltType) {
		PositionStore tree = getTreeForType(eltType);
		int r = tree.getStart(pos);
		if (r < 0) {
			r = this.textStore.textLength() - pos;
		} else {
			r = r - pos + 1;
		}
		return r;
	}

	/**
	 * A -1 from the span ranges means no bound, so the rest of the text is returned.
	 */
	@Override
	public int getSpanLengthFrom(int charOffset) {
		int result = this.spanRanges.getRunLength(charOffset);
		if (result == -1) {
			result = length() - charOffset;
		}
		return result;
	}

	/**
	 * Distance from charOffset to the first later table mark that holds hintProps at depth len or
	 * shallower, or to the end of the text when none follows.
	 */
	@Override
	public int lengthRange(int charOffset, int len,
			final PropertyType hintProps) {
		PositionListIterator i = this.tableTree.iterator(charOffset + 1);
		while (true) {
			if (!i.hasNext()) {
				return this.textStore.textLength() - charOffset;
			}
			int result = i.currentPosition();
			TableProps tail = (TableProps) i.next();
			if (tail.hasProperties(hintProps)) {
				if (tail.baseCount <= len)
					return result - charOffset;
			}
		}
	}

	/**
	 * Moves every list paragraph touching the range by delta levels, clamped to 0 through 8: level
	 * 7 with delta 3 becomes 8, level 1 with delta -2 becomes 0. Only paragraphs whose level
	 * actually changes get a new versioned change and join the VersionedPropertiesRecord, which
	 * spans from the first paragraph's start to the last one's key.
	 */
	@Override
	public void setParagraphIndent(int start, int length, int delta) {
		// An empty range or one running past the text does nothing and writes no record.
		if (length > 0 && start + length <= length()) {
			int end = this.paragraphTree.getStart(start + length - 1);
			if (end != -1) {
				int authorId = getAuthorId();
				int countLength = this.paragraphTree.previousKey(start) + 1;
				VersionedPropertiesRecord command = new VersionedPropertiesRecord(
						this, countLength, end - countLength + 1);
				PositionListIterator i = this.paragraphTree.iterator(start);
				ParagraphPropertyResolver paraProps = new ParagraphPropertyResolver();
				int position;
				do {
					if (!i.hasNext()) {
						return;
					}
					position = i.currentPosition();
					PropsHolder holder = (PropsHolder) i.next();
					paraProps.loadParagraph(getWordDocument(), this, position);
					if (paraProps.getListId() >= 0) {
						int listLevel = delta + paraProps.getListLevel();
						if (listLevel < 0) {
							listLevel = 0;
						} else if (listLevel > 8) {
							listLevel = 8;
						}
						if (listLevel != paraProps.getListLevel()) {
							ParagraphProperties props = new ParagraphProperties();
							// The clamped level is written under key 210 and appended as a new
							// version stamped with docVersion.
							props.putProperty(210,
									IntProperty.fromValue(listLevel));
							holder.append(props, authorId);
							command.addHolder(holder);
						}
					}
				} while (position < end);
				// Applied and pushed only after all holders are collected; record code 19 keeps
				// start, length and delta.
				command.redo();
				pushUndo(command);
				sendIntQuad(CMD_CHANGE_PARAGRAPH_INDENT, start, length, delta);
			}
		}
	}

	/**
	 * Extends the most recent undo command of the looked-up class when this range ends exactly
	 * where its deletion began, as in repeated backspace, and that command holds no table marks.
	 * Otherwise it does a plain deletion through setFontSize.
	 */
	@Override
	public void setFontColor(int start, int length) {
		Class<?> deleteClass = null;
		try {
			deleteClass = Class.forName("com.lanrobex.office.word.textnode.RangeEdit");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		RangeEdit command = (RangeEdit) this.documentRef.get().currentUndo.findLast(deleteClass);
		// A step is never merged into a command that removed table marks, nor into one whose range
		// does not begin exactly where this one ends.
		if (command == null || start + length != command.start
				|| command.fieldBinder != null) {
			setFontSize(start, length);
		} else {
			command.nestedBinder = this.textStore.replaceSpan(start, length,
					command.nestedBinder);
			command.sectionBinder = extractDeletedSpanProps(this.charSpanTree,
					start, length, command);
			// Counts paragraph holders gained in this step: with 2 before and 3 after, one mark
			// was removed now and listeners are notified.
			int indentDelta = 0;
			if (command.paragraphBinder != null) {
				indentDelta = command.paragraphBinder.holders.size();
			}
			command.paragraphBinder = extractDeletedParagraphs(
					this.paragraphTree, start, length, command);
			if (command.paragraphBinder != null) {
				indentDelta = command.paragraphBinder.holders.size()
						- indentDelta;
			}
			command.charBinder = extractDeletedRuns(
					this.sectionTree, start, length, command);
			command.fieldBinder = extractDeletedTables(this.tableTree,
					start, length);
			// start and length are updated only after the extract calls, because those calls test
			// start + length against the old command.start and add the old command.length;
			// deleting 2 at 8 after 3 at 10 leaves start 8 and length 5.
			command.start = start;
			command.length += length;
			command.singleElementBinder = this.paragraphRanges.deleteRanges(start,
					length, command.singleElementBinder);
			command.bookmarkBinder = this.bookmarkRanges.deleteRanges(
					start, length, command.bookmarkBinder);
			command.fieldElementBinder = this.spanRanges.deleteRanges(
					start, length, command.fieldElementBinder);
			notifyDeleted(start, length);
			if (indentDelta > 0) {
				notifyParagraphsChanged(start,
						1 + this.paragraphTree.getStart(start) - start);
			}
			// Record code 13 replays back into this method.
			sendIntTriple(CMD_MERGE_DELETE_TEXT, start, length);
		}
	}

	/**
	 * Extends the current TextInserter with more typed text; when the journal has none, nothing at
	 * all happens.
	 */
	@Override
	public void insertText(int index, CharSequence text) {
		DocumentJournal doc = documentRef.get();
		Class<?> insertClass = null;
		try {
			insertClass = Class.forName("com.lanrobex.office.word.textnode.TextInserter");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		TextInserter command = (TextInserter) doc.currentUndo.findLast(insertClass);
		if (command != null) {
			int oldLength = text.length();
			command.length += oldLength;
			command.spanInsert = this.textStore.insertSpan(index, text,
					command.spanInsert);
			// Each store is shifted from its own anchor: paragraphs and sections at index, runs at
			// index - 1 and table marks at index + 1.
			this.paragraphTree.adjustLength(index, oldLength);
			this.sectionTree.adjustLength(index, oldLength);
			this.charSpanTree.adjustLength(index - 1, oldLength);
			this.tableTree.adjustLength(index + 1, oldLength);
			this.paragraphRanges.shiftRanges(index, oldLength);
			this.bookmarkRanges.shiftRanges(index, oldLength);
			this.spanRanges.shiftRanges(index, oldLength);
			notifyInserted(index, oldLength);
			// Record code 12 replays back into this method.
			sendTextCommand(CMD_INSERT_TEXT_SPAN, index, text);
			Class<?> spanPropsClass = null;
			try {
				spanPropsClass = Class.forName("com.lanrobex.office.word.textnode.RangePropertiesUndo");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			RangePropertiesUndo spanProps = (RangePropertiesUndo) doc.currentUndo.findLast(spanPropsClass);
			// A span-format command found in the journal grows by the same count, so its end moves
			// past the inserted text.
			if (spanProps != null) {
				spanProps.endPosition += oldLength;
			}
		}
	}

	@Override
	public void insertCharsAt(int charOffset, CharSequence characters) {
		insertTextWithSpan(charOffset, characters, true);
	}

	/**
	 * Turns the range into a hyperlink field: span key 0 is set to the journal's default span
	 * value, the value insertTextWithSpan tests for, and a span range whose key 700 holds the
	 * field code built from replacement is added. Each call pushes its own undo and writes its own
	 * record.
	 */
	@Override
	public void replaceText(int index, int count, String replacement) {
		FieldConstants code = new FieldConstants();
		code.putProperty(700, new ListLevelText(HyperlinkFieldParser.buildFieldCode(replacement)));
		SpanProperties span = new SpanProperties();
		span.putProperty(0, IntProperty
				.fromValue(this.documentRef.get()
						.getProperties().getDefaultSpanValue()));
		prependRange(index, count, span);
		appendRange(index, count, code);
	}

	/**
	 * Writes an embedded-file record and returns the journal's index for source; no undo is pushed
	 * here.
	 */
	@Override
	public int addStream(EmbeddedFile source) {
		sendObjectCommand(CMD_INSERT_IMAGE, source);
		return getWordDocument().indexOfEmbedded(source);
	}

	/**
	 * Inserts characters through a new TextInserter, then clears inherited span values on the new
	 * text: key 121 when the run at charOffset sets it, otherwise key 126 when it is true, and key
	 * 0 when a hyperlink field lies only on the far side. These follow-ups use remote false, since
	 * replaying the one text record reruns them.
	 */
	public void insertTextWithSpan(int charOffset, CharSequence characters,
			boolean remote) {
		// Checked before the insert, on the character left of charOffset.
		boolean isLocked = isLocked(charOffset);
		TextInserter insertText = new TextInserter();
		insertText.insertText(charOffset, characters, isLocked, this);
		pushUndo(insertText);
		// Read after the insert, so this is the run the new text landed in.
		ElementProperties props = getRunAt(charOffset,
				PropertyType.spanProperties);
		if (props.getInt(121, -1) == -1) {
			if (props.getBoolean(126, false)) {
				SingleElementProps tpl = new SingleElementProps(126, NullProperty.NULL_PROPERTY);
				applySpanProperties(charOffset, characters.length(), tpl, false);
			}
		} else {
			SingleElementProps tpl = new SingleElementProps(121, NullProperty.NULL_PROPERTY);
			applySpanProperties(charOffset, characters.length(), tpl, false);
		}
		if (props.getInt(0, -1) == getWordDocument().getProperties()
				.getDefaultSpanValue()) {
			// The neighbour to test is the first character after the new text when not locked and
			// the character before it when locked; inserting "ab" at 10 checks 12 or 9.
			int derivedOffset;
			if (!isLocked) {
				derivedOffset = charOffset + characters.length();
			} else {
				derivedOffset = charOffset - 1;
			}
			if (hasFieldCodeAt(derivedOffset) && !hasFieldCodeAt(charOffset)) {
				SingleElementProps tpl = new SingleElementProps(0, NullProperty.NULL_PROPERTY);
				applySpanProperties(charOffset, characters.length(), tpl, false);
			}
		}
		if (remote) {
			sendTextCommand(CMD_INSERT_TEXT, charOffset, characters);
		}
	}

	/**
	 * Builds and applies a TableInserter from the three arguments and writes record code 14; a
	 * length or third argument of zero or less does nothing.
	 */
	@Override
	public void setParagraphSpacing(int index, int length, int color) {
		if (length > 0 && color > 0) {
			TableInserter command = new TableInserter(this, index, length, color);
			command.apply();
			pushUndo(command);
			sendIntQuad(CMD_INSERT_TABLE, index, length, color);
		}
	}

	private boolean hasSpanBoundaryAt(int pos) {
		return this.spanRanges.isSpanned(pos);
	}

	@Override
	public boolean hasParagraphBoundaryAt(int pos) {
		return this.paragraphRanges.hasElementAt(pos);
	}

	/**
	 * True when any span range covering pos has key-700 text that, after trimming, starts with
	 * FieldConstants.HYPERLINK.
	 */
	private boolean hasFieldCodeAt(int pos) {
		boolean result = false;
		BoundedListIterator i = this.spanRanges.getElementsAt(pos);
		while (i.hasNext()) {
			ElementProperties props = (ElementProperties) i.next();
			if (props.getString(700, "").trim()
					.startsWith(FieldConstants.HYPERLINK)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Sends onReplace with a start and a character count to each listener in registration order.
	 */
	void notifyParagraphsChanged(int pos, int delta) {
		Iterator<ModificationListener> p = this.textListeners.iterator();
		while (p.hasNext()) {
			p.next().onReplace(pos, delta);
		}
	}

	void notifyLayoutChanged() {
		Iterator<ModificationListener> p = this.textListeners.iterator();
		while (p.hasNext()) {
			p.next().onEnd();
		}
	}

	void notifyDeleted(int offset, int length) {
		Iterator<ModificationListener> p = this.textListeners.iterator();
		while (p.hasNext()) {
			p.next().onDelete(offset, length);
		}
	}

	void notifyInserted(int offset, int length) {
		Iterator<ModificationListener> p = this.textListeners.iterator();
		while (p.hasNext()) {
			p.next().onInsert(offset, length);
		}
	}

	/**
	 * Copies elements from srcDoc into this story at startCP through a DocumentSyncState, pushes
	 * it as the undo, flags the journal for a pending restart and returns what captureElements
	 * returned. No journal record is written.
	 */
	@Override
	public int applyStyle(DocumentJournal srcDoc, int startCP) {
		DocumentSyncState pasteUndo = new DocumentSyncState();
		int r = pasteUndo.captureElements(srcDoc, this, startCP);
		pushUndo(pasteUndo);
		getWordDocument().markPendingRestart();
		return r;
	}

	/**
	 * Preparator callback from the three ProcessingMap stores; each object they pass must be a
	 * PropsHolder or the cast throws.
	 */
	@Override
	public void process(Object object) {
		applyPropertiesHolder((PropsHolder) object);
	}

	/**
	 * Moves the holder to the journal's current docVersion.
	 */
	public void applyPropertiesHolder(PropsHolder holder) {
		holder.seekVersion(getAuthorId());
	}

	/**
	 * Pushes a StoredObjectAction for state and writes code 17; the action is not run here.
	 */
	@Override
	public void putData(Serializable state) {
		StoredObjectAction command = new StoredObjectAction();
		command.document = this;
		command.storedObject = state;
		pushUndo(command);
		sendObjectCommand(CMD_REDO_VIEW_STATE, state);
	}

	/**
	 * Pushes a SerializableUndoCommand for state and writes code 16; the command is not run here.
	 */
	@Override
	public void removeData(Serializable state) {
		SerializableUndoCommand command = new SerializableUndoCommand();
		command.owner = this;
		command.data = state;
		pushUndo(command);
		sendObjectCommand(CMD_UNDO_VIEW_STATE, state);
	}

	/**
	 * Recreates the transient buffers and listener list; the journal reference, view and inspector
	 * stay null until attachDocument, setView or first use restore them.
	 */
	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject();
		this.commandBuffer = new byte[BUFFER_SIZE];
		this.commandStream = new ByteArrayOutputStream();
		this.textListeners = new ArrayList<>();
	}

	/**
	 * Pushes an undo for the bookmark range and writes only its key-400 name, so replay depends on
	 * findChange locating the same range by that name.
	 */
	@Override
	public void addChange(DocumentBinders.RangeSpan range) {
		pushUndo(this.bookmarkRanges.createRangeCommand(range, null));
		ElementProperties props = (ElementProperties) range.props;
		sendObjectCommand(CMD_SET_BOOKMARK, props.getString(400, ""));
	}

	/**
	 * Finds the range's properties by identity among the span ranges at r.start and writes code 23
	 * with that list index before pushing the removal; if they are not there, nothing happens.
	 */
	@Override
	public void removeChange(DocumentBinders.RangeSpan r) {
		BoundedListIterator i = this.spanRanges.getElementsAt(r.start);
		for (int count = 0; i.hasNext(); ++count) {
			if (i.next() == r.getProps()) {
				sendIntTriple(CMD_REMOVE_SPAN_RANGE, r.start, count);
				addSpanRange(r);
				break;
			}
		}
	}

	private void addSpanRange(DocumentBinders.RangeSpan r) {
		pushUndo(this.spanRanges.createRangeCommand(r, this));
	}

	/**
	 * Takes list paragraphs in the range out of their list by appending a change that sets key 209
	 * to -1 and clears key 210; paragraphs outside lists are skipped. Range checks and the record
	 * span match setParagraphIndent, with record code 20.
	 */
	@Override
	public void setFontStyle(int start, int length) {
		if (length > 0 && start + length <= length()) {
			int end = this.paragraphTree.getStart(start + length - 1);
			if (end != -1) {
				int authorId = getAuthorId();
				int t = this.paragraphTree.previousKey(start) + 1;
				VersionedPropertiesRecord command = new VersionedPropertiesRecord(
						this, t, end - t + 1);
				PositionListIterator i = this.paragraphTree.iterator(start);
				ParagraphPropertyResolver paraProps = new ParagraphPropertyResolver();
				ParagraphProperties revert = new ParagraphProperties();
				revert.putProperty(209, IntProperty.fromValue(-1));
				revert.putProperty(210, Property.NULL_PROPERTY);
				int position;
				do {
					if (!i.hasNext()) {
						return;
					}
					position = i.currentPosition();
					PropsHolder holder = (PropsHolder) i.next();
					paraProps.loadParagraph(getWordDocument(), this, position);
					if (paraProps.getListId() >= 0) {
						holder.append(revert, authorId);
						command.addHolder(holder);
					}
				} while (position < end);
				command.redo();
				pushUndo(command);
				sendIntTriple(CMD_RESET_PARAGRAPH_INDENT, start, length);
			}
		}
	}

	@Override
	public void prependRange(int startCP, int length,
			ElementProperties properties) {
		applySpanProperties(startCP, length, properties, true);
	}

	/**
	 * Applies properties from index up to index + length through a RangePropertiesUndo; the record
	 * stores index and end, not length.
	 */
	private void applySpanProperties(int index, int length,
			ElementProperties properties, boolean remote) {
		int end = index + length;
		RangePropertiesUndo command = new RangePropertiesUndo(this, index, end, properties);
		command.apply();
		pushUndo(command);
		if (remote) {
			sendObjectCommand(CMD_SET_ELEMENT_PROPS, index, end, properties);
		}
	}

	/**
	 * Stamps the holder with the current docVersion and keys it at pos, the last character of the
	 * new paragraph.
	 */
	PropsHolder createParagraphHolder(int pos, ElementProperties properties) {
		PropsHolder holder = new PropsHolder(properties, getAuthorId());
		this.paragraphTree.put(holder, pos);
		return holder;
	}

	/**
	 * Appends properties as a new version to every paragraph from the one holding h through the
	 * one holding h + k - 1. The record range reaches one character further on each side where
	 * possible: with keys 4, 9 and 20 in a 21-character text, h 6 and k 2 give start 5 moved to 4
	 * and length 6 grown to 7, covering 4 through 10.
	 */
	@Override
	public void mergeRange(int h, int k, ElementProperties properties) {
		if (k > 0 && h + k <= length()) {
			int end = this.paragraphTree.getStart(h + k - 1);
			if (end != -1) {
				int authorId = getAuthorId();
				int t = this.paragraphTree.previousKey(h) + 1;
				if (t > 0) {
					--t;
				}
				int length = end - t + 1;
				if (end < this.textStore.textLength() - 1) {
					++length;
				}
				VersionedPropertiesRecord command = new VersionedPropertiesRecord(
						this, t, length);
				PositionListIterator i = this.paragraphTree.iterator(h);
				int position;
				do {
					if (!i.hasNext()) {
						return;
					}
					position = i.currentPosition();
					PropsHolder holder = (PropsHolder) i.next();
					holder.append(properties, authorId);
					command.addHolder(holder);
				} while (position < end);
				command.redo();
				pushUndo(command);
				sendObjectCommand(CMD_CHANGE_SPAN_PROPS, h, k, properties);
			}
		}
	}

	/**
	 * Section counterpart of createParagraphHolder.
	 */
	PropsHolder createSectionHolder(int pos, ElementProperties properties) {
		PropsHolder holder = new PropsHolder(properties, getAuthorId());
		this.sectionTree.put(holder, pos);
		return holder;
	}

	@Override
	public void setView(SerializableSink v) {
		this.view = v;
	}

	/**
	 * Restores the journal after deserialization: a new weak reference, listener registration, and
	 * a reload of the text file under the same "txt" + docId name the constructor used.
	 */
	void attachDocument(DocumentJournal doc) throws IOException {
		this.documentRef = new WeakReference<DocumentJournal>(doc);
		doc.addDocumentListener(this);
		((TextTree) this.textStore)
				.load(doc.tempFiles, "txt" + this.docId, true);
	}

	/**
	 * True when the character before startPos sets neither key 126 nor key 121 and the span ranges
	 * do not report startPos as spanned; always false at position 0.
	 */
	@Override
	public boolean isLocked(int startPos) {
		boolean isLocked = false;
		if (startPos > 0) {
			ElementProperties props = getRunAt(startPos - 1,
					PropertyType.spanProperties);
			if (!props.getBoolean(126, false)
					&& props.getInt(121, -1) == -1
					&& !hasSpanBoundaryAt(startPos)) {
				isLocked = true;
			} else {
				isLocked = false;
			}
		}
		return isLocked;
	}

	/**
	 * Applies a TableDepthAction at pos and writes code 2, which replay decodes after its switch.
	 */
	private void startTable(int pos, boolean remote) {
		TableDepthAction command = new TableDepthAction(this, pos);
		command.redo();
		pushUndo(command);
		if (remote) {
			sendIntPair(CMD_START_TABLE, pos);
		}
	}

	@Override
	public void onHide() {
		// Relays the view's hide event to every listener as onBegin.
		Iterator<ModificationListener> p = this.textListeners.iterator();
		while (p.hasNext()) {
			p.next().onBegin();
		}
	}

}
