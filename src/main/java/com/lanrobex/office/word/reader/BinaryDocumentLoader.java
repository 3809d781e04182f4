package com.lanrobex.office.word.reader;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lanrobex.office.error.FormatRuntimeException;
import com.lanrobex.office.error.IoRuntimeException;
import com.lanrobex.office.word.loader.AbortException;
import com.lanrobex.office.word.loader.BaseLoadTask;
import com.lanrobex.office.word.sprm.AuthorInfoTable;
import com.lanrobex.office.word.sprm.BookmarkFirstTable;
import com.lanrobex.office.word.sprm.CharProps;
import com.lanrobex.office.word.sprm.ComplexFileTable;
import com.lanrobex.office.word.sprm.DocumentFlags;
import com.lanrobex.office.word.sprm.EndIndexRecord;
import com.lanrobex.office.word.sprm.ExtendedRecord;
import com.lanrobex.office.word.sprm.FileInformationBlock;
import com.lanrobex.office.word.sprm.FontTableIo;
import com.lanrobex.office.word.sprm.IndexedIntTable;
import com.lanrobex.office.word.sprm.IntArrayRecord;
import com.lanrobex.office.word.sprm.ListTable;
import com.lanrobex.office.word.sprm.Plex;
import com.lanrobex.office.word.sprm.PositionTable;
import com.lanrobex.office.word.sprm.SectionDescriptor;
import com.lanrobex.office.word.sprm.SectionPlc;
import com.lanrobex.office.word.sprm.SectionSprmReader;
import com.lanrobex.office.word.sprm.ShapeAnchorPlc;
import com.lanrobex.office.word.sprm.ShortPlc;
import com.lanrobex.office.word.sprm.StringTable;
import com.lanrobex.office.word.sprm.StyleDescriptors;
import com.lanrobex.office.word.sprm.VersionedStructure;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.model.EmbeddedFile;
import com.lanrobex.office.word.model.LoadCallback;
import com.lanrobex.office.word.model.Navigator;
import com.lanrobex.office.word.model.SpecialChars;
import com.lanrobex.office.word.model.ViewCallbacks;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.NoteProperties;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ExtendedPropertyIds;
import com.lanrobex.office.word.formatting.FieldConstants;
import com.lanrobex.office.word.formatting.FrameRegistry;
import com.lanrobex.office.word.formatting.HeaderFooterProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ListIdProperty;
import com.lanrobex.office.word.formatting.ListLevelText;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SizeProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.tempfiles.TempDirectory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.CharBuffer;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeSet;

