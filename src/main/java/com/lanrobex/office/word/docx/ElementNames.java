/*
 * Holds, as public static constants, the vocabulary that WordprocessingML parts are read and
 * written with: local element and attribute names, enumerated attribute values, namespace URIs and
 * the tails of relationship type URIs. The String constants come first, grouped loosely by topic,
 * and many of them are then repeated further down as byte arrays built from the same String, so
 * that raw parsed names can be compared byte for byte. The class has no methods and no instance
 * state; all shared state is these final fields, set once when the class initializes. Names are
 * stored without any namespace prefix, so matching against them depends on the namespace being
 * checked or the prefix being removed first.
 */
package com.lanrobex.office.word.docx;

import com.lanrobex.office.ooxml.WordNamespace;

/**
 * Public and not final, with only static members and the implicit public constructor. The String
 * fields with literal initializers are compile-time constants, which Java copies into the class
 * files of code that uses them, so changing a value here takes effect in those callers only after
 * they are recompiled. The byte array fields are not constants and are read at run time.
 */
public class ElementNames extends WordNamespace
{
	// core properties
	public static final String TITLE = "title";
	public static final String SUBJECT = "subject";
	public static final String CREATOR = "creator";
	public static final String DESCRIPTION = "description";
	public static final String CORE_PROPERTIES = "coreProperties";

	// namespaces
	public static final String DC_NS = "http://purl.org/dc/elements/1.1/";
	/**
	 * This is the main WordprocessingML namespace. It qualifies most of the element and attribute
	 * names in this class, including the w:id attribute that shares its local name with ID.
	 */
	public static final String WORDPROCESSINGML_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
	/**
	 * This namespace qualifies attributes that point from one part to another through a
	 * relationship id, such as the id on a header reference or an embedded image. A reader tells
	 * such an id apart from the main-namespace id by its namespace, because the local name is the
	 * same.
	 */
	public static final String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	/**
	 * This namespace qualifies legacy VML picture content, where SHAPE and IMAGEDATA are found,
	 * rather than the main namespace.
	 */
	public static final String VML_NS = "urn:schemas-microsoft-com:vml";

	// relationship types
	public static final String REL_IMAGE = "officeDocument/2006/relationships/image";
	public static final String REL_COMMENTS = "officeDocument/2006/relationships/comments";
	public static final String REL_ENDNOTES = "officeDocument/2006/relationships/endnotes";
	public static final String REL_FONT_TABLE = "officeDocument/2006/relationships/fontTable";
	public static final String REL_FOOTER = "officeDocument/2006/relationships/footer";
	public static final String REL_FOOTNOTES = "officeDocument/2006/relationships/footnotes";
	public static final String REL_HEADER = "officeDocument/2006/relationships/header";
	public static final String REL_NUMBERING = "officeDocument/2006/relationships/numbering";
	public static final String REL_SETTINGS = "officeDocument/2006/relationships/settings";
	public static final String REL_STYLES = "officeDocument/2006/relationships/styles";
	public static final String REL_THEME = "officeDocument/2006/relationships/theme";

	/**
	 * The same text is used as a section break type value and as a footnote or endnote numRestart
	 * value, so a match alone does not say which context the value came from.
	 */
	public static final String CONTINUOUS = "continuous";

	/**
	 * Unit name for twentieths of a point. A value of 1440 dxa is 1440 / 20 = 72 pt, which is one
	 * inch.
	 */
	public static final String DXA = "dxa";
	/**
	 * PAGE, COLUMN and TEXT_WRAPPING are values of the type attribute of br. Under the standard, a
	 * br with no type is an ordinary text-wrapping line break.
	 */
	public static final String PAGE = "page";
	public static final String COLUMN = "column";
	/**
	 * Vertical alignment of a table cell, or of text on a section's page. It takes values such as
	 * top, center and bottom, which are defined as separate constants below.
	 */
	public static final String V_ALIGN = "vAlign";
	public static final String TEXT_WRAPPING = "textWrapping";

	// style
	public static final String BASED_ON = "basedOn";
	/**
	 * The link element pairs a paragraph style with a character style that carries the same run
	 * formatting.
	 */
	public static final String LINK = "link";
	/**
	 * CHARACTER, PARAGRAPH and TABLE are values of the style element's type attribute.
	 */
	public static final String CHARACTER = "character";
	public static final String PARAGRAPH = "paragraph";
	public static final String TABLE = "table";
	/**
	 * Paragraphs and runs refer to a style by its styleId through pStyle, rStyle or tblStyle. The
	 * style's name element holds only its display name.
	 */
	public static final String STYLE_ID = "styleId";
	/**
	 * The same text serves as a style attribute that marks the default style of its type, and as a
	 * header or footer reference type value.
	 */
	public static final String DEFAULT = "default";
	/**
	 * Names the complex-script font slot among the rFonts attributes listed under the font group.
	 */
	public static final String CS = "cs";

	// page setup
	public static final String SECT_PR = "sectPr";
	/**
	 * The w and h attributes of pgSz are in twentieths of a point. For example, 12240 by 15840 is
	 * 612 by 792 pt, which is 8.5 by 11 inches.
	 */
	public static final String PG_SZ = "pgSz";
	/**
	 * The attributes of pgMar are TOP, BOTTOM, LEFT, RIGHT, HEADER, FOOTER and GUTTER, all in
	 * twentieths of a point. HEADER and FOOTER give the distance from the page edge to the header
	 * or footer.
	 */
	public static final String PG_MAR = "pgMar";
	public static final String PG_NUM_TYPE = "pgNumType";
	/**
	 * The cols element sets the column count and spacing for a section. With equalWidth off, it
	 * holds one col child for each column, each with its own w and space.
	 */
	public static final String COLS = "cols";
	/**
	 * W and H are one-letter local names. W is used as an attribute name on pgSz, and also on
	 * tblW, tcW and gridCol.
	 */
	public static final String W = "w";
	public static final String H = "h";
	/**
	 * Orientation value, portrait or landscape, as given by the two constants that follow.
	 */
	public static final String ORIENT = "orient";
	public static final String LANDSCAPE = "landscape";
	public static final String PORTRAIT = "portrait";
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";
	public static final String CENTER = "center";
	public static final String GUTTER = "gutter";
	/**
	 * These names are both pgMar attributes and words used elsewhere for header and footer
	 * content, so the element in which they occur decides their meaning.
	 */
	public static final String HEADER = "header";
	public static final String FOOTER = "footer";
	/**
	 * SPACE is an attribute name, used for example on cols and borders, and also one of the three
	 * suffix values alongside TAB and NOTHING.
	 */
	public static final String SPACE = "space";
	public static final String NOTHING = "nothing";
	/**
	 * Header and footer reference type value for even pages. FIRST and DEFAULT are the other two
	 * values.
	 */
	public static final String EVEN = "even";
	/**
	 * ODD_PAGE, NEXT_PAGE, EVEN_PAGE and NEXT_COLUMN, together with CONTINUOUS, are the values of
	 * the type child of sectPr.
	 */
	public static final String ODD_PAGE = "oddPage";
	public static final String NEXT_PAGE = "nextPage";
	public static final String EVEN_PAGE = "evenPage";
	public static final String NEXT_COLUMN = "nextColumn";

	// run content
	public static final String BR = "br";
	/**
	 * Under the standard, t holds run text. Leading and trailing spaces in it are kept only when
	 * xml:space is preserve.
	 */
	public static final String T = "t";
	public static final String SEP = "sep";
	/**
	 * These are empty elements that each stand for one character in the run. A text extractor that
	 * reads only t would drop them.
	 */
	public static final String NO_BREAK_HYPHEN = "noBreakHyphen";
	public static final String SOFT_HYPHEN = "softHyphen";
	/**
	 * The font and char attributes of sym pick a symbol, and CHAR below is that attribute name.
	 */
	public static final String SYM = "sym";
	/**
	 * CR is an empty carriage-return element, distinct from br, though both end a line inside the
	 * run.
	 */
	public static final String CR = "cr";
	public static final String TAB = "tab";
	public static final String OBJECT = "object";
	/**
	 * PICT holds VML content and DRAWING holds DrawingML content. Both can carry an image, so
	 * reading images involves both paths.
	 */
	public static final String PICT = "pict";
	/**
	 * A complex field is spread across runs in this order: fldChar begin, runs with instrText,
	 * fldChar separate, the runs with the field result, then fldChar end. Fields can nest, so an
	 * end closes the most recent open begin.
	 */
	public static final String FLD_CHAR = "fldChar";
	public static final String DRAWING = "drawing";
	public static final String SHAPE = "shape";
	/**
	 * The VML imagedata element refers to the image part through a relationships-namespace id
	 * attribute, and that relationship carries the REL_IMAGE type.
	 */
	public static final String IMAGEDATA = "imagedata";
	/**
	 * Inside a drawing, an anchor holds a floating object, while inline content flows with the
	 * text.
	 */
	public static final String ANCHOR = "anchor";

