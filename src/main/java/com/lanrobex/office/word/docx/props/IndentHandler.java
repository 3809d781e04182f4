/*
 * Reads the left, right, hanging and firstLine attributes of an ind element and passes each one
 * that is present to an IndentObserver as an IntProperty. Each attribute is looked up by the
 * prefix the parser reports followed by its local name. An absent attribute leaves its setter
 * uncalled. The observer is held weakly, so once it has been collected nothing is reported.
 */
package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.values.OOXMLIntegerValue;
import com.lanrobex.office.word.formatting.IntProperty;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class IndentHandler extends OOXMLElementHandler {

    /**
     * Receives only the indents present on the element, and the hanging indent arrives already
     * negated.
     */
    public interface IndentObserver {
        void setHangingIndent(IntProperty indent);
        void setFirstLineIndent(IntProperty indent);
        void setLeftIndent(IntProperty indent);
        void setRightIndent(IntProperty indent);
    }

    protected WeakReference<IndentObserver> observerRef;

    public IndentHandler(IndentObserver observer) {
        super("ind");
        if (observer != null) {
            observerRef = new WeakReference<IndentObserver>(observer);
        }
    }
    
    @Override
    public void startElement(String child_namespace, Attributes attributes,
            OOXMLParser parser) throws OOXMLException {
        super.startElement(child_namespace, attributes, parser);
        IndentObserver observer = observerRef.get();

        if (observer != null) {
        	String namespace = parser.getNamespace(-1).getPrefix();
            // One OOXMLIntegerValue is reused for all four attributes, and each parse replaces the
            // previous value before getValue is read.
            OOXMLIntegerValue parser_helper = new OOXMLIntegerValue();
            // The prefix is joined directly to the local name, so a reported prefix of "w:" looks
            // up "w:left".
            String value = attributes.getValue(namespace + "left");
            IntProperty indent;

            if ( value != null ) {
                parser_helper.parse(value);
                indent = IntProperty.fromValue(parser_helper.getValue());
                observer.setLeftIndent(indent);
            }
            
            value = attributes.getValue(namespace + "right");
            if ( value != null ) {
                parser_helper.parse(value);
                indent = IntProperty.fromValue(parser_helper.getValue());
                observer.setRightIndent(indent);
            }

            value = attributes.getValue(namespace + "hanging");
            if ( value != null ) {
                // Hanging indents are passed on as negative values.
                parser_helper.parse(value);
                // For example, hanging="360" reaches setHangingIndent as -360, while
                // firstLine="360" stays 360.
                indent = IntProperty.fromValue(-parser_helper.getValue());
                observer.setHangingIndent(indent);
            }

            value = attributes.getValue(namespace + "firstLine");
            if ( value != null ) {
                parser_helper.parse(value);
                indent = IntProperty.fromValue(parser_helper.getValue());
                observer.setFirstLineIndent(indent);
            }
        }
    }

}
