/*
 * Keeps an editing session recoverable by journaling it to temp files: a serialized snapshot of
 * every document part, table and the undo stack, followed by a log of edit records appended as
 * edits happen. Each record is framed as type, length, payload, length, version, type, so the log
 * is read forward on replay and walked backwards when a redo tail is dropped. A state file with
 * two alternating blocks names the active log and its valid length, and is rewritten after each
 * log sync. Compound edits open with undo() and close with copy(); writeSnapshot() compacts by
 * switching to the other log file.
 */
package com.lanrobex.office.word.textnode;

import android.util.SparseIntArray;

import com.lanrobex.office.word.loader.LoadTask;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.model.TextSource;
import com.lanrobex.office.word.model.ViewListener;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.Style;
import com.lanrobex.office.word.tablestyle.StyleSheet;
import com.lanrobex.office.undo.CompoundUndoCommand;
import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.undo.UndoStack;
import com.lanrobex.tempfiles.TempDirectory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class DocumentJournal implements EditorSession {
	/**
	 * Holds two alternating blocks of STATE_BLOCK_SIZE bytes after a leading int that selects the
	 * current one.
	 */
	private static final String stateFileName = "state.bin";

	/**
	 * logIndex 0 picks log0 and any other value log1; writeSnapshot() always moves to the one not
	 * in use.
	 */
	private static final String logFileName0 = "log0.bin";
	private static final String logFileName1 = "log1.bin";

	/**
	 * Buffer id of the main body; getDocumentById() and the lazy getters map ids 1 to 5 to header,
	 * footer, footnote, endnote and comment parts.
	 */
	private static final int DOC_ID_MAIN = 0;

	// saveAt() types
	public static final int TYPE_KEEP = 0;
	/**
	 * Only TYPE_SAVE makes saveAt() write a snapshot first, and only TYPE_KEEP makes it delete the
	 * journal files afterwards.
	 */
	public static final int TYPE_SAVE = 1;
	public static final int TYPE_DISCARD = 2;

	// Commands are:
	private static final int CMD_TEXT = 0; // Text edit command
	/**
	 * CMD_ values are what gets written and RECORD_ values what replayRecord() matches, so each
	 * pair must keep the same number.
	 */
	private static final int CMD_BEGIN = 1; // Begin composite operation
	private static final int CMD_END = 2; // End composite operation
	private static final int CMD_UNDO = 3; // Undo
	private static final int CMD_REDO = 4; // Redo
	private static final int CMD_VERSION = 5; // Version marker
	/**
	 * Everything writeStateFile() puts in one block must fit in this many bytes.
	 */
	private static final int STATE_BLOCK_SIZE = 1024;
	private static final int SMALL_BUFFER_SIZE = 128;

	private static final int RECORD_TEXT = 0;
	private static final int RECORD_BEGIN = 1;
	private static final int RECORD_END = 2;
	private static final int RECORD_UNDO = 3;
	private static final int RECORD_REDO = 4;
	private static final int RECORD_VERSION = 5;
	protected static final int RECORD_CREATE_LIST = 6;
	private static final int RECORD_SET_PROPS = 7;

	/**
	 * Scratch array handed out by allocBuffer(); its contents are only valid until the next small
	 * read.
	 */
	private final byte[] smallBuffer = new byte[SMALL_BUFFER_SIZE];
	FontTable fontsList = new FontTable();
	private StyleSheet styles = new StyleSheet();
	/**
	 * List definitions, indexed by position.
	 */
	protected ArrayList propertyList = new ArrayList();

	/**
	 * 0 while normal, 1 after a session was restored from the journal, 2 after any journal
	 * failure; setState() keeps 2 once set.
	 */
	int state = 0;
	/**
	 * Raised when a compound edit opens and on each redo, lowered on each undo; every log record
	 * carries it in its trailer.
	 */
	int docVersion = 0;
	/**
	 * Version at the last cut(); -1 means no version matches.
	 */
	int savedVersion = 0;

	/**
	 * Compound edit opened by undo() and closed by copy(); null between edits, and setSpan() needs
	 * it non-null.
	 */
	CompoundUndoCommand currentUndo = null;
	UndoStack undoStack;

	TextDocument mainDoc;
	IndexedTextDocument footnoteDoc, headerDoc, footerDoc, endnoteDoc,
			commentDoc;
	WordDocumentAdapter helper;

	/**
	 * logFile's file pointer is the logical end of the log, which writeStateFile() records and
	 * replay stops at.
	 */
	RandomAccessFile stateFile;
	RandomAccessFile logFile;
	TempDirectory tempFiles;

	long startTime;
	int logIndex;

	public BusyListener busyListener;
	private volatile LoadTask importer;

	/**
	 * Set by addCallback(); notifyCallbacks() fires it once and clears it, and while set
	 * isModified() reports true.
	 */
	EditorSession.Callback incrementalEditor;

	public void addDocumentListener(ViewListener documentListener) {
		documentListeners.add(documentListener);
	}

	/**
	 * onShow() is sent to these before each change and onHide() after it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList<ViewListener> documentListeners = new ArrayList<ViewListener>();
	/**
	 * True while replayLog() runs, so the append and sync methods skip writing replayed records
	 * back into the log.
	 */
	private boolean replaying = false;
	ArrayList<EmbeddedFile> images = new ArrayList<EmbeddedFile>();
	/**
	 * Per-image counts of outstanding getEmbedded() calls, with pendingImageRefs as their total;
	 * both are guarded by this map's monitor.
	 */
	SparseIntArray imageRefCounts = new SparseIntArray();
	int pendingImageRefs = 0;

	/**
	 * setFlags() calls minus setMode() calls per flag bit; getCount() reports which are positive.
	 */
	private int bit2Count = 0;
	private int bit1Count = 0;
	private String password;
	/** Set when loadFile() changes the password */
	private boolean passwordChanged = false;

	/**
	 * Tries to restore from an existing journal first; otherwise starts fresh with an empty undo
	 * stack and main buffer, a state file sized for both blocks plus the selector, and log0 as the
	 * active log. In non-fast mode default fonts and styles are set up and a first snapshot moves
	 * logging to log1. After a restore the state file is closed and nulled, so later
	 * writeStateFile() calls do nothing, and the state becomes 1. Any exception leaves state 2.
	 */
	public DocumentJournal(TempDirectory tempFiles, boolean fastMode) {
		this.tempFiles = tempFiles;
		try {
			if (!loadState()) {
				currentUndo = null;
				undoStack = new UndoStack();
				mainDoc = new TextDocument(this, DOC_ID_MAIN, fastMode);

				stateFile = tempFiles.openFile(stateFileName);
				// Write the initial state...
				stateFile.setLength((STATE_BLOCK_SIZE * 2) + 4); // 2 alternating
																	// state
																	// blocks +
																	// 1 int
																	// (current
																	// block)
				stateFile.writeInt(0);
				// Forces the zero selector to disk so block 0 counts as current.
				stateFile.getFD().sync();
				startTime = System.currentTimeMillis();
				logIndex = 0;
				logFile = tempFiles.openFile(getLogFileName(logIndex));
				if (!fastMode) {
					resetDocumentState();
					writeSnapshot();
				}
			} else {
				if (stateFile != null) {
					try {
						stateFile.close();
						setState(1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					stateFile = null;
				}
			}
		} catch (Exception e) {
			setState(2);
			e.printStackTrace();
		}
	}

	/**
	 * Frames a text edit as type, length, buffer id plus payload, length, docVersion, type; the
	 * length counts the 4-byte id. Example: 6 data bytes give length 10 and a 30-byte record, the
	 * count + 20 that trimLogTail() steps back by. A write failure sets state 2 and rethrows.
	 */
	public void appendTextRecord(int id, byte[] data, int count)
			throws IOException {
		if (replaying)
			return;
		try {
			logFile.writeInt(RECORD_TEXT);
			logFile.writeInt(4 + count);
			logFile.writeInt(id);
			logFile.write(data, 0, count);
			logFile.writeInt(4 + count);
			logFile.writeInt(docVersion);
			logFile.writeInt(RECORD_TEXT);
		} catch (IOException e) {
			setState(2);
			throw e;
		}
	}

	/**
	 * Same framing without a buffer id, so an empty command takes 20 bytes; the trailing length,
	 * version and type are what trimLogTail() reads backwards.
	 */
	protected void appendCommandRecord(int cmd, byte[] data, int count)
			throws IOException {
		if (replaying)
			return;
		try {
			logFile.writeInt(cmd);
			logFile.writeInt(count);
			if (count > 0) {
				logFile.write(data, 0, count);
			}
			logFile.writeInt(count);
			logFile.writeInt(docVersion);
			logFile.writeInt(cmd);
		} catch (IOException e) {
			setState(2);
			throw e;
		}
	}

	/**
	 * Serializes o and logs the bytes as a command record of type cmd; readObjectRecord() reverses
	 * this on replay. I/O errors set state 2 and surface as RuntimeException.
	 */
	private void appendObjectRecord(int cmd, Object o) {
		if (replaying)
			return;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.reset();
		try {
			ObjectOutputStream stream = new ObjectOutputStream(buffer);
			stream.writeObject(o);
			stream.flush();
			stream.close();
			appendCommandRecord(cmd, buffer.toByteArray(), buffer.size());
		} catch (IOException io) {
			setState(2);
			throw new RuntimeException(io);
		}
	}

	public void clearFonts() {
		fontsList.addDefaultFonts();
	}

	/**
	 * Run before the first snapshot of a new session.
	 */
	public void resetDocumentState() {
		fontsList.addDefaultFonts();
		styles.ensureBuiltinStyles(this);
		styles.ensureDefaults(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#indexOf(com.lanrobex.office.word.formatting.ElementProperties)
	 */
	@Override
	public int indexOf(ElementProperties props) {
		return fontsList.addFont(props);
	}

	/**
	 * Returns the new entry's index; with three entries already present it gets 3.
	 */
	int addElementProperties(ElementProperties props) {
		propertyList.add(props);
		return propertyList.size() - 1;
	}

	@Override
	public void setSpan(UndoCommand u) {
		// Must run between undo() and copy(), since currentUndo is null otherwise.
		currentUndo.push(u);
	}

	/**
	 * Last value passed to removeRun(); saved in each snapshot and returned by getCurrentRun().
	 */
	ElementProperties lastProperties;

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#undo()
	 */
	@Override
	public void undo() {
		// Opens a compound edit: a pending callback fires first, and only the outermost call trims
		// the log's redo tail, drops redo history, raises docVersion, creates currentUndo and logs
		// a begin record. Listeners get onShow() on every call.
		notifyCallbacks();
		if (currentUndo == null) {
			try {
				trimLogTail();
				undoStack.discardRedoHistory();
				docVersion++;
				// A new edit can land on the number saved before some undos with different
				// content, so the saved mark is voided. Example: saved at 5, undo to 4, new edit
				// makes 5 and savedVersion becomes -1.
				if (docVersion == savedVersion)
					savedVersion = -1;
				currentUndo = new CompoundUndoCommand();
				appendCommandRecord(CMD_BEGIN, null, 0);
			} catch (IOException e) {
				setState(2);
				throw new RuntimeException(e);
			}
		}
		notifyBeforeChange();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#addCallback(com.lanrobex.office.word.model.EditorSession.Callback)
	 */
	@Override
	public void addCallback(Callback cb) {
		// Opens a compound edit first, which fires any earlier callback, then stores cb for the
		// next notifyCallbacks().
		undo();
		incrementalEditor = cb;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#redo()
	 */
	@Override
	public void redo() {
		notifyBeforeChange();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#isReadOnly()
	 */
	@Override
	public boolean isReadOnly() {
		return undoStack.canRedo();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#isModified()
	 */
	@Override
	public boolean isModified() {
		return incrementalEditor != null || undoStack.canUndo();
	}

	/**
	 * Walks backwards from the write position through the 12-byte trailers, passing records whose
	 * version is above docVersion. At the first record at or below docVersion it returns with the
	 * write position just after that record, so later appends overwrite the dropped tail. Reaching
	 * a version marker instead lowers that marker's version to docVersion and leaves the write
	 * position after it.
	 */
	private void trimLogTail() throws IOException {
		if (replaying)
			return;
		long endPos = logFile.getFilePointer();
		long startPos;
		logFile.seek(endPos - 12);
		int size = logFile.readInt();
		int ver = logFile.readInt();
		int type = logFile.readInt();
		for (;;) {
			if (ver <= docVersion)
				return;
			if (type == RECORD_VERSION)
				break;
			// A record spans length + 20 bytes, so this is its start and the previous record's
			// end. Example: length 10 ending at 500 starts at 470.
			startPos = endPos - size - 20;
			logFile.seek(startPos - 12);
			size = logFile.readInt();
			ver = logFile.readInt();
			type = logFile.readInt();
			endPos = startPos;
		}
		// Found a version marker newer than the current version
		logFile.seek(endPos - 8);
		logFile.writeInt(docVersion); // Reduce till this version
		logFile.skipBytes(4);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#saveAt(int)
	 */
	@Override
	public void saveAt(int type) throws IOException {
		// Drops any callback, optionally writes a final snapshot, closes the files, clears the
		// undo stack and closes each document part; listeners and the importer are released in all
		// cases.
		incrementalEditor = null;
		if (type == TYPE_SAVE) {
			// Writing snapshot - may take a while...
			writeSnapshot();
		}
		if (stateFile != null)
			stateFile.close();
		logFile.close();
		undoStack.clear();
		mainDoc.close();
		if (footnoteDoc != null)
			footnoteDoc.close();
		if (headerDoc != null)
			headerDoc.close();
		if (footerDoc != null)
			footerDoc.close();
		if (endnoteDoc != null)
			endnoteDoc.close();
		if (commentDoc != null)
			commentDoc.close();
		if (type == TYPE_KEEP) {
			tempFiles.deleteFile(getLogFileName(logIndex));
			tempFiles.deleteFile(stateFileName);
		}
		documentListeners.clear();
		importer = null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#lastIndexOf(com.lanrobex.office.word.formatting.ElementProperties)
	 */
	@Override
	public int lastIndexOf(ElementProperties props) {
		// Applies a list creation as an undoable command inside the open compound edit and logs
		// the properties, so replay repeats it through this method. Returns the last index in
		// propertyList after the command ran.
		CreateListUndoCommand command = new CreateListUndoCommand(mainDoc, props);
		command.redo();
		setSpan(command);
		appendObjectRecord(RECORD_CREATE_LIST, props);
		return propertyList.size() - 1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#setMode(int)
	 */
	@Override
	public void setMode(int flags) {
		// Example: after setFlags(3), setMode(2) leaves only bit 1 counted, so the listener gets
		// 1.
		if ((flags & 2) != 0)
			--bit2Count;
		if ((flags & 1) != 0)
			--bit1Count;
		if (busyListener != null)
			busyListener.onBusyStateChanged(getCount());
	}

	protected void notifyBeforeChange() {
		@SuppressWarnings("unchecked")
		Iterator<ViewListener> i = documentListeners.iterator();
		while (i.hasNext()) {
			ViewListener l = i.next();
			l.onShow();
		}
	}

	protected void notifyAfterChange() {
		@SuppressWarnings("unchecked")
		Iterator<ViewListener> i = documentListeners.iterator();
		while (i.hasNext()) {
			ViewListener l = i.next();
			l.onHide();
		}
	}

	/**
	 * Reads one record and reapplies it through the same methods used in live editing. Text
	 * records go to the buffer named by their id; begin, end, undo and redo records call undo(),
	 * copy(), reset() and redoAll() only when their length is 0; unknown types throw.
	 */
	private void replayRecord() throws IOException {
		int flags, id, count;
		byte[] buffer;
		int op = logFile.readInt();
		switch (op) {
		case RECORD_TEXT:
			count = logFile.readInt();
			// The logged length counts this id, hence count - 4 payload bytes; the 12 skipped
			// bytes are the trailer.
			id = logFile.readInt(); // ID of the
			// buffer
			buffer = allocBuffer(count - 4); // 4 for
			// the
			// ID
			logFile.read(buffer, 0, count - 4);
			logFile.skipBytes(12);
			getDocumentById(id).replayCommand(buffer, count - 4);
			break;
		case RECORD_BEGIN:
			flags = logFile.readInt();
			if (flags == 0) {
				logFile.skipBytes(12);
				undo();
			}
			break;
		case RECORD_END:
			flags = logFile.readInt();
			if (flags == 0) {
				logFile.skipBytes(12);
				copy();
			}
			break;
		case RECORD_UNDO:
			flags = logFile.readInt();
			if (flags == 0) {
				logFile.skipBytes(12);
				reset();
			}
			break;
		case RECORD_REDO:
			flags = logFile.readInt();
			if (flags == 0) {
				logFile.skipBytes(12);
				redoAll();
			}
			break;
		case RECORD_VERSION:
			flags = logFile.readInt();
			if (flags == 0) {
				// Skips the trailer length, reads the marker's version and skips the closing type,
				// then undoes steps while docVersion is above that version.
				logFile.skipBytes(4);
				int newVersion = logFile.readInt();
				logFile.skipBytes(4);
				while (newVersion < docVersion)
					reset();
			}
			break;
		case RECORD_CREATE_LIST:
			// appendObjectRecord() writes nothing while replaying, so this does not log the record
			// again.
			lastIndexOf((ElementProperties) readObjectRecord(logFile));
			break;
		case RECORD_SET_PROPS:
			removeRun((ElementProperties) readObjectRecord(logFile));
			break;
		default:
			throw new IOException("Bad log format.");
		}
	}

	/**
	 * Reads a length-prefixed serialized payload and its 12-byte trailer; a deserialization
	 * failure or a null object becomes an IOException.
	 */
	private Object readObjectRecord(RandomAccessFile f) throws IOException {
		int count = f.readInt();
		byte[] data = allocBuffer(count);
		f.read(data, 0, count);
		f.skipBytes(12);
		Object result = null;
		ObjectInputStream stream = new ObjectInputStream(
				new ByteArrayInputStream(data, 0, count));
		try {
			result = stream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == null)
			throw new IOException("Bad log format.");
		stream.close();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#cut()
	 */
	@Override
	public void cut() {
		// Marks the current version as saved and clears the password change flag, so isSaved()
		// turns false.
		savedVersion = docVersion;
		passwordChanged = false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#copy()
	 */
	@Override
	public void copy() {

		// Closes the compound edit: pushes it on the undo stack, logs an end record and sends
		// onHide(). The log is then synced, which updates the state file, unless
		// markPendingRestart() was called, in which case a background snapshot starts instead.
		try {
			if (currentUndo == null)
				throw new AssertionError();
			undoStack.push(currentUndo);
			currentUndo = null;
			appendCommandRecord(CMD_END, null, 0);
			notifyAfterChange();
			if (!pendingRestart)
				syncLog();
			else {
				pendingRestart = false;
				startAsyncSave();
			}
		} catch (IOException e) {
			setState(2);
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#paste()
	 */
	@Override
	public void paste() {
		notifyAfterChange();
	}

	/**
	 * Set by markPendingRestart(); consumed by the next copy().
	 */
	boolean pendingRestart;

	void markPendingRestart() {
		pendingRestart = true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getNames()
	 */
	@Override
	public String[] getNames() {
		return fontsList.getFontNames();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getCount()
	 */
	@Override
	public int getCount() {
		// Example: bit2Count 1 and bit1Count 0 give 2.
		return (bit2Count <= 0 ? 0 : 2)
				| (bit1Count > 0 ? 1 : 0);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getCursorView()
	 */
	@Override
	public TextSource getCursorView() {
		// Created on first use with id 5, which getDocumentById() maps to commentDoc; the header,
		// footer, footnote and endnote getters follow the same pattern with ids 1 to 4.
		if (commentDoc == null)
			try {
				commentDoc = new IndexedTextDocument(this, 5);
			} catch (IOException e) {
				setState(2);
				throw new RuntimeException(e);
			}
		return commentDoc;
	}

	public WordDocumentAdapter getHelper() {
		if (helper == null)
			helper = new WordDocumentAdapter(this);
		return helper;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getCurrentRun()
	 */
	@Override
	public ElementProperties getCurrentRun() {
		return lastProperties;
	}

	public int getState() {
		return state;
	}

	@Override
	public TextSource getView() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getViewA()
	 */
	@Override
	public TextSource getViewA() {
		if (headerDoc == null)
			try {
				headerDoc = new IndexedTextDocument(this, 1);
			} catch (IOException e) {
				setState(2);
				throw new RuntimeException(e);
			}
		return headerDoc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getFontProperties(int)
	 */
	@Override
	public ElementProperties getFontProperties(int index) {
		return fontsList.getFontProperties(index);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#indexOfKey(java.lang.String)
	 */
	@Override
	public int indexOfKey(String name) {
		return fontsList.indexOfFont(name);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getName(int)
	 */
	@Override
	public String getName(int index) {
		return fontsList.getFontName(index);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getViewB()
	 */
	@Override
	public TextSource getViewB() {
		if (footerDoc == null)
			try {
				footerDoc = new IndexedTextDocument(this, 2);
			} catch (IOException e) {
				setState(2);
				throw new RuntimeException(e);
			}
		return footerDoc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getFootnoteDocument()
	 */
	@Override
	public TextSource getFootnoteDocument() {
		if (footnoteDoc == null)
			try {
				footnoteDoc = new IndexedTextDocument(this, 3);
			} catch (IOException e) {
				setState(2);
				throw new RuntimeException(e);
			}
		return footnoteDoc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getViewD()
	 */
	@Override
	public TextSource getViewD() {
		if (endnoteDoc == null)
			try {
				endnoteDoc = new IndexedTextDocument(this, 4);
			} catch (IOException e) {
				setState(2);
				throw new RuntimeException(e);
			}
		return endnoteDoc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getEmbedded(int)
	 */
	@Override
	public EmbeddedFile getEmbedded(int id) {
		// Each call is an outstanding reference until a matching clearFlags(id); setEmbedded()
		// waits for the total to reach zero.
		synchronized (imageRefCounts) {
			imageRefCounts.put(id, imageRefCounts.get(id) + 1);
			++pendingImageRefs;
		}
		return images.get(id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getEmbeddedCount()
	 */
	@Override
	public int getEmbeddedCount() {
		return images.size();
	}

	public LoadTask getImporter() {
		return importer;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getListCount()
	 */
	@Override
	public int getListCount() {
		return propertyList.size();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getListProperties(int)
	 */
	@Override
	public ElementProperties getListProperties(int index) {
		// Out-of-range indexes, negative ones included, give null.
		return (index >= 0 && index < propertyList.size()) ? (ElementProperties) propertyList
				.get(index)
				: null;
	}

	private String getLogFileName(int logIdx) {
		return logIdx != 0 ? logFileName1 : logFileName0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getEditor()
	 */
	@Override
	public TextEditor getEditor() {
		return mainDoc;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getFontCount()
	 */
	@Override
	public int getFontCount() {
		return fontsList.getSize();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getTitle()
	 */
	@Override
	public String getTitle() {
		return password;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#getProperties()
	 */
	@Override
	public StyleSheet getProperties() {
		return styles;
	}

	private byte[] allocBuffer(int size) {
		// Requests of SMALL_BUFFER_SIZE bytes or fewer share smallBuffer, so the caller must
		// finish with it before the next call.
		return size > SMALL_BUFFER_SIZE ? new byte[size] : smallBuffer;
	}

	private TextDocument getDocumentById(int id) {
		// A part not yet created gives null, as does any id outside 0 to 5.
		switch (id) {
		case 0:
			return mainDoc;
		case 1:
			return headerDoc;
		case 2:
			return footerDoc;
		case 3:
			return footnoteDoc;
		case 4:
			return endnoteDoc;
		case 5:
			return commentDoc;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#setFlags(int)
	 */
	@Override
	public void setFlags(int flags) {
		// Nested calls need as many setMode() calls before getCount() clears a bit.
		if ((flags & 2) != 0)
			++bit2Count;
		if ((flags & 1) != 0)
			++bit1Count;
		if (busyListener != null)
			busyListener.onBusyStateChanged(getCount());
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#indexOfEmbedded(com.lanrobex.office.word.model.EmbeddedFile)
	 */
	@Override
	public int indexOfEmbedded(EmbeddedFile t) {
		// Example: with two images present the new one gets id 2, with a reference count of 0.
		int id = images.size();
		images.add(new ImageSourceWrapper(t));
		imageRefCounts.append(id, 0);
		return id;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#hasSelection()
	 */
	@Override
	public boolean hasSelection() {
		// True only for a session restored from the journal.
		return state == 1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return state == 1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#isSaved()
	 */
	@Override
	public boolean isSaved() {
		// True while the document differs from the version marked by cut(), or the password
		// changed since.
		return docVersion != savedVersion || passwordChanged;
	}

	/**
	 * Reads the snapshot at the log's start, in the order writeSnapshot() writes it, then replays
	 * records up to offset. An empty log gives false; the result is true only when replay ends
	 * exactly at offset. A ClassNotFoundException gives false with state 2; an I/O error sets
	 * state 2 and rethrows.
	 */
	private boolean replayLog(int offset) throws IOException {
		try {
			replaying = true;
			logFile.seek(0);
			FileInputStream input1 = new FileInputStream(logFile.getFD());
			BufferedInputStream input2 = new BufferedInputStream(input1);
			ObjectInputStream ostr;
			try {
				ostr = new ObjectInputStream(input2);
			} catch (EOFException eof) {
				replaying = false;
				return false;
			}
			startTime = ostr.readLong();
			docVersion = ostr.readInt();
			savedVersion = ostr.readInt();
			lastProperties = (ElementProperties) ostr.readObject();
			fontsList = (FontTable) ostr.readObject();
			propertyList = (ArrayList) ostr.readObject();
			styles = (StyleSheet) ostr.readObject();
			mainDoc = (TextDocument) ostr.readObject();
			mainDoc.attachDocument(this);
			footnoteDoc = (IndexedTextDocument) ostr.readObject();
			if (footnoteDoc != null)
				footnoteDoc.attachDocument(this);
			headerDoc = (IndexedTextDocument) ostr.readObject();
			if (headerDoc != null)
				headerDoc.attachDocument(this);
			footerDoc = (IndexedTextDocument) ostr.readObject();
			if (footerDoc != null)
				footerDoc.attachDocument(this);
			endnoteDoc = (IndexedTextDocument) ostr.readObject();
			if (endnoteDoc != null)
				endnoteDoc.attachDocument(this);
			commentDoc = (IndexedTextDocument) ostr.readObject();
			if (commentDoc != null)
				commentDoc.attachDocument(this);
			images = (ArrayList<EmbeddedFile>) ostr.readObject();
			for (int i = 0; i < images.size(); i++) {
				// Reference counts are not in the snapshot, so each image restarts at 0.
				imageRefCounts.append(i, 0);
			}
			importer = (LoadTask) ostr.readObject();
			undoStack = (UndoStack) ostr.readObject();
			// The buffered stream reads ahead, so the file length minus what it still reports as
			// available is taken as the position just past the snapshot.
			long current = logFile.length() - input2.available();
			ostr.close();
			input2.close();
			input1.close();
			logFile.seek(current);
			while (logFile.getFilePointer() < offset)
				replayRecord();
		} catch (IOException io) {
			setState(2);
			replaying = false;
			throw io;
		} catch (ClassNotFoundException cnf) {
			setState(2);
			replaying = false;
			return false;
		}
		replaying = false;
		return logFile.getFilePointer() == offset;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#redoAll()
	 */
	@Override
	public void redoAll() {
		// Returns when nothing can be redone; otherwise steps the stack, raises docVersion, logs a
		// redo record carrying the new version and syncs.
		if (!isReadOnly())
			return;
		notifyBeforeChange();
		undoStack.redo();
		docVersion++;
		notifyAfterChange();
		try {
			appendCommandRecord(CMD_REDO, null, 0);
			syncLog();
		} catch (IOException e) {
			setState(2);
			throw new RuntimeException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#clearFlags(int)
	 */
	@Override
	public void clearFlags(int flags) {
		// Releases one getEmbedded() reference for the image id passed in flags and wakes threads
		// waiting in setEmbedded().
		synchronized (imageRefCounts) {
			imageRefCounts.put(flags, imageRefCounts.get(flags) - 1);
			--pendingImageRefs;
			imageRefCounts.notifyAll();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#setEmbedded(int, com.lanrobex.office.word.model.EmbeddedFile)
	 */
	@Override
	public void setEmbedded(int id, EmbeddedFile image) {
		// Blocks, ignoring interrupts, until every getEmbedded() reference is released, then swaps
		// the source inside the image's wrapper; the wrapper in images stays the same object.
		synchronized (imageRefCounts) {
			while (pendingImageRefs != 0) {
				try {
					imageRefCounts.wait();
				} catch (InterruptedException e) {
				}
			}
			((ImageSourceWrapper) images.get(id)).replaceSource(image);
		}
	}

	public void setBusyListener(BusyListener listener) {
		this.busyListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#removeRun(com.lanrobex.office.word.formatting.ElementProperties)
	 */
	@Override
	public void removeRun(ElementProperties newProperties) {
		// Replay calls this again to restore the logged properties.
		lastProperties = newProperties;
		appendObjectRecord(RECORD_SET_PROPS, newProperties);
	}

	public interface BusyListener {
		void onBusyStateChanged(int state);
	}

	/*
	 * Once the error state (2) is set it is kept.
	 */
	public void setState(int state) {
		if (this.state != 2)
			this.state = state;
	}

	void setFontTable(FontTable table) {
		this.fontsList = table;
	}

	void setFontCount(int value) {
		fontsList.setSize(value);
	}

	public void setImporter(LoadTask value) {
		importer = value;
	}

	void setPropertyList(ArrayList list) {
		propertyList = list;
	}

	void setPropertyAt(int i, ElementProperties value) {
		propertyList.set(i, value);
	}

	/** Sets the password and records whether it changed. */
	@Override
	public void loadFile(String password) throws IOException {
		// null to null is unchanged, null to any string is a change; the new value goes straight
		// into the state file.
		if (password != null) {
			passwordChanged = (!password.equals(this.password));
		} else {
			passwordChanged = (this.password != null);
		}
		this.password = password;
		writeStateFile();
	}

	/**
	 * Leaves passwordChanged and the state file untouched.
	 */
	public void setPasswordRaw(String password) {
		this.password = password;
	}

	void setStyles(StyleSheet stylesheet) {
		this.styles = stylesheet;
	}

	@Override
	public ElementProperties resolveProperties(ElementProperties properties) {
		// Key 0 holds the style id, -1 when absent; a paragraph style's own properties go into the
		// new map first, then properties on top.
		PropertiesMap resolved = new PropertiesMap();
		Style style = styles == null ? null : styles.getStyle(properties.getInt(0, -1));
		if (style instanceof ParagraphStyle && ((ParagraphStyle) style).getParagraphProperties() != null) {
			((ParagraphStyle) style).getParagraphProperties().applyTo(resolved);
		}
		properties.applyTo(resolved);
		return resolved;
	}

	@Override
	public String getTempSuffix() {
		return ".tmp";
	}

	@Override
	public void notifyCallbacks() {
		if (incrementalEditor != null)
			incrementalEditor.onChanged();
		incrementalEditor = null;
	}

	/**
	 * Reads the current state block, opens the log it names and replays it to the recorded length.
	 * Returns false, with files closed, when the state file or log is missing or replay falls
	 * short; on success the state file stays open for the caller.
	 */
	public boolean loadState() throws IOException {
		stateFile = tempFiles.openExistingFile(stateFileName);
		if (stateFile == null)
			return false;
		stateFile.seek(0);
		int savedState = stateFile.readInt();
		if (savedState != 0 && savedState != 1)
			throw new IOException("Unexpected read!");
		// Selector 0 puts the block at byte 4 and selector 1 at byte 1028.
		int pos = savedState * STATE_BLOCK_SIZE + 4;
		stateFile.seek(pos);
		int version = stateFile.readInt();
		if (version != 0)
			throw new AssertionError();
		logIndex = stateFile.readInt();
		int filePointer = stateFile.readInt();
		String current = stateFile.readUTF();
		if (current != null && current.length() == 0)
			current = null;
		password = current;
		passwordChanged = stateFile.readBoolean();
		logFile = tempFiles.openExistingFile(getLogFileName(logIndex));
		if (logFile == null) {
			stateFile.close();
			stateFile = null;
			return false;
		}
		if (!replayLog(filePointer)) {
			logFile.close();
			logFile = null;
			stateFile.close();
			stateFile = null;
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanrobex.office.word.model.EditorSession#reset()
	 */
	@Override
	public void reset() {
		// Logs the undo record before lowering docVersion, so it carries the higher version that
		// trimLogTail() compares against; then syncs.
		if (!isModified())
			return;
		notifyCallbacks();
		try {
			appendCommandRecord(CMD_UNDO, null, 0);
		} catch (IOException e) {
			setState(2);
			throw new RuntimeException(e);
		}
		notifyBeforeChange();
		undoStack.undo();
		docVersion--;
		notifyAfterChange();
		try {
			syncLog();
		} catch (IOException e) {
			setState(2);
			throw new RuntimeException(e);
		}
	}

	void startAsyncSave() {
		// Busy bit 1 is held for the background snapshot and released even when it fails, which
		// sets state 2.
		setFlags(1);
		new Thread() {
			@Override
			public void run() {
				try {
					writeSnapshot();
				} catch (Throwable t) {
					setState(2);
				}
				setMode(1);
			}
		}.start();
	}

	/**
	 * Writes a full snapshot into the inactive log file, appends a version marker, switches
	 * logging to it and syncs, which points the state file at it, and only then deletes the old
	 * log. Fields follow the order replayLog() reads. An I/O error sets state 2 and rethrows; an
	 * OutOfMemoryError is swallowed after a GC request, leaving the old log active.
	 */
	void writeSnapshot() throws IOException {
		try {
			final int logId = 1 - logIndex;
			RandomAccessFile newCommandsLog = tempFiles
					.openFile(getLogFileName(logId));
			newCommandsLog.setLength(0);
			FileOutputStream out = new FileOutputStream(newCommandsLog.getFD());
			BufferedOutputStream out2 = new BufferedOutputStream(out);
			ObjectOutputStream ostr = new ObjectOutputStream(out2);
			ostr.writeLong(startTime);
			ostr.writeInt(docVersion);
			ostr.writeInt(savedVersion);
			ostr.writeObject(lastProperties);
			ostr.writeObject(fontsList);
			ostr.writeObject(propertyList);
			ostr.writeObject(styles);
			ostr.writeObject(mainDoc);
			ostr.writeObject(footnoteDoc);
			ostr.writeObject(headerDoc);
			ostr.writeObject(footerDoc);
			ostr.writeObject(endnoteDoc);
			ostr.writeObject(commentDoc);
			ostr.writeObject(images);
			ostr.writeObject(importer);
			ostr.writeObject(undoStack);
			// Flushed, not closed: the streams share newCommandsLog's descriptor, and closing them
			// would close the log file too.
			ostr.flush();
			out2.flush();
			out.flush();
			// Write the version anchor
			newCommandsLog.seek(newCommandsLog.length());
			newCommandsLog.writeInt(RECORD_VERSION);
			newCommandsLog.writeInt(0);
			newCommandsLog.writeInt(0);
			newCommandsLog.writeInt(docVersion);
			newCommandsLog.writeInt(RECORD_VERSION);
			// Switch to the new log...
			final RandomAccessFile tmpCommandsLog = logFile;
			final int deleteLogId = logIndex;

			logFile = newCommandsLog;
			logIndex = logId;
			// The state block naming the new log is written before the old log is closed and
			// deleted.
			syncLog();
			// Now the state file points to the new log, the old one can go
			tmpCommandsLog.close();
			tempFiles.deleteFile(getLogFileName(deleteLogId));
		} catch (IOException e) {
			e.printStackTrace();
			setState(2);
			throw e;
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}

	/**
	 * The log is forced to disk before its end is recorded in the state file, so the recorded end
	 * refers to synced data.
	 */
	private void syncLog() throws IOException {
		if (replaying)
			return;
		try {
			logFile.getFD().sync();
		} catch (IOException e) {
			setState(2);
			throw e;
		}
		writeStateFile();
	}

	/**
	 * Writes the inactive block, then flips the selector and syncs; a crash before the flip leaves
	 * the previous block current. Example: with selector 0 the block goes to byte 1028 and the
	 * selector becomes 1.
	 */
	private void writeStateFile() throws IOException {
		if (stateFile == null || state == 2)
			return;
		int savedState;
		try {
			stateFile.seek(0);
			savedState = stateFile.readInt();
			if (savedState != 0 && savedState != 1)
				throw new IOException("Unexpected read!");
		} catch (IOException e) {
			setState(2);
			throw e;
		}
		int pos = (1 - savedState) * STATE_BLOCK_SIZE + 4;
		stateFile.seek(pos);
		stateFile.writeInt(0);
		stateFile.writeInt(logIndex);
		stateFile.writeInt((int) logFile.getFilePointer());
		stateFile.writeUTF(password != null ? password : "");
		stateFile.writeBoolean(passwordChanged);
		stateFile.seek(0);
		stateFile.writeInt(1 - savedState);
		stateFile.getFD().sync();
	}

}