	// run property
	public static final String R_FONTS = "rFonts";
	/**
	 * B, I, STRIKE, CAPS and similar run properties are toggles. Under the standard, the element
	 * with no val attribute means on, and a val of 0 or false means off.
	 */
	public static final String B = "b";
	public static final String I = "i";
	public static final String STRIKE = "strike";
	public static final String DSTRIKE = "dstrike";
	/**
	 * Color val is a six-digit hex RGB value or auto, with optional themeColor, themeTint and
	 * themeShade attributes.
	 */
	public static final String COLOR = "color";
	/**
	 * Font size is in half-points, so sz 24 is 24 / 2 = 12 pt.
	 */
	public static final String SZ = "sz";
	public static final String HIGHLIGHT = "highlight";
	/**
	 * The val of u names the underline style. Underline uses dash, dashLong and their heavy forms,
	 * while borders use dashed, so the two vocabularies share only some names.
	 */
	public static final String U = "u";
	/**
	 * Takes the values BASELINE, SUPERSCRIPT and SUBSCRIPT.
	 */
	public static final String VERT_ALIGN = "vertAlign";
	public static final String CAPS = "caps";
	public static final String SMALL_CAPS = "smallCaps";
	public static final String OUTLINE = "outline";
	public static final String SHADOW = "shadow";
	public static final String EMBOSS = "emboss";
	public static final String VANISH = "vanish";
	/**
	 * The shd element has a pattern val, a pattern color and a fill. A val of clear with a fill
	 * gives a plain background in the fill colour, and the THEME_FILL attributes can replace the
	 * fill with a theme colour.
	 */
	public static final String SHD = "shd";
	public static final String FILL = "fill";
	public static final String THEME_FILL = "themeFill";
	public static final String THEME_FILL_TINT = "themeFillTint";
	public static final String THEME_FILL_SHADE = "themeFillShade";
	/**
	 * Position raises or lowers text in half-points. For example, 6 raises it by 3 pt, and -6
	 * lowers it by 3 pt.
	 */
	public static final String POSITION = "position";

	// font
	public static final String ASCII = "ascii";
	public static final String H_ANSI = "hAnsi";
	public static final String EAST_ASIA = "eastAsia";
	public static final String ASCII_THEME = "asciiTheme";
	public static final String H_ANSI_THEME = "hAnsiTheme";
	public static final String EAST_ASIA_THEME = "eastAsiaTheme";
	/**
	 * The standard spells this attribute all in lower case, unlike its siblings, so this value
	 * must stay as written.
	 */
	public static final String CSTHEME = "cstheme";

	// vertical align
	public static final String BASELINE = "baseline";
	public static final String SUPERSCRIPT = "superscript";
	public static final String SUBSCRIPT = "subscript";

	// theme color
	public static final String THEME_COLOR = "themeColor";
	public static final String THEME_TINT = "themeTint";
	public static final String THEME_SHADE = "themeShade";

	// table
	public static final String AUTO = "auto";
	public static final String NIL = "nil";
	public static final String PCT = "pct";
	/**
	 * The nesting is tbl, then tr, then tc. A cell holds block content that can include another
	 * tbl.
	 */
	public static final String TR = "tr";
	public static final String TC = "tc";
	public static final String TBL = "tbl";

	// table grid
	public static final String TBL_W = "tblW";
	public static final String TC_W = "tcW";
	public static final String TBL_GRID = "tblGrid";
	public static final String GRID_COL = "gridCol";

	// field
	public static final String FLD_CHAR_TYPE = "fldCharType";
	public static final String BEGIN = "begin";
	public static final String END = "end";
	public static final String SEPARATE = "separate";
	/**
	 * INSTR_TEXT is the element that carries a complex field's instruction. INSTR is the attribute
	 * on fldSimple that carries a simple field's whole instruction.
	 */
	public static final String INSTR_TEXT = "instrText";
	public static final String INSTR = "instr";
	/**
	 * A simple field keeps its instruction in the instr attribute and its result runs as children,
	 * without any fldChar markers.
	 */
	public static final String FLD_SIMPLE = "fldSimple";
	/**
	 * A hyperlink points to its target either through a relationships-namespace id, for an
	 * external target, or through an anchor attribute that names a bookmark.
	 */
	public static final String HYPERLINK = "hyperlink";

	// typography
	public static final String IMPRINT = "imprint";

	// bookmark
	public static final String BOOKMARK_START = "bookmarkStart";
	public static final String BOOKMARK_END = "bookmarkEnd";
	public static final String COL_FIRST = "colFirst";
	public static final String COL_LAST = "colLast";

	// comments, footnotes and endnotes
	public static final String COMMENT = "comment";
	/**
	 * The range markers and the commentReference run all carry the id of one comment element in
	 * the comments part.
	 */
	public static final String COMMENT_RANGE_START = "commentRangeStart";
	public static final String COMMENT_RANGE_END = "commentRangeEnd";
	public static final String COMMENT_REFERENCE = "commentReference";
	/**
	 * footnoteReference and endnoteReference appear in the main text and carry the note id.
	 * footnoteRef and endnoteRef appear inside the note itself, where the note's number is shown.
	 */
	public static final String FOOTNOTE_REFERENCE = "footnoteReference";
	public static final String ENDNOTE_REFERENCE = "endnoteReference";
	public static final String FOOTNOTE_REF = "footnoteRef";
	public static final String ENDNOTE_REF = "endnoteRef";
	public static final String ANNOTATION_REF = "annotationRef";
	/**
	 * The footnote and endnote elements each carry an id and may carry a type. The SEPARATOR,
	 * CONTINUATION_SEPARATOR and CONTINUATION_NOTICE values mark the special notes that are not
	 * user content.
	 */
	public static final String FOOTNOTE = "footnote";
	public static final String ENDNOTE = "endnote";

	// table row & cell property
	public static final String TR_HEIGHT = "trHeight";
	/**
	 * A row marked tblHeader is repeated at the top of each page the table spans.
	 */
	public static final String TBL_HEADER = "tblHeader";
	public static final String TBL_CELL_SPACING = "tblCellSpacing";
	public static final String HIDDEN = "hidden";
	/**
	 * EXACT and AT_LEAST are shared by hRule on rows and by lineRule on paragraph spacing.
	 */
	public static final String EXACT = "exact";
	public static final String AT_LEAST = "atLeast";
	public static final String H_RULE = "hRule";
	public static final String TBL_IND = "tblInd";
	/**
	 * The outer borders are top, left, bottom and right, while insideH and insideV draw the
	 * borders between rows and between columns.
	 */
	public static final String TBL_BORDERS = "tblBorders";
	public static final String INSIDE_H = "insideH";
	public static final String INSIDE_V = "insideV";
	/**
	 * The margins in tblCellMar apply to every cell of the table, and a cell's tcMar overrides
	 * them for that cell.
	 */
	public static final String TBL_CELL_MAR = "tblCellMar";
	public static final String TC_BORDERS = "tcBorders";
	public static final String TC_MAR = "tcMar";
	/**
	 * BOTH is the justified value of jc. DISTRIBUTE is a separate jc value.
	 */
	public static final String BOTH = "both";
	/**
	 * cnfStyle records which conditional table style parts, such as the first row or a band, apply
	 * to a paragraph, row or cell.
	 */
	public static final String CNF_STYLE = "cnfStyle";

	// grid
	public static final String GRID_SPAN = "gridSpan";

