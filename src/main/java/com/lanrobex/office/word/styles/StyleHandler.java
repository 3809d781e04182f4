/*
 * Parses one style element of the styles part into a StyleDefinition held in currentStyle.
 * startElement creates the definition from the type and styleId attributes. The child matchers
 * then pass name, basedOn, next, link and flag elements to small consumer classes, and property
 * elements to shared property handlers whose callbacks land in this class. Each callback routes
 * properties by the kind of style: paragraph, character, list or table. Table-level properties go
 * to the base region format, and tblStylePr regions go to their slots. One instance serves every
 * style, and the parent reads currentStyle after each element ends.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLBooleanValue;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.ooxml.values.OOXMLStringValue;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.StyleDefinition;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.docx.props.ParagraphPropertiesHandler;
import com.lanrobex.office.word.docx.props.RunPropertiesHandler;
import com.lanrobex.office.word.docx.props.TblPrExHandler;
import com.lanrobex.office.word.docx.props.TblPrHandler;
import com.lanrobex.office.word.docx.props.TcPrHandler;
import com.lanrobex.office.word.docx.props.TrPrHandler;
import com.lanrobex.office.word.values.BooleanValueElement;
import com.lanrobex.office.word.values.IntegerValueElement;
import com.lanrobex.office.word.values.StringValueElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BooleanProperty;
import com.lanrobex.office.word.formatting.CellProperties;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SpanProperties;
import com.lanrobex.office.word.formatting.TableProperties;
import com.lanrobex.office.word.formatting.ElementType2;
import com.lanrobex.office.word.tablestyle.CharacterStyle;
import com.lanrobex.office.word.tablestyle.ListStyle;
import com.lanrobex.office.word.tablestyle.ParagraphStyle;
import com.lanrobex.office.word.tablestyle.TableStyle;

import org.xml.sax.Attributes;

public class StyleHandler extends SequenceElementHandler
        implements ParagraphPropertiesHandler.PropertyConsumer, ParagraphPropertiesHandler.Consumer, RunPropertiesHandler.RunPropertiesObserver, TblPrExHandler.TblPrExConsumer, TrPrHandler.TrPrConsumer, TcPrHandler.TcPrConsumer, TableStylePrElement.Observer {

    /**
     * Each nested consumer holds its StyleHandler weakly and writes into the current style. When
     * startElement found no styleId, currentStyle is null and the value is dropped. A null name
     * value is rejected with OOXMLException.
     */
    static class NameHandler extends WeakHolder<StyleHandler> implements StringValueElement.StringConsumer {
        public NameHandler(StyleHandler h) {
            super(h);
        }

        @Override
        public void accept(OOXMLStringValue value) throws OOXMLException {
            if (reference.get().currentStyle != null) {
                if (value.isNull()) {
                    throw new OOXMLException();
                }
                reference.get().currentStyle.style.setName(value.getStringValue());
            }
        }
    }

    /**
     * Stores the basedOn style id on the definition as plain text; it is not resolved to a style
     * here. A null value throws, as for name.
     */
    static class BasedOnHandler extends WeakHolder<StyleHandler> implements StringValueElement.StringConsumer {
        public BasedOnHandler(StyleHandler h) {
            super(h);
        }

        @Override
        public void accept(OOXMLStringValue value) throws OOXMLException {
            if (reference.get().currentStyle != null) {
                if (value.isNull()) {
                    throw new OOXMLException();
                }
                reference.get().currentStyle.basedOn = value.getStringValue();
            }
        }
    }

    /**
     * Stores the next style id as text; it follows the same null rules as name.
     */
    static class NextHandler extends WeakHolder<StyleHandler> implements StringValueElement.StringConsumer {
        public NextHandler(StyleHandler h) {
            super(h);
        }

        @Override
        public void accept(OOXMLStringValue value) throws OOXMLException {
            if (reference.get().currentStyle != null) {
                if (value.isNull()) {
                    throw new OOXMLException();
                }
                reference.get().currentStyle.next = value.getStringValue();
            }
        }
    }

    /**
     * Stores the linked style id as text on the definition, with the same null rules as name.
     */
    static class LinkHandler extends WeakHolder<StyleHandler> implements StringValueElement.StringConsumer {
        public LinkHandler(StyleHandler h) {
            super(h);
        }

        @Override
        public void accept(OOXMLStringValue value) throws OOXMLException {
            if (reference.get().currentStyle != null) {
                if (value.isNull()) {
                    throw new OOXMLException();
                }
                reference.get().currentStyle.link = value.getStringValue();
            }
        }
    }

    /**
     * Unlike the string consumers, a null integer value is skipped rather than thrown. Otherwise
     * the value is stored under property id 1201 as an IntProperty.
     */
    static class UiPriorityHandler extends WeakHolder<StyleHandler> implements IntegerValueElement.IntegerConsumer {
        public UiPriorityHandler(StyleHandler h) {
            super(h);
        }

        @Override
        public void accept(OOXMLIntegerValue value) throws OOXMLException {
            if (reference.get().currentStyle != null) {
                if (!value.isNull()) {
                    reference.get().currentStyle.style.setProperty(1201, IntProperty.fromValue(value.getValue()));
                }
            }
        }
    }

    /**
     * One class serves all five flag elements. The property id given at construction decides where
     * the parsed boolean is stored, and a null value stores nothing.
     */
    static class BooleanPropertyHandler extends WeakHolder<StyleHandler> implements BooleanValueElement.BooleanConsumer {
        int propertyId;

        public BooleanPropertyHandler(StyleHandler h, int propertyId) {
            super(h);
            this.propertyId = propertyId;
        }

        @Override
        public void accept(OOXMLBooleanValue value) throws OOXMLException {
            if (reference.get().currentStyle != null) {
                if (!value.isNull()) {
                    reference.get().currentStyle.style.setProperty(this.propertyId, BooleanProperty.of(value.getValue()));
                }
            }
        }
    }

    /**
     * Null for a style without styleId, and the callbacks that check it then drop content. It is
     * replaced at each style start and not cleared at the end, so StylesHandler can read it in
     * onChildEnd.
     */
    protected StyleDefinition currentStyle;


    /**
     * Routes pPr by style kind. A paragraph style takes them as its paragraph properties and a
     * list style as its list properties. A table style passes them to its base region format when
     * one exists, and any other kind drops them. The span and section arguments are not used.
     */
    @Override
    public void onParagraphPropertiesReady(ParagraphProperties pp, SpanProperties sp, SectionProperties sectionProperties) {
        if (this.currentStyle != null) {
            if (this.currentStyle.style instanceof ParagraphStyle) {
                ((ParagraphStyle) this.currentStyle.style).setParagraphProperties(pp);
            } else {
                if (this.currentStyle.style instanceof ListStyle) {
                    ((ListStyle) this.currentStyle.style).setListProperties(pp);
                }
                if (this.currentStyle.style instanceof TableStyle) {
                    TableStyle.RegionFormat baseStyle = ((TableStyle) this.currentStyle.style).getBaseStyle();
                    if (baseStyle != null) {
                        baseStyle.setParagraphProperties(pp);
                    }
                }
            }
        }
    }

    /**
     * Routes rPr by style kind. A character style takes them as its span properties, and a table
     * style passes them to its base region's character properties if present; other kinds drop
     * them.
     */
    @Override
    public void onRunPropertiesReady(SpanProperties sp) throws OOXMLException {
        if (this.currentStyle != null) {
            if (this.currentStyle.style instanceof CharacterStyle) {
                ((CharacterStyle) this.currentStyle.style).setSpanProperties(sp);
            } else {
                if (this.currentStyle.style instanceof TableStyle) {
                    TableStyle.RegionFormat baseStyle = ((TableStyle) this.currentStyle.style).getBaseStyle();
                    if (baseStyle != null) {
                        baseStyle.setCharacterProperties(sp);
                    }
                }
            }
        }
    }

    /**
     * Forwards an integer property by id to the current definition.
     */
    @Override
    public void setIntProperty(int propertyId, int value) {
        this.currentStyle.setIntProperty(propertyId, value);
    }

    /**
     * Table properties reach only table styles, and only through the base region format; without a
     * base region they are dropped.
     */
    @Override
    public void setTblPrEx(TableProperties tp) {
        if (this.currentStyle.style instanceof TableStyle) {
            TableStyle.RegionFormat baseStyle = ((TableStyle) this.currentStyle.style).getBaseStyle();
            if (baseStyle != null) {
                baseStyle.setTableProperties(tp);
            }
        }
    }

    /**
     * Row properties go to the base region of a table style; the assert states that a table style
     * is expected to have one.
     */
    @Override
    public void acceptTrPr(ElementType2 tp) {
        if (this.currentStyle.style instanceof TableStyle) {
            TableStyle.RegionFormat baseStyle = ((TableStyle) this.currentStyle.style).getBaseStyle();
            assert (baseStyle != null);
            baseStyle.setRowProperties(tp);
        }
    }

    /**
     * Receives each parsed tblStylePr region with its type id and stores it in the matching slot
     * of the table style. Unlisted ids, null ids and regions for non-table styles are ignored. The
     * corner cells use numeric slots: neCell 0, nwCell 1, seCell 2, swCell 3.
     */
    @Override
    public void accept(TableStyle.RegionFormat rf, String id) {
        if (this.currentStyle.style instanceof TableStyle) {
            if (id != null) {
                TableStyle t = (TableStyle) this.currentStyle.style;
                if (id.compareTo("wholeTable") == 0) {
                    t.setWholeTableStyle(rf);
                }
                if (id.compareTo("firstRow") == 0) {
                    t.setFirstRowStyle(rf);
                }
                if (id.compareTo("lastRow") == 0) {
                    t.setLastRowStyle(rf);
                }
                if (id.compareTo("firstCol") == 0) {
                    t.setFirstColStyle(rf);
                }
                if (id.compareTo("lastCol") == 0) {
                    t.setLastColStyle(rf);
                }
                if (id.compareTo("band1Vert") == 0) {
                    t.setBand1VertStyle(rf);
                }
                if (id.compareTo("band2Vert") == 0) {
                    t.setBand2VertStyle(rf);
                }
                if (id.compareTo("band1Horz") == 0) {
                    t.setBand1HorzStyle(rf);
                }
                if (id.compareTo("band2Horz") == 0) {
                    t.setBand2HorzStyle(rf);
                }
                if (id.compareTo("neCell") == 0) {
                    t.setCornerStyle(0, rf);
                }
                if (id.compareTo("nwCell") == 0) {
                    t.setCornerStyle(1, rf);
                }
                if (id.compareTo("swCell") == 0) {
                    t.setCornerStyle(3, rf);
                }
                if (id.compareTo("seCell") == 0) {
                    t.setCornerStyle(2, rf);
                }
            }
        }
    }

    /**
     * Cell properties follow the same path as row properties, into the base region.
     */
    @Override
    public void acceptTcPr(CellProperties cp) {
        if (this.currentStyle.style instanceof TableStyle) {
            TableStyle.RegionFormat baseStyle = ((TableStyle) this.currentStyle.style).getBaseStyle();
            assert (baseStyle != null);
            baseStyle.setCellProperties(cp);
        }
    }

    /**
     * Builds the child matchers once. Every consumer refers back to this handler, so per-style
     * state flows through currentStyle rather than through the matchers. The flag elements are
     * tied to property ids here: hidden 1204, semiHidden 1206, unhideWhenUsed 1202, qFormat 1207
     * and locked 1205.
     */
    public StyleHandler(DocxDocument dd) {
        super("style");

        children = new ElementMatcher[]{
                new BorderElement("name", new StringValueElement("name", new NameHandler(this))),
                new BorderElement("basedOn", new StringValueElement("basedOn", new BasedOnHandler(this))),
                new BorderElement("next", new StringValueElement("next", new NextHandler(this))),
                new BorderElement("link", new StringValueElement("link", new LinkHandler(this))),
                new BorderElement("hidden", new BooleanValueElement("hidden", new BooleanPropertyHandler(this, 1204))),
                new BorderElement("uiPriority", new IntegerValueElement("uiPriority", new UiPriorityHandler(this))),
                new BorderElement("semiHidden", new BooleanValueElement("semiHidden", new BooleanPropertyHandler(this, 1206))),
                new BorderElement("unhideWhenUsed", new BooleanValueElement("unhideWhenUsed", new BooleanPropertyHandler(this, 1202))),
                new BorderElement("qFormat", new BooleanValueElement("qFormat", new BooleanPropertyHandler(this, 1207))),
                new BorderElement("locked", new BooleanValueElement("locked", new BooleanPropertyHandler(this, 1205))),
                new BorderElement("pPr", new ParagraphPropertiesHandler(this, dd, this)),
                new BorderElement("rPr", new RunPropertiesHandler(this, dd)),
                new BorderElement("tblPr", new TblPrHandler(this, dd)),
                new BorderElement("trPr", new TrPrHandler(this)),
                new BorderElement("tcPr", new TcPrHandler(this, dd)),
                new BorderElement("tblStylePr", new TableStylePrElement(this, dd)),

        };
    }


    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser parser) throws
            OOXMLException {

        // Base start handling runs first, then the attributes are read again for each style
        // because this handler is reused.
        super.startElement(name, attributes, parser);
        String type = getAttribute(attributes, "type", parser);
        String id = getAttribute(attributes, "styleId", parser);
        String custom = getAttribute(attributes, "customStyle", parser);

        // A style without styleId gets no definition, so the consumers ignore everything inside it
        // and the parent receives null.
        if (id == null) {
            this.currentStyle = null;
        } else {
            // The type attribute is passed even when absent. The class of the resulting style
            // object decides which routing branches in the callbacks apply.
            this.currentStyle = new StyleDefinition(type, id);
            // customStyle and default are each read whenever they are present.
            String dfl = getAttribute(attributes, "default", parser);
            if (dfl != null) {
                // The attribute text is parsed by OOXMLBooleanValue rather than compared as a
                // string.
                OOXMLBooleanValue value = new OOXMLBooleanValue();
                value.parse(dfl);
                this.currentStyle.style.setDefault(value.getValue());
            }
            if (custom != null) {
                OOXMLBooleanValue value = new OOXMLBooleanValue();
                value.parse(custom);
                // customStyle is stored as a boolean under property id 1200.
                this.currentStyle.style.setProperty(1200, BooleanProperty.of(value.getValue()));

            }
        }
    }


}
