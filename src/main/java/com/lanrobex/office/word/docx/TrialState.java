package com.lanrobex.office.word.docx;

import android.util.SparseArray;

import com.lanrobex.files.TempFilesPackage;
import com.lanrobex.office.ooxml.MissingPartException;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLSkipException;
import com.lanrobex.office.ooxml.PackageRelationship;
import com.lanrobex.office.ooxml.ParseCallback;
import com.lanrobex.office.crypt.Decryptor;
import com.lanrobex.office.crypt.EncryptionInfo;
import com.lanrobex.office.ooxml.drawing.theme.ColorScheme;
import com.lanrobex.office.ooxml.drawing.theme.ColorSchemeReader;
import com.lanrobex.office.ooxml.writer.XmlNamespace;
import com.lanrobex.office.util.SparseObjectArray;
import com.lanrobex.office.word.loader.AbortException;
import com.lanrobex.office.word.loader.BaseLoadTask;
import com.lanrobex.office.word.loader.docx.body.BodyPartReader;
import com.lanrobex.office.word.docx.parts.comments.CommentsPartReader;
import com.lanrobex.office.word.loader.docx.document.DocumentSettingsReader;
import com.lanrobex.office.word.font.FontPackageLoader;
import com.lanrobex.office.word.loader.docx.headerfooter.FooterReader;
import com.lanrobex.office.word.loader.docx.headerfooter.HeaderReader;
import com.lanrobex.office.word.docx.parts.highlight.HighlightTagHandler;
import com.lanrobex.office.word.loader.docx.notes.NotesReader;
import com.lanrobex.office.word.loader.docx.packaging.PackageReader;
import com.lanrobex.office.word.docx.props.BorderHandler;
import com.lanrobex.office.word.docx.props.HeaderFooterDefaults;
import com.lanrobex.office.word.loader.docx.props.PatternHandler;
import com.lanrobex.office.word.docx.props.UnderlineHandler;
import com.lanrobex.office.word.loader.docx.relationships.RelationshipsPartReader;
import com.lanrobex.office.word.settings.SettingsPart;
import com.lanrobex.office.word.styles.StylesPart;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.office.word.model.Navigator;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.DefaultElementProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.formatting.ExtendedPropertyIds;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.FrameRegistry;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.model.formatting.NoteProperties;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.Property;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.TableCellRegistry;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.formatting.TableRegistry;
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

public class TrialState extends BaseLoadTask implements Decryptor.ProgressListener, ParseCallback, DocxDocument {
	public static boolean firstPass=true;

	private final static long serialVersionUID = 1L;
	protected byte[] passwordHash;

	public TrialState() {
		// All parse-time collections exist before any callback runs, and phase starts at 0.
		bookmarks = new HashMap<>();
		comments = new SparseArray<>();
		footnoteIndexes = new SparseArray<>();
		endnoteIndexes = new SparseArray<>();
		listIndexes = new SparseArray<>();
		fieldStack = new Stack<>();
		unknownElements = new ArrayList<>();
		documentProperties = new TableRegistry();
		images = new LinkedList<>();
		nodeLists = new SparseObjectArray();
		namespaces = new SparseObjectArray();
		phase = 0;
		stylesById = new HashMap<>();
		numberingIndexes = new SparseArray<>();
	}

