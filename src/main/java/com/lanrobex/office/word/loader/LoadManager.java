package com.lanrobex.office.word.loader;

import com.lanrobex.office.word.model.EditorSession;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.tempfiles.TempDirectory;

import java.io.File;
import java.io.IOException;

/**
 * Drives document loading through LoadTask instances and can cancel or reset the current load.
 */
public interface LoadManager {
	/**
	 * Read the file with the task.
	 */
	void load(File file, EditorSession document, TempDirectory tempFiles, LoadTask parser, final LoadCallback listener);

	/**
	 * Start the given task.
	 */
	boolean start(LoadTask task);

	/**
	 * Interrupt a current loading process.
	 */
	void cancel();

	/**
	 * Read the file.
	 */
	void open(File document) throws IOException;

	/**
	 * Get the state of loading.
	 */
	public int getState();

	/**
	 * Reset all the resources in use.
	 */
	public void reset();
}