	public static final String CHAR = "char";
	/**
	 * When customMarkFollows is on for a note reference, the run text after it stands in for the
	 * automatic note number.
	 */
	public static final String CUSTOM_MARK_FOLLOWS = "customMarkFollows";
	/**
	 * dxaOrig and dyaOrig are attributes of an embedded object that give its original width and
	 * height in twentieths of a point.
	 */
	public static final String DXA_ORIG = "dxaOrig";
	public static final String DYA_ORIG = "dyaOrig";
	public static final String CUSTOM_STYLE = "customStyle";
	/**
	 * NEXT names the style given to the paragraph that follows one in this style. The constants
	 * after it are style attributes that affect how a style is listed and used, not its
	 * formatting.
	 */
	public static final String NEXT = "next";
	public static final String UI_PRIORITY = "uiPriority";
	public static final String SEMI_HIDDEN = "semiHidden";
	public static final String UNHIDE_WHEN_USED = "unhideWhenUsed";
	public static final String LOCKED = "locked";
	/**
	 * CLEAR is shared: it is a br attribute, a shading pattern value and a tab stop value.
	 */
	public static final String CLEAR = "clear";

	// bidi
	public static final String BIDI = "bidi";
	public static final String RTL = "rtl";
	public static final String LANG = "lang";
	public static final String BIDI_VISUAL = "bidiVisual";

	// numbering
	public static final String SINGLE_LEVEL = "singleLevel";
	public static final String MULTILEVEL = "multilevel";
	public static final String HYBRID_MULTILEVEL = "hybridMultilevel";

	// style
	public static final String Q_FORMAT = "qFormat";

	// tab
	public static final String TABS = "tabs";
	public static final String LEADER = "leader";
	public static final String POS = "pos";
	public static final String HYPHEN = "hyphen";
	public static final String UNDERSCORE = "underscore";

	// footnote and endnote properties
	public static final String FOOTNOTE_PR = "footnotePr";
	public static final String ENDNOTE_PR = "endnotePr";

	// numbering
	public static final String NUM_START = "numStart";
	public static final String NUM_RESTART = "numRestart";

	// table row
	public static final String CANT_SPLIT = "cantSplit";

	// table cell
	public static final String V_MERGE = "vMerge";

	// conditional formatting
	public static final String WHOLE_TABLE = "wholeTable";
	public static final String FIRST_ROW = "firstRow";
	public static final String LAST_ROW = "lastRow";
	public static final String FIRST_COL = "firstCol";
	public static final String LAST_COL = "lastCol";
	public static final String BAND1_VERT = "band1Vert";
	public static final String BAND2_VERT = "band2Vert";
	public static final String BAND1_HORZ = "band1Horz";
	public static final String BAND2_HORZ = "band2Horz";
	public static final String NE_CELL = "neCell";
	public static final String NW_CELL = "nwCell";
	public static final String SW_CELL = "swCell";
	public static final String SE_CELL = "seCell";

	// font scheme
	public static final String MAJOR_ASCII = "majorAscii";
	public static final String MAJOR_H_ANSI = "majorHAnsi";
	public static final String MAJOR_BIDI = "majorBidi";
	public static final String MAJOR_EAST_ASIA = "majorEastAsia";
	public static final String MINOR_ASCII = "minorAscii";
	public static final String MINOR_H_ANSI = "minorHAnsi";
	public static final String MINOR_BIDI = "minorBidi";
	public static final String MINOR_EAST_ASIA = "minorEastAsia";

	public static final String CONTINUE = "continue";
	public static final String RESTART = "restart";

	/**
	 * TL2BR and TR2BL name a cell's diagonal borders, one running from top left to bottom right
	 * and one from top right to bottom left.
	 */
	public static final String TL2BR = "tl2br";
	public static final String TR2BL = "tr2bl";
	/**
	 * PAGE_BOTTOM and BENEATH_TEXT are footnote positions. SECT_END and DOC_END are endnote
	 * positions.
	 */
	public static final String PAGE_BOTTOM = "pageBottom";
	public static final String BENEATH_TEXT = "beneathText";

	public static final String SECT_END = "sectEnd";
	public static final String DOC_END = "docEnd";

	public static final String EACH_SECT = "eachSect";
	public static final String EACH_PAGE = "eachPage";
	public static final String COL = "col";
	public static final String EQUAL_WIDTH = "equalWidth";
	/**
	 * AUTHOR, INITIALS and DATE are attributes of the comment element.
	 */
	public static final String AUTHOR = "author";
	public static final String INITIALS = "initials";
	public static final String DATE = "date";
	public static final String SEPARATOR = "separator";
	public static final String CONTINUATION_SEPARATOR = "continuationSeparator";
	public static final String CONTINUATION_NOTICE = "continuationNotice";

	// header & footer
	public static final String HEADER_REFERENCE = "headerReference";
	public static final String FOOTER_REFERENCE = "footerReference";
	public static final String FIRST = "first";
	/**
	 * HDR and FTR are the root element names of header and footer parts.
	 */
	public static final String HDR = "hdr";
	public static final String FTR = "ftr";
	public static final String TITLE_PG = "titlePg";

	// font table
	public static final String FONT = "font";
	public static final String ALT_NAME = "altName";
	/**
	 * panose1, charset, family and pitch describe the font so that a reader can pick a substitute
	 * when the font is missing.
	 */
	public static final String PANOSE1 = "panose1";
	public static final String CHARSET = "charset";
	public static final String FAMILY = "family";
	public static final String NOT_TRUE_TYPE = "notTrueType";
	public static final String PITCH = "pitch";
	/**
	 * The sig element carries usb0 to usb3 and csb0 and csb1 as hex bitfields, which give the
	 * font's Unicode range and code page coverage.
	 */
	public static final String SIG = "sig";
	public static final String USB0 = "usb0";
	public static final String USB1 = "usb1";
	public static final String USB2 = "usb2";
	public static final String USB3 = "usb3";
	public static final String CSB0 = "csb0";
	public static final String CSB1 = "csb1";
	/**
	 * Each embed element refers to an embedded font file for one style of the font through a
	 * relationships-namespace id.
	 */
	public static final String EMBED_REGULAR = "embedRegular";
	public static final String EMBED_BOLD = "embedBold";
	public static final String EMBED_ITALIC = "embedItalic";
	public static final String EMBED_BOLD_ITALIC = "embedBoldItalic";

	// table layout
	public static final String TBL_LAYOUT = "tblLayout";
	public static final String FIXED = "fixed";

	// paragraph
	public static final String KEEP_NEXT = "keepNext";
	public static final String KEEP_LINES = "keepLines";
	public static final String PAGE_BREAK_BEFORE = "pageBreakBefore";
	public static final String P_PR = "pPr";
	/**
	 * The paragraph border has TOP, LEFT, BOTTOM and RIGHT sides, plus BETWEEN, drawn between
	 * like-bordered paragraphs, and BAR, a vertical line beside the paragraph.
	 */
	public static final String P_BDR = "pBdr";
	public static final String BETWEEN = "between";
	public static final String BDR = "bdr";
	/**
	 * BEFORE and AFTER are in twentieths of a point. LINE depends on LINE_RULE: with AUTO it is in
	 * 240ths of a line, so 360 means 1.5 lines, while with EXACT or AT_LEAST it is in twentieths
	 * of a point, so 240 means 12 pt.
	 */
	public static final String SPACING = "spacing";
	public static final String BEFORE = "before";
	public static final String AFTER = "after";
	public static final String LINE = "line";
	public static final String LINE_RULE = "lineRule";
	/**
	 * LEFT, RIGHT, HANGING and FIRST_LINE are in twentieths of a point, and HANGING takes
	 * precedence over FIRST_LINE. For example, left 720 with hanging 360 starts the first line at
	 * 720 - 360 = 360.
	 */
	public static final String IND = "ind";
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String HANGING = "hanging";
	public static final String FIRST_LINE = "firstLine";
	public static final String JC = "jc";
	public static final String DISTRIBUTE = "distribute";

