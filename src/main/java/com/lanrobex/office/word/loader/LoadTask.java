/*
 * Contract for document load tasks. A file is attached through attachFile, loadFile or
 * loadProtected. loadDocument then fills the editor and reports through the callback. cancel stops
 * the load.
 */
package com.lanrobex.office.word.loader;

import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.tempfiles.TempDirectory;

import java.io.File;

public interface LoadTask {

	void loadDocument(TempDirectory tempFiles, DocumentEditor model, LoadCallback listener) throws Exception;

	void cancel();

	boolean attachFile(File file) throws Exception;

	public int getState();

	void loadFile(File file, TempDirectory tempFiles, LoadCallback listener) throws Exception;

	void loadProtected(File file, LoadCallback listener) throws Exception;
}
