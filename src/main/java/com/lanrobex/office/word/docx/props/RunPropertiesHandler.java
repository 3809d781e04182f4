/*
 * Collects a run's character formatting from the children of an rPr element into one
 * SpanProperties map keyed by integer slots, then hands that map to an observer. The constructor
 * builds one matcher per child element, each wrapping either a small nested consumer or a separate
 * handler that calls back into this object. startElement creates a fresh map, the child callbacks
 * write or overwrite slots in it as each child is parsed, and endElement passes the finished map
 * to the observer. Nested consumers reach the shared map through a weak reference to this handler,
 * and style and font lookups go through the weakly held document.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.ooxml.values.DocxColorValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.docx.parts.highlight.HighlightTagHandler;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.ColorValue;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.UnderlineProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Implements several observer interfaces so the separate child handlers for fonts, shading,
 * underline, borders, highlight and deletion can report straight into the same properties map that
 * the nested consumers fill.
 */
public class RunPropertiesHandler extends SequenceElementHandler implements HighlightTagHandler.HighlightConsumer, RFontsHandler.RFontsObserver, ShadeHandler.ShadeObserver, UnderlineHandler.UnderlineObserver, BorderHandler.BorderObserver, DelHandler.DelObserver {
    /**
     * Replaced with a new instance on each startElement and null before the first one, so no child
     * callback may run before startElement.
     */
    protected SpanProperties properties;
    /**
     * Held weakly, so the caller must keep the observer reachable until endElement; null when none
     * was given, and then the collected map is not delivered.
     */
    protected WeakReference<RunPropertiesObserver> observer;
    /**
     * Held weakly and null when no document was given; the style lookup and all font lookups
     * dereference it.
     */
    protected WeakReference<DocxDocument> document;

    /**
     * Receives the completed map once per rPr element, from endElement.
     */
    public static interface RunPropertiesObserver {
        void onRunPropertiesReady(SpanProperties props) throws OOXMLException;
    }

    /**
     * Either argument may be null; the matching reference field then stays null.
     */
    public RunPropertiesHandler(RunPropertiesObserver observer, DocxDocument document) {
        super("rPr");

        if (observer != null) {
            this.observer = new WeakReference<RunPropertiesObserver>(observer);
        }

        if (document != null) {
            this.document = new WeakReference<DocxDocument>(document);
        }
        // The theme is read once here and shared by the color, underline, border and shade
        // handlers; no document, or a document without a theme, gives them null.
        ColorScheme theme = document != null ? document.getTheme() : null;

        // Inside this class the simple name ColorHandler means the nested consumer, so the
        // package-level ColorHandler that parses the color element has to be written fully
        // qualified.
        children = new ElementMatcher[]{
                new BorderElement("del", new DelHandler(this)),

                new BorderElement("rStyle", new StringValueElement("rStyle", new CharStyleHandler(this))),
                new BorderElement("rFonts", new RFontsHandler(this)),
                new BorderElement("b", new BooleanValueElement("b", new BoldHandler(this))),
                new BorderElement("i", new BooleanValueElement("i", new ItalicHandler(this))),
                new BorderElement("caps", new BooleanValueElement("caps", new CapsHandler(this))),
                new BorderElement("smallCaps", new BooleanValueElement("smallCaps", new SmallCapsHandler(this))),
                new BorderElement("strike", new BooleanValueElement("strike", new StrikeHandler(this))),
                new BorderElement("dstrike", new BooleanValueElement("dstrike", new DoubleStrikeHandler(this))),
                new BorderElement("outline", new BooleanValueElement("outline", new OutlineHandler(this))),
                new BorderElement("shadow", new BooleanValueElement("shadow", new ShadowHandler(this))),
                new BorderElement("emboss", new BooleanValueElement("emboss", new EmbossHandler(this))),
                new BorderElement("imprint", new BooleanValueElement("imprint", new ImprintHandler(this))),
                new BorderElement("vanish", new BooleanValueElement("vanish", new VanishHandler(this))),
                new BorderElement("color", new com.lanrobex.office.word.docx.props.ColorHandler("color", new ColorHandler(this), theme)),
                new BorderElement("spacing", new IntegerValueElement("spacing", new SpacingHandler(this))),
                new BorderElement("w", new IntegerValueElement("w", new WidthHandler(this))),
                new BorderElement("position", new IntegerValueElement("position", new PositionHandler(this))),
                new BorderElement("sz", new IntegerValueElement("sz", new FontSizeHandler(this))),
                new BorderElement("highlight", new HighlightTagHandler("highlight", this)),
                new BorderElement("u", new UnderlineHandler(this, theme)),
                new BorderElement("bdr", new BorderHandler(this, theme)),
                new BorderElement("shd", new ShadeHandler(this, theme)),
                new BorderElement("vertAlign", new StringValueElement("vertAlign", new VertAlignHandler(this))),
                new BorderElement("rtl", new BooleanValueElement("rtl", new RtlHandler(this))),

        };
    }

