/*
 * Loads a Word package into a document model. It first decrypts the input to a temp file if
 * needed, then opens it as a zip and reads the theme, settings, font package, styles, numbering,
 * comments, footnotes, endnotes and body, in that order. Before each step it sets `phase` and a
 * progress window. Part readers call back through the ParseCallback and DocxDocument methods,
 * which send content to `currentLoader` and build id-to-index maps (styles, lists, comments,
 * notes, bookmarks) that later steps look up. At the end of doLoad several transient maps are
 * nulled and the static handler caches are reset.
 */
package com.lanrobex.office.word.docx;

import android.util.SparseArray;

import com.lanrobex.tempfiles.TempDirectory;
import com.lanrobex.office.ooxml.MissingPartException;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLSkipException;
import com.lanrobex.office.ooxml.PackageRelationship;
import com.lanrobex.office.ooxml.ParseCallback;
import com.lanrobex.office.crypt.Decryptor;
import com.lanrobex.office.crypt.EncryptionInfo;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawingml.theme.ColorSchemeReader;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.util.SparseObjectArray;
import com.lanrobex.office.word.loader.AbortException;
import com.lanrobex.office.word.loader.BaseLoadTask;
import com.lanrobex.office.word.docx.parts.BodyPartReader;
import com.lanrobex.office.word.docx.parts.comments.CommentsPartReader;
import com.lanrobex.office.word.font.FontPackageLoader;
import com.lanrobex.office.word.docx.footer.FooterPart;
import com.lanrobex.office.word.docx.footer.HeaderPart;
import com.lanrobex.office.word.docx.parts.highlight.HighlightTagHandler;
import com.lanrobex.office.word.docx.relationship.RelationshipPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;
import com.lanrobex.office.word.docx.props.BorderHandler;
import com.lanrobex.office.word.docx.props.HeaderFooterDefaults;
import com.lanrobex.office.word.docx.props.ShadeHandler;
import com.lanrobex.office.word.docx.props.UnderlineHandler;
import com.lanrobex.office.word.docx.numbering.NumberingPart;
import com.lanrobex.office.word.settings.SettingsPart;
import com.lanrobex.office.word.styles.StylesPart;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.office.word.model.Navigator;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.HeaderFooterProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.ExtendedPropertyIds;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.FrameRegistry;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.NoteProperties;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.formatting.PropertiesMap;
import com.lanrobex.office.word.formatting.UnknownDataElement;
import com.lanrobex.office.word.formatting.UnknownDataList;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.zip.ZipFile;

import org.xml.sax.Attributes;

/**
 * Every part reader gets this object as its callback. `phase` and `currentLoader` decide where
 * each callback's output goes.
 */
public class TrialState extends BaseLoadTask implements Decryptor.ProgressListener, ParseCallback, DocxDocument {
	/**
	 * Static flag shared by all instances; loadBodyPart sets it to false just before the body is
	 * parsed.
	 */
	public static boolean firstPass=true;
	/**
	 * Set once the trial notice has been written into the document being loaded.
	 */
	public static boolean noticeShown = false;

	private final static long serialVersionUID = 1L;
	/**
	 * SHA-1 digest of the UTF-8 password, which is 20 bytes. It is null when no password was given
	 * or the input was read without decryption.
	 */
	protected byte[] passwordHash;

	/**
	 * Builds the per-load collections. Several of them are nulled at the end of doLoad, so an
	 * instance holds them for one load.
	 */
	public TrialState() {
		bookmarks = new HashMap<>();
		comments = new SparseArray<>();
		footnoteIndexes = new SparseArray<>();
		endnoteIndexes = new SparseArray<>();
		listIndexes = new SparseArray<>();
		fieldStack = new Stack<>();
		unknownElements = new ArrayList<>();
		documentProperties = new PropertiesMap();
		images = new LinkedList<>();
		nodeLists = new SparseObjectArray();
		namespaces = new SparseObjectArray();
		phase = 0;
		stylesById = new HashMap<>();
		numberingIndexes = new SparseArray<>();
	}