	/**
	 * MIDDLE_DOT, together with NONE, DOT, HYPHEN, UNDERSCORE and HEAVY, are the tab leader
	 * values.
	 */
	public static final String MIDDLE_DOT = "middleDot";
	/**
	 * BULLET and NUMBER_IN_DASH are numbering format values, and the long numFmt list further down
	 * belongs to the same set.
	 */
	public static final String BULLET = "bullet";
	public static final String NUMBER_IN_DASH = "numberInDash";
	/**
	 * Border style values start here. Related border names are spread through the list that
	 * follows, among the underline, shading and theme values.
	 */
	public static final String THREE_D_EMBOSS = "threeDEmboss";
	public static final String THREE_D_ENGRAVE = "threeDEngrave";
	public static final String DOUBLE_WAVE = "doubleWave";
	public static final String HEAVY = "heavy";
	public static final String DOT_DASH = "dotDash";
	public static final String DOT_DOT_DASH = "dotDotDash";
	public static final String DASH_SMALL_GAP = "dashSmallGap";
	public static final String DASH_DOT_STROKED = "dashDotStroked";
	/**
	 * Shading pattern values. They continue through the pct names below, which are not in numeric
	 * order, so code must not depend on their order.
	 */
	public static final String DIAG_STRIPE = "diagStripe";
	public static final String DIAG_CROSS = "diagCross";
	public static final String THIN_DIAG_STRIPE = "thinDiagStripe";
	public static final String THIN_DIAG_CROSS = "thinDiagCross";
	public static final String THIN_REVERSE_DIAG_STRIPE = "thinReverseDiagStripe";
	public static final String THIN_HORZ_STRIPE = "thinHorzStripe";
	public static final String THIN_HORZ_CROSS = "thinHorzCross";
	public static final String REVERSE_DIAG_STRIPE = "reverseDiagStripe";
	public static final String HORZ_STRIPE = "horzStripe";
	public static final String HORZ_CROSS = "horzCross";
	public static final String VERT_STRIPE = "vertStripe";
	public static final String THIN_VERT_STRIPE = "thinVertStripe";
	/**
	 * Short colour-slot names from the theme and colour mapping vocabularies, kept apart from the
	 * longer names that themeColor uses.
	 */
	public static final String LT1 = "lt1";
	public static final String DK1 = "dk1";
	public static final String LT2 = "lt2";
	public static final String DK2 = "dk2";
	public static final String BG1 = "bg1";
	public static final String T1 = "t1";
	public static final String BG2 = "bg2";
	public static final String T2 = "t2";
	public static final String FOL_HLINK = "folHlink";
	public static final String HLINK = "hlink";
	public static final String FOLLOWED_HYPERLINK = "followedHyperlink";
	public static final String NONE = "none";
	public static final String ACCENT1 = "accent1";
	public static final String DASHED_HEAVY = "dashedHeavy";
	public static final String DASH_LONG_HEAVY = "dashLongHeavy";
	public static final String DASH_DOT_HEAVY = "dashDotHeavy";
	public static final String DASH_DOT_DOT_HEAVY = "dashDotDotHeavy";
	public static final String DOTTED_HEAVY = "dottedHeavy";
	public static final String DASH_LONG = "dashLong";
	public static final String DASH = "dash";
	public static final String PCT90 = "pct90";
	public static final String PCT95 = "pct95";
	public static final String PCT10 = "pct10";
	public static final String PCT20 = "pct20";
	public static final String PCT25 = "pct25";
	public static final String PCT30 = "pct30";
	public static final String PCT40 = "pct40";
	public static final String PCT50 = "pct50";
	public static final String PCT60 = "pct60";
	public static final String PCT70 = "pct70";
	public static final String PCT75 = "pct75";
	public static final String PCT80 = "pct80";
	public static final String PCT5 = "pct5";
	public static final String PCT15 = "pct15";
	public static final String PCT35 = "pct35";
	public static final String PCT45 = "pct45";
	public static final String PCT55 = "pct55";
	public static final String PCT65 = "pct65";
	public static final String PCT85 = "pct85";
	public static final String PCT12 = "pct12";
	public static final String PCT37 = "pct37";
	public static final String PCT62 = "pct62";
	public static final String PCT87 = "pct87";
	public static final String PERCENT = "percent";
	public static final String ACCENT2 = "accent2";
	public static final String ACCENT3 = "accent3";
	public static final String ACCENT4 = "accent4";
	public static final String ACCENT5 = "accent5";
	public static final String ACCENT6 = "accent6";
	public static final String SOLID = "solid";
	public static final String SINGLE = "single";
	public static final String DOT = "dot";
	public static final String WAVE = "wave";
	public static final String WAVY_DOUBLE = "wavyDouble";
	public static final String WAVY_HEAVY = "wavyHeavy";
	public static final String WORDS = "words";
	public static final String DOUBLE = "double";
	public static final String TRIPLE = "triple";
	public static final String DOTTED = "dotted";
	public static final String DASHED = "dashed";
	public static final String THICK = "thick";
	public static final String INSET = "inset";
	public static final String OUTSET = "outset";
	public static final String THIN_THICK_SMALL_GAP = "thinThickSmallGap";
	public static final String THIN_THICK_LARGE_GAP = "thinThickLargeGap";
	public static final String THICK_THIN_SMALL_GAP = "thickThinSmallGap";
	public static final String THICK_THIN_LARGE_GAP = "thickThinLargeGap";
	public static final String THIN_THICK_MEDIUM_GAP = "thinThickMediumGap";
	public static final String THICK_THIN_MEDIUM_GAP = "thickThinMediumGap";
	public static final String THIN_THICK_THIN_LARGE_GAP = "thinThickThinLargeGap";
	public static final String THIN_THICK_THIN_MEDIUM_GAP = "thinThickThinMediumGap";
	public static final String THIN_THICK_THIN_SMALL_GAP = "thinThickThinSmallGap";
	/**
	 * Numbering is a chain. A paragraph's numPr gives a numId and an ilvl; the num with that numId
	 * names an abstractNumId; and that abstractNum holds the lvl whose ilvl matches. A num can
	 * change a level through lvlOverride.
	 */
	public static final String ABSTRACT_NUM = "abstractNum";
	public static final String ABSTRACT_NUM_ID = "abstractNumId";
	public static final String NUM = "num";
	/**
	 * ilvl picks the level within an abstract numbering definition. Under the standard it runs
	 * from 0 to 8.
	 */
	public static final String ILVL = "ilvl";
	public static final String START = "start";
	public static final String NUM_FMT = "numFmt";
	public static final String BAR = "bar";
	/**
	 * In lvlText, %n is replaced by the current counter of level n. With start 1, the text %1.%2
	 * on the second level of the first item gives 1.1.
	 */
	public static final String LVL_TEXT = "lvlText";
	public static final String LVL_JC = "lvlJc";
	public static final String LVL = "lvl";
	/**
	 * lvlRestart names the higher level after which this level's counter starts again.
	 */
	public static final String LVL_RESTART = "lvlRestart";
	public static final String MULTI_LEVEL_TYPE = "multiLevelType";
	public static final String TMPL = "tmpl";
	public static final String STYLE_LINK = "styleLink";
	public static final String NUM_STYLE_LINK = "numStyleLink";
	public static final String NUM_ID = "numId";
	/**
	 * lvlOverride, with its startOverride, lets one num begin a level at another number without
	 * changing the shared abstractNum.
	 */
	public static final String LVL_OVERRIDE = "lvlOverride";
	public static final String START_OVERRIDE = "startOverride";
	/**
	 * isLgl makes every level number shown in lvlText appear in decimal form, whatever numFmt each
	 * level has.
	 */
	public static final String IS_LGL = "isLgl";
	/**
	 * SUFF sets what follows the number: a tab, a space or nothing.
	 */
	public static final String SUFF = "suff";
	public static final String LEGACY = "legacy";
	public static final String BODY = "body";
	public static final String NSID = "nsid";
	public static final String LVL_PIC_BULLET_ID = "lvlPicBulletId";

