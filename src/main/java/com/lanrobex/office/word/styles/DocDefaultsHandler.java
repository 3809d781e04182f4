/*
 * Parses the docDefaults element of the styles part. It collects the default run properties from
 * rPrDefault and the default paragraph properties from pPrDefault through its property handlers'
 * callbacks. Both results are held in fields until endElement, which fills in empty property
 * objects for anything missing and passes both to the document editor.
 */
package com.lanrobex.office.word.styles;

import com.lanrobex.office.ooxml.ElementMatcher;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.SequenceElementHandler;
import com.lanrobex.office.ooxml.SingleElementHandler;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.parts.highlight.BorderElement;
import com.lanrobex.office.word.docx.props.ParagraphPropertiesHandler;
import com.lanrobex.office.word.docx.props.RunPropertiesHandler;
import com.lanrobex.office.word.model.DocumentEditor;
import com.lanrobex.office.word.formatting.ParagraphProperties;
import com.lanrobex.office.word.formatting.SectionProperties;
import com.lanrobex.office.word.formatting.SpanProperties;

import java.lang.ref.WeakReference;

public class DocDefaultsHandler extends SequenceElementHandler
        implements ParagraphPropertiesHandler.Consumer, RunPropertiesHandler.RunPropertiesObserver {


    /**
     * Set by the property handler callbacks while the children are parsed. It is null until then,
     * and still null at the end if its child element was absent.
     */
    protected SpanProperties spanProperties;
    protected ParagraphProperties paragraphProperties;

    /**
     * Held weakly and null when the constructor got no document.
     */
    protected WeakReference<DocumentEditor> styleSheet;


    public DocDefaultsHandler(DocxDocument dd) {
        super("docDefaults");
        // With a null document no child matchers are installed and styleSheet stays null.
        if (dd != null) {
            styleSheet = new WeakReference<DocumentEditor>(dd.getDocumentEditor());
            // Each property handler reports back to this object, which is why the class implements
            // both consumer interfaces.
            children = new ElementMatcher[]{
                    new BorderElement("rPrDefault", new SingleElementHandler("rPrDefault", new RunPropertiesHandler(this, dd))),
                    new BorderElement("pPrDefault", new SingleElementHandler("pPrDefault", new ParagraphPropertiesHandler(this, dd)))};
        }
    }

    @Override
    public void onParagraphPropertiesReady(ParagraphProperties pp, SpanProperties sp, SectionProperties sectionProperties) {
        this.paragraphProperties = pp;
    }

    @Override
    public void onRunPropertiesReady(SpanProperties sp) throws OOXMLException {
        this.spanProperties = sp;
    }

    @Override
    protected void endElement(OOXMLParser parser) throws OOXMLException {
        super.endElement(parser);

        // Defaulting here means the editor always receives non-null property objects, even for a
        // docDefaults element with neither rPrDefault nor pPrDefault.
        if (this.spanProperties == null) {
            this.spanProperties = new SpanProperties();
        }
        if (this.paragraphProperties == null){
            this.paragraphProperties = new ParagraphProperties();
        }

        styleSheet.get().deleteRun(this.spanProperties);
        styleSheet.get().insertRun(this.paragraphProperties);
    }
}
