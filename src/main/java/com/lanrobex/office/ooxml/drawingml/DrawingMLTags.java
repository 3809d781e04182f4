/*
 * Collects the XML local names, attribute names and namespace URIs that DrawingML reading code
 * compares against, plus byte-array copies of a few names and three negative int codes. Several
 * strings occur under more than one constant, marked by _2 or _3 suffixes, and because Java
 * interns equal string literals those constants hold the very same String object. Every value is
 * case-sensitive and must match the markup exactly.
 */
package com.lanrobex.office.ooxml.drawingml;

public class DrawingMLTags {

    /**
     * Each value is an exact name: "buSzPct" and "buSzPts" differ only in their last two letters,
     * and equals fails on any change of case.
     */
    public static final String BU_AUTO_NUM = "buAutoNum";
    public static final String BU_SZ_PCT = "buSzPct";
    public static final String BU_SZ_PTS = "buSzPts";
    public static final String START_AT = "startAt";
    /**
     * B, B_2 and B_3 all hold "b", so any of the three compares equal to the same tag name.
     */
    public static final String B = "b";
    public static final String CS = "cs";
    public static final String EA = "ea";
    public static final String HIGHLIGHT = "highlight";
    public static final String LATIN = "latin";
    public static final String SYM = "sym";
    public static final String ALPHA = "alpha";
    public static final String SHADE = "shade";
    public static final String TINT = "tint";
    public static final String CUST_GEOM = "custGeom";
    /**
     * CX and CY recur as CX_2 and CY_2 with identical text, and CX_BYTES and CY_BYTES hold the
     * same names as bytes.
     */
    public static final String CX = "cx";
    public static final String CY = "cy";
    public static final String DEF_RPR = "defRPr";
    public static final String TBL = "tbl";
    public static final String TC = "tc";
    public static final String AV_LST = "avLst";
    public static final String H_R = "hR";
    public static final String ST_ANG = "stAng";
    public static final String SW_ANG = "swAng";
    public static final String W_R = "wR";
    public static final String FONT_SCALE = "fontScale";
    public static final String LN_SPC_REDUCTION = "lnSpcReduction";
    /**
     * The band names mix a digit with an upper-case letter, as in "band1H" and "band2V"; a
     * lower-case h or v will not match.
     */
    public static final String BAND1H = "band1H";
    public static final String BAND1V = "band1V";
    public static final String BAND2H = "band2H";
    public static final String BAND2V = "band2V";
    public static final String BU_BLIP = "buBlip";
    public static final String CHAR = "char";
    public static final String BU_CHAR = "buChar";
    public static final String BU_CLR = "buClr";
    public static final String BU_FONT = "buFont";
    public static final String BU_NONE = "buNone";
    public static final String CLR_SCHEME = "clrScheme";
    public static final String CUST_CLR_LST = "custClrLst";
    /**
     * These copies equal the earlier constants by equals and, being interned literals, also by ==.
     */
    public static final String CX_2 = "cx";
    public static final String CY_2 = "cy";
    public static final String DK1 = "dk1";
    public static final String DK2 = "dk2";
    public static final String DOC_PR = "docPr";
    public static final String EFFECT_EXTENT = "effectExtent";
    public static final String EMBED = "embed";
    public static final String EXT_LST = "extLst";
    public static final String EXTENT = "extent";
    public static final String EXTRA_CLR_SCHEME_LST = "extraClrSchemeLst";
    public static final String FILL_STYLE_LST = "fillStyleLst";
    public static final String FMT_SCHEME = "fmtScheme";
    public static final String FOL_HLINK = "folHlink";
    public static final String FONT_SCHEME = "fontScheme";
    public static final String G = "g";
    public static final String GRAPHIC = "graphic";
    public static final String GRAPHIC_DATA = "graphicData";
    public static final String HIDDEN = "hidden";
    public static final String HLINK = "hlink";
    public static final String HSL_CLR = "hslClr";
    public static final String HUE = "hue";
    public static final String INLINE = "inline";
    public static final String LAST_CLR = "lastClr";
    public static final String LN_STYLE_LST = "lnStyleLst";
    public static final String TBL_GRID = "tblGrid";
    public static final String GRID_COL = "gridCol";
    /**
     * W and W_2 hold "w", and H and H_2 hold "h", so either of a pair may be used.
     */
    public static final String W = "w";
    public static final String TBL_PR = "tblPr";
    public static final String BAND_COL = "bandCol";
    public static final String BAND_ROW = "bandRow";
    public static final String FIRST_COL = "firstCol";
    public static final String FIRST_ROW = "firstRow";
    public static final String LAST_COL = "lastCol";
    public static final String LAST_ROW = "lastRow";
    public static final String TR = "tr";
    public static final String H = "h";
    public static final String TABLE_STYLE_ID = "tableStyleId";
    /**
     * The six accent names differ only in their final digit, so ACCENT3 equals "accent" + 3.
     */
    public static final String ACCENT1 = "accent1";
    public static final String ACCENT2 = "accent2";
    public static final String ACCENT3 = "accent3";
    public static final String ACCENT4 = "accent4";
    public static final String ACCENT5 = "accent5";
    public static final String ACCENT6 = "accent6";
    public static final String ANCHOR = "anchor";
    public static final String B_2 = "b";
    public static final String BEHIND_DOC = "behindDoc";
    public static final String BG_FILL_STYLE_LST = "bgFillStyleLst";
    public static final String BLIP = "blip";
    public static final String BLIP_FILL = "blipFill";
    public static final String CNV_GRAPHIC_FRAME_PR = "cNvGraphicFramePr";
    public static final String WRAP_THROUGH = "wrapThrough";
    public static final String WRAP_TIGHT = "wrapTight";
    public static final String WRAP_TOP_AND_BOTTOM = "wrapTopAndBottom";
    /**
     * PICTURE_NS, WORDPROCESSING_DRAWING_NS and MAIN_NS are full namespace URIs rather than
     * prefixes, so they compare equal to the namespace URI a namespace-aware SAX parser reports,
     * never to a prefixed tag name.
     */
    public static final String PICTURE_NS = "http://schemas.openxmlformats.org/drawingml/2006/picture";
    public static final String WORDPROCESSING_DRAWING_NS = "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing";
    public static final String FILL_REF = "fillRef";
    public static final String FILL = "fill";
    public static final String FIRST_COL_2 = "firstCol";
    public static final String FIRST_ROW_2 = "firstRow";
    public static final String CHARSET = "charset";
    public static final String PITCH_FAMILY = "pitchFamily";
    public static final String FONT_REF = "fontRef";
    public static final String MAJOR_FONT = "majorFont";
    public static final String MINOR_FONT = "minorFont";
    public static final String FONT = "font";
    public static final String TYPEFACE = "typeface";
    public static final String FMLA = "fmla";
    public static final String NAME = "name";
    public static final String GD = "gd";
    public static final String ANG = "ang";
    public static final String FILL_TO_RECT = "fillToRect";
    public static final String GS_LST = "gsLst";
    public static final String GS = "gs";
    public static final String LIN = "lin";
    public static final String PATH = "path";
    public static final String ROT_WITH_SHAPE = "rotWithShape";
    public static final String LT1 = "lt1";
    public static final String LT2 = "lt2";
    public static final String LUM = "lum";
    public static final String NV_PIC_PR = "nvPicPr";
    public static final String OBJECT_DEFAULTS = "objectDefaults";
    public static final String PIC = "pic";
    public static final String POSITION_H = "positionH";
    public static final String POSITION_V = "positionV";
    public static final String PRST_CLR = "prstClr";
    /**
     * R, R_2 and R_3 all hold "r".
     */
    public static final String R = "r";
    public static final String SAT = "sat";
    public static final String SCRGB_CLR = "scrgbClr";
    public static final String SCHEME_CLR = "schemeClr";
    public static final String SIMPLE_POS = "simplePos";
    public static final String SP_DEF = "spDef";
    public static final String SP_PR = "spPr";
    public static final String SRC_RECT = "srcRect";
    public static final String SRGB_CLR = "srgbClr";
    public static final String STRETCH = "stretch";
    public static final String SYS_CLR = "sysClr";
    public static final String THEME = "theme";
    public static final String THEME_ELEMENTS = "themeElements";
    public static final String TILE = "tile";
    public static final String URI = "uri";
    public static final String WRAP_NONE = "wrapNone";
    public static final String WRAP_SQUARE = "wrapSquare";
    public static final String CLOSE = "close";
    public static final String CUBIC_BEZ_TO = "cubicBezTo";
    public static final String FILL_2 = "fill";
    public static final String H_2 = "h";
    public static final String LN_TO = "lnTo";
    public static final String PATH_LST = "pathLst";
    public static final String MOVE_TO = "moveTo";
    public static final String PT = "pt";
    public static final String QUAD_BEZ_TO = "quadBezTo";
    public static final String STROKE = "stroke";
    public static final String PATH_2 = "path";
    public static final String W_2 = "w";
    public static final String IDX = "idx";
    public static final String SZ = "sz";
    public static final String PH = "ph";
    public static final String TYPE = "type";
    public static final String PRST_GEOM = "prstGeom";
    public static final String PRST = "prst";
    /**
     * Holds no scheme or host, only the trailing segments of a relationship type, so a full type
     * string ends with this value but does not equal it.
     */
    public static final String OFFICE_DOCUMENT_IMAGE_REL = "officeDocument/2006/relationships/image";
    public static final String R_2 = "r";
    public static final String SE_CELL = "seCell";
    public static final String SP_PR_2 = "spPr";
    public static final String TX_BOX = "txBox";
    /**
     * The value starts with a lower-case c followed by an upper-case N, as in "cNvSpPr";
     * CNV_GRAPHIC_FRAME_PR follows the same pattern.
     */
    public static final String CNV_SP_PR = "cNvSpPr";
    public static final String BLIP_FILL_2 = "blipFill";
    public static final String GRAD_FILL = "gradFill";
    public static final String CIRCLE = "circle";
    public static final String RECT = "rect";
    public static final String GD_LST = "gdLst";
    public static final String HLINK_CLICK = "hlinkClick";