	// document
	public static final String DOCUMENT = "document";
	public static final String BACKGROUND = "background";
	/**
	 * R is a run and P is a paragraph. rPr and pPr hold their direct formatting.
	 */
	public static final String R = "r";
	/**
	 * docDefaults holds rPrDefault and pPrDefault, which sit beneath every style in the
	 * inheritance chain.
	 */
	public static final String DOC_DEFAULTS = "docDefaults";
	public static final String P_PR_DEFAULT = "pPrDefault";
	public static final String R_PR_DEFAULT = "rPrDefault";
	public static final String STYLES = "styles";
	public static final String STYLE = "style";
	public static final String NAME = "name";
	public static final String TR_PR = "trPr";
	public static final String TBL_PR = "tblPr";
	/**
	 * tblPrEx sits in a row and overrides some table properties for that row only.
	 */
	public static final String TBL_PR_EX = "tblPrEx";
	public static final String TC_PR = "tcPr";
	public static final String TBL_STYLE = "tblStyle";
	/**
	 * tblStylePr inside a table style holds the formatting for one conditional region, named by
	 * its type.
	 */
	public static final String TBL_STYLE_PR = "tblStylePr";
	public static final String P_STYLE = "pStyle";
	public static final String R_STYLE = "rStyle";
	public static final String NUM_PR = "numPr";
	public static final String HEBREW1 = "hebrew1";
	public static final String HEBREW2 = "hebrew2";
	public static final String P = "p";
	public static final String R_PR = "rPr";
	public static final String NUMBERING = "numbering";

	/**
	 * SDT, moveFrom, moveTo, smartTag, customXml, ins and del can wrap runs or paragraphs, so a
	 * reader that looks for runs only as direct children of a paragraph will not see the runs
	 * inside them.
	 */
	public static final String SDT = "sdt";
	public static final String SDT_CONTENT = "sdtContent";
	public static final String MOVE_FROM = "moveFrom";
	public static final String MOVE_TO = "moveTo";
	public static final String SMART_TAG = "smartTag";
	public static final String SMART_TAG_PR = "smartTagPr";
	public static final String CUSTOM_XML = "customXml";
	public static final String INS = "ins";
	public static final String DEL = "del";
	public static final String RSID_DEL = "rsidDel";
	/**
	 * Numbering format values start here and run to THAI_COUNTING. DECIMAL and the ones defined
	 * earlier belong to the same vocabulary.
	 */
	public static final String DECIMAL_ZERO = "decimalZero";
	public static final String UPPER_ROMAN = "upperRoman";
	public static final String LOWER_ROMAN = "lowerRoman";
	public static final String UPPER_LETTER = "upperLetter";
	public static final String LOWER_LETTER = "lowerLetter";
	public static final String ORDINAL = "ordinal";
	public static final String CARDINAL_TEXT = "cardinalText";
	public static final String ORDINAL_TEXT = "ordinalText";
	public static final String THAI_NUMBERS = "thaiNumbers";
	public static final String THAI_LETTERS = "thaiLetters";
	public static final String HEX = "hex";
	public static final String CHICAGO = "chicago";
	public static final String IDEOGRAPH_DIGITAL = "ideographDigital";
	public static final String JAPANESE_COUNTING = "japaneseCounting";
	public static final String AIUEO = "aiueo";
	public static final String IROHA = "iroha";
	public static final String DECIMAL_FULL_WIDTH = "decimalFullWidth";
	public static final String DECIMAL_HALF_WIDTH = "decimalHalfWidth";
	public static final String JAPANESE_LEGAL = "japaneseLegal";
	public static final String JAPANESE_DIGITAL_TEN_THOUSAND = "japaneseDigitalTenThousand";
	public static final String DECIMAL_ENCLOSED_CIRCLE = "decimalEnclosedCircle";
	public static final String DECIMAL_ENCLOSED_FULLSTOP = "decimalEnclosedFullstop";
	public static final String DECIMAL_ENCLOSED_PAREN = "decimalEnclosedParen";
	public static final String DECIMAL_ENCLOSED_CIRCLE_CHINESE = "decimalEnclosedCircleChinese";
	public static final String IDEOGRAPH_ENCLOSED_CIRCLE = "ideographEnclosedCircle";
	public static final String IDEOGRAPH_TRADITIONAL = "ideographTraditional";
	public static final String IDEOGRAPH_ZODIAC = "ideographZodiac";
	public static final String IDEOGRAPH_ZODIAC_TRADITIONAL = "ideographZodiacTraditional";
	public static final String TAIWANESE_COUNTING = "taiwaneseCounting";
	public static final String IDEOGRAPH_LEGAL_TRADITIONAL = "ideographLegalTraditional";
	public static final String TAIWANESE_COUNTING_THOUSAND = "taiwaneseCountingThousand";
	public static final String TAIWANESE_DIGITAL = "taiwaneseDigital";
	public static final String CHINESE_COUNTING = "chineseCounting";
	public static final String CHINESE_LEGAL_SIMPLIFIED = "chineseLegalSimplified";
	public static final String CHINESE_COUNTING_THOUSAND = "chineseCountingThousand";
	public static final String KOREAN_DIGITAL = "koreanDigital";
	public static final String KOREAN_COUNTING = "koreanCounting";
	public static final String KOREAN_LEGAL = "koreanLegal";
	public static final String KOREAN_DIGITAL2 = "koreanDigital2";
	public static final String GANADA = "ganada";
	public static final String CHOSUNG = "chosung";
	public static final String VIETNAMESE_COUNTING = "vietnameseCounting";
	public static final String RUSSIAN_LOWER = "russianLower";
	public static final String RUSSIAN_UPPER = "russianUpper";
	public static final String DECIMAL = "decimal";
	public static final String DECIMAL_FULL_WIDTH2 = "decimalFullWidth2";
	public static final String AIUEO_FULL_WIDTH = "aiueoFullWidth";
	public static final String IROHA_FULL_WIDTH = "irohaFullWidth";
	public static final String ARABIC_ALPHA = "arabicAlpha";
	public static final String ARABIC_ABJAD = "arabicAbjad";
	public static final String HINDI_VOWELS = "hindiVowels";
	public static final String HINDI_CONSONANTS = "hindiConsonants";
	public static final String HINDI_NUMBERS = "hindiNumbers";
	public static final String HINDI_COUNTING = "hindiCounting";
	public static final String THAI_COUNTING = "thaiCounting";
	/**
	 * SETTINGS is the root of the settings part. defaultTabStop is in twentieths of a point, so
	 * 720 means half an inch.
	 */
	public static final String SETTINGS = "settings";
	public static final String ZOOM = "zoom";
	public static final String DEFAULT_TAB_STOP = "defaultTabStop";
	public static final String CLR_SCHEME_MAPPING = "clrSchemeMapping";
	/**
	 * These are the root element names of the comments, footnotes, endnotes and font table parts.
	 */
	public static final String COMMENTS = "comments";
	public static final String FOOTNOTES = "footnotes";
	public static final String ENDNOTES = "endnotes";
	public static final String FONTS = "fonts";
	/**
	 * ID is used both for the main-namespace id on bookmarks, comments and notes, and for the
	 * relationships-namespace id, so the namespace must be checked to tell them apart.
	 */
	public static final String ID = "id";
	public static final byte[] ID_BYTES = ID.getBytes();
	/**
	 * The val value 1 means on or true. The standard also allows other spellings of on, which
	 * ONE_BYTES alone does not match.
	 */
	public static final String ONE = "1";
	/**
	 * These are int compile-time constants, unlike the Strings around them.
	 */
	public static final int NEG_ONE = -1;
	public static final int NEG_FOUR = -4;
	public static final int NEG_FIVE = -5;
	/**
	 * TYPE is the attribute name shared by br, fldChar, style, width elements, header and footer
	 * references, notes and others.
	 */
	public static final String TYPE = "type";

	// names as bytes, for comparing with raw parsed names
	public static final byte[] FONTS_BYTES = FONTS.getBytes();
	public static final byte[] FONT_BYTES = FONT.getBytes();
	public static final byte[] NAME_BYTES = NAME.getBytes();

	public static final byte[] TBL_BYTES = TBL.getBytes();

