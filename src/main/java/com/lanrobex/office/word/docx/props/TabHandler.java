package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.word.values.EmptyValueElement;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Handler for an empty &lt;tab&gt; run element. Each occurrence adds one tab to the run consumer
 * when the element starts.
 */
public class TabHandler extends EmptyValueElement {

    protected WeakReference<RunConsumer> consumerRef;

    /**
     * This handler represents the tab element &lt;tab&gt;.
     *
     * @param inlineContentConsumer {@link RunConsumer} which receives the tab.
     */
    public TabHandler(RunConsumer inlineContentConsumer) {
        super("tab", null);
        assert (inlineContentConsumer != null);
        this.consumerRef = new WeakReference<RunConsumer>(inlineContentConsumer);
    }

    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser handler)
            throws OOXMLException {
        super.startElement(name, attributes, handler);
        // The consumer is held weakly, so it must stay strongly reachable elsewhere while parsing
        // runs, or get() returns null here.
        consumerRef.get().addTab();
    }

}