	/**
	 * Returns the 20-byte SHA-1 digest of the UTF-8 encoding of s.
	 */
	private static byte[] sha1(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] result = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
		return result;
	}

	private static int lookupIndex(String linkId, SparseArray<Integer> indexArray) {
		try {
			// Ids must be decimal integers; any other text raises AssertionError. A numeric id
			// with no entry gives -1.
			int id = Integer.parseInt(linkId);
			Integer value = indexArray.get(id);
			return value != null ? value : -1;
		} catch (NumberFormatException nfe) {
			throw new AssertionError();
		}
	}

	@Override
	public void loadFile(File file, TempFilesPackage tempStore, LoadCallback loadCallback) throws Exception {
		super.loadFile(file, tempStore, loadCallback);
		// An accepted source is reopened from its decrypted temp copy, not the original file. A
		// missing password aborts the load.
		if (accepted) {
			String password = loadCallback.providePassword();
			if(password == null){
				throw new AbortException();
			}else{
				ignorePassword(password);
			}
			file = tempFiles.getFile("e9t4evmk");
		}
		zipFile = new ZipFile(file);
		tempStream = tempStore.openExistingFile("unknowndocx.bin");
		packageReader.setTempFile(tempStream);

		// Image resources kept from the earlier load are pointed at the newly opened zip.
		for (ZipResource image : images) {
			image.setZipFile(zipFile);
		}
	}

	@Override
	public void reopenFile(File file, LoadCallback loadCallback) throws Exception {
		// Without a callback nothing is reopened and the current zip stays open.
		if (loadCallback != null) {
			super.reopenFile(file, loadCallback);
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
		// Only the first byte is checked. An empty file reads -1 and a zip starting with 'P' fails
		// the test, so such input takes the plain zip path in doLoad.
		boolean supported = (magicOne == 0xd0);
		stream.close();
		return supported;
	}

	@Override
	protected void doLoad() throws Exception {
		File zipSource;
		// An accepted source is first decrypted into the temp file "e9t4evmk", which is then
		// opened as the zip. Otherwise the source file is read directly.
		if (accepted) {
			decryptInput();
			onLoadEnd();
			zipSource = tempFiles.getFile("e9t4evmk");
		} else {
			zipSource = sourceFile;
			passwordHash = null;
		}

		zipFile = new ZipFile(zipSource);

		tempStream = tempFiles.openFile("unknowndocx.bin");
		packageReader = new PackageReader(zipFile, tempStream);

		itemCache = new ColorScheme();

		// Callbacks check phase to decide where a parsed item belongs. 6 is comments, 7 footnotes,
		// 8 endnotes and 9 the body, so each value must be set before its loader runs.
		phase = 1;
		beginProgressStep(50);
		loadSettingsPart();

		checkCancelled();
		phase = 2;
		beginProgressStep(60);
		loadDocumentSettings();

		loadStyleDefinitions();

		checkCancelled();
		phase = 3;
		beginProgressStep(80);
		loadNumberingDefs();
		checkCancelled();

		phase = 4;
		beginProgressStep(150);
		loadRelationshipsPart();
		phase = 5;
		beginProgressStep(200);

		phase = 4;
		beginProgressStep(200);
		loadStylesPart();
		checkCancelled();

		phase = 5;
		beginProgressStep(200);
		loadRelationshipsPart();
		// This runs only after the styles are read into stylesById and the numbering indexes are
		// filled.
		applyStyleNumbering();

		phase = 6;
		beginProgressStep(240);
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

		setProgress(1000);

		// The unknown-element list is stored under property 2 only when at least one element was
		// collected.
		if (unknownElements.size() > 0) {
			documentProperties.setProperty(2, new UnknownDataList(unknownElements));
		}

		documentLoader.replaceRun(documentProperties);
		documentLoader.refresh();

		// Parse-time state is dropped here. Any callback that reaches these fields after the load
		// sees null.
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
		// Static caches in the property handlers are reset so the next document starts empty.
		releaseStatics();
	}

	protected void releaseStatics() {
		UnderlineHandler.resetUnderlineTypes();
		PatternHandler.resetPatterns();
		BorderHandler.clearBorderStyles();
		HeaderFooterDefaults.reset();
		HighlightTagHandler.clearColorCache();
	}

	private void decryptInput() throws Exception {
		InputStream in = new FileInputStream(sourceFile);
		EncryptionInfo encryptionInfo = new EncryptionInfo(in);
		String password = listener.providePassword();

		if(password == null){
			// A null password means the user declined, so the whole load is aborted.
			throw new AbortException();
		}

		Decryptor decrypter = new Decryptor(encryptionInfo, password, this);
		// The hash is SHA-1 over the UTF-8 bytes of the password, 20 bytes in all.
		passwordHash = sha1(password);
		documentLoader.setName(password);

		InputStream inputStream = decrypter.getInputStream();
		RandomAccessFile out = tempFiles.openFile("e9t4evmk");

		long totalProgress = decrypter.size();
		long currentProgress = 0;

		byte[] buffer = new byte[1024];

		beginProgressStep(0);
		int write;
		// Copying stops when read returns 0 or -1. Each chunk is checked for cancellation and
		// reported against decrypter.size().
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

	protected PackageReader packageReader;

	@Override
	public void addBookmark(ElementType2 properties) {
		if (currentLoader != null) {
			currentLoader.addRowProperties(properties);
		}
	}

	@Override
	public void setBookmarkRange(String bookId, String location) throws OOXMLException {
		String link = packageReader.getHyperlinkTarget(bookId);

		// This opens a field before the instruction is added. The result looks like: HYPERLINK
		// "a.htm" \l "top" , with either quoted part left out when empty.
		finishParagraph();
		startSection("HYPERLINK ");
		if (link != null && link.length() != 0) {
			startSection("\"" + link + "\" ");
		}
		if (location != null && location.length() != 0) {
			startSection("\\l \"" + location + "\" ");
		}
		// Writes the instruction built above and marks the field so finishSection does not write
		// it a second time.
		beginTable();
	}

	@Override
	public void addRelationship(String rid, String part, String anchor, String target) {
		if (currentLoader != null) {
			ExtendedPropertyIds p = new ExtendedPropertyIds();
			p.setProperty(400, new ListLevelText(part));
			// Names starting with '_' are flagged with property 401. An empty name makes charAt
			// throw.
			if (part.charAt(0) == '_') {
				p.setProperty(401, BooleanProperty.TRUE_VALUE);
			}
			currentLoader.startBookmark(p);
			// The bookmark stays open under its id until beginField ends it.
			bookmarks.put(rid, p);
		}
	}

	@Override
	public void addImage(TableCellRegistry properties) {
		if (currentLoader != null) {
			currentLoader.addCellProperties(properties);
		}
	}

	@Override
	public void addHyperlink(int id, XmlNamespace ns) {
		this.namespaces.append(id, ns);
	}

	@Override
	public void setHyperlinks(int hid, LinkedList<XmlNamespace> list) {
		this.nodeLists.append(hid, list);
	}

	@Override
	public void addNumbering(TableProperties properties) {
	}

	@Override
	public void addNumberingLevel(TableProperties properties) {
		if (currentLoader != null) {
			currentLoader.addTableProperties(properties);
		}
	}

	@Override
	public void beginField(String relId) {
		ExtendedPropertyIds found = bookmarks.get(relId);
		if (found != null) {
			currentLoader.endBookmark(found);
			// Removing the id makes a second end for the same bookmark do nothing.
			bookmarks.remove(relId);
		}
	}

	@Override
	public void startHyperlink(String relId) {
		if (phase == 9) {
			ViewCallbacks currentLayout = documentLoader.getSelection();
			if (currentLayout != null) {
				// Comment ids come from setCommentProperties in phase 6. Ids with no comment are
				// ignored, and non-numeric ids throw NumberFormatException.
				Comment comment = comments.get(Integer.parseInt(relId));
				if (comment != null) {
					currentLayout.onPageB(comment.localIndex);
				}
			}
		}
	}

	protected int loadHeader(String part, int footerType) {
		// The loader and part are swapped for the header part and restored on every exit, so the
		// caller's parsing context survives.
		ViewCallbacks savedLoader = currentLoader;
		currentLoader = documentLoader.getLayoutC();
		String savedPart = currentPart;
		currentPart = part;
		// The loop body always returns or throws, so it runs exactly once.
		while (true) {
			int index;
			try {
				packageReader.openPart(zipFile, currentPart);
				HeaderReader parser = new HeaderReader(zipFile, packageReader, this, part);
				parser.parse((ParseCallback) null);
				DefaultElementProperties props = new DefaultElementProperties();
				props.setProperty(1600, IntProperty.fromValue(footerType));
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

	protected int loadFooter(String part, int footerType) {
		// Same as loadHeader but for footers: the context is restored on every exit and a failed
		// parse yields -1.
		ViewCallbacks savedLoader = currentLoader;
		currentLoader = documentLoader.getLayoutE();
		String savedPart = currentPart;
		currentPart = part;
		while (true) {
			int index;
			try {
				packageReader.openPart(zipFile, currentPart);
				FooterReader parser = new FooterReader(zipFile, packageReader, this, part);
				parser.parse((ParseCallback) null);
				DefaultElementProperties props = new DefaultElementProperties();
				props.setProperty(1600, IntProperty.fromValue(footerType));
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
	public void start2() throws IOException {
		// Records the temp file pointer, which getSavedPosition returns later.
		savedPosition = tempStream.getFilePointer();
	}

	@Override
	public long getSavedPosition() {
		return savedPosition;
	}

	@Override
	public void updateProgress(long done, long total) {
		if (total != 0) {
			// Long arithmetic keeps (progressEnd - progressStart) * done from overflowing on large
			// inputs. For example, start 200, end 240, done 512, total 1024 gives 220.
			int newP = (int) ((long) progressStart + (long) (progressEnd - progressStart) * done / total);
			// 1000 is held back for the final setProgress(1000) in doLoad, so step progress stops
			// at 999.
			if (newP == 1000) {
				newP = 999;
			}
			// Progress only moves forward; a value at or below progressMax is dropped. With total
			// 0 nothing is reported.
			if (newP > progressMax) {
				progressMax = newP;
				setProgress(progressMax);
			}
		}
	}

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

	protected void loadDocumentSettings() throws Exception {
		try {
			DocumentSettingsReader modelParser = new DocumentSettingsReader(zipFile, packageReader, this);
			modelParser.parse((ParseCallback) this);
		} catch (MissingPartException exception) {
		}
	}

	protected void loadStyleDefinitions() throws Exception {
		try {
			SettingsPart parser;
			parser = new SettingsPart(zipFile, packageReader, this);
			parser.parse((ParseCallback) this);
		} catch (MissingPartException e) {
		}
	}

	protected void loadBodyPart() throws Exception {
		currentLoader = documentLoader.getSelection();
		currentPart = null;
		// Cleared before the body parse, so code reading this static flag sees the body pass.
		firstPass = false;
		BodyPartReader parser = new BodyPartReader(zipFile, packageReader, this);
		parser.parse((ParseCallback) this);
		currentLoader.onRefresh();

		// Header and footer layouts are refreshed after the body because the body parse is what
		// loads them.
		documentLoader.getLayoutC().onRefresh();
		documentLoader.getLayoutE().onRefresh();

	}

	private void applyStyleNumbering() {
		Iterator<Map.Entry<String, StyleDefinition>> iterator = stylesById.entrySet().iterator();
		while (iterator.hasNext()) {
			StyleDefinition style = iterator.next().getValue();
			if (style.range != null) {
				ParagraphProperties properties = null;
				if (style.styleType instanceof ParagraphStyle) {
					properties = (ParagraphProperties) ((ParagraphStyle) style.styleType).getCharacterProperties();
				} else if (style.styleType instanceof ListStyle) {
					properties = (ParagraphProperties) ((ListStyle) style.styleType).getListProperties();
				}
				if (properties != null) {
					// Numbering ids are mapped through numberingIndexes; an id never registered
					// stores -1.
					properties.setProperty(209, IntProperty.fromValue(getNumberingLevelId(style.range.numberingId)));
					properties.setProperty(210, IntProperty.fromValue(style.range.level));
				}
			}
		}
	}

	@Override
	public void startSection(String text) {
		// Text goes to the innermost open field. With no field open it is dropped.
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
	public void startRow() {
		if (currentLoader != null) {
			currentLoader.onFlushB();
		}
	}

	protected void loadEndnotes() throws Exception {
		currentLoader = documentLoader.getLayoutB();
		if (currentLoader != null) {
			currentPart = packageReader.getEndnotesPart();
			packageReader.openPart(zipFile, currentPart);
			NotesReader parser = new NotesReader(zipFile, packageReader, this, "endnotes", "endnote", 6);
			parser.parse((ParseCallback) this);
			currentLoader.onRefresh();
		}
	}

	protected void loadNumberingDefs() throws Exception {
		try {
			FontPackageLoader loader = new FontPackageLoader(zipFile, packageReader, documentLoader, this);
			loader.parse((ParseCallback) this);
		} catch (MissingPartException e) {
		}
	}

	@Override
	public void onStartElement(String localName, Attributes attributes) throws IOException {
		// Every record is appended at the end of the temp file, even if the pointer was moved for
		// reading. The layout is: tag 0, element name, attribute count, then per attribute its
		// qname, value pieces each tagged 3, and a closing tag 4.
		tempStream.seek(tempStream.length());
		tempStream.writeByte(0);
		tempStream.writeUTF(localName);
		int length = attributes.getLength();
		tempStream.writeInt(length);
		for (int i = 0, multi = 0; i < length; ++i) {
			String value = attributes.getValue(i);
			String name = attributes.getQName(i);
			tempStream.writeUTF(name);
			// Values are split into pieces of at most 0xffff chars because writeUTF stores a
			// two-byte length. An empty value writes no piece, only the closing tag 4.
			for (multi = 0; multi < value.length(); multi += 0xffff) {
				int size = Math.min(0xffff, value.length() - multi);
				tempStream.writeByte(3);
				tempStream.writeUTF(value.substring(multi, multi + size));
			}
			tempStream.writeByte(4);
		}
	}

	@Override
	public void onCharacters(char[] chars, int offset, int length) throws IOException {
		tempStream.seek(tempStream.length());
		// Text is written as pieces tagged 2, each up to 65535 chars. A zero length writes
		// nothing.
		while (length > 0) {
			tempStream.writeByte(2);
			int amount = Math.min(65535, length);
			tempStream.writeUTF(new String(chars, offset, amount));
			offset += amount;
			length -= amount;
		}
	}

	@Override
	public void onEndElement(String localName) throws IOException {
		tempStream.seek(tempStream.length());
		// Tag 1 closes the element whose name follows.
		tempStream.writeByte(1);
		tempStream.writeUTF(localName);
	}

	protected void loadFootnotes() throws Exception {
		currentLoader = documentLoader.getLayoutD();
		if (currentLoader != null) {
			currentPart = packageReader.getFootnotesPart();
			packageReader.openPart(zipFile, currentPart);
			NotesReader parser = new NotesReader(zipFile, packageReader, this, "footnotes", "footnote", 5);
			parser.parse((ParseCallback) this);
			currentLoader.onRefresh();
		}
	}

	protected void loadRelationshipsPart() throws Exception {
		RelationshipsPartReader parser = new RelationshipsPartReader(zipFile, packageReader, this);
		// Unlike the optional parts, a missing part here propagates and ends the load.
		parser.parse((ParseCallback) this);
	}

	protected void loadStylesPart() throws Exception {
		StylesPart parser = new StylesPart(zipFile, packageReader, this);
		parser.parse((ParseCallback) this);
		resolveStyleInheritance();
	}

	private void resolveStyleInheritance() {
		// The first pass assigns every style its index, so the second pass can resolve references
		// whatever the map order.
		Set<Map.Entry<String, StyleDefinition>> entries = stylesById.entrySet();
		Iterator<Map.Entry<String, StyleDefinition>> iterator = entries.iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, StyleDefinition> sid = iterator.next();
			sid.getValue().outlineLevel = this.documentLoader.findIndex(sid.getValue().styleType);
		}

		iterator = entries.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, StyleDefinition> sid = iterator.next();
			StyleDefinition value = sid.getValue();
			if (value.styleName != null) {
				StyleDefinition found = stylesById.get(value.styleName);
				// A reference to a style id that is not in the map leaves the link unset.
				if (found != null) {
					value.styleType.setBasedOnIndex(found.outlineLevel);
				}
			}
			if (value.basedOn != null && value.styleType instanceof CharacterStyle) {
				StyleDefinition found = stylesById.get(value.basedOn);
				if (found != null) {
					((CharacterStyle) value.styleType).setLinkedStyleIndex(found.outlineLevel);
				}
			}
			if (value.nextStyle != null && value.styleType instanceof ParagraphStyle) {
				StyleDefinition next = stylesById.get(value.nextStyle);
				if (next != null) {
					((ParagraphStyle) value.styleType).setLinkedStyleIndex2(next.outlineLevel);
				}
			}
		}
	}

	protected void loadSettingsPart() throws Exception {
		String settingsPart = packageReader.getThemePart();
		// A package without this part leaves the default ColorScheme as it is.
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
	public int getColorIndex(String name) {
		return documentLoader.countName(name);
	}

	@Override
	public int getHighlightIndex(String id) {
		return lookupIndex(id, footnoteIndexes);
	}

	@Override
	public int getFontIndex(String id) {
		return lookupIndex(id, endnoteIndexes);
	}

	@Override
	public void finishRun() {
		if (currentLoader != null) {
			currentLoader.onLayoutA();
		}
	}

	@Override
	public int getNumberingIndex(int scId, String relId) {
		try {
			String part = packageReader.getPartName(relId);
			if (part == null) {
				throw new AssertionError();
			}
			// Headers are parsed on demand while the body refers to them. A relationship id
			// without a part raises AssertionError.
			return loadHeader(part, scId);
		} catch (OOXMLException exception) {
			throw new AssertionError();
		}
	}

	@Override
	public int getStyleIndex(int scId, String relId) {
		try {
			String part = packageReader.getPartName(relId);
			if (part == null) {
				throw new AssertionError();
			}
			// Footers are parsed on demand like headers; an unknown relationship id raises
			// AssertionError.
			return loadFooter(part, scId);
		} catch (OOXMLException exception) {
			throw new AssertionError();
		}
	}

	@Override
	public int findStyleId(String relId) throws OOXMLException {
		if (relId != null) {
			PackageRelationship relationship = packageReader.getRelationship(currentPart, relId);
			if (relationship != null) {
				String part = packageReader.getTargetPath(currentPart, relId);
				String mime = "image/unknown";
				// The extension test ignores case. Unlisted extensions get "image/unknown".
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
				// Every resource is kept so loadFile can point it at a reopened zip.
				images.add(zipResource);

				return documentLoader.addEmbedded(zipResource);

			} else {
				// An unresolved relationship still registers an empty resource, so the caller gets
				// an index. Only a null id gives -1.
				ZipResource empty = new ZipResource();
				images.add(empty);
				return documentLoader.addEmbedded(empty);
			}
		}
		return -1;
	}

	@Override
	public boolean hasProperty(String attrId) {
		// An unknown comment id reports false.
		Comment comment = comments.get(Integer.parseInt(attrId));
		return comment != null ? comment.resolved : false;
	}

	@Override
	public void addRunProperty(int propertyId, Property value) {
		documentProperties.setProperty(propertyId, value);
	}

	@Override
	public void finishSection() {
		if (!fieldStack.empty()) {
			Field2 field = fieldStack.peek();
			// A field whose instruction was never written gets it written before it is popped, so
			// no field ends without one.
			if (!field.contentWritten) {
				beginTable();
			}
			fieldStack.pop();
			currentLoader.onLayoutB();
		}
	}

	@Override
	public void beginTable() {
		// The caller must have an open field; on an empty stack peek throws EmptyStackException.
		Field2 field = fieldStack.peek();
		if (currentLoader != null) {
			FieldConstants fieldConstants = new FieldConstants();
			fieldConstants.setProperty(700, new ListLevelText(field.instructionText));
			currentLoader.setView(fieldConstants);
			field.contentWritten = true;
		}
	}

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
				assert currentLayout != null;
				// The note type is compared by exact, case-sensitive match: separator 1,
				// continuationSeparator 2, continuationNotice 3, anything else 0.
				if (elementId.compareTo("separator") == 0) {
					region.setProperty(1500, IntProperty.fromValue(1));
				} else if (elementId.compareTo("continuationSeparator") == 0) {
					region.setProperty(1500, IntProperty.fromValue(2));
				} else if (elementId.compareTo("continuationNotice") == 0) {
					region.setProperty(1500, IntProperty.fromValue(3));
				} else {
					region.setProperty(1500, IntProperty.fromValue(0));
				}
				int localIndex = currentLayout.locate(region);
				// Maps the footnote id, parsed as an integer, to its index in the footnote layout.
				// getHighlightIndex later reads this map.
				footnoteIndexes.put(Integer.parseInt(value), localIndex);
			}

			if (phase == 8) {
				Navigator currentLayout = documentLoader.getLayoutB();
				if (elementId.compareTo("separator") == 0) {
					region.setProperty(1500, IntProperty.fromValue(1));
				} else if (elementId.compareTo("continuationSeparator") == 0) {
					region.setProperty(1500, IntProperty.fromValue(2));
				} else if (elementId.compareTo("continuationNotice") == 0) {
					region.setProperty(1500, IntProperty.fromValue(3));
				} else {
					region.setProperty(1500, IntProperty.fromValue(0));
				}
				if (currentLayout != null) {
					int localIndex = currentLayout.locate(region);
					// Endnote ids go to the endnote layout only when one exists; getFontIndex
					// later reads this map.
					endnoteIndexes.put(Integer.parseInt(value), localIndex);
				}
			}
		} else {
			// With no type given the note counts as a normal note (type 0).
			region.setProperty(1500, IntProperty.fromValue(0));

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
	public void applyParagraphStyle(ListProperties properties, int startPos) {
		int localIndex = this.documentLoader.findPosition(properties);
		this
				.listIndexes.put(startPos, new Integer(localIndex));
	}

	@Override
	public int getParentLevel(int startPos) {
		Integer value = this.listIndexes.get(startPos);
		return value != null ? value.intValue() : -1;
	}

	@Override
	public void applyCharacterStyle(ListProperties properties, int startPos) {
		int localIndex = this.documentLoader.findPosition(properties);
		this.numberingIndexes.put(startPos, new Integer(localIndex));
	}

	@Override
	public int getNumberingLevelId(int startPos) {
		Integer value = this.numberingIndexes.get(startPos);
		return value != null ? value.intValue() : -1;
	}

	@Override
	public void endCell() {
		if (currentLoader != null) {
			currentLoader.onFlushC();
		}
	}

	@Override
	public void endRow() {
		finishSection();
	}

	@Override
	public void endField(String relId) {
		if (phase == 9) {
			ViewCallbacks currentLayout = documentLoader.getSelection();
			if (currentLayout != null) {
				Comment comment = comments.get(Integer.parseInt(relId));
				if (comment != null) {
					// The comment range ends here and the comment is marked resolved, which
					// hasProperty reports.
					currentLayout.onPageA(comment.localIndex);
					comment.resolved = true;
				}
			}
		}
	}

	@Override
	public void endTable() {
		if (currentLoader != null) {
			currentLoader.onFlushA();
		}
	}

	@Override
	public void addTable(SectionProperties properties) {
		if (phase == 9) {
			ViewCallbacks currentLayout = documentLoader.getSelection();
			if (currentLayout != null) {
				currentLayout.setSectionProperties(properties);
				currentLayout.onStartB();
			}
		}
	}

	protected String currentPart;

	@Override
	public void finishParagraph() {
		Field2 field = new Field2();
		field.contentWritten = false;
		fieldStack.push(field);
	}

	@Override
	public void setOutlineLevel(int outlineLevelIndex) {
		// idCounter tracks the highest id seen, so nextId never hands out one already in use. For
		// example, after 7 it returns 8.
		if (this.idCounter < outlineLevelIndex) {
			this.idCounter = outlineLevelIndex;
		}
	}

	@Override
	public int getLanguageIndex(String styleId) {
		StyleDefinition definition = this.stylesById.get(styleId);
		return definition != null ? definition.outlineLevel : -1;
	}

	static class Comment {
		public int localIndex;
		public boolean resolved;
	}

	public int nextId() {
		return ++idCounter;
	}

	@Override
	public ViewCallbacks getDefaultStyles() {
		return currentLoader;
	}

	@Override
	public DocumentEditor getDocumentEditor() {
		return documentLoader;
	}

	@Override
	public ColorScheme getColorScheme() {
		return itemCache;
	}

	@Override
	public void checkCancelled() throws OOXMLException {
		if (isCanceled()) {
			// Cancellation is reported as OOXMLSkipException so the parsers unwind.
			throw new OOXMLSkipException();
		}
	}

	@Override
	public void setCommentProperties(int commentId, FrameRegistry properties) {
		// Comments are only registered while the comments part is loaded, so later ranges in the
		// body can find their index.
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
		// Only the list registered under id 0 is returned; it is null if none was registered.
		return ((LinkedList<XmlNamespace>) nodeLists.get(0));
	}

	public XmlNamespace getRootNamespace() {
		return (XmlNamespace) this.namespaces.get(0);
	}

	public PackageReader getPackageReader() {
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

	private void beginProgressStep(int p) {
		progressStart = progressEnd;
		progressMax = progressEnd;
		setProgress(progressMax);

		// When the source is encrypted, decryption fills 0..200 of the 0..1000 scale and each
		// later step is squeezed into 200..999. For example, p = 50 gives 240 and p = 999 gives
		// 999. Plain sources use p as it stands.
		progressEnd = this.accepted ? 200 + p * 4 / 5 : p;
	}

	transient private int phase;
	protected transient HashMap<String, StyleDefinition> stylesById;
	protected int idCounter;
	protected transient int progressStart;
	protected transient int progressEnd;
	protected transient int progressMax;
	protected transient RandomAccessFile tempStream;

	protected transient SparseArray<Integer> footnoteIndexes;
	protected transient SparseArray<Integer> endnoteIndexes;
	protected transient SparseArray<Integer> listIndexes;
	protected transient SparseArray<Integer> numberingIndexes;
	protected transient SparseArray<Comment> comments;
	protected transient Stack<Field2> fieldStack;
	protected transient HashMap<String, ExtendedPropertyIds> bookmarks;
	protected transient ViewCallbacks currentLoader;
	private transient ZipFile zipFile;
	private transient ColorScheme itemCache;
	protected LinkedList<ZipResource> images;
	protected SparseObjectArray nodeLists;
	protected SparseObjectArray namespaces;
	transient ArrayList<UnknownDataElement> unknownElements;
	transient TableRegistry documentProperties;

	protected transient long savedPosition;

	long firstOffset;

	long lastOffset;
}
