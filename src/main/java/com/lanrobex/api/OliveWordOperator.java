package com.lanrobex.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanrobex.office.error.ErrorHelper;
import com.lanrobex.office.word.ImageLoader;
import com.lanrobex.office.word.docx.TrialState;
import com.lanrobex.office.word.loader.FormatDetector;
import com.lanrobex.office.word.loader.FormatDetector.FileFormat;
import com.lanrobex.office.word.loader.LoadTask;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.office.word.model.TextEditor;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.plaintext.PlainTextLoader;
import com.lanrobex.office.word.reader.BinaryDocumentLoader;
import com.lanrobex.office.word.textnode.DocumentBinders.RangeSpan;
import com.lanrobex.office.word.textnode.DocumentJournal;
import com.lanrobex.tempfiles.TempDirectory;
import com.lanrobex.tempfiles.TempFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Opens a document into an OliveWordView: init() picks a reader by format and start() runs it. The
 * listener must implement whichever sub-listeners the view casts it to.
 */
public class OliveWordOperator implements LoadCallback {

	public static ImageLoader imageLoader = null;

	private Uri fileUri;
	private Activity activity;
	/**
	 * {@link OliveWordView} that activate this operator.
	 */
	private OliveWordView view;
	/**
	 * Password for this protected document.
	 */
	private String password;
	/**
	 * Flag that illustrate whether the document is encrypted.
	 */
	private boolean encrypted = false;
	OperationListener listener;
	
	private TempDirectory workDir;
	
	private boolean finished;
	
	private DocumentJournal document;
	
	LoadTask converter;
	
	/**
	 * 
	 * @param cur : the activity hosting the view.
	 * @param listener : handle error message from view.
	 */
	public OliveWordOperator(Activity cur, OperationListener listener){
		this.activity = cur;
		this.listener = listener;
		// The image loader is static and shared by every operator and view, so it is built once
		// from the bundled bytes and later only reset.
		if(imageLoader == null){
			byte[] bytes = ImageData.imageBytes;
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			imageLoader = new ImageLoader(bitmap);
		}
		else{
			imageLoader.reset();
		}
	}
	
	/**
	 * Get statistics information about current opened document.
	 * @return statistics.
	 */
	public long[] documentStatic(){
		return view.getDocumentStatistics();
	}
	
	/**
	 * Find next matched pattern from current position.
	 * @return if next matched pattern find.
	 */
	public boolean findNext(){
		return view.findNext();
	}
	
	/**
	 * Find previous matched pattern from current position.
	 * @return if previous matched pattern find.
	 */
	public boolean findPrev(){
		return view.findPrev();
	}
	
	/**
	 * Get zoom information.
	 * @return Current zoom factor of view.
	 */
	public float getZoom(){
		return view.getZoom();
	}

	/**
	 * Test if current document has bookmarks. 
	 * @return If bookmark exists.
	 */
	public boolean hasBookmark(){
		return view.hasBookmark();
	}
	

	/**
	 * List current bookmarks.
	 * @return A list of bookmarks.
	 */
	public ArrayList<String> listBookmarks(){
		// Returns null, not an empty list, when hasBookmark() is false, so callers must check for
		// null.
		ArrayList<String> names = null;
		if(hasBookmark()){
			names = new ArrayList<String>();
		}
		else{ // if no bookmark
			return null;
		}
		Collection<RangeSpan> bookmarks = view.getBookmarks();
		for(RangeSpan temp : bookmarks){
			// Each bookmark name is read from its element's string property 400, and "" is used
			// when the property is absent.
			String name = ((ElementProperties)temp.getProps()).getString(400, "");
			names.add(name);
		}
		return names;
	}
	
	/**
	 * Set search pattern.
	 * @param searchedText : pattern to search.
	 * @param flags : search flags.
	 * @return if pattern matched.
	 */
	public boolean setSearchPattern(String searchedText, int flags){
		return view.search(searchedText, flags, true);
	}
	