    /**
     * Turns a character style name into the document's style index and stores it in slot 0.
     */
    static class CharStyleHandler extends WeakHolder<RunPropertiesHandler> implements StringValueElement.StringConsumer {

        public CharStyleHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLStringValue value) throws OOXMLException {
            // A style element without a value is treated as malformed and stops parsing with an
            // exception.
            if (value.isNull()) {
                throw new OOXMLException();
            }
            // Without a document there is no style table, so slot 0 is left unset.
            if (reference.get().document != null) {
                int styleid = reference.get().document.get().getStyleIndex(value.getValue());
                // An unknown style id falls back to the index of DefaultParagraphFont; if that
                // style is also missing, -1 is stored.
                if (styleid == -1) {
                    styleid = reference.get().document.get().getStyleIndex("DefaultParagraphFont");
                }
                // Only the resolved index is stored, not the style name.
                reference.get().properties.putProperty(0, IntProperty.fromValue(styleid));
            }
        }
    }

    static class ShadowHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public ShadowHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            // Reads what an earlier outline, emboss, imprint or shadow element left in slot 115 so
            // this shadow can be combined with it.
            IntProperty style = (IntProperty) reference.get().properties.getProperty(115);
            // an outline style (4) combined with shadow becomes 5
            if (style != null && style.getValue() == 4) {
                if (value.getValue()) {
                    reference.get().properties.putProperty(115,IntProperty.fromValue(5));
                }
            } else {
                // Any other earlier value, such as emboss 2 or imprint 3, is replaced by plain
                // shadow 1 when the value is true; a false value changes nothing in either branch.
                if (value.getValue()) {
                    reference.get().properties.putProperty(115,IntProperty.fromValue(1));
                }
            }
        }
    }

    static class ImprintHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public ImprintHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            IntProperty style = IntProperty.fromValue(3);
            // Imprint, emboss, outline and shadow all write slot 115, so the last one parsed wins.
            // A false value leaves the slot unchanged.
            if (value.getValue()){
                reference.get().properties.putProperty(115,style);
            }
        }
    }

    static class EmbossHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public EmbossHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            IntProperty style = IntProperty.fromValue(2);
            // the style is set only when the value is true
            if (value.getValue()){
                reference.get().properties.putProperty(115,style);
            }
        }
    }

    static class RtlHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public RtlHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            // Stores both true and false, unlike the strike and effect handlers, which write only
            // on true.
            reference.get().properties.putProperty(123, BooleanProperty.of(value.getValue()));
        }
    }

    static class OutlineHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public OutlineHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            IntProperty style = IntProperty.fromValue(4);
            // the style is set only when the value is true
            if (value.getValue()){
                reference.get().properties.putProperty(115,style);
            }
        }
    }

    /**
     * Shares slot 114 with StrikeHandler: dstrike writes 2, strike writes 1, and whichever true
     * element is parsed last remains.
     */
    static class DoubleStrikeHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public DoubleStrikeHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            // the style is set only when the value is true
            if (value.getValue()) {
                IntProperty style = IntProperty.fromValue(2);

                reference.get().properties.putProperty(114, style);
            }
        }
    }

    static class StrikeHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public StrikeHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            // the style is set only when the value is true
            if (value.getValue()) {
                IntProperty style = IntProperty.fromValue(1);

                reference.get().properties.putProperty(114, style);
            }
        }
    }

    static class CapsHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public CapsHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            // caps and smallCaps use separate slots 128 and 127, so both can be set on one run.
            reference.get().properties.putProperty(128, BooleanProperty.of(value.getValue()));
        }
    }

    static class SmallCapsHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public SmallCapsHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            reference.get().properties.putProperty(127, BooleanProperty.of(value.getValue()));
        }
    }

    static class ItalicHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public ItalicHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            reference.get().properties.putProperty(104, BooleanProperty.of(value.getValue()));
        }


    }

    static class BoldHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public BoldHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            reference.get().properties.putProperty(105, BooleanProperty.of(value.getValue()));
        }
    }

    static class WidthHandler extends WeakHolder<RunPropertiesHandler> implements IntegerValueElement.IntegerConsumer {

        public WidthHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLIntegerValue value) throws OOXMLException {
            // Integer values are stored as parsed, with no unit conversion or range check.
            reference.get().properties.putProperty(129, IntProperty.fromValue(value.getValue()));
        }
    }

    static class FontSizeHandler extends WeakHolder<RunPropertiesHandler> implements IntegerValueElement.IntegerConsumer {

        public FontSizeHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLIntegerValue value) throws OOXMLException {
            // For example, an sz value of 24 is stored as 24 in slot 107.
            reference.get().properties.putProperty(107, IntProperty.fromValue(value.getValue()));
        }
    }

    static class ColorHandler extends WeakHolder<RunPropertiesHandler> implements com.lanrobex.office.word.docx.props.ColorHandler.ColorConsumer {

        public ColorHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(DocxColorValue value) throws OOXMLException {
            // An auto color stores the shared AUTO constant instead of a concrete color, so auto
            // stays distinguishable from any explicit color.
            if (!value.isAuto()) {
                reference.get().properties.putProperty(108,value.getColor());
            } else {
                reference.get().properties.putProperty(108,ColorProperty.AUTO);
            }

        }
    }

    static class VanishHandler extends WeakHolder<RunPropertiesHandler> implements BooleanValueElement.BooleanConsumer {

        public VanishHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            reference.get().properties.putProperty(116,BooleanProperty.of(value.getValue()));
        }


    }

    static class VertAlignHandler extends WeakHolder<RunPropertiesHandler> implements StringValueElement.StringConsumer {

        public VertAlignHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLStringValue value) throws OOXMLException {
            if (value.isNull()) {
                // A vertAlign element without a value stops parsing with an exception, as the
                // style handler does.
                throw new OOXMLException();
            }
            String val = value.getValue();
            int align = 0;
            // Matching is exact and case-sensitive: subscript gives 2, superscript gives 1, and
            // any other value, such as baseline, gives 0; slot 112 is written in every case.
            if (val.compareTo("subscript") == 0) {
                align = 2;
            } else if (val.compareTo("superscript") == 0) {
                align = 1;
            }
            reference.get().properties.putProperty(112,IntProperty.fromValue(align));
        }
    }

    static class PositionHandler extends WeakHolder<RunPropertiesHandler> implements IntegerValueElement.IntegerConsumer {

        public PositionHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLIntegerValue value) throws OOXMLException {
            reference.get().properties.putProperty(130,IntProperty.fromValue(value.getValue()));
        }
    }

    static class SpacingHandler extends WeakHolder<RunPropertiesHandler> implements IntegerValueElement.IntegerConsumer {

        public SpacingHandler(RunPropertiesHandler parent) {
            super(parent);
        }

        @Override
        public void accept(OOXMLIntegerValue value) throws OOXMLException {
            reference.get().properties.putProperty(117,IntProperty.fromValue(value.getValue()));
        }
    }


    @Override
    public void onDelete() {
        // Called when a del child is reported; nothing in this handler clears slot 131 again
        // before the next startElement.
        properties.putProperty(131, BooleanProperty.TRUE_VALUE);
    }

    @Override
    public void endElement(OOXMLParser parser) throws OOXMLException {
        // Delivers the same map instance collected since startElement, not a copy; the next
        // startElement replaces the field with a new map, so the observer's reference is not
        // mutated afterwards.
        if (observer != null) {
            observer.get().onRunPropertiesReady(properties);
        }
    }

    @Override
    public void setAsciiFont(String name) {
        // A null name leaves slot 100 untouched rather than clearing it; the other three font
        // setters follow the same rule for their slots.
        if (name != null) {
            setFontIndex(name, 100);
        }
    }

    @Override
    public void setHighAnsiFont(String name) {
        if (name != null) {
            setFontIndex(name, 101);
        }

    }

    @Override
    public void setComplexFont(String name) {
        if (name != null) {
            setFontIndex(name,102);
        }

    }

    @Override
    public void setEastAsiaFont(String name) {
        if (name != null) {
            setFontIndex(name,103);
        }

    }

    /** Maps a theme font name such as "majorAscii" or "minorBidi" to its theme font slot; 2 by default. */
    public int themeFontSlot(String name){
        // Names without either prefix keep the default 2; for example minorBidi yields 5,
        // majorEastAsia yields 0, and majorFoo or latin yields 2, the same value as majorAscii. A
        // null name would fail on startsWith, so callers filter null first.
        int themeslot = 2;
        if (!name.startsWith("major")) {
            if (name.startsWith("minor")) {
                if (name.compareTo("minorAscii") == 0) {
                    themeslot = 6;
                }
                if (name.compareTo("minorHAnsi") == 0) {
                    themeslot = 7;
                }
                if (name.compareTo("minorBidi") == 0) {
                    themeslot = 5;
                }
                if (name.compareTo("minorEastAsia") == 0) {
                    themeslot = 4;
                }
            }
        } else {
            if (name.compareTo("majorAscii") == 0) {
                themeslot = 2;
            }
            if (name.compareTo("majorHAnsi") == 0) {
                themeslot = 3;
            }
            if (name.compareTo("majorBidi") == 0) {
                themeslot = 1;
            }
            if (name.compareTo("majorEastAsia") == 0) {
                themeslot = 0;
            }
        }
        return  themeslot;
    }

    /**
     * Needs a document to have been given to the constructor; without a theme on that document
     * nothing is written and the slot keeps any earlier value.
     */
    private void setThemeFont(String name, int which) {
        ColorScheme scheme = document.get().getTheme();
        if (scheme != null) {
            // The theme name is resolved to a concrete font name before the lookup, because the
            // font table is searched by real font names.
            String font = scheme.resolveFont(name);
            int idx = document.get().findFontIndex(font);
            // A font missing from the table falls back to index 0, the same rule setFontIndex
            // uses.
            if (idx == -1) {
                idx = 0;
            }
            int themeslot = themeFontSlot(name);
            // The font index and theme slot travel together in an UnderlineProperty; for example
            // setHighAnsiThemeFont with minorHAnsi whose font sits at index 3 stores (3, 7) in
            // slot 101.
            properties.putProperty(which,new UnderlineProperty(idx,themeslot));
        }
    }

    @Override
    public void setAsciiThemeFont(String name) {
        if (name != null) {
            setThemeFont(name,100);
        }
    }

    @Override
    public void setHighAnsiThemeFont(String name) {
        if (name != null) {
            setThemeFont(name,101);
        }
    }

    @Override
    public void setComplexThemeFont(String name) {
        if (name != null) {
            setThemeFont(name,102);
        }

    }

    @Override
    public void setEastAsiaThemeFont(String name) {
        if (name != null) {
            setThemeFont(name,103);
        }
    }

    /**
     * Writes a plain font index into the same slots 100 to 103 that the theme variants use, so
     * whichever of the two runs last for a slot wins. Needs a document to have been given to the
     * constructor.
     */
    private void setFontIndex(String name, int which) {
        int idx = document.get().findFontIndex(name);
        if (idx == -1) {
            idx = 0;
        }
        properties.putProperty(which,IntProperty.fromValue(idx));
    }

    @Override
    public void accept(String border, BorderProperty props) {
        // The border name is ignored; only one border is kept, in slot 120, and a later report
        // overwrites it.
        properties.putProperty(120,props);
    }

    @Override
    public void setUnderlineType(IntProperty prop) {
        properties.putProperty(106,prop);
    }

    @Override
    public void setColor(ColorProperty prop) {
        // Slot 110 is separate from slot 108 written by the color element, so both colors can
        // coexist in one map.
        properties.putProperty(110,prop);

    }

    @Override
    public void setFill(ColorProperty prop) {
        properties.putProperty(109,prop);

    }

    @Override
    public void setPattern(IntProperty prop) {
        properties.putProperty(111,prop);
    }

    @Override
    public void setUnderlineColor(ColorProperty prop) {
        properties.putProperty(113,prop);

    }

    @Override
    public void applyColor(ColorValue value) {
        // The highlight color lands in slot 119 as a ColorValue rather than a ColorProperty.
        properties.putProperty(119,value);

    }


    @Override
    public void startElement(String name, Attributes attributes,
                             OOXMLParser parser) throws OOXMLException {
        super.startElement(name, attributes, parser);
        // The superclass handles the start first; a new map per rPr element means each run starts
        // with no properties and the map delivered for an earlier run is left as it was.
        properties = new SpanProperties();
    }

}
