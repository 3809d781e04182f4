/*
 * Builds one TableProperties from a table-properties element, which is tblPrEx unless another tag
 * name is passed. startElement creates a fresh props object. Each matched child element is parsed
 * by its own sub-handler, which calls back into this class's observer methods or into one of three
 * nested width adapters, and each callback stores one value under a numeric property id.
 * endElement then hands props to the consumer. Because props is created in startElement, that call
 * must come before any child callback, and the consumer and document are reached only through weak
 * references.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.values.WeakHolder;
import com.lanrobex.office.word.formatting.BorderProperty;
import com.lanrobex.office.word.formatting.ColorProperty;
import com.lanrobex.office.word.formatting.IntProperty;
import com.lanrobex.office.word.formatting.PreferredWidth;
import com.lanrobex.office.word.formatting.TableProperties;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class TblPrExHandler extends SequenceElementHandler implements
        ShadeHandler.ShadeObserver, TblLayoutHandler.TblLayoutConsumer, TblWidthHandler.WidthObserver,
        BorderHandler.BorderObserver, JustifyHandler.JustifyObserver {

    /**
     * Receives props at endElement. It stays null when the constructor is given a null consumer,
     * and in that case no child matchers are built either.
     */
    protected WeakReference<TblPrExConsumer> consumerRef;

    protected WeakReference<DocxDocument> documentRef;

    /**
     * Replaced with a new object at each startElement, so one handler instance can parse several
     * elements in turn without mixing their values.
     */
    protected TableProperties props;

    /**
     * tblW, tblCellSpacing, tblInd and tblCellMar all report through WidthObserver.setWidth. These
     * adapters let each call land on its own id instead of reaching this class's setWidth, which
     * always uses 1000.
     */
    protected CellSpacingWidthHandler cellSpacingHandler;

    protected TblIndWidthHandler tblIndHandler;

    protected CellMarginWidthHandler cellMarginHandler;

    /**
     * Used by different classes which want to set Table exceptional properties
     * to themselves.
     */
    public interface TblPrExConsumer {

        /**
         * Sets the read {@link TableProperties} to the consumer.
         *
         * @param tblPropsEx
         *            The {@link TableProperties} to be assigned to the consumer.
         */
        void setTblPrEx(TableProperties tblPropsEx);
    }

    /**
     * Constructor of this {@link TblPrExHandler}. Just sets the tag name to
     * "tblPrEx" and calls the real constructor.
     *
     * @param tblPrExConsumer
     *            {@link TblPrExConsumer} that receives the parsed properties.
     * @param document
     *            The document being parsed.
     */
    public TblPrExHandler(TblPrExConsumer tblPrExConsumer, DocxDocument document) {

        // The assertion runs only after the delegated constructor returns, and only when
        // assertions are enabled.
        this("tblPrEx", tblPrExConsumer, document);
        assert (tblPrExConsumer != null);
    }

    /**
     * Constructor used by this class.
     *
     * @param tagName
     *            Name of the tag.
     * @param tblPrExConsumer
     *            {@link TblPrExConsumer} that receives the parsed properties.
     *
     * @param document
     *            The document being parsed.
     */
    public TblPrExHandler(String tagName, TblPrExConsumer tblPrExConsumer,
                          DocxDocument document) {

        super(tagName);

        if (tblPrExConsumer != null) {

            this.consumerRef = new WeakReference<TblPrExConsumer>(tblPrExConsumer);

            if (document != null) {
                this.documentRef = new WeakReference<DocxDocument>(document);
            }

            this.cellSpacingHandler = new CellSpacingWidthHandler(this);
            this.tblIndHandler = new TblIndWidthHandler(this);
            this.cellMarginHandler = new CellMarginWidthHandler(this);

            // Each matcher pairs a child tag name with the handler that parses it; the border and
            // shading handlers also receive the document's theme ColorScheme.
            ElementMatcher[] children = new ElementMatcher[8];
            children[0] = new BorderElement("tblW",
                    new TblWidthHandler(this));
            children[1] = new BorderElement("jc", new JustifyHandler(
                    this));
            children[2] = new BorderElement("tblCellSpacing",
                    new TblWidthHandler(cellSpacingHandler));
            children[3] = new BorderElement("tblInd", new TblWidthHandler(
                    tblIndHandler));
            children[4] = new BorderElement("tblBorders",
                    new TableBordersHandler(this, documentRef.get().getTheme()));
            children[5] = new BorderElement("shd", new ShadeHandler(
                    this, documentRef.get().getTheme()));
            children[6] = new BorderElement("tblLayout", //
                    new TblLayoutHandler(this));
            children[7] = new BorderElement("tblCellMar",
                    new TableCellMarHandler(cellMarginHandler, "tblCellMar"));

            this.children = children;
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void endElement(OOXMLParser handler)
            throws OOXMLException {
        // Passes on the props object built since the last startElement; the next startElement
        // creates a new one, so the object handed over is not reused.
        consumerRef.get().setTblPrEx(props);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void accept(String side, BorderProperty borderProperty) {

        // Maps the border side to an id: top 1007, bottom 1008, left 1009, right 1010, insideH
        // 1011, insideV 1012. Any other side name is ignored.
        if (side.compareTo("top") == 0) {
            props.putProperty(1007,
                    borderProperty);
        } else if (side.compareTo("bottom") == 0) {
            props.putProperty(1008, borderProperty);
        } else if (side.compareTo("left") == 0) {
            props.putProperty(1009,
                    borderProperty);
        } else if (side.compareTo("right") == 0) {
            props.putProperty(1010,
                    borderProperty);
        } else if (side.compareTo("insideH") == 0) {
            props.putProperty(1011, borderProperty);
        } else if (side.compareTo("insideV") == 0) {
            props.putProperty(1012, borderProperty);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAlignment(IntProperty alignment) {

        // Alignment from the jc child is stored as 1013.
        props.putProperty(1013, alignment);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void setColor(ColorProperty color) {

        // The three shading callbacks store color as 1014, fill as 1015 and pattern as 1016.
        props.putProperty(1014, color);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void setFill(ColorProperty fill) {
        props.putProperty(1015, fill);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void setPattern(IntProperty pattern) {
        props.putProperty(1016, pattern);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void setLayout(IntProperty layout) {
        // TblLayoutHandler sends 1 for a fixed layout and 0 for anything else; the value is stored
        // as 1018.
        props.putProperty(1018, layout);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWidth(PreferredWidth width, String side) {
        // Only the tblW child reaches this method, so the side argument is ignored and the width
        // always goes to 1000.
        props.putProperty(1000, width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser handler)
            throws OOXMLException {
        super.startElement(name, attributes, handler);
        this.props = new TableProperties();
    }

    /**
     * Cell spacing from tblCellSpacing: the side is ignored, and the value goes to 1001 on the
     * outer handler's current props.
     */
    static class CellSpacingWidthHandler extends WeakHolder<TblPrExHandler> implements TblWidthHandler.WidthObserver {

        public CellSpacingWidthHandler(TblPrExHandler tblPrExHandler) {
            super(tblPrExHandler);
        }

        @Override
        public void setWidth(PreferredWidth width, String side) {
            reference.get().props.putProperty(1001,
                    width);
        }

    }

    /**
     * Indent from tblInd is stored as 1002, whatever the side.
     */
    static class TblIndWidthHandler extends WeakHolder<TblPrExHandler> implements TblWidthHandler.WidthObserver {

        public TblIndWidthHandler(TblPrExHandler tblPrExHandler) {
            super(tblPrExHandler);
        }

        @Override
        public void setWidth(PreferredWidth width, String side) {
            reference.get().props.putProperty(1002,
                    width);
        }

    }


    static class CellMarginWidthHandler extends WeakHolder<TblPrExHandler> implements TblWidthHandler.WidthObserver {

        public CellMarginWidthHandler(TblPrExHandler tblPrExHandler) {
            super(tblPrExHandler);
        }

        @Override
        public void setWidth(PreferredWidth width, String side) {
            // Margins map top to 1003, bottom to 1004, left to 1005 and right to 1006. Any other
            // side throws AssertionError even with assertions disabled, since it is an explicit
            // throw.
            if (side.compareTo("top") == 0) {
                int propertyId = 1003;
                reference.get().props.putProperty(propertyId, width);
            } else if (side.compareTo("bottom") == 0) {
                int propertyId = 1004;
                reference.get().props.putProperty(propertyId, width);
            } else if (side.compareTo("left") == 0) {
                int propertyId = 1005;
                reference.get().props.putProperty(propertyId, width);
            } else if (side.compareTo("right") == 0) {
                int propertyId = 1006;
                reference.get().props.putProperty(propertyId, width);
            } else {
                throw new AssertionError();
            }
        }

    }
}