	public static final byte[] BOOKMARK_START_BYTES = BOOKMARK_START.getBytes();
	public static final byte[] BOOKMARK_END_BYTES = BOOKMARK_END.getBytes();
	public static final byte[] NUMBERING_BYTES = NUMBERING.getBytes();
	public static final byte[] ABSTRACT_NUM_BYTES = ABSTRACT_NUM.getBytes();
	public static final byte[] NUM_BYTES = NUM.getBytes();
	public static final byte[] NSID_BYTES = NSID.getBytes();
	public static final byte[] MULTI_LEVEL_TYPE_BYTES = MULTI_LEVEL_TYPE.getBytes();
	public static final byte[] TMPL_BYTES = TMPL.getBytes();
	public static final byte[] STYLE_LINK_BYTES = STYLE_LINK.getBytes();
	public static final byte[] NUM_STYLE_LINK_BYTES = NUM_STYLE_LINK.getBytes();
	public static final byte[] LVL_BYTES = LVL.getBytes();
	public static final byte[] START_BYTES = START.getBytes();
	public static final byte[] NUM_FMT_BYTES = NUM_FMT.getBytes();
	public static final byte[] LVL_RESTART_BYTES = LVL_RESTART.getBytes();
	public static final byte[] ABSTRACT_NUM_ID_BYTES = ABSTRACT_NUM_ID.getBytes();

	// num
	public static final byte[] ILVL_BYTES = ILVL.getBytes();
	public static final byte[] LVL_OVERRIDE_BYTES = LVL_OVERRIDE.getBytes();
	public static final byte[] NUM_ID_BYTES = NUM_ID.getBytes();

	// lvl override
	public static final byte[] START_OVERRIDE_BYTES = START_OVERRIDE.getBytes();

	// lvl
	public static final byte[] IS_LGL_BYTES = IS_LGL.getBytes();
	public static final byte[] SUFF_BYTES = SUFF.getBytes();
	public static final byte[] LVL_TEXT_BYTES = LVL_TEXT.getBytes();
	public static final byte[] LVL_PIC_BULLET_ID_BYTES = LVL_PIC_BULLET_ID.getBytes();
	public static final byte[] LEGACY_BYTES = LEGACY.getBytes();
	public static final byte[] LVL_JC_BYTES = LVL_JC.getBytes();

	/**
	 * Several arrays, such as R_BYTES, B_BYTES and W_BYTES, hold a single byte. A match against
	 * them is exact only when the length of the parsed name is compared as well.
	 */
	public static final byte[] R_BYTES = R.getBytes();
	public static final byte[] P_STYLE_BYTES = P_STYLE.getBytes();
	public static final byte[] R_STYLE_BYTES = R_STYLE.getBytes();
	public static final byte[] NUM_PR_BYTES = NUM_PR.getBytes();
	public static final byte[] SPACING_BYTES = SPACING.getBytes();
	public static final byte[] IND_BYTES = IND.getBytes();
	// "jc"
	public static final byte[] JC_BYTES = new byte[] { 106, 99 };

	public static final byte[] R_PR_BYTES = R_PR.getBytes();
	public static final byte[] POSITION_BYTES = POSITION.getBytes();

	public static final byte[] BEFORE_BYTES = BEFORE.getBytes();
	public static final byte[] AFTER_BYTES = AFTER.getBytes();
	public static final byte[] LINE_BYTES = LINE.getBytes();
	public static final byte[] LINE_RULE_BYTES = LINE_RULE.getBytes();
	public static final byte[] AUTO_BYTES = AUTO.getBytes();
	public static final byte[] EXACT_BYTES = EXACT.getBytes();
	public static final byte[] AT_LEAST_BYTES = AT_LEAST.getBytes();

	public static final byte[] LEFT_BYTES = LEFT.getBytes();
	public static final byte[] RIGHT_BYTES = RIGHT.getBytes();
	public static final byte[] HANGING_BYTES = HANGING.getBytes();
	public static final byte[] FIRST_LINE_BYTES = FIRST_LINE.getBytes();

	/**
	 * Byte forms of the section property names, in the same order as the page setup Strings.
	 */
	public static final byte[] PG_SZ_BYTES = PG_SZ.getBytes();
	public static final byte[] PG_MAR_BYTES = PG_MAR.getBytes();
	public static final byte[] PG_NUM_TYPE_BYTES = PG_NUM_TYPE.getBytes();
	public static final byte[] COLS_BYTES = COLS.getBytes();

	/**
	 * Byte forms of the section break type values.
	 */
	public static final byte[] CONTINUOUS_BYTES = CONTINUOUS.getBytes();
	public static final byte[] EVEN_PAGE_BYTES = EVEN_PAGE.getBytes();
	public static final byte[] NEXT_COLUMN_BYTES = NEXT_COLUMN.getBytes();
	public static final byte[] NEXT_PAGE_BYTES = NEXT_PAGE.getBytes();
	public static final byte[] ODD_PAGE_BYTES = ODD_PAGE.getBytes();

	public static final byte[] W_BYTES = W.getBytes();
	public static final byte[] H_BYTES = H.getBytes();
	public static final byte[] ORIENT_BYTES = ORIENT.getBytes();
	public static final byte[] LANDSCAPE_BYTES = LANDSCAPE.getBytes();
	public static final byte[] PORTRAIT_BYTES = PORTRAIT.getBytes();

	public static final byte[] TOP_BYTES = TOP.getBytes();
	public static final byte[] BOTTOM_BYTES = BOTTOM.getBytes();
	public static final byte[] CENTER_BYTES = CENTER.getBytes();
	public static final byte[] GUTTER_BYTES = GUTTER.getBytes();
	public static final byte[] HEADER_BYTES = HEADER.getBytes();
	public static final byte[] FOOTER_BYTES = FOOTER.getBytes();

	public static final byte[] SPACE_BYTES = SPACE.getBytes();
	public static final byte[] NOTHING_BYTES = NOTHING.getBytes();

	/**
	 * Byte forms of the run content names. SEP_BYTES is listed here as well.
	 */
	public static final byte[] SEP_BYTES = SEP.getBytes();
	public static final byte[] BR_BYTES = BR.getBytes();
	public static final byte[] T_BYTES = T.getBytes();
	public static final byte[] NO_BREAK_HYPHEN_BYTES = NO_BREAK_HYPHEN.getBytes();
	public static final byte[] SOFT_HYPHEN_BYTES = SOFT_HYPHEN.getBytes();
	public static final byte[] SYM_BYTES = SYM.getBytes();
	public static final byte[] CR_BYTES = CR.getBytes();
	public static final byte[] TAB_BYTES = TAB.getBytes();
	public static final byte[] OBJECT_BYTES = OBJECT.getBytes();
	public static final byte[] PICT_BYTES = PICT.getBytes();
	public static final byte[] FLD_CHAR_BYTES = FLD_CHAR.getBytes();
	public static final byte[] DRAWING_BYTES = DRAWING.getBytes();

	/**
	 * Byte forms of the run property names, matching the run property group of Strings.
	 */
	public static final byte[] R_FONTS_BYTES = R_FONTS.getBytes();
	public static final byte[] B_BYTES = B.getBytes();
	public static final byte[] I_BYTES = I.getBytes();
	public static final byte[] STRIKE_BYTES = STRIKE.getBytes();
	public static final byte[] DSTRIKE_BYTES = DSTRIKE.getBytes();
	public static final byte[] COLOR_BYTES = COLOR.getBytes();
	public static final byte[] SZ_BYTES = SZ.getBytes();
	public static final byte[] HIGHLIGHT_BYTES = HIGHLIGHT.getBytes();
	public static final byte[] U_BYTES = U.getBytes();
	public static final byte[] VERT_ALIGN_BYTES = VERT_ALIGN.getBytes();

	/**
	 * Byte forms of the rFonts attribute names. CS_BYTES sits here even though CS is defined in
	 * the style group.
	 */
	public static final byte[] ASCII_BYTES = ASCII.getBytes();
	public static final byte[] H_ANSI_BYTES = H_ANSI.getBytes();
	public static final byte[] EAST_ASIA_BYTES = EAST_ASIA.getBytes();
	public static final byte[] CS_BYTES = CS.getBytes();
	public static final byte[] ASCII_THEME_BYTES = ASCII_THEME.getBytes();
	public static final byte[] H_ANSI_THEME_BYTES = H_ANSI_THEME.getBytes();
	public static final byte[] EAST_ASIA_THEME_BYTES = EAST_ASIA_THEME.getBytes();
	public static final byte[] CSTHEME_BYTES = CSTHEME.getBytes();

	public static final byte[] SUPERSCRIPT_BYTES = SUPERSCRIPT.getBytes();
	public static final byte[] SUBSCRIPT_BYTES = SUBSCRIPT.getBytes();
	public static final byte[] BASELINE_BYTES = BASELINE.getBytes();