public class BinaryDocumentLoader extends BaseLoadTask implements
		DocumentModel {
	private static final long serialVersionUID = -8489357571520374224L;

	static final boolean debugMode = false;
	static final int bufferSize = 0x200;

	private boolean trialNoticeWritten = false;
	int maxImageSizeValue = 0;

	protected transient DocumentStream mainStream;

	protected transient DocumentStream tableStream;
	protected transient DocumentStream dataStream;
	protected transient WordDocumentFile wordDocument;
	transient RandomAccessFile randomFile;

	protected LinkedList<EmbeddedFile> imageList = new LinkedList<EmbeddedFile>();

	transient SectionPlc sectionTable;
	transient SectionSprmReader sectionReader;

	transient ShapeAnchorPlc shapeAnchors;

	FileInformationBlock fib;

	transient ShortPlc footnoteMarks;
	transient Plex footnoteRanges;
	transient SparseIntArray footnoteIndexes = new SparseIntArray();
	transient int footnoteCounter;

	transient Plex headerFooterRanges;
	transient SparseIntArray[] headerIndexMap = new SparseIntArray[3];
	transient SparseIntArray[] footerIndexMap = new SparseIntArray[3];

	public BinaryDocumentLoader() {

		for (int i = 0; i <= 2; ++i) {
			headerIndexMap[i] = new SparseIntArray();
			footerIndexMap[i] = new SparseIntArray();
		}
	}

	transient ViewCallbacks documentBuilder;

	VersionedStructure styleSheet;
	transient StyleDescriptors styleTable;

	@Override
	public void setParagraphProperty(ListProperties listProperties, int cp) {
		int psi = documentLoader.findPosition(listProperties);
		listIndexes.append(cp, psi);
	}

	@Override
	public int getListIndex(int listId) {
		return listIndexes.get(listId);
	}

	transient SparseIntArray paragraphPropIndexes = new SparseIntArray();

	@Override
	public void setElementProperty(ElementProperties props, int cp) {
		int spi = documentLoader.indexOfRun(props);
		paragraphPropIndexes.append(cp, spi);
	}

	@Override
	public int getStyleIndex(int styleSheetIndex) {
		if (styleTable == null)
			throw new AssertionError();
		return styleTable.getStyleIndex(styleSheetIndex);
	}

	transient int charsProcessed;
	transient int spanCharCount;

	public void checkCanceled() throws AbortException {
		if (isCanceled()) {
			throw new AbortException();
		}
	}

	@Override
	protected boolean isSupported() throws Exception {
		this.wordDocument = new WordDocumentFile(this.sourceFile);
		this.tableStream = this.wordDocument.getWordDocumentStream();
		this.fib = new FileInformationBlock(this.tableStream);
		if (fib.isCorrupted()) {
			throw new IoRuntimeException();
		}
		boolean encrypted = fib.isEncrypted();
		if (encrypted) {
			this.fib = null;
			this.tableStream = null;
		}
		return encrypted;
	}

	transient ListTable textBoxTable;

	@Override
	public void releaseResources() throws Exception {
		super.releaseResources();
		this.propertyTable = null;
		this.sectionTable = null;
		this.shapeAnchors = null;
		this.styleTable = null;
		this.paragraphPropIndexes = null;
		this.listIndexes = null;
		this.listLevelIndexes = null;
		this.footnoteIndexes = null;
		this.endnoteIndexes = null;
		this.bookmarkNames = null;
		this.bookmarkStarts = null;
		this.bookmarkEnds = null;
		this.footnoteMarks = null;
		this.footnoteRanges = null;
		this.endnoteMarks = null;
		this.endnoteRanges = null;
		this.commentRefs = null;
		this.commentStarts = null;
		this.commentEnds = null;
		this.commentIndexTable = null;
		this.pendingComments = null;
		this.commentIndexes = null;
		this.textBoxTable = null;
		this.fieldStack = null;
		this.characterIterator = null;
		this.charBuffer = null;
		this.documentBuilder = null;
		this.sectionReader = null;
		this.bookmarks = null;
		this.tableStack = null;
	}

	@Override
	public void close() throws IOException {
	}

	transient Stack<FieldValue> fieldStack = new Stack<FieldValue>();
	transient boolean inField;
	transient char[] charBuffer = new char[bufferSize];
	transient int bufferLength;
	transient SparseArray<ExtendedPropertyIds> bookmarks = new SparseArray<ExtendedPropertyIds>();
	transient int endnoteCounter;

	private void writeChar(char c) throws IOException {
		if (!inField) {
			charBuffer[bufferLength] = c;
			++bufferLength;
			if (bufferLength == bufferSize) {
				flushChars();
			}
			++spanCharCount;
		} else {
			if (!fieldStack.empty()) {
				FieldValue fv = fieldStack.peek();
				fv.text = fv.text + c;
			} else {
				throw new FieldException();
			}
		}
		charsWritten++;
	}

	transient int charsWritten;

	private void writeSpecialText(String text, CharProps spanProps) {
		if (spanCharCount != 0)
			throw new AssertionError();
		charsWritten += text.length();
		if (spanProps.spanProps == null) {
			spanProps.spanProps = new SpanProperties();
		}
		SpanProperties sp = (SpanProperties) spanProps.spanProps.copyProperties();
		sp.putProperty(SpanProperties.SPECIAL_SYMBOL, BooleanProperty.TRUE_VALUE);
		documentBuilder.onRunE(sp);
		documentBuilder.onText(text);
		documentBuilder.onFinish();
	}

	transient int commentCounter;
	transient SparseIntArray commentIndexes = new SparseIntArray();
	transient int commentStartIdx;
	transient Plex commentRefs;
	transient IntArrayRecord commentStarts;
	transient AuthorInfoTable commentIndexTable;
	transient int commentEndIdx;
	transient IndexedIntTable annotationMap;
	transient Plex commentEnds;
	transient TreeSet<Integer> pendingComments = new TreeSet<Integer>();
	transient StringTable bookmarkNames;
	transient BookmarkFirstTable bookmarkStarts;
	transient ExtendedRecord bookmarkEnds;

	@Override
	protected void doLoad() throws Exception {
		if (this.accepted) {
			String password = this.listener.providePassword();
			if (password == null) {
				throw new AbortException();
			}
			this.wordDocument.setPassword(password);
			documentLoader.setName(password);

			this.tableStream = this.wordDocument.getWordDocumentStream();
			this.fib = new FileInformationBlock(this.tableStream);
			onLoadEnd();
		}
		this.mainStream = this.wordDocument.getMainStream();
		try {
			this.dataStream = this.wordDocument.getDataStream();
		} catch (Exception e) {
			this.dataStream = null;
		}
		this.fib.read(this.tableStream);

		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField31());
		this.styleSheet = new VersionedStructure(this.mainStream, this.fib.getWordVersion());
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField33());
		this.propertyTable = new ComplexFileTable(this.mainStream);
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField12());
		PositionTable chpx = new PositionTable(this.mainStream, this.fib.getDocWideField12());
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField13());
		PositionTable papx = new PositionTable(this.mainStream, this.fib.getDocWideField13());
		characterIterator = new TextStreamReader(this.tableStream, this, this.propertyTable.getPieceTable(), chpx, papx, this.dataStream);
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField6());
		this.sectionTable = new SectionPlc(this.mainStream, this.fib.getDocWideField6());
		this.sectionReader = new SectionSprmReader(this);
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField40());
		this.shapeAnchors = new ShapeAnchorPlc(this.mainStream, this.fib.getDocWideField40());
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField15());
		FontTableIo.readFontTable(this.mainStream, this);
		int start = this.fib.getDocField73();
		int size = this.fib.getDocField74();
		if (start != 0 && this.fib.getDocWideField73() != 0) {
			this.textBoxTable = new ListTable(this.mainStream, start, size);
			this.textBoxTable.applyTo(this);
		}
		this.styleTable = new StyleDescriptors();
		this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField1());
		this.styleTable.readStyleSheet(this.mainStream, this.dataStream, this);
		if (textBoxTable != null) {
			this.textBoxTable.resolveStyles(this);
		}

		SpanProperties defSpanProps = new SpanProperties();
		defSpanProps.putProperty(107, IntProperty.fromValue(24));
		documentLoader.deleteRun(defSpanProps);
		ParagraphProperties defParaProps = new ParagraphProperties();
		documentLoader.insertRun(defParaProps);

		if (this.fib.getDocWideField21() > 0 && this.fib.getDocWideField22() > 0 && this.fib.getDocWideField23() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField21());
			this.bookmarkNames = new StringTable(this.mainStream);
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField22());
			this.bookmarkStarts = new BookmarkFirstTable(this.mainStream, this.fib.getDocWideField22());
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField23());
			this.bookmarkEnds = new ExtendedRecord(this.mainStream, this.fib.getDocWideField23());
		}

		if (this.fib.getDocWideField2() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField2());
			this.footnoteMarks = new ShortPlc(this.mainStream, this.fib.getDocWideField2());
		}

		if (this.fib.getDocWideField3() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField3());
			this.footnoteRanges = new Plex(this.mainStream, this.fib.getDocWideField3());
		}

		if (this.fib.getDocWideField46() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField46());
			this.endnoteMarks = new ShortPlc(this.mainStream, this.fib.getDocWideField46());
		}

		if (this.fib.getDocWideField47() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField47());
			this.endnoteRanges = new Plex(this.mainStream, this.fib.getDocWideField47());
		}

		if (this.fib.getDocWideField5() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField5());
			this.commentRefs = new Plex(this.mainStream, this.fib.getDocWideField5());
		}

		if (this.fib.getDocWideField42() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField42());
			this.commentStarts = new IntArrayRecord(this.mainStream, this.fib.getDocWideField42());
		}

		if (this.fib.getDocWideField43() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField43());
			this.commentEnds = new Plex(this.mainStream, this.fib.getDocWideField43());
		}

		if (this.fib.getDocWideField4() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField4());
			this.commentIndexTable = new AuthorInfoTable(this.mainStream, this.fib.getDocWideField4());
		}

		if (this.fib.getDocWideField37() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField37());
			this.annotationMap = new IndexedIntTable(this.mainStream, this.fib.getDocWideField37());
		}

		if (this.fib.getDocWideField11() > 0) {
			this.mainStream.seek(ByteStream.SeekOrigin.begin, this.fib.getDocField11());
			this.headerFooterRanges = new Plex(this.mainStream, this.fib.getDocWideField11());
		}

		checkCanceled();
		this.totalChars = this.fib.getSectionValue3() + this.fib.getSectionValue4() + this.fib.getSectionValue5() + this.fib.getSectionValue7()
				+ this.fib.getSectionValue8() + this.fib.getSectionValue10() + this.fib.getSectionValue9();
		if (this.totalChars <= 0)
			this.totalChars = 1;

		processFootnotes();
		processHeaderFooters();
		processComments();
		processEndnotes();
		finishLoad();
		finishTextRuns();
		processSections();

		setProgress(1000);

		documentLoader.getSelection().onRefresh();
		documentLoader.refresh();

		if (bookmarks.size() != 0)
			throw new AssertionError();

		if (!this.fieldStack.empty())
			throw new AssertionError();

		return;
	}

	transient Stack<TableContext> tableStack = new Stack<TableContext>();
	transient int tableDepth;

	private void endField() {
		if (!this.fieldStack.peek().hidden) {
			writeFieldSeparator(null);
		}
		this.fieldStack.pop();
		documentBuilder.onLayoutB();
	}

	private void writeParagraph(DocumentFlags paragraphFlags) {
		this.flushChars();
		documentBuilder.onRunC(paragraphFlags.paragraphProps);
		documentBuilder.onStartA();
	}

	private void flushSpan(CharProps spanProps) {
		flushChars();
		if (spanProps != null)
			documentBuilder.onRunE(spanProps.spanProps);
		documentBuilder.onFinish();
		spanCharCount = 0;
	}

	transient int bookmarkStartIdx;
	transient int bookmarkEndIdx;

	private void writeSectionBreak(SectionDescriptor sed, int hdIndex)
			throws IOException {
		if (sed == null)
			throw new AssertionError();
		SectionProperties secProps = readSectionProperties(sed);
		for (int t = 0; t <= 2; ++t) {
			int hi = headerIndexMap[t].get(hdIndex, -1);
			if (hi != -1)
				secProps.putProperty(SectionProperties.HEADER_IDS[t], IntProperty.fromValue(hi));
			hi = footerIndexMap[t].get(hdIndex, -1);
			if (hi != -1)
				secProps.putProperty(SectionProperties.FOOTER_IDS[t], IntProperty.fromValue(hi));
		}
		documentBuilder.onRunD(secProps);
		documentBuilder.onStartB();
	}

	private void flushChars() {
		if (bufferLength > 0)
			documentBuilder.onText(CharBuffer.wrap(charBuffer, 0, bufferLength));
		bufferLength = 0;
	}

	public VersionedStructure getStyleSheet() {
		return this.styleSheet;
	}

	private int findCommentIndex(int value) {
		int docBookmarkIndex = 0;
		for (; docBookmarkIndex < this.commentStarts.getLength(); docBookmarkIndex++) {
			if ((0xFFFF & this.commentStarts.getValue(docBookmarkIndex)) != value)
				continue;
			int s = this.annotationMap.getValue(docBookmarkIndex);
			s = this.commentIndexTable.indexOfCode(s);
			if (s == -1)
				throw new AssertionError();
			return this.commentIndexes.get(s, -1);
		}
		return -1;
	}

	private int commentIndexOf(int index) {
		int s = this.annotationMap.getValue(index);
		s = this.commentIndexTable.indexOfCode(s);
		if (s == -1)
			return -1;
		else
			return this.commentIndexes.get(s, -1);
	}

	@Override
	public FileInformationBlock getCharacterFormats() {
		return this.fib;
	}

	@Override
	public int getState() {
		return 1;
	}

	@Override
	public int getFontIndex(int docFontIndex) {
		return this.paragraphPropIndexes.get(docFontIndex, -1);
	}

	transient SparseIntArray listIndexes = new SparseIntArray();
	transient int totalChars;

	public int getMaxImageSize() {
		return this.maxImageSizeValue;
	}

	@Override
	public int getColorIndex(int docFontIndex) {
		if (docFontIndex == 0)
			throw new AssertionError();
		return listLevelIndexes.get(docFontIndex - 1, -1);
	}

	transient boolean inMainText;

	@Override
	public DocumentEditor getFontTable() {
		return documentLoader;
	}

	transient TextStreamReader characterIterator;

	public WordDocumentFile getWordDocument() {
		return this.wordDocument;
	}

	private ParagraphStyle getParagraphStyle(DocumentFlags paragraphFlags) {
		IntProperty styleProp = (IntProperty) paragraphFlags.paragraphProps.getProperty(0);
		ParagraphStyle result;
		if (styleProp == null)
			result = this.styleTable.getNormalParagraphStyle();
		else
			result = (ParagraphStyle) this.styleTable.getStyle(styleProp.getValue());
		return result;
	}

	private SectionProperties readSectionProperties(SectionDescriptor sed)
			throws IOException {
		SectionProperties result;
		if (sed.getFc() != -1) {
			long oldPosition = this.tableStream.position();
			this.tableStream.seek(ByteStream.SeekOrigin.begin, sed.getFc());
			int size = this.tableStream.readUnsignedShort();
			this.tableStream.setSize(this.tableStream.position() + size);
			result = null;
			try {
				result = this.sectionReader.readSectionProperties(this.tableStream);
			} catch (IOException e) {
				this.tableStream.refreshSize();
			}
			this.tableStream.refreshSize();
			this.tableStream.seek(ByteStream.SeekOrigin.begin, oldPosition);
		} else {
			result = new SectionProperties();
		}
		return result;
	}

	public DocumentStream getMainStream() {
		return this.mainStream;
	}

	private void processBookmarks(int startCP) {
		if (this.bookmarkStarts == null)
			return;

		// The last position of each table only closes it and names no bookmark.
		while (this.bookmarkStartIdx < this.bookmarkStarts.getLength() && this.bookmarkStarts.getPosition(this.bookmarkStartIdx) < startCP)
			++this.bookmarkStartIdx;

		while (this.bookmarkEndIdx < this.bookmarkEnds.getLength() && this.bookmarkEnds.getPosition(this.bookmarkEndIdx) < startCP)
			++this.bookmarkEndIdx;

		boolean hasStart = this.bookmarkStartIdx < this.bookmarkStarts.getLength() && this.bookmarkStarts.getPosition(this.bookmarkStartIdx) == startCP;
		boolean hasEnd = this.bookmarkEndIdx < this.bookmarkEnds.getLength() && this.bookmarkEnds.getPosition(this.bookmarkEndIdx) == startCP;

		if ((!hasStart) && (!hasEnd))
			return;

		this.flushChars();
		if (hasStart) {
			int k = this.bookmarkStartIdx;
			do {
				if (this.bookmarkStarts.getPosition(k) != startCP)
					break;
				String str = this.bookmarkNames.getString(k);
				if (str != null) {
					ExtendedPropertyIds pp = new ExtendedPropertyIds();
					pp.putProperty(ExtendedPropertyIds.NAME, new ListLevelText(str));
					if (str.charAt(0) == '_')
						pp.putProperty(ExtendedPropertyIds.HIDDEN, BooleanProperty.TRUE_VALUE);
					documentBuilder.onRunH(pp);
					EndIndexRecord rec = (EndIndexRecord) this.bookmarkStarts.get(k);
					this.bookmarks.append(rec.getEndIndex(), pp);
				}
				++k;
			} while (k < this.bookmarkStarts.getLength());
		}

		if (hasEnd) {
			int k = this.bookmarkEndIdx;
			do {
				if (this.bookmarkEnds.getPosition(k) != startCP)
					return;
				ExtendedPropertyIds pp = this.bookmarks.get(k);
				if (pp != null) {
					documentBuilder.onRunA(pp);
					this.bookmarks.delete(k);
				}
				++k;
			} while (k < this.bookmarkEnds.getLength());
		}
	}

	private void writeParagraphEnd(ParagraphStyle paragraphStyle)
			throws IOException {
		if (this.inMainText) {
			if (!this.sectionTable.isCurrentEqual(this.characterIterator.charPosition)) {
				CharProps spanProps = this.characterIterator.getSpan(paragraphStyle);
				if (this.spanCharCount > 0)
					flushSpan(spanProps);
				writeSpecialText(SpecialChars.STRING_PAGE_BREAK, spanProps);
			} else {
				writeChar('\n');
			}
		}
	}

	private void writeTableEnd(ParagraphStyle paragraphStyle)
			throws IOException {
		CharProps spanProps = this.characterIterator.getSpan(paragraphStyle);
		if (this.spanCharCount > 0)
			flushSpan(spanProps);
		writeSpecialText(SpecialChars.STRING_COLUMN_BREAK, spanProps);
	}

	private void writeListItem(int charPos, ParagraphStyle paragraphStyle)
			throws IOException {
		if (this.commentIndexTable != null) {
			int index = this.commentIndexTable.indexOfPosition(charPos);
			if (index == -1)
				throw new AssertionError();
			index = this.commentIndexes.get(index, -1);
			if (index == -1)
				throw new AssertionError();
			Integer key = new Integer(index);
			if (!this.pendingComments.contains(key)) {
				documentBuilder.onPageB(index);
				documentBuilder.onPageA(index);
			} else {
				this.pendingComments.remove(key);
			}
		}
	}

	private void processCommentMarks(int cp) {
		if (this.commentStarts == null)
			return;
		while ((this.commentStarts.getPosition(this.commentStartIdx) < cp) && (this.commentStartIdx != this.commentStarts.getLength() - 1))
			++this.commentStartIdx;
		while ((this.commentEnds.getPosition(this.commentEndIdx) < cp) && (this.commentEndIdx != this.commentEnds.getLength() - 1))
			++this.commentEndIdx;
		boolean hasStart = this.commentStarts.getPosition(this.commentStartIdx) == cp;
		boolean hasEnd = this.commentEnds.getPosition(this.commentEndIdx) == cp;
		if ((!hasStart) && (!hasEnd))
			return;
		flushChars();

		if (hasStart) {
			for (int k = this.commentStartIdx; (k < this.commentStarts.getLength()) && (this.commentStarts.getPosition(k) == cp); ++k) {
				int annoIdx = commentIndexOf(k);
				if (annoIdx == -1)
					throw new AssertionError();
				documentBuilder.onPageB(annoIdx);
				this.pendingComments.add(new Integer(annoIdx));
			}
		}
		if (hasEnd) {
			for (int k = this.commentEndIdx; (k < this.commentEnds.getLength()) && (this.commentEnds.getPosition(k) == cp); ++k) {
				int v = findCommentIndex(k);
				if (v == -1)
					throw new AssertionError();
				if (this.pendingComments.contains(new Integer(v))) {
					documentBuilder.onPageA(v);
				} else {
					throw new AssertionError();
				}
			}
		}
	}

	transient SparseIntArray listLevelIndexes = new SparseIntArray();

	@Override
	public void addParagraphProperty(ListProperties listProperties, int cp) {
		int psi = documentLoader.findPosition(listProperties);
		listLevelIndexes.append(cp, psi);
	}

	public void addComment() {
		Navigator nav = (Navigator) documentBuilder;
		FrameRegistry fp = new FrameRegistry();
		fp.putProperty(FrameRegistry.INITIALS, new ListLevelText(this.commentIndexTable.get(commentCounter).name));
		int idx = nav.locate(fp);
		this.commentIndexes.append(this.commentCounter, idx);
		++this.commentCounter;
	}

	public void addEndnote() {
		Navigator nav = (Navigator) documentBuilder;
		NoteProperties pp = new NoteProperties();
		pp.putProperty(NoteProperties.NOTE_TYPE, IntProperty.fromValue(0));
		int idx = nav.locate(pp);
		this.endnoteIndexes.append(this.endnoteCounter, idx);
		++this.endnoteCounter;
	}

	public void addFootnote() {
		Navigator nav = (Navigator) documentBuilder;
		NoteProperties pp = new NoteProperties();
		pp.putProperty(NoteProperties.NOTE_TYPE, IntProperty.fromValue(0));
		int idx = nav.locate(pp);
		this.footnoteIndexes.append(this.footnoteCounter, idx);
		++this.footnoteCounter;
	}

	public void addHeaderFooter() {
		HeaderFooterProperties pp = new HeaderFooterProperties();
		int idx = this.headerFooterRanges.getCurrentIndex() - 1;
		// each section owns six header/footer stories
		int t = idx % 6;
		boolean b = t == 0 || t == 1 || t == 4;
		Navigator nav;
		if (!b)
			nav = documentLoader.getLayoutC();
		else
			nav = documentLoader.getLayoutE();
		if (idx <= 5) {
			nav.locate(pp);
		} else {
			int hdIndex = idx / 6 - 1;
			int xtid = 0;
			switch (t) {
				case 0:
				case 2:
					xtid = 1;
					break;
				case 1:
				case 3:
					xtid = 0;
					break;
				case 4:
				case 5:
					xtid = 2;
					break;
			}
			pp.putProperty(HeaderFooterProperties.TYPE, IntProperty.fromValue(xtid));
			int index = nav.locate(pp);
			if (!b) {
				this.footerIndexMap[xtid].put(hdIndex, index);
			} else {
				this.headerIndexMap[xtid].put(hdIndex, index);
			}
		}

		if ((t == 2) || (t == 3) || (t == 5)) {
			this.documentBuilder = this.documentLoader.getLayoutC();
		} else {
			this.documentBuilder = this.documentLoader.getLayoutE();
		}
	}

	private void writeSectionBreak() throws IOException {
		int index = this.sectionTable.getCurrentIndex() - 1;
		SectionDescriptor sed = (SectionDescriptor) this.sectionTable.get(index);
		writeSectionBreak(sed, index);
	}

	private void processComments() throws Exception {
		this.commentCounter = 0;
		this.documentBuilder = documentLoader.getLayoutA();
		int s1 = this.fib.getSectionValue3() + this.fib.getSectionValue4() + this.fib.getSectionValue5();
		int e1 = s1 + this.fib.getSectionValue7();
		if (s1 < e1) {
			PropertyAccessor[] h = { new CommentHandler(s1) };
			processRange(s1, e1, h);
		}
		documentBuilder.onRefresh();
	}

	transient ShortPlc endnoteMarks;
	transient Plex endnoteRanges;
	transient SparseIntArray endnoteIndexes = new SparseIntArray();

	private void processEndnotes() throws Exception {
		this.endnoteCounter = 0;
		this.documentBuilder = documentLoader.getLayoutB();
		int s1 = this.fib.getSectionValue3() + this.fib.getSectionValue4() + this.fib.getSectionValue5() + this.fib.getSectionValue7();
		int e1 = s1 + this.fib.getSectionValue8();
		if (s1 < e1) {
			PropertyAccessor[] sh3 = { new EndnoteHandler(s1) };
			processRange(s1, e1, sh3);
		}
		this.documentBuilder.onRefresh();
	}

	private void processFootnotes() throws Exception {
		this.footnoteCounter = 0;
		this.documentBuilder = this.documentLoader.getLayoutD();
		int s1 = this.fib.getSectionValue3();
		int e1 = s1 + this.fib.getSectionValue4();
		if (s1 < e1) {
			PropertyAccessor[] sh2 = { new FootnoteHandler(s1) };
			this.processRange(s1, e1, sh2);
		}
		this.documentBuilder.onRefresh();
	}

	private void processHeaderFooters() throws Exception {
		documentBuilder = documentLoader.getLayoutE();
		int bs = fib.getSectionValue3() + fib.getSectionValue4();
		int be = bs + fib.getSectionValue5();
		if (bs < be) {
			PropertyAccessor[] sh1 = { new HeaderFooterHandler(bs) };
			processRange(bs, be, sh1);
		}
		documentBuilder.onRefresh();
	}

	private void finishTextRuns() throws IOException {
	}

	private void processSections() throws Exception {
		this.inMainText = true;
		documentBuilder = documentLoader.getSelection();
		PropertyAccessor[] sh0 = { new SectionHandler() };
		processRange(0, this.fib.getSectionValue3(), sh0);
		if (this.sectionTable.getLast() >= this.fib.getSectionValue3()) {
			writeSectionBreak((SectionDescriptor) this.sectionTable.get(this.sectionTable.getLength() - 1), this.sectionTable.getLength() - 1);
		}
	}

	transient ComplexFileTable propertyTable;

	private void finishLoad() throws IOException {

	}

	private void processRange(int start, int end,
			PropertyAccessor[] sectionEndProps) throws IOException,
			AbortException, CloneNotSupportedException {
		if (start >= end)
			throw new AssertionError();
		if (sectionEndProps == null)
			throw new AssertionError();

		if (inMainText && !debugEnabled && !trialNoticeWritten) {
			CharProps docSpan = new CharProps();
			
			SpanProperties sp = new SpanProperties();
			sp.putProperty(108, new ColorProperty(0xFFFF0000));
			DocumentFlags docPara = new DocumentFlags();
			docSpan.spanProps = sp;
			documentBuilder.onText("This is a trial version." + new Character('\r').toString());
			flushSpan(docSpan);
			writeParagraph(docPara);
			documentBuilder.onText("www.vendor.example" + new Character('\r').toString());
			flushSpan(docSpan);
			writeParagraph(docPara);
			documentBuilder.onText("sales@vendor.example" + new Character('\r').toString());
			flushSpan(docSpan);
			writeParagraph(docPara);
			trialNoticeWritten = true;
		}

		this.spanCharCount = 0;
		this.characterIterator.seekTo(start);

		int i = 0;
		for (; i < sectionEndProps.length; ++i)
			sectionEndProps[i].removeProperty(start);

		this.bookmarkStartIdx = 0;
		this.bookmarkEndIdx = 0;
		this.commentStartIdx = 0;
		this.commentEndIdx = 0;

		processBookmarks(start);
		processCommentMarks(start);

		if (this.footnoteMarks != null) {
			this.footnoteMarks.seekFirst(start);
		}

		if (this.endnoteMarks != null) {
			this.endnoteMarks.seekFirst(start);
		}

		while (this.characterIterator.charPosition < end) {
			this.characterIterator.skipParagraphs();
			final DocumentFlags dpp = this.characterIterator.nextParagraph();
			ParagraphStyle ps = getParagraphStyle(dpp);

			if (dpp.level != this.tableDepth) {
				if (dpp.level > this.tableDepth) {
					while (dpp.level > this.tableDepth) {
						this.documentBuilder.onFlushA();
						TableContext ts = new TableContext();
						++this.tableDepth;
						ts.cellWidth = this.tableDepth;
						this.tableStack.push(ts);
					}
				} else {
					while (dpp.level < this.tableDepth) {
						TableContext ts = tableStack.pop();
						this.documentBuilder.onRunF(ts.cellStateProps);
						this.documentBuilder.onFlushC();
						--this.tableDepth;
					}
				}
			}

			if (dpp.flagD) {
				if (this.tableStack.isEmpty())
					throw new AssertionError();
				TableContext ts = this.tableStack.peek();
				if (dpp.flagB)
					ts.popCellProperties();
				this.characterIterator.readTable(this.tableStack.peek());
			}

			this.charsWritten = 0;
			boolean lastCell = false;

			while (this.characterIterator.hasPendingParagraph()) {

				this.characterIterator.skipSpan();

				CharProps spanProps = null;

				while (this.characterIterator.hasPendingSpan() && this.characterIterator.hasPendingParagraph()) {

					char character = this.characterIterator.getChar();

					for (i = 0; i < sectionEndProps.length; ++i)
						sectionEndProps[i].applyProperty(this.characterIterator.charPosition);

					if (this.characterIterator.charPosition % 100 == 0) {
						checkCanceled();
					}

					if (spanProps == null)
						spanProps = this.characterIterator.getSpan(ps);

					if (spanProps.hasRevision) {
						character = spanProps.dropCapChar;
					}

					advanceProgress(1);
					lastCell = false;
					boolean revision = false;
					BooleanProperty revisionProp = (BooleanProperty) spanProps.spanProps.getProperty(131);
					if (revisionProp != null) {
						revision = revisionProp.getValue();
					}

					if (!revision) {
						switch (character) {
							default: // fall through
							case '(':
							case '\u0003':
								this.writeChar(character);
								break;
	
							case '\u0001':
								if (!inField) {
									if (spanCharCount > 0)
										flushSpan(spanProps);
									writeInlinePicture(spanProps);
								}
								break;
	
							case '\u0002':
	
								if ((this.footnoteMarks != null) && this.footnoteMarks.isCurrentEqual(this.characterIterator.charPosition - 1)) {
									writeChar(SpecialChars.CHAR_FOOTNOTE_REFERENCE);
								} else if ((this.endnoteMarks != null) && this.endnoteMarks.isCurrentEqual(this.characterIterator.charPosition - 1)) {
									writeChar(SpecialChars.CHAR_ENDNOTE_REFERENCE);
								} else {
									if (this.spanCharCount > 0)
										this.flushSpan(spanProps);
									if (this.documentBuilder == this.documentLoader.getLayoutD()) {
										writeSpecialText(SpecialChars.STRING_FOOTNOTE_REF, spanProps);
									} else if (this.documentBuilder == this.documentLoader.getLayoutB()) {
										writeSpecialText(SpecialChars.STRING_ENDNOTE_REF, spanProps);
									} else {
										this.writeChar(character);
									}
								}
								break;
	
							case '\u0005':
								if (this.documentBuilder != this.documentLoader.getLayoutA()) {
									writeListItem(this.characterIterator.charPosition - 1, ps);
									break;
								} else {
									if (this.spanCharCount > 0)
										flushSpan(spanProps);
									writeSpecialText(SpecialChars.STRING_ANNOTATION_REF, spanProps);
								}
								break;
	
							case '\u0007':
								if (!dpp.flagB) {
									this.writeChar('\n');
									lastCell = true;
								} else {
									this.charsWritten++;
								}
								break;
							case '\u0008':
								if (!inField) {
									if (this.spanCharCount > 0)
										flushSpan(spanProps);
									writeImage(spanProps);
								}
								break;

							case '\u000B':
								if (this.spanCharCount > 0)
									flushSpan(spanProps);
								writeSpecialText(SpecialChars.STRING_LINE_BREAK, spanProps);
								break;
	
							case '\u000C':
								writeParagraphEnd(ps);
								break;
	
							case '\r':
								if (!dpp.flagB) {
									this.writeChar('\n');
								} else {
									this.charsWritten++;
								}
								break;
	
							case '\u000E':
								writeTableEnd(ps);
								break;
	
							case '\u0013':
								if (this.spanCharCount > 0)
									flushSpan(spanProps);
								this.writeFieldBegin();
								break;

							case '\u0014':
								this.writeFieldSeparator(spanProps);
								break;
	
							case '\u0015':
								endField();
								break;

							case '\u001E':
								this.writeChar(SpecialChars.CHAR_NON_BREAKING_HYPHEN);
								break;
	
							case '\u001F':
								if (this.spanCharCount > 0)
									flushSpan(spanProps);
								this.writeSpecialText("\uE00B", spanProps);
								break;
						} // end switch
					} else {
						if (character == '\u0007') {
							if (!dpp.flagB) {
								lastCell = true;
							}
						}
					}

					if ((this.footnoteMarks != null) && this.footnoteMarks.isCurrentEqual(this.characterIterator.charPosition - 1)) {
						CharProps sp = (CharProps) spanProps.clone();
						int docFootnoteIndex = this.footnoteMarks.getCurrentIndex();
						int footnoteIndex = this.footnoteIndexes.get(docFootnoteIndex, -1);
						if (footnoteIndex != -1) {
							sp.spanProps.putProperty(SpanProperties.FOOTNOTE_REFERENCE, IntProperty.fromValue(footnoteIndex));
							flushSpan(sp);
						}
					}
					if (this.footnoteMarks != null)
						this.footnoteMarks.advanceTo(this.characterIterator.charPosition);
					if ((this.endnoteMarks != null) && this.endnoteMarks.isCurrentEqual(this.characterIterator.charPosition - 1)) {
						CharProps sp = (CharProps) spanProps.clone();
						int docEndnoteIndex = this.endnoteMarks.getCurrentIndex();
						int endnoteIndex = this.endnoteIndexes.get(docEndnoteIndex, -1);
						if (endnoteIndex != -1) {
							sp.spanProps.putProperty(SpanProperties.ENDNOTE_REFERENCE, IntProperty.fromValue(endnoteIndex));
							flushSpan(sp);
						}
					}
					if (this.endnoteMarks != null)
						this.endnoteMarks.advanceTo(this.characterIterator.charPosition);

					processBookmarks(this.characterIterator.charPosition);
					processCommentMarks(this.characterIterator.charPosition);
				}

				if (this.spanCharCount > 0)
					flushSpan(this.characterIterator.getSpan(ps));
			}

			if ((!dpp.flagB) || (this.charsWritten <= 0))
				this.writeParagraph(dpp);
			for (i = 0; i < sectionEndProps.length; ++i) {
				if (sectionEndProps[i].hasProperty(this.characterIterator.charPosition)) {
					sectionEndProps[i].commit();
				}
			}

			if (!dpp.flagB) {
				if (lastCell || dpp.flagA) {
					if (this.tableStack.isEmpty())
						throw new AssertionError();
					TableContext ts = this.tableStack.peek();
					if (this.charsWritten > 0) {
						CellProperties cellProps = ts.peekCellProperties();
						documentBuilder.onRunB(cellProps);
						documentBuilder.onFlushB();
					}
					ts.pushDefaults();
				}
			} else {
				TableContext ts = this.tableStack.peek();
				if (this.charsWritten > 0) {
					documentBuilder.onRunG(ts.rowProperties);
					documentBuilder.onLayoutA();
				}
				ts.reset();
			}
		}
	}

	@Override
	public void loadFile(File file, TempDirectory tempDirectory,
			LoadCallback loadCallback) throws Exception, FormatRuntimeException,
			AbortException {
		super.loadFile(file, tempDirectory, loadCallback);
		this.wordDocument = new WordDocumentFile(this.sourceFile);
		if (this.accepted) {
			String password = loadCallback.providePassword();
			if (password == null)
				throw new AbortException();
			this.wordDocument.setPassword(password);
		}

		try {
			this.dataStream = this.wordDocument.getDataStream();
		} catch (Exception e) {
			this.dataStream = null;
		}

		tableStream = this.wordDocument.getWordDocumentStream();

		for (EmbeddedFile doe : this.imageList)
			((OleImage) doe).readFrom(dataStream);
	}

	private void writeImage(CharProps spanProps) throws IOException {
		this.charsWritten++;
		OleImage ppi = new OleImage();
		this.imageList.add(ppi);
		int ppiIndex = documentLoader.addEmbedded(ppi);
		spanProps.spanProps.putProperty(SpanProperties.IMAGE_ID, IntProperty.fromValue(ppiIndex));
		documentBuilder.onRunE(spanProps.spanProps);
		documentBuilder.onText(SpecialChars.STRING_PICTURE);
		documentBuilder.onFinish();
	}

	private void writeInlinePicture(CharProps spanProps) throws IOException {
		OleImage ppi = null;
		int id = spanProps.id;
		if (id != -1) {
			ppi = new OleImage(this.dataStream, id);
			this.updateMaxImageSize(ppi.getDataSize());
		} else {
			ppi = new OleImage();
		}
		imageList.add(ppi);
		int ppiIndex = documentLoader.addEmbedded(ppi);
		spanProps.spanProps.putProperty(SpanProperties.IMAGE_ID, IntProperty.fromValue(ppiIndex));
		SizeProperty sp = ppi.getDimensions();
		if (sp != null)
			spanProps.spanProps.putProperty(SpanProperties.IMAGE_SIZE, sp);
		charsWritten++;

		documentBuilder.onRunE(spanProps.spanProps);
		documentBuilder.onText(SpecialChars.STRING_PICTURE);
		documentBuilder.onFinish();
	}

	public void onProgress(long max, long progress) {
	}

	private void writeFieldSeparator(CharProps docspanproperties) {
		this.inField = false;
		FieldConstants fp = new FieldConstants();
		FieldValue fv = this.fieldStack.peek();
		fv.hidden = true;
		fp.putProperty(FieldConstants.FIELD_CODE, new ListLevelText(fv.text));
		if ((docspanproperties != null) && (docspanproperties.id != -1)) {
			fp.putProperty(1, new ListIdProperty(TableConstants.CELL_BASE, docspanproperties.id, 0));
		}
		documentBuilder.setView(fp);
	}

	private void writeFieldBegin() {
		this.inField = true;
		FieldValue fv = new FieldValue();
		this.fieldStack.push(fv);
	}

	public void updateMaxImageSize(int value) {
		if (this.maxImageSizeValue < value) {
			this.maxImageSizeValue = value;
		}
	}

	private void advanceProgress(int charCount) {
		this.charsProcessed += charCount;
		this.setProgress(this.charsProcessed * 1000 / this.totalChars);
	}

	class CommentHandler implements PropertyAccessor {

		int offset;

		public CommentHandler(int s) {
			this.offset = s;
		}

		@Override
		public void commit() throws IOException {
			BinaryDocumentLoader.this.addComment();
		}

		@Override
		public boolean hasProperty(int charPosition) {
			return BinaryDocumentLoader.this.commentRefs.isCurrentEqual(charPosition - this.offset);
		}

		@Override
		public void applyProperty(int charPosition) {
			BinaryDocumentLoader.this.commentRefs.advanceTo(charPosition - this.offset);
		}

		@Override
		public void removeProperty(int charPosition) {
			BinaryDocumentLoader.this.commentRefs.seekFirst(charPosition - this.offset);
		}
	}

	class EndnoteHandler implements PropertyAccessor {
		int offset;

		public EndnoteHandler(int s) {
			this.offset = s;
		}

		@Override
		public void commit() throws IOException {
			BinaryDocumentLoader.this.addEndnote();
		}

		@Override
		public boolean hasProperty(int charPosition) {
			return BinaryDocumentLoader.this.endnoteRanges.isCurrentEqual(charPosition - this.offset);
		}

		@Override
		public void applyProperty(int charPosition) {
			BinaryDocumentLoader.this.endnoteRanges.advanceTo(charPosition - this.offset);

		}

		@Override
		public void removeProperty(int charPosition) {
			BinaryDocumentLoader.this.endnoteRanges.seekFirst(charPosition - this.offset);

		}

	}

	class FootnoteHandler implements PropertyAccessor {
		int offset;

		public FootnoteHandler(int s) {
			this.offset = s;
		}

		@Override
		public void commit() throws IOException {
			BinaryDocumentLoader.this.addFootnote();
		}

		@Override
		public boolean hasProperty(int charPosition) {
			return footnoteRanges.isCurrentEqual(charPosition - this.offset);
		}

		@Override
		public void applyProperty(int charPosition) {
			footnoteRanges.advanceTo(charPosition - this.offset);
		}

		@Override
		public void removeProperty(int charPosition) {
			footnoteRanges.seekFirst(charPosition - this.offset);
		}
	}

	class HeaderFooterHandler implements PropertyAccessor {
		int offset;

		HeaderFooterHandler(int s) {
			this.offset = s;
		}

		@Override
		public void commit() throws IOException {
			addHeaderFooter();
		}

		@Override
		public boolean hasProperty(int charPosition) {
			return headerFooterRanges.isCurrentEqual(charPosition - this.offset);
		}

		@Override
		public void applyProperty(int charPosition) {
			headerFooterRanges.advanceToExact(charPosition - this.offset);
			int id = headerFooterRanges.getCurrentIndex() - 1;
			int t = id % 6;
			boolean b = t == 0 || t == 3 || t == 5;
			if (!b)
				documentBuilder = documentLoader.getLayoutC();
			else
				documentBuilder = documentLoader.getLayoutE();
		}

		@Override
		public void removeProperty(int charPosition) {
			headerFooterRanges.seekFirst(charPosition - this.offset);
		}
	}

	class SectionHandler implements PropertyAccessor {
		@Override
		public void commit() throws IOException {
			BinaryDocumentLoader.this.writeSectionBreak();
		}

		@Override
		public boolean hasProperty(int charPosition) {
			return BinaryDocumentLoader.this.sectionTable.isCurrentEqual(BinaryDocumentLoader.this.characterIterator.charPosition);
		}

		@Override
		public void applyProperty(int charPosition) {
			BinaryDocumentLoader.this.sectionTable.advanceTo(charPosition);
		}

		@Override
		public void removeProperty(int charPosition) {
			BinaryDocumentLoader.this.sectionTable.seekFirst(charPosition);
		}
	}
}