    public static final String LAST_COL_2 = "lastCol";
    public static final String LAST_ROW_2 = "lastRow";

    public static final String PRST_DASH = "prstDash";
    public static final String LN_REF = "lnRef";
    public static final String SPC_PTS = "spcPts";
    public static final String SPC_PCT = "spcPct";
    public static final String LN_SPC = "lnSpc";
    public static final String LST_STYLE = "lstStyle";

    /**
     * L holds a lower-case letter l; every one-letter value here, such as B, G, H, I, P, R, T, U,
     * W, X and Y, is lower case in its string.
     */
    public static final String L = "l";
    public static final String NE_CELL = "neCell";

    /**
     * These three codes are negative, so they never coincide with a DrawingMLIds value, all of
     * which lie between 1 and 212.
     */
    public static final int NEG_CODE_1002 = -1002;
    public static final int NEG_CODE_1001 = -1001;
    public static final int NEG_CODE_1000 = -1000;

    /**
     * Declared as Object rather than String: equals against a String still compares the text, but
     * passing it where a String is required needs a cast.
     */
    public static final Object NORM_AUTOFIT = "normAutofit";
    public static final String MAIN_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";
    public static final String NV_PR = "nvPr";
    public static final String NW_CELL = "nwCell";

    public static final String ALGN = "algn";
    public static final String INDENT = "indent";
    public static final String LVL = "lvl";
    public static final String MAR_L = "marL";
    public static final String MAR_R = "marR";