	public static final byte[] THEME_COLOR_BYTES = THEME_COLOR.getBytes();
	public static final byte[] THEME_TINT_BYTES = THEME_TINT.getBytes();
	public static final byte[] THEME_SHADE_BYTES = THEME_SHADE.getBytes();

	/**
	 * TYPE_BYTES is followed by the byte forms of the br type values.
	 */
	public static final byte[] TYPE_BYTES = TYPE.getBytes();
	public static final byte[] PAGE_BYTES = PAGE.getBytes();
	public static final byte[] TEXT_WRAPPING_BYTES = TEXT_WRAPPING.getBytes();
	public static final byte[] COLUMN_BYTES = COLUMN.getBytes();

	/**
	 * Byte forms of the style names and the style type values.
	 */
	public static final byte[] BASED_ON_BYTES = BASED_ON.getBytes();
	public static final byte[] LINK_BYTES = LINK.getBytes();
	public static final byte[] CHARACTER_BYTES = CHARACTER.getBytes();
	public static final byte[] PARAGRAPH_BYTES = PARAGRAPH.getBytes();
	public static final byte[] TABLE_BYTES = TABLE.getBytes();
	public static final byte[] STYLE_ID_BYTES = STYLE_ID.getBytes();
	public static final byte[] DEFAULT_BYTES = DEFAULT.getBytes();
	public static final byte[] TBL_STYLE_BYTES = TBL_STYLE.getBytes();
	public static final byte[] TBL_STYLE_PR_BYTES = TBL_STYLE_PR.getBytes();

	/**
	 * Byte forms of the table width, grid and cell names.
	 */
	public static final byte[] TBL_W_BYTES = TBL_W.getBytes();
	public static final byte[] TC_W_BYTES = TC_W.getBytes();
	public static final byte[] TBL_GRID_BYTES = TBL_GRID.getBytes();
	public static final byte[] DXA_BYTES = DXA.getBytes();
	/**
	 * NIL_BYTES and PCT_BYTES are built from their own literals rather than from NIL and PCT, so a
	 * change to either String must be repeated here by hand.
	 */
	public static final byte[] NIL_BYTES = "nil".getBytes();
	public static final byte[] PCT_BYTES = "pct".getBytes();
	public static final byte[] TR_BYTES = TR.getBytes();
	public static final byte[] TC_BYTES = TC.getBytes();

	public static final byte[] FLD_CHAR_TYPE_BYTES = FLD_CHAR_TYPE.getBytes();
	/**
	 * BEGIN, END and SEPARATE bytes also come from separate literals, which must stay equal to the
	 * BEGIN, END and SEPARATE Strings.
	 */
	public static final byte[] BEGIN_BYTES = "begin".getBytes();
	public static final byte[] END_BYTES = "end".getBytes();
	public static final byte[] SEPARATE_BYTES = "separate".getBytes();
	public static final byte[] INSTR_TEXT_BYTES = INSTR_TEXT.getBytes();
	public static final byte[] INSTR_BYTES = INSTR.getBytes();

	/**
	 * Byte forms of the run toggle names, followed by the paragraph border and shading names.
	 */
	public static final byte[] CAPS_BYTES = CAPS.getBytes();
	public static final byte[] SMALL_CAPS_BYTES = SMALL_CAPS.getBytes();
	public static final byte[] OUTLINE_BYTES = OUTLINE.getBytes();
	public static final byte[] SHADOW_BYTES = SHADOW.getBytes();
	public static final byte[] EMBOSS_BYTES = EMBOSS.getBytes();
	public static final byte[] VANISH_BYTES = VANISH.getBytes();

	public static final byte[] P_BDR_BYTES = P_BDR.getBytes();
	public static final byte[] BETWEEN_BYTES = BETWEEN.getBytes();
	public static final byte[] BAR_BYTES = BAR.getBytes();
	public static final byte[] BDR_BYTES = BDR.getBytes();

	public static final byte[] SHD_BYTES = SHD.getBytes();
	public static final byte[] FILL_BYTES = FILL.getBytes();
	public static final byte[] THEME_FILL_BYTES = THEME_FILL.getBytes();
	public static final byte[] THEME_FILL_TINT_BYTES = THEME_FILL_TINT.getBytes();
	public static final byte[] THEME_FILL_SHADE_BYTES = THEME_FILL_SHADE.getBytes();

	public static final byte[] IMPRINT_BYTES = IMPRINT.getBytes();

	/**
	 * Byte forms of the comment and note names, then of the reference elements that carry their
	 * ids.
	 */
	public static final byte[] COMMENT_BYTES = COMMENT.getBytes();
	public static final byte[] COMMENT_RANGE_START_BYTES = COMMENT_RANGE_START.getBytes();
	public static final byte[] COMMENT_RANGE_END_BYTES = COMMENT_RANGE_END.getBytes();
	public static final byte[] FOOTNOTE_BYTES = FOOTNOTE.getBytes();
	public static final byte[] ENDNOTE_BYTES = ENDNOTE.getBytes();

	public static final byte[] COMMENT_REFERENCE_BYTES = COMMENT_REFERENCE.getBytes();
	public static final byte[] FOOTNOTE_REFERENCE_BYTES = FOOTNOTE_REFERENCE.getBytes();
	public static final byte[] ENDNOTE_REFERENCE_BYTES = ENDNOTE_REFERENCE.getBytes();
	public static final byte[] FOOTNOTE_REF_BYTES = FOOTNOTE_REF.getBytes();
	public static final byte[] ENDNOTE_REF_BYTES = ENDNOTE_REF.getBytes();
	public static final byte[] ANNOTATION_REF_BYTES = ANNOTATION_REF.getBytes();

	// table row
	public static final byte[] TR_HEIGHT_BYTES = TR_HEIGHT.getBytes();
	public static final byte[] TBL_HEADER_BYTES = TBL_HEADER.getBytes();
	public static final byte[] TBL_CELL_SPACING_BYTES = TBL_CELL_SPACING.getBytes();
	public static final byte[] HIDDEN_BYTES = HIDDEN.getBytes();
	public static final byte[] H_RULE_BYTES = H_RULE.getBytes();

	// table
	public static final byte[] TBL_IND_BYTES = TBL_IND.getBytes();
	public static final byte[] TBL_BORDERS_BYTES = TBL_BORDERS.getBytes();
	public static final byte[] INSIDE_H_BYTES = INSIDE_H.getBytes();
	public static final byte[] INSIDE_V_BYTES = INSIDE_V.getBytes();
	public static final byte[] TBL_CELL_MAR_BYTES = TBL_CELL_MAR.getBytes();

	// table cell
	public static final byte[] TC_BORDERS_BYTES = TC_BORDERS.getBytes();
	public static final byte[] TC_MAR_BYTES = TC_MAR.getBytes();
	public static final byte[] V_ALIGN_BYTES = V_ALIGN.getBytes();

	public static final byte[] BOTH_BYTES = BOTH.getBytes();
	public static final byte[] GRID_COL_BYTES = GRID_COL.getBytes();

	/**
	 * Byte forms of names spread over several groups: sym char, notes, objects and style
	 * attributes.
	 */
	public static final byte[] CHAR_BYTES = CHAR.getBytes();
	public static final byte[] CUSTOM_MARK_FOLLOWS_BYTES = CUSTOM_MARK_FOLLOWS.getBytes();
	public static final byte[] DXA_ORIG_BYTES = DXA_ORIG.getBytes();
	public static final byte[] DYA_ORIG_BYTES = DYA_ORIG.getBytes();
	public static final byte[] CUSTOM_STYLE_BYTES = CUSTOM_STYLE.getBytes();
	public static final byte[] NEXT_BYTES = NEXT.getBytes();
	public static final byte[] UI_PRIORITY_BYTES = UI_PRIORITY.getBytes();
	public static final byte[] SEMI_HIDDEN_BYTES = SEMI_HIDDEN.getBytes();
	public static final byte[] UNHIDE_WHEN_USED_BYTES = UNHIDE_WHEN_USED.getBytes();
	public static final byte[] LOCKED_BYTES = LOCKED.getBytes();
	public static final byte[] CLEAR_BYTES = CLEAR.getBytes();

