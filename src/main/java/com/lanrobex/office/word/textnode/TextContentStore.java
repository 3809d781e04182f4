/*
 * Pairs two file-backed text stores kept in a temporary directory under names built from the
 * document id. One holds the original text, returned by getAppendContent. The other holds edits,
 * returned by getInsertContent, and exists only for editable documents; otherwise it is null.
 * After deserialization attach must reopen the same files, because the stores keep only their
 * lengths.
 */
package com.lanrobex.office.word.textnode;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

import com.lanrobex.office.word.model.EditableCharSequence;
import com.lanrobex.tempfiles.TempDirectory;

public class TextContentStore implements Serializable {

	private static final String EDIT_FILE_NAME = "textEdit.bin";
	private static final String ORIGINAL_FILE_NAME = "textOri.bin";
	private static final long serialVersionUID = 8171013105398445961L;

	EditableCharSequence originalText;
	EditableCharSequence editText;
	
	public TextContentStore(TempDirectory tempPackage, String docID, boolean editable) throws IOException {
		originalText = new FileTextStore(tempPackage.openFile(docID + ORIGINAL_FILE_NAME));
		if (editable) {
			editText = new FileTextStore(tempPackage.openFile(docID + EDIT_FILE_NAME));
		}
	}

	public void flush() throws IOException {
		((FileTextStore)originalText).flush();
		if (editText != null) {
			((FileTextStore)editText).flush();
		}
	}

	public EditableCharSequence getInsertContent() {
		return editText;
	}

	public EditableCharSequence getAppendContent() {
		return originalText;
	}

	public void attach(TempDirectory tempDirectory, String prefix, boolean undoable) throws IOException {
		// Uses the same prefix and file names as the constructor; undoable must be false when the
		// store was built non-editable, since editText is null then.
		RandomAccessFile file = tempDirectory.openExistingFile(prefix + ORIGINAL_FILE_NAME);
		((FileTextStore)originalText).setFile(file);
		if (undoable) {
			file = tempDirectory.openExistingFile(prefix + EDIT_FILE_NAME);
			((FileTextStore)editText).setFile(file);
		}
	}
	
}