    public static final String ARC_TO = "arcTo";

    public static final String TC_TX_STYLE = "tcTxStyle";
    public static final String TX_BODY = "txBody";
    public static final String BODY_PR = "bodyPr";
    public static final String BR = "br";

    public static final String BASELINE = "baseline";
    public static final String B_3 = "b";
    public static final String I = "i";
    public static final String STRIKE = "strike";
    public static final String SZ_2 = "sz";
    public static final String U = "u";

    /**
     * DEF_PPR ends in "PPr" with two capitals, unlike the level names below, whose "pPr" starts
     * with a lower-case p.
     */
    public static final String DEF_PPR = "defPPr";
    public static final String FLD = "fld";
    /**
     * The nine level names differ only in their digit, so the name for level n is "lvl" + n +
     * "pPr" for n from 1 to 9.
     */
    public static final String LVL1_PPR = "lvl1pPr";
    public static final String LVL2_PPR = "lvl2pPr";
    public static final String LVL3_PPR = "lvl3pPr";
    public static final String LVL4_PPR = "lvl4pPr";
    public static final String LVL5_PPR = "lvl5pPr";
    public static final String LVL6_PPR = "lvl6pPr";
    public static final String LVL7_PPR = "lvl7pPr";
    public static final String LVL8_PPR = "lvl8pPr";
    public static final String LVL9_PPR = "lvl9pPr";
    public static final String P_PR = "pPr";
    public static final String P = "p";
    public static final String R_PR = "rPr";
    public static final String R_3 = "r";