	/**
	 * Byte forms of the direction and language names, then of the multiLevelType values.
	 */
	public static final byte[] BIDI_BYTES = BIDI.getBytes();
	public static final byte[] RTL_BYTES = RTL.getBytes();
	public static final byte[] LANG_BYTES = LANG.getBytes();
	public static final byte[] BIDI_VISUAL_BYTES = BIDI_VISUAL.getBytes();

	public static final byte[] SINGLE_LEVEL_BYTES = SINGLE_LEVEL.getBytes();
	public static final byte[] MULTILEVEL_BYTES = MULTILEVEL.getBytes();
	public static final byte[] HYBRID_MULTILEVEL_BYTES = HYBRID_MULTILEVEL.getBytes();

	public static final byte[] Q_FORMAT_BYTES = Q_FORMAT.getBytes();

	/**
	 * Byte forms of the tab stop names.
	 */
	public static final byte[] TABS_BYTES = TABS.getBytes();
	public static final byte[] LEADER_BYTES = LEADER.getBytes();
	public static final byte[] POS_BYTES = POS.getBytes();

	// footnote and endnote properties
	public static final byte[] FOOTNOTE_PR_BYTES = FOOTNOTE_PR.getBytes();
	public static final byte[] ENDNOTE_PR_BYTES = ENDNOTE_PR.getBytes();

	// numbering
	public static final byte[] NUM_START_BYTES = NUM_START.getBytes();
	public static final byte[] NUM_RESTART_BYTES = NUM_RESTART.getBytes();

	// row
	public static final byte[] CANT_SPLIT_BYTES = CANT_SPLIT.getBytes();

	/**
	 * Byte forms of the cell merge and span names.
	 */
	public static final byte[] GRID_SPAN_BYTES = GRID_SPAN.getBytes();
	public static final byte[] V_MERGE_BYTES = V_MERGE.getBytes();
	// "1"
	public static final byte[] ONE_BYTES = new byte[] { 49 };

	// conditional formatting
	public static final byte[] WHOLE_TABLE_BYTES = WHOLE_TABLE.getBytes();
	public static final byte[] FIRST_ROW_BYTES = FIRST_ROW.getBytes();
	public static final byte[] LAST_ROW_BYTES = LAST_ROW.getBytes();
	public static final byte[] FIRST_COL_BYTES = FIRST_COL.getBytes();
	public static final byte[] LAST_COL_BYTES = LAST_COL.getBytes();
	public static final byte[] BAND1_VERT_BYTES = BAND1_VERT.getBytes();
	public static final byte[] BAND2_VERT_BYTES = BAND2_VERT.getBytes();
	public static final byte[] BAND1_HORZ_BYTES = BAND1_HORZ.getBytes();
	public static final byte[] BAND2_HORZ_BYTES = BAND2_HORZ.getBytes();
	public static final byte[] NE_CELL_BYTES = NE_CELL.getBytes();
	public static final byte[] NW_CELL_BYTES = NW_CELL.getBytes();
	public static final byte[] SW_CELL_BYTES = SW_CELL.getBytes();
	public static final byte[] SE_CELL_BYTES = SE_CELL.getBytes();

	// font scheme
	public static final byte[] MAJOR_ASCII_BYTES = MAJOR_ASCII.getBytes();
	public static final byte[] MAJOR_H_ANSI_BYTES = MAJOR_H_ANSI.getBytes();
	public static final byte[] MAJOR_BIDI_BYTES = MAJOR_BIDI.getBytes();
	public static final byte[] MAJOR_EAST_ASIA_BYTES = MAJOR_EAST_ASIA.getBytes();
	public static final byte[] MINOR_ASCII_BYTES = MINOR_ASCII.getBytes();
	public static final byte[] MINOR_H_ANSI_BYTES = MINOR_H_ANSI.getBytes();
	public static final byte[] MINOR_BIDI_BYTES = MINOR_BIDI.getBytes();
	public static final byte[] MINOR_EAST_ASIA_BYTES = MINOR_EAST_ASIA.getBytes();

	/**
	 * Byte forms of the vMerge values, the diagonal borders and the note positions.
	 */
	public static final byte[] CONTINUE_BYTES = CONTINUE.getBytes();
	public static final byte[] RESTART_BYTES = RESTART.getBytes();
	public static final byte[] TL2BR_BYTES = TL2BR.getBytes();
	public static final byte[] TR2BL_BYTES = TR2BL.getBytes();
	public static final byte[] PAGE_BOTTOM_BYTES = PAGE_BOTTOM.getBytes();
	public static final byte[] BENEATH_TEXT_BYTES = BENEATH_TEXT.getBytes();

	public static final byte[] SECT_END_BYTES = SECT_END.getBytes();
	public static final byte[] DOC_END_BYTES = DOC_END.getBytes();

	/**
	 * Byte forms of the numRestart values and the column names.
	 */
	public static final byte[] EACH_SECT_BYTES = EACH_SECT.getBytes();
	public static final byte[] EACH_PAGE_BYTES = EACH_PAGE.getBytes();
	public static final byte[] COL_BYTES = COL.getBytes();
	public static final byte[] EQUAL_WIDTH_BYTES = EQUAL_WIDTH.getBytes();

	/**
	 * Byte forms of the comment attributes and the special note types.
	 */
	public static final byte[] AUTHOR_BYTES = AUTHOR.getBytes();
	public static final byte[] INITIALS_BYTES = INITIALS.getBytes();
	public static final byte[] DATE_BYTES = DATE.getBytes();

	public static final byte[] SEPARATOR_BYTES = SEPARATOR.getBytes();
	public static final byte[] CONTINUATION_SEPARATOR_BYTES = CONTINUATION_SEPARATOR.getBytes();
	public static final byte[] CONTINUATION_NOTICE_BYTES = CONTINUATION_NOTICE.getBytes();

	/**
	 * Byte forms of the header and footer names.
	 */
	public static final byte[] HEADER_REFERENCE_BYTES = HEADER_REFERENCE.getBytes();
	public static final byte[] FOOTER_REFERENCE_BYTES = FOOTER_REFERENCE.getBytes();
	public static final byte[] EVEN_BYTES = EVEN.getBytes();
	public static final byte[] FIRST_BYTES = FIRST.getBytes();
	public static final byte[] HDR_BYTES = HDR.getBytes();
	public static final byte[] FTR_BYTES = FTR.getBytes();
	public static final byte[] TITLE_PG_BYTES = TITLE_PG.getBytes();

	/**
	 * Byte forms of the font table names. The embed names have no byte form here.
	 */
	public static final byte[] ALT_NAME_BYTES = ALT_NAME.getBytes();
	public static final byte[] PANOSE1_BYTES = PANOSE1.getBytes();
	public static final byte[] CHARSET_BYTES = CHARSET.getBytes();
	public static final byte[] FAMILY_BYTES = FAMILY.getBytes();
	public static final byte[] NOT_TRUE_TYPE_BYTES = NOT_TRUE_TYPE.getBytes();
	public static final byte[] PITCH_BYTES = PITCH.getBytes();
	public static final byte[] SIG_BYTES = SIG.getBytes();
	public static final byte[] USB0_BYTES = USB0.getBytes();
	public static final byte[] USB1_BYTES = USB1.getBytes();
	public static final byte[] USB2_BYTES = USB2.getBytes();
	public static final byte[] USB3_BYTES = USB3.getBytes();
	public static final byte[] CSB0_BYTES = CSB0.getBytes();
	public static final byte[] CSB1_BYTES = CSB1.getBytes();

	/**
	 * Byte forms of the table layout names.
	 */
	public static final byte[] TBL_LAYOUT_BYTES = TBL_LAYOUT.getBytes();
	public static final byte[] FIXED_BYTES = FIXED.getBytes();

	/**
	 * Byte forms of the paragraph toggles keepNext, keepLines and pageBreakBefore.
	 */
	public static final byte[] KEEP_NEXT_BYTES = KEEP_NEXT.getBytes();
	public static final byte[] KEEP_LINES_BYTES = KEEP_LINES.getBytes();
	public static final byte[] PAGE_BREAK_BEFORE_BYTES = PAGE_BREAK_BEFORE.getBytes();

}