	/**
	 * Set zoom factor.
	 * @param zoom factor
	 * @return zoom factor after setting.
	 */
	public float setZoom(float zoom){
		// The argument is a multiplier, not an absolute zoom: a current zoom of 1.5 and an
		// argument of 2 give 3.0. The value is re-read because the view may adjust it.
		float fact = view.getZoom() * zoom;
		view.setZoom(fact);
		return view.getZoom();
	}
	
	/**
	 * Stop search pattern.
	 */
	public void finishSearching(){
		view.finishSearching();
	}

	/**
	 * Scroll to bookmark.
	 * @param bkmName, the name of bookmark.
	 */
	public void goToBookmark(String bkmName){
		view.goToBookmark(bkmName);
	}
	
	/**
	 * Scroll to the bottom of document.
	 */
	public void GoToBottom(){
		view.GoToBottom();
	}
	
	/**
	 * Scroll to the top of document.
	 */
	public void GoToTop(){
		view.GoToTop();
	}
	
	/**
	 * Must run before start(), because it sets workDir, converter and document. A null uri skips
	 * the temp-directory setup but then fails at uri.getPath().
	 */
	public void init(OliveWordView view, Uri uri) throws Exception {
		
		if(uri != null){
			TempDirectory tempPackage = TempFiles.createTempDirectory(activity, uri.getPath());
			String tempDirPath = tempPackage.getDirectory().getPath();
			workDir = TempFiles.openDirectory(tempDirPath);
			this.fileUri = uri;
		}
		this.view = view;
		view.setListener(listener);
		String filePath = uri.getPath();
		FileFormat format = FormatDetector.detect(null, filePath);
		switch (format) {
		case PLAIN_TEXT: {
			SharedPreferences sp = activity.getSharedPreferences("char_encoding_settings", Context.MODE_PRIVATE);
			// Plain text is decoded with the encoding saved in preferences, or GBK when none is
			// saved.
			converter = new PlainTextLoader(sp.getString("char_encoding", "GBK"));
			break;
		}
		case DOC: {
			converter = new BinaryDocumentLoader();
			break;
		}
		case DOCX: {
			converter = new TrialState();
			break;
		}
		default:
			// On an unknown format the method returns early, leaving converter and document unset,
			// so start() must not be called afterwards.
			ErrorHelper.exitWithMessage(activity, "file format not recognized!");
			if (document != null) {
          	   document.setImporter(null);
             }
			return;
		}
		// The document is built only after the reader has been chosen, and it is handed to the
		// view before the encryption check.
		document = new DocumentJournal(workDir, true);
     	document.setImporter(converter);
     	TextEditor textDocument = document.getEditor();
     	view.setDocument(textDocument, document);
     	encrypted = converter.attachFile(new File(filePath));
	}
	
	/**
	 * Provide the password for current opened document.
	 */
	@Override
	public String providePassword() {
		return password;
	}
	
	/**
	 * Check the document is encrypted or not.
	 * @return If the opened document is encrypted.
	 */
	public boolean isEncrypted(){
		return encrypted;
	}
	
	/**
	 * Execute the act of open a document.
	 * @param special : if true, <code>password</code> is kept and provided to the reader.
	 * @param password : password used to decrypt a protected document.
	 * @throws Exception Error occurs when opening the file.
	 */
	public void start(boolean special, String password) throws Exception{
		// The password is stored only when special is true; otherwise providePassword() returns
		// whatever was set earlier, or null.
		if(special){
			this.password = password;
		}
		// Reading runs with this operator as the handler, so the reader asks for the password
		// through providePassword() and reports through finished().
		converter.loadDocument(workDir, document.getHelper(), this);
	}

	/**
	 * Finish operating status.
	 */
	@Override
	public boolean finished() {
		finished = true;
		return true;
	}

	/**
	 * A failed read (a corrupt file, a wrong password) finishes the activity and shows why, as
	 * init() does for an unknown format.
	 */
	@Override
	public void finishedWithError(Throwable e) {
		ErrorHelper.exitWithError(activity, e);
	}

	/**
	 * Do nothing when the operation is canceled.
	 */
	@Override
	public void canceled() {
		
	}
}