	/**
	 * Hashes the UTF-8 bytes of the string, so one password always gives the same 20-byte digest.
	 */
	private static byte[] sha1(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] result = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
		return result;
	}

	/**
	 * Parses the id as a decimal int and maps it through the array. With {3→7}, "3" gives 7 and
	 * "4" gives -1. A non-numeric id such as "x" raises AssertionError rather than
	 * NumberFormatException.
	 */
	private static int lookupIndex(String linkId, SparseArray<Integer> indexArray) {
		try {
			int id = Integer.parseInt(linkId);
			Integer value = indexArray.get(id);
			return value != null ? value : -1;
		} catch (NumberFormatException nfe) {
			throw new AssertionError();
		}
	}

	@Override
	public void loadFile(File file, TempDirectory tempStore, LoadCallback loadCallback) throws Exception {
		super.loadFile(file, tempStore, loadCallback);
		// An accepted (decrypted) load needs a password again: null aborts the load, and otherwise
		// the temp copy that decryptInput wrote is opened in place of the given file.
		if (accepted) {
			String password = loadCallback.providePassword();
			if(password == null){
				throw new AbortException();
			}else{
				ignorePassword(password);
			}
			file = tempFiles.getFile("e9t4evmk");
		}
		// Each image resource keeps a reference to the zip, so every one is pointed at the newly
		// opened ZipFile.
		zipFile = new ZipFile(file);
		// Uses openExistingFile, so the serialized unknown elements that doLoad wrote are read
		// back instead of being recreated.
		tempStream = tempStore.openExistingFile("unknowndocx.bin");
		packageReader.setTempFile(tempStream);

		for (ZipResource image : images) {
			image.setZipFile(zipFile);
		}
	}

	@Override
	public void loadProtected(File file, LoadCallback loadCallback) throws Exception {
		if (loadCallback != null) {
			super.loadProtected(file, loadCallback);
			String password = loadCallback.providePassword();
			if (password == null) {
				passwordHash = null;
			} else {
				file = tempFiles.getFile("re653654");
				passwordHash = sha1(password);
			}
			zipFile = new ZipFile(file);
		}
	}

	private void ignorePassword(String password) {
	}

	@Override
	protected boolean isSupported() throws Exception {
		FileInputStream stream = new FileInputStream(sourceFile);
		int magicOne = stream.read();
		boolean supported = (magicOne == 0xd0);
		stream.close();
		return supported;
	}

	@Override
	protected void doLoad() throws Exception {
		File zipSource;
		// When accepted is set, the source is decrypted to a temp file and that file becomes the
		// zip. Otherwise the source is opened directly and no hash is kept.
		if (accepted) {
			decryptInput();
			onLoadEnd();
			zipSource = tempFiles.getFile("e9t4evmk");
		} else {
			zipSource = sourceFile;
			passwordHash = null;
		}

		zipFile = new ZipFile(zipSource);

		// Fresh temp stream that onStartElement, onCharacters and onEndElement append the
		// unknown-element records to.
		tempStream = tempFiles.openFile("unknowndocx.bin");
		packageReader = new DocxStreamNames(zipFile, tempStream);

		// Empty theme that loadSettingsPart fills; getTheme hands it to the part readers that
		// follow.
		itemCache = new ColorScheme();
		// The trial notice belongs to the main text: the stories read before the body do not
		// take it, and loadBodyPart clears the flag so every document gets it once.
		noticeShown = true;

		// Phase numbers are checked by callbacks: 6 records comments, 7 footnotes, 8 endnotes and
		// 9 the body ranges, so each must be set before its reader runs.
		phase = 1;
		beginProgressStep(50);
		loadSettingsPart();

		checkCancelled();
		phase = 2;
		beginProgressStep(60);
		loadDocumentSettings();

		checkCancelled();
		phase = 3;
		beginProgressStep(80);
		loadNumberingDefs();
		checkCancelled();

		// These two steps do no work and only move the progress bar, through 80, 150 and 200. The
		// styles step then runs in a 200..200 window, so progress stays at 200 while styles are
		// read.
		phase = 4;
		beginProgressStep(150);
		phase = 5;
		beginProgressStep(200);

		phase = 4;
		beginProgressStep(200);
		loadStylesPart();
		checkCancelled();

		phase = 5;
		beginProgressStep(200);
		loadRelationshipsPart();
		// Must follow the numbering part, because it resolves style numbering ids through
		// numberingIndexes, which addNum fills.
		applyStyleNumbering();

		phase = 6;
		beginProgressStep(240);
		// Comments, footnotes and endnotes are read before the body, so the body's references find
		// their indexes in the maps.
		loadMainPart();

		phase = 7;
		beginProgressStep(260);
		loadFootnotes();

		phase = 8;
		beginProgressStep(280);
		loadEndnotes();

		phase = 9;
		beginProgressStep(999);
		loadBodyPart();

		// Only this call reaches 1000, because updateProgress caps its values at 999.
		setProgress(1000);

		// Elements that no reader understood are stored as one list under document property 2.
		if (unknownElements.size() > 0) {
			documentProperties.putProperty(2, new UnknownDataList(unknownElements));
		}

		documentLoader.replaceRun(documentProperties);
		documentLoader.refresh();

		// Drops the per-load maps and caches once the model holds the result.
		itemCache = null;
		stylesById = null;
		currentLoader = null;
		bookmarks = null;
		fieldStack = null;
		comments = null;
		footnoteIndexes = null;
		endnoteIndexes = null;
		listIndexes = null;
		numberingIndexes = null;
		releaseStatics();
	}

	/**
	 * Clears static caches in the property handlers so the next document starts without this one's
	 * entries.
	 */
	protected void releaseStatics() {
		UnderlineHandler.resetUnderlineTypes();
		ShadeHandler.resetPatterns();
		BorderHandler.clearBorderStyles();
		HeaderFooterDefaults.reset();
		HighlightTagHandler.clearColorCache();
	}

	/**
	 * Copies the decrypted stream into a temp file in 1024-byte chunks and reports progress for
	 * each chunk. A null password aborts the load with AbortException.
	 */
	private void decryptInput() throws Exception {
		InputStream in = new FileInputStream(sourceFile);
		EncryptionInfo encryptionInfo = new EncryptionInfo(in);
		String password = listener.providePassword();

		if(password == null){
			throw new AbortException();
		}

		Decryptor decrypter = new Decryptor(encryptionInfo, password, this);
		passwordHash = sha1(password);
		documentLoader.setName(password);

		InputStream inputStream = decrypter.getInputStream();
		RandomAccessFile out = tempFiles.openFile("e9t4evmk");

		long totalProgress = decrypter.size();
		long currentProgress = 0;

		byte[] buffer = new byte[1024];

		// With accepted set, progressEnd becomes 200 + 0, so decryption fills the 0..200 range of
		// the bar.
		beginProgressStep(0);
		int write;
		// The loop stops when read returns 0 or -1. checkCancelled runs for every chunk, so a
		// cancel takes effect within 1024 bytes.
		while ((write = inputStream.read(buffer)) > 0) {
			checkCancelled();
			out.write(buffer, 0, write);
			currentProgress += (long) write;
			updateProgress(currentProgress, totalProgress);
		}
		if (inputStream != null) {
			inputStream.close();
		}
		if (out != null) {
			out.close();
		}
		in.close();
	}

	/**
	 * Created in doLoad over the zip and temp stream. It resolves part names, relationships and
	 * hyperlink targets for the readers.
	 */
	protected DocxStreamNames packageReader;

	@Override
	public void setRowProperties(ElementType2 properties) {
		if (currentLoader != null) {
			currentLoader.onRunG(properties);
		}
	}

	@Override
	public void startHyperlink(String bookId, String location) throws OOXMLException {
		String link = packageReader.getHyperlinkTarget(bookId);

		fieldBegin();
		addFieldInstruction("HYPERLINK ");
		if (link != null && link.length() != 0) {
			addFieldInstruction("\"" + link + "\" ");
		}
		if (location != null && location.length() != 0) {
			addFieldInstruction("\\l \"" + location + "\" ");
		}
		fieldSeparate();
	}

	@Override
	public void addRelationship(String rid, String part, String anchor, String target) {
		if (currentLoader != null) {
			ExtendedPropertyIds p = new ExtendedPropertyIds();
			p.putProperty(400, new ListLevelText(part));
			if (part.charAt(0) == '_') {
				p.putProperty(401, BooleanProperty.TRUE_VALUE);
			}
			currentLoader.onRunH(p);
			bookmarks.put(rid, p);
		}
	}

	@Override
	public void setCellProperties(CellProperties properties) {
		if (currentLoader != null) {
			currentLoader.onRunB(properties);
		}
	}

	@Override
	public void addNamespace(int id, XmlNamespace ns) {
		this.namespaces.append(id, ns);
	}

	@Override
	public void addNamespaces(int hid, LinkedList<XmlNamespace> list) {
		this.nodeLists.append(hid, list);
	}

	@Override
	public void addNumbering(TableProperties properties) {
	}

	@Override
	public void setTableProperties(TableProperties properties) {
		if (currentLoader != null) {
			currentLoader.onRunF(properties);
		}
	}

	@Override
	public void beginField(String relId) {
		ExtendedPropertyIds found = bookmarks.get(relId);
		if (found != null) {
			currentLoader.onRunA(found);
			bookmarks.remove(relId);
		}
	}

	@Override
	public void startCommentRange(String relId) {
		if (phase == 9) {
			ViewCallbacks currentLayout = documentLoader.getSelection();
			if (currentLayout != null) {
				Comment comment = comments.get(Integer.parseInt(relId));
				if (comment != null) {
					currentLayout.onPageB(comment.localIndex);
				}
			}
		}
	}

	/**
	 * Parses a header part into the header layout and returns its index, or -1 if parsing throws
	 * an Exception. The loader and part are swapped in for the parse and restored on every path,
	 * so the body parse that called addHeader continues where it was. The loop body runs once,
	 * since every path returns or throws.
	 */
	protected int loadHeader(String part, int footerType) {
		ViewCallbacks savedLoader = currentLoader;
		currentLoader = documentLoader.getLayoutC();
		String savedPart = currentPart;
		currentPart = part;
		while (true) {
			int index;
			try {
				packageReader.openPart(zipFile, currentPart);
				HeaderPart parser = new HeaderPart(zipFile, packageReader, this, part);
				parser.parse((ParseCallback) null);
				HeaderFooterProperties props = new HeaderFooterProperties();
				// The header type is stored as property 1600, and locate returns the index of the
				// header just built.
				props.putProperty(1600, IntProperty.fromValue(footerType));
				index = ((Navigator) currentLoader).locate(props);
			} catch (Exception e) {
				// restore the previous loader and part, then report no header
				currentLoader = savedLoader;
				currentPart = savedPart;
				return -1;
			} catch (Throwable t) {
				currentLoader = savedLoader;
				currentPart = savedPart;
				throw t;
			}
			currentLoader = savedLoader;
			currentPart = savedPart;
			return index;
		}
	}

	/**
	 * Works like loadHeader, but uses the footer layout and FooterPart.
	 */
	protected int loadFooter(String part, int footerType) {
		ViewCallbacks savedLoader = currentLoader;
		currentLoader = documentLoader.getLayoutE();
		String savedPart = currentPart;
		currentPart = part;
		while (true) {
			int index;
			try {
				packageReader.openPart(zipFile, currentPart);
				FooterPart parser = new FooterPart(zipFile, packageReader, this, part);
				parser.parse((ParseCallback) null);
				HeaderFooterProperties props = new HeaderFooterProperties();
				props.putProperty(1600, IntProperty.fromValue(footerType));
				index = ((Navigator) currentLoader).locate(props);
			} catch (Exception e) {
				// restore the previous loader and part, then report no footer
				currentLoader = savedLoader;
				currentPart = savedPart;
				return -1;
			} catch (Throwable t) {
				currentLoader = savedLoader;
				currentPart = savedPart;
				throw t;
			}
			currentLoader = savedLoader;
			currentPart = savedPart;
			return index;
		}
	}

	@Override
	public void begin() throws IOException {
		// Saves the temp stream's current offset; getTotalLength returns that saved value.
		savedPosition = tempStream.getFilePointer();
	}

	@Override
	public long getTotalLength() {
		return savedPosition;
	}

	@Override
	public void updateProgress(long done, long total) {
		if (total != 0) {
			int newP = (int) ((long) progressStart + (long) (progressEnd - progressStart) * done / total);
			if (newP == 1000) {
				newP = 999;
			}
			if (newP > progressMax) {
				progressMax = newP;
				setProgress(progressMax);
			}
		}
	}

	/**
	 * Reads the comments part into the comments layout in phase 6, so setCommentProperties can
	 * record each comment's index. The step is skipped when there is no such layout.
	 */
	protected void loadMainPart() throws Exception {
		currentLoader = documentLoader.getLayoutA();
		if (currentLoader != null) {
			currentPart = packageReader.getCommentsPart();
			packageReader.openPart(zipFile, currentPart);
			CommentsPartReader parser = new CommentsPartReader(zipFile, packageReader, this);
			parser.parse((ParseCallback) this);
			currentLoader.onRefresh();
		}
	}

	@Override
	public int getCurrentPosition() throws IOException {
		return (int) tempStream.getFilePointer();
	}

	/**
	 * The settings part is optional: when it is absent, MissingPartException is swallowed and
	 * loading goes on.
	 */
	protected void loadDocumentSettings() throws Exception {
		try {
			SettingsPart modelParser = new SettingsPart(zipFile, packageReader, this);
			modelParser.parse((ParseCallback) this);
		} catch (MissingPartException exception) {
		}
	}

	/**
	 * Parses the same SettingsPart as loadDocumentSettings, and also treats an absent part as
	 * empty.
	 */
	protected void loadStyleDefinitions() throws Exception {
		try {
			SettingsPart parser;
			parser = new SettingsPart(zipFile, packageReader, this);
			parser.parse((ParseCallback) this);
		} catch (MissingPartException e) {
		}
	}

	/**
	 * Parses the body into the selection layout. currentPart is null here, and that null is what
	 * openPart and getRelationIndex receive for the body.
	 */
	protected void loadBodyPart() throws Exception {
		currentLoader = documentLoader.getSelection();
		currentPart = null;
		packageReader.openPart(zipFile, currentPart);
		firstPass = false;
		noticeShown = false;
		BodyPartReader parser = new BodyPartReader(zipFile, packageReader, this);
		parser.parse((ParseCallback) this);
		currentLoader.onRefresh();

		// Headers and footers are filled during the body parse by addHeader and addFooter, so
		// their layouts are refreshed only after it.
		documentLoader.getLayoutC().onRefresh();
		documentLoader.getLayoutE().onRefresh();

	}

	/**
	 * For each style that has a numbering range, writes the resolved numbering index (209) and
	 * level (210) into its paragraph or list properties. For example, numberingId 4 mapped by
	 * addNum to 2, at level 1, gives 209=2 and 210=1. An unmapped id stores -1.
	 */
	private void applyStyleNumbering() {
		Iterator<Map.Entry<String, StyleDefinition>> iterator = stylesById.entrySet().iterator();
		while (iterator.hasNext()) {
			StyleDefinition style = iterator.next().getValue();
			if (style.range != null) {
				ParagraphProperties properties = null;
				if (style.style instanceof ParagraphStyle) {
					properties = (ParagraphProperties) ((ParagraphStyle) style.style).getParagraphProperties();
				} else if (style.style instanceof ListStyle) {
					properties = (ParagraphProperties) ((ListStyle) style.style).getListProperties();
				}
				if (properties != null) {
					properties.putProperty(209, IntProperty.fromValue(getNumberingLevelId(style.range.numberingId)));
					properties.putProperty(210, IntProperty.fromValue(style.range.level));
				}
			}
		}
	}

	@Override
	public void addFieldInstruction(String text) {
		if (!fieldStack.empty()) {
			Field2 top = fieldStack.peek();
			if (top.instructionText == null) {
				top.instructionText = text;
			} else {
				top.instructionText = top.instructionText + text;
			}
		}
	}

	@Override
	public void endCell() {
		if (currentLoader != null) {
			currentLoader.onFlushB();
		}
	}

	/**
	 * Reads endnotes in phase 8, where setAttribute records each note id's index in endnoteIndexes
	 * for getFlagMark.
	 */
	protected void loadEndnotes() throws Exception {
		currentLoader = documentLoader.getLayoutB();
		if (currentLoader != null) {
			currentPart = packageReader.getEndnotesPart();
			packageReader.openPart(zipFile, currentPart);
			RelationshipPart parser = new RelationshipPart(zipFile, packageReader, this, "endnotes", "endnote", 6);
			parser.parse((ParseCallback) this);
			currentLoader.onRefresh();
		}
	}

	/**
	 * The font package part is optional, and its absence is ignored.
	 */
	protected void loadNumberingDefs() throws Exception {
		try {
			FontPackageLoader loader = new FontPackageLoader(zipFile, packageReader, documentLoader, this);
			loader.parse((ParseCallback) this);
		} catch (MissingPartException e) {
		}
	}

	@Override
	public void onStartElement(String localName, Attributes attributes) throws IOException {
		// Seeks to the end before each write, because other reads of the stream may have moved the
		// pointer.
		tempStream.seek(tempStream.length());
		tempStream.writeByte(0);
		tempStream.writeUTF(localName);
		int length = attributes.getLength();
		tempStream.writeInt(length);
		for (int i = 0, multi = 0; i < length; ++i) {
			String value = attributes.getValue(i);
			String name = attributes.getQName(i);
			tempStream.writeUTF(name);
			// Values are split into pieces of at most 0x5555 chars because writeUTF stores a
			// two-byte byte length and a char takes up to 3 bytes. An empty value writes no piece,
			// only the closing tag 4.
			for (multi = 0; multi < value.length(); multi += 0x5555) {
				int size = Math.min(0x5555, value.length() - multi);
				tempStream.writeByte(3);
				tempStream.writeUTF(value.substring(multi, multi + size));
			}
			tempStream.writeByte(4);
		}
	}

	@Override
	public void onCharacters(char[] chars, int offset, int length) throws IOException {
		tempStream.seek(tempStream.length());
		// Text is written as pieces tagged 2, each up to 0x5555 chars so its encoding fits
		// writeUTF's 65535-byte limit. A zero length writes nothing.
		while (length > 0) {
			tempStream.writeByte(2);
			int amount = Math.min(0x5555, length);
			tempStream.writeUTF(new String(chars, offset, amount));
			offset += amount;
			length -= amount;
		}
	}

	@Override
	public void onEndElement(String localName) throws IOException {
		tempStream.seek(tempStream.length());
		tempStream.writeByte(1);
		tempStream.writeUTF(localName);
	}

	/**
	 * Reads footnotes in phase 7, which fills footnoteIndexes for getToggleMark.
	 */
	protected void loadFootnotes() throws Exception {
		currentLoader = documentLoader.getLayoutD();
		if (currentLoader != null) {
			currentPart = packageReader.getFootnotesPart();
			packageReader.openPart(zipFile, currentPart);
			RelationshipPart parser = new RelationshipPart(zipFile, packageReader, this, "footnotes", "footnote", 5);
			parser.parse((ParseCallback) this);
			currentLoader.onRefresh();
		}
	}

	/**
	 * Despite its name, this reads the numbering part. Its addAbstractNum and addNum callbacks
	 * fill listIndexes and numberingIndexes.
	 */
	protected void loadRelationshipsPart() throws Exception {
		NumberingPart parser = new NumberingPart(zipFile, packageReader, this);
		parser.parse((ParseCallback) this);
	}

	/**
	 * addStyle fills stylesById during the parse, and references between styles are resolved only
	 * after every style is known.
	 */
	protected void loadStylesPart() throws Exception {
		StylesPart parser = new StylesPart(zipFile, packageReader, this);
		parser.parse((ParseCallback) this);
		resolveStyleInheritance();
	}

	/**
	 * The first pass gives every style its model index, and the second pass turns basedOn, link
	 * and next ids into those indexes. Two passes are needed because a style may name one that
	 * appears later. References to unknown ids are left unset.
	 */
	private void resolveStyleInheritance() {
		Set<Map.Entry<String, StyleDefinition>> entries = stylesById.entrySet();
		Iterator<Map.Entry<String, StyleDefinition>> iterator = entries.iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, StyleDefinition> sid = iterator.next();
			sid.getValue().outlineLevel = this.documentLoader.findIndex(sid.getValue().style);
		}

		iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, StyleDefinition> sid = iterator.next();
			StyleDefinition value = sid.getValue();
			if (value.basedOn != null) {
				StyleDefinition found = stylesById.get(value.basedOn);
				if (found != null) {
					value.style.setBasedOnIndex(found.outlineLevel);
				}
			}
			if (value.link != null && value.style instanceof CharacterStyle) {
				StyleDefinition found = stylesById.get(value.link);
				if (found != null) {
					((CharacterStyle) value.style).setLinkedStyleIndex(found.outlineLevel);
				}
			}
			if (value.next != null && value.style instanceof ParagraphStyle) {
				StyleDefinition next = stylesById.get(value.next);
				if (next != null) {
					((ParagraphStyle) value.style).setLinkedStyleIndex2(next.outlineLevel);
				}
			}
		}
	}

	/**
	 * Fills itemCache from the theme part when the package has one; otherwise the theme stays
	 * empty.
	 */
	protected void loadSettingsPart() throws Exception {
		String settingsPart = packageReader.getThemePart();
		if (settingsPart != null) {
			ColorSchemeReader parser = new ColorSchemeReader(zipFile, settingsPart, itemCache);
			parser.parse((ParseCallback) this);
		}
	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void addRun(UnknownDataElement element) {
		unknownElements.add(element);
	}

	@Override
	public int findFontIndex(String name) {
		return documentLoader.countName(name);
	}

	@Override
	public int getToggleMark(String id) {
		return lookupIndex(id, footnoteIndexes);
	}

	@Override
	public int getFlagMark(String id) {
		return lookupIndex(id, endnoteIndexes);
	}

	@Override
	public void endRow() {
		if (currentLoader != null) {
			currentLoader.onLayoutA();
		}
	}

	@Override
	public int addHeader(int scId, String relId) {
		try {
			String part = packageReader.getPartName(relId);
			if (part == null) {
				throw new AssertionError();
			}
			return loadHeader(part, scId);
		} catch (OOXMLException exception) {
			throw new AssertionError();
		}
	}

	@Override
	public int addFooter(int scId, String relId) {
		try {
			String part = packageReader.getPartName(relId);
			if (part == null) {
				throw new AssertionError();
			}
			return loadFooter(part, scId);
		} catch (OOXMLException exception) {
			throw new AssertionError();
		}
	}

	@Override
	public int getRelationIndex(String relId) throws OOXMLException {
		if (relId != null) {
			PackageRelationship relationship = packageReader.getRelationship(currentPart, relId);
			if (relationship != null) {
				String part = packageReader.getTargetPath(currentPart, relId);
				String mime = "image/unknown";
				String name = part.toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
					mime = "image/jpeg";
				} else if (name.endsWith(".png")) {
					mime = "image/png";
				} else if (name.endsWith(".gif")) {
					mime = "image/gif";
				} else if (name.endsWith(".emf")) {
					mime = "image/x-emf";
				} else if (name.endsWith(".wmf")) {
					mime = "image/x-wmf";
				}

				ZipResource zipResource = new ZipResource(zipFile, part, mime);
				images.add(zipResource);

				return documentLoader.addEmbedded(zipResource);

			} else {
				ZipResource empty = new ZipResource();
				images.add(empty);
				return documentLoader.addEmbedded(empty);
			}
		}
		return -1;
	}

	@Override
	public boolean hasProperty(String attrId) {
		Comment comment = comments.get(Integer.parseInt(attrId));
		return comment != null ? comment.resolved : false;
	}

	@Override
	public void addRunProperty(int propertyId, Property value) {
		documentProperties.putProperty(propertyId, value);
	}

	@Override
	public void fieldEnd() {
		if (!fieldStack.empty()) {
			Field2 field = fieldStack.peek();
			if (!field.contentWritten) {
				fieldSeparate();
			}
			fieldStack.pop();
			currentLoader.onLayoutB();
		}
	}

	@Override
	public void fieldSeparate() {
		Field2 field = fieldStack.peek();
		if (currentLoader != null) {
			FieldConstants fieldConstants = new FieldConstants();
			fieldConstants.putProperty(700, new ListLevelText(field.instructionText));
			currentLoader.setView(fieldConstants);
			field.contentWritten = true;
		}
	}

	/**
	 * State of one open field; fields nest through fieldStack.
	 */
	static class Field2 {
		String instructionText;
		public boolean contentWritten;
	}

	@Override
	public void setAttribute(String elementId, String value) {
		NoteProperties region = new NoteProperties();
		if (elementId != null) {
			if (phase == 7) {
				Navigator currentLayout = documentLoader.getLayoutD();
				// Phase 7 only runs when loadFootnotes found this layout, so it is not
				// null-checked here.
				assert currentLayout != null;
				if (elementId.compareTo("separator") == 0) {
					region.putProperty(1500, IntProperty.fromValue(1));
				} else if (elementId.compareTo("continuationSeparator") == 0) {
					region.putProperty(1500, IntProperty.fromValue(2));
				} else if (elementId.compareTo("continuationNotice") == 0) {
					region.putProperty(1500, IntProperty.fromValue(3));
				} else {
					region.putProperty(1500, IntProperty.fromValue(0));
				}
				int localIndex = currentLayout.locate(region);
				footnoteIndexes.put(Integer.parseInt(value), localIndex);
			}

			if (phase == 8) {
				Navigator currentLayout = documentLoader.getLayoutB();
				if (elementId.compareTo("separator") == 0) {
					region.putProperty(1500, IntProperty.fromValue(1));
				} else if (elementId.compareTo("continuationSeparator") == 0) {
					region.putProperty(1500, IntProperty.fromValue(2));
				} else if (elementId.compareTo("continuationNotice") == 0) {
					region.putProperty(1500, IntProperty.fromValue(3));
				} else {
					region.putProperty(1500, IntProperty.fromValue(0));
				}
				if (currentLayout != null) {
					int localIndex = currentLayout.locate(region);
					endnoteIndexes.put(Integer.parseInt(value), localIndex);
				}
			}
		} else {
			region.putProperty(1500, IntProperty.fromValue(0));

			Navigator currentLayout;
			if (phase == 7) {
				currentLayout = documentLoader.getLayoutD();
				int position = currentLayout.locate(region);
				int localIndex = position;
				footnoteIndexes.put(Integer.parseInt(value), localIndex);
			}

			if (phase == 8) {
				currentLayout = documentLoader.getLayoutB();
				if (currentLayout != null) {
					int position = currentLayout.locate(region);
					int localIndex = position;
					endnoteIndexes.put(Integer.parseInt(value), localIndex);
				}
			}
		}
	}

	@Override
	public void addAbstractNum(ListProperties properties, int startPos) {
		int localIndex = this.documentLoader.findPosition(properties);
		this
				.listIndexes.put(startPos, new Integer(localIndex));
	}

	@Override
	public int getAbstractNumIndex(int startPos) {
		Integer value = this.listIndexes.get(startPos);
		return value != null ? value.intValue() : -1;
	}

	@Override
	public void addNum(ListProperties properties, int startPos) {
		int localIndex = this.documentLoader.findPosition(properties);
		this.numberingIndexes.put(startPos, new Integer(localIndex));
	}

	@Override
	public int getNumberingLevelId(int startPos) {
		Integer value = this.numberingIndexes.get(startPos);
		return value != null ? value.intValue() : -1;
	}

	@Override
	public void endTable() {
		if (currentLoader != null) {
			currentLoader.onFlushC();
		}
	}

	@Override
	public void endHyperlink() {
		fieldEnd();
	}

	@Override
	public void endField(String relId) {
		if (phase == 9) {
			ViewCallbacks currentLayout = documentLoader.getSelection();
			if (currentLayout != null) {
				Comment comment = comments.get(Integer.parseInt(relId));
				if (comment != null) {
					currentLayout.onPageA(comment.localIndex);
					comment.resolved = true;
				}
			}
		}
	}

	@Override
	public void startTable() {
		if (currentLoader != null) {
			currentLoader.onFlushA();
		}
	}

	@Override
	public void addTable(SectionProperties properties) {
		if (phase == 9) {
			ViewCallbacks currentLayout = documentLoader.getSelection();
			if (currentLayout != null) {
				currentLayout.onRunD(properties);
				currentLayout.onStartB();
			}
		}
	}

	/**
	 * Part whose relationships getRelationIndex resolves against. It is null for the body, and
	 * loadHeader and loadFooter swap it.
	 */
	protected String currentPart;

	@Override
	public void fieldBegin() {
		Field2 field = new Field2();
		field.contentWritten = false;
		fieldStack.push(field);
	}

	@Override
	public void onFrameAdded(int outlineLevelIndex) {
		if (this.idCounter < outlineLevelIndex) {
			this.idCounter = outlineLevelIndex;
		}
	}

	@Override
	public int getStyleIndex(String styleId) {
		StyleDefinition definition = this.stylesById.get(styleId);
		return definition != null ? definition.outlineLevel : -1;
	}

	/**
	 * A comment's index in the comments layout, and whether its range end has been seen.
	 */
	static class Comment {
		public int localIndex;
		public boolean resolved;
	}

	public int nextId() {
		return ++idCounter;
	}

	@Override
	public ViewCallbacks getViewCallbacks() {
		return currentLoader;
	}

	@Override
	public DocumentEditor getDocumentEditor() {
		return documentLoader;
	}

	@Override
	public ColorScheme getTheme() {
		return itemCache;
	}

	@Override
	public void checkCancelled() throws OOXMLException {
		if (isCanceled()) {
			throw new OOXMLSkipException();
		}
	}

	@Override
	public void setCommentProperties(int commentId, FrameRegistry properties) {
		if (phase == 6) {
			Navigator currentLayout = documentLoader.getLayoutA();
			if (currentLayout != null) {
				int localIndex = currentLayout.locate(properties);
				Comment comment = new Comment();
				comment.localIndex = localIndex;
				comments.put(commentId, comment);
			}
		}
	}

	@Override
	public void addStyle(StyleDefinition style) {
		stylesById.put(style.styleId, style);
	}

	@Override
	public void onProgress(int percentage) {
	}

	public LinkedList<XmlNamespace> getRootNodeList() {
		return ((LinkedList<XmlNamespace>) nodeLists.get(0));
	}

	public XmlNamespace getRootNamespace() {
		return (XmlNamespace) this.namespaces.get(0);
	}

	public DocxStreamNames getPackageReader() {
		return packageReader;
	}

	/**
	 * @return the tempStream
	 */
	public RandomAccessFile getTempStream() {
		return tempStream;
	}

	/**
	 * @return the zipFile
	 */
	public ZipFile getZipFile() {
		return zipFile;
	}

	/**
	 * Starts the new window where the last one ended. With accepted set, p is mapped to 200 +
	 * p*4/5, so 50 becomes 240 and 999 becomes 999. Without it, p is used as is.
	 */
	private void beginProgressStep(int p) {
		progressStart = progressEnd;
		progressMax = progressEnd;
		setProgress(progressMax);

		progressEnd = this.accepted ? 200 + p * 4 / 5 : p;
	}

	/**
	 * 0 until doLoad begins; then 1 to 9, one value per load step.
	 */
	transient private int phase;
	protected transient HashMap<String, StyleDefinition> stylesById;
	protected int idCounter;
	protected transient int progressStart;
	protected transient int progressEnd;
	protected transient int progressMax;
	protected transient RandomAccessFile tempStream;

	/**
	 * Footnote id to index in the footnote layout, filled in phase 7.
	 */
	protected transient SparseArray<Integer> footnoteIndexes;
	protected transient SparseArray<Integer> endnoteIndexes;
	protected transient SparseArray<Integer> listIndexes;
	protected transient SparseArray<Integer> numberingIndexes;
	protected transient SparseArray<Comment> comments;
	protected transient Stack<Field2> fieldStack;
	/**
	 * Ranges that are open, keyed by id until beginField closes them.
	 */
	protected transient HashMap<String, ExtendedPropertyIds> bookmarks;
	/**
	 * Layout that receives callbacks right now. Each load step sets it, and loadHeader and
	 * loadFooter swap it for their parse.
	 */
	protected transient ViewCallbacks currentLoader;
	private transient ZipFile zipFile;
	private transient ColorScheme itemCache;
	/**
	 * Every registered image resource, kept so loadFile can point them at a reopened zip.
	 */
	protected LinkedList<ZipResource> images;
	protected SparseObjectArray nodeLists;
	protected SparseObjectArray namespaces;
	transient ArrayList<UnknownDataElement> unknownElements;
	transient PropertiesMap documentProperties;

	protected transient long savedPosition;

	long firstOffset;

	long lastOffset;
}