    public static final String GRP_FILL = "grpFill";
    public static final String LN = "ln";
    public static final String NO_FILL = "noFill";
    public static final String PATT_FILL = "pattFill";
    public static final String SOLID_FILL = "solidFill";

    public static final String STYLE_ID = "styleId";
    public static final String STYLE = "style";

    /**
     * getBytes() encodes with the platform default charset; for these ASCII names on an
     * ASCII-compatible charset each byte is the character code, so CX_BYTES is {99, 120}.
     * Comparing such arrays needs Arrays.equals, since == and equals on arrays compare identity.
     */
    public static final byte[] EXT_BYTES = "ext".getBytes();
    public static final byte[] INLINE_BYTES = "inline".getBytes();
    public static final byte[] EXTENT_BYTES = "extent".getBytes();
    public static final byte[] CX_BYTES = "cx".getBytes();
    public static final byte[] CY_BYTES = "cy".getBytes();
    public static final byte[] DOC_PR_BYTES = "docPr".getBytes();
    public static final byte[] PIC_BYTES = "pic".getBytes();

    public static final String SW_CELL = "swCell";
    public static final String TBL_STYLE_LST = "tblStyleLst";
    public static final String TBL_STYLE = "tblStyle";
    public static final String TBL_BG = "tblBg";

    public static final String MAR_B = "marB";
    public static final String MAR_T = "marT";

    public static final String GRID_SPAN = "gridSpan";
    public static final String H_MERGE = "hMerge";
    public static final String TC_BDR = "tcBdr";
    public static final String BOTTOM = "bottom";
    public static final String INSIDE_H = "insideH";
    public static final String INSIDE_V = "insideV";
    public static final String LEFT = "left";
    public static final String TC_PR = "tcPr";
    public static final String RIGHT = "right";
    public static final String TC_STYLE = "tcStyle";
    public static final String TL2BR = "tl2br";
    public static final String TOP = "top";
    public static final String TR2BL = "tr2bl";
    /**
     * T and T_2 both hold "t", and ANCHOR_2 repeats ANCHOR, so either constant of a pair may be
     * used.
     */
    public static final String T = "t";
    public static final String WRAP = "wrap";
    public static final String ANCHOR_CTR = "anchorCtr";
    public static final String ANCHOR_2 = "anchor";
    public static final String T_2 = "t";
    public static final String WHOLE_TBL = "wholeTbl";

    public static final String CH_EXT = "chExt";
    public static final String CH_OFF = "chOff";
    /**
     * "ext" is a prefix of EXT_LST's "extLst", so only a whole-string comparison tells the two
     * apart; EXT_BYTES holds the same text as bytes.
     */
    public static final String EXT = "ext";
    public static final String FLIP_H = "flipH";
    public static final String FLIP_V = "flipV";
    public static final String OFF = "off";
    public static final String ROT = "rot";
    public static final String XFRM = "xfrm";
    public static final String X = "x";
    public static final String Y = "y";
}
