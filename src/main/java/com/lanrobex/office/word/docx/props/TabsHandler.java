package com.lanrobex.office.word.docx.props;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.word.formatting.TabStop;
import com.lanrobex.office.word.formatting.TabsProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects the &lt;tab&gt; children of &lt;tabs&gt; into TabStop objects and hands them to the
 * consumer as a single TabsProperty when &lt;tabs&gt; closes.
 */
public class TabsHandler extends OOXMLElementHandler {

    protected ArrayList<TabStop> tabElements;

    protected WeakReference<TabsConsumer> consumerRef;

    /**
     * This handler represents the tabs element &lt;tabs&gt;.
     *
     * @param tabsConsumer {@link TabsConsumer} which will be assigned the parsed tabs property.
     */
    public TabsHandler(TabsConsumer tabsConsumer) {
        super("tabs");
        assert (tabsConsumer != null);
        this.consumerRef = new WeakReference<TabsConsumer>(tabsConsumer);
    }

    @Override
    public void handleChild(OOXMLParser handler, String name, Attributes attributes)
            throws SAXException {

        String localName = getLocalName(name, handler);

        // Children other than tab are neither handled nor skipped here.
        if (localName.compareTo("tab") == 0) {
            int align = 0;
            int leader = 0;
            int position = 0;
            String value = getAttribute(attributes, "val", handler);
            String pos = getAttribute(attributes, "pos", handler);
            // A tab without both val and pos is dropped entirely, with no TabStop added.
            if (value == null || pos == null) {
                handler.skipElement();
                return;
            }
            String l = getAttribute(attributes, "leader", handler);
            // A missing or unrecognised leader keeps 0, which is distinct from "none" (1).
            if (l != null) {
                if (l.compareTo("none") == 0) {
                    leader = 1;
                }
                if (l.compareTo("dot") == 0) {
                    leader = 2;
                }
                if (l.compareTo("hyphen") == 0) {
                    leader = 3;
                }
                if (l.compareTo("underscore") == 0) {
                    leader = 4;
                }
                if (l.compareTo("heavy") == 0) {
                    leader = 5;
                }
                if (l.compareTo("middleDot") == 0) {
                    leader = 6;
                }
            }
            // Integer.decode accepts forms like "720", "-360" or "0x2D0". A non-numeric pos throws
            // NumberFormatException, and such a tab is skipped with no TabStop added.
            try {
                position = Integer.decode(pos);
            } catch (NumberFormatException e) {
                handler.skipElement();
                return;
            }
            // An unrecognised val keeps 0, the same code as "clear".
            if (value.compareTo("clear") == 0) {
                align = 0;
            }
            if (value.compareTo("left") == 0) {
                align = 1;
            }
            if (value.compareTo("center") == 0) {
                align = 2;
            }
            if (value.compareTo("right") == 0) {
                align = 3;
            }
            if (value.compareTo("decimal") == 0) {
                align = 4;
            }
            if (value.compareTo("bar") == 0) {
                align = 5;
            }
            if (value.compareTo("num") == 0) {
                align = 6;
            }

            TabStop tab = new TabStop(align, position, leader);

            // tabElements is created in startElement, so it must have run for this &lt;tabs&gt;
            // element before any child arrives.
            tabElements.add(tab);

            // Skip end element.

            handler.skipElement();

        }

    }

    @Override
    protected void endElement(OOXMLParser handler)
            throws OOXMLException {
        super.endElement(handler);
        // The list is passed as is and is replaced only by the next startElement, not cleared.
        consumerRef.get().setTabs(new TabsProperty(tabElements));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser handler)
            throws OOXMLException {
        super.startElement(name, attributes, handler);
        // A fresh list per &lt;tabs&gt; element keeps stops from an earlier tabs block out of this
        // one.
        tabElements = new ArrayList<TabStop>();
    }

    /**
     * Receives the tab stops parsed from a &lt;tabs&gt; element.
     */
    public interface TabsConsumer {
        void setTabs(TabsProperty tabs);
    }
}
