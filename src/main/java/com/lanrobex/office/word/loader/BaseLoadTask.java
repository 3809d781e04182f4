/*
 * Base class for document loaders that run on their own thread. The source file is set first by
 * attachFile, loadFile or loadProtected. loadDocument then stores the editor and callback and
 * starts a thread that runs run(). run calls doLoad and reports the result to the callback as
 * finished, canceled or an error, then releases resources. The canceled flag is read and written
 * under this object's lock. workingPath is static and shared by all tasks, and transient fields
 * are left out of serialization.
 */
package com.lanrobex.office.word.loader;

import com.lanrobex.office.ooxml.OOXMLSkipException;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.tempfiles.TempDirectory;
import com.lanrobex.tempfiles.TempFileException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xml.sax.SAXException;

public abstract class BaseLoadTask implements LoadTask, Serializable, Runnable {

	private static final long serialVersionUID = 3646484490267571133L;

	protected transient File sourceFile;

	protected transient String sourcePath;

	public static boolean debugEnabled = false;
	protected transient LoadCallback listener;
	private transient boolean canceled;
	protected transient TempDirectory tempFiles;
	protected transient DocumentEditor documentLoader;

	protected boolean accepted;
	protected boolean hasPassword;
	protected byte[] data;
	protected String password;

	/**
	 * Current working folder.
	 */
	static String workingPath = "";
	
	public static void clearWorkingPath() {
		workingPath = "";
	}
	
	public static String getWorkingPath() {
		return workingPath;
	}

	/**
	 * The flag is set and close() is called while the lock is held; an IOException from close is
	 * printed and not rethrown.
	 */
	public void cancel() {
		synchronized (this) {
			canceled = true;
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires a non-null file and no file already attached, or it throws AssertionError; the
	 * subclass's isSupported verdict is stored in accepted.
	 */
	public final boolean attachFile(File file) throws Exception {
		if (this.sourceFile != null || file == null)
			throw new AssertionError();
		this.sourceFile = file;
		accepted = isSupported();
		return accepted;
	}

	/**
	 * Task-specific close method that is called when the task is canceled.
	 */
	protected void close() throws IOException {
	}

	public void releaseResources() throws Exception {
		documentLoader = null;
		listener = null;
	}

	protected abstract boolean isSupported() throws Exception;

	/**
	 * Requires an attached file, a non-null editor and callback, and no earlier loadDocument call.
	 * The fields are assigned before the thread starts, so run() sees them.
	 */
	public void loadDocument(TempDirectory tempFiles, DocumentEditor documentLoader, LoadCallback listener) {
		if (sourceFile == null || this.documentLoader != null || this.listener != null)
			throw new AssertionError();
		if (documentLoader == null || listener == null)
			throw new AssertionError();
		this.documentLoader = documentLoader;
		this.listener = listener;
		this.tempFiles = tempFiles;
		new Thread(this).start();
	}

	public void loadFile(File file, TempDirectory tempFiles, LoadCallback listener) throws Exception {
		if (sourceFile != null)
			throw new AssertionError();
		if (file == null || listener == null)
			throw new AssertionError();
		this.sourceFile = file;
		this.tempFiles = tempFiles;
		this.listener = listener;
	}

	public boolean isCanceled() {
		synchronized (this) {
			return canceled;
		}
	}

	/**
	 * Load the document itself.
	 */
	protected abstract void doLoad() throws Exception;

	public void onLoadStart() {
	}

	public void setProgress(int progress) {
	}

	public void onLoadEnd() {
	}

	/**
	 * finished is sent only if doLoad returns normally. On failure, the code first strips
	 * SAXException wrappers, then RuntimeException wrappers. For example, a RuntimeException
	 * wrapping an AbortException is reported through canceled and not through finishedWithError.
	 * releaseResources runs after both outcomes.
	 */
	public void run() {
		try {
			doLoad();
			listener.finished();
		} catch (Throwable e) {
			if (listener != null) {
				// unwrap problem
				while (e instanceof SAXException && e.getCause() != null)
					e = e.getCause();
				// unwrap runtime exceptions
				while (e instanceof RuntimeException && e.getCause() != null)
					e = e.getCause();
				// cancel problem
				if (e instanceof OOXMLSkipException || e instanceof AbortException
						|| e instanceof TempFileException)
					listener.canceled();
				else
					listener.finishedWithError(e);
			}
			e.printStackTrace();
		}
		try {
			releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWorkingPath(String path) {
		if(workingPath != path)
		workingPath = path;
	}

	/**
	 * Unlike loadFile, this does not reject an already attached file. accepted becomes true only
	 * when the callback returns a non-null password.
	 */
	@Override
	public void loadProtected(File file, LoadCallback listener) throws Exception {
		if (file == null || listener == null)
			throw new AssertionError();
		this.sourceFile = file;
		this.listener = listener;
		String pass = listener.providePassword();
		accepted = pass!= null;
	}
}
