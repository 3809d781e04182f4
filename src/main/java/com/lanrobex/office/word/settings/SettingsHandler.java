/*
 * Reads the settings part of a Word document. It takes the theme color scheme mapping from the
 * clrSchemeMapping child and records the settings element's own span as an unknown-data run.
 * startElement makes the document the parser's saver after the base handling. handleEnd clears the
 * saver again and adds a run covering the saved span, so the two calls bracket the element.
 * handleChild translates each mapping attribute through themeSchemeMap and passes the result to
 * the document's theme, and every child element is then skipped.
 */
package com.lanrobex.office.word.settings;

import com.lanrobex.office.ooxml.OOXMLElementHandler;
import com.lanrobex.office.ooxml.OOXMLException;
import com.lanrobex.office.ooxml.OOXMLParser;
import com.lanrobex.office.ooxml.drawingml.theme.ColorScheme;
import com.lanrobex.office.word.docx.DocxDocument;
import com.lanrobex.office.word.docx.TagCodes;
import com.lanrobex.office.word.formatting.UnknownDataElement;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SettingsHandler extends OOXMLElementHandler {
    /**
     * Held weakly and read through get() in every handler method. It stays null when the
     * constructor is given a null document.
     */
    protected WeakReference<DocxDocument> docRef;
    // Maps color names used in the settings part to theme color scheme slots
    protected HashMap<String, String> themeSchemeMap;

    public SettingsHandler(DocxDocument doc) {
        super("settings");
        // With a null document docRef is never set, but the color table below is still built.
        if (doc != null) {
            docRef = new WeakReference<DocxDocument>(doc);
        }

        // Translation table from the color names allowed as clrSchemeMapping attribute values to
        // the theme's short slot names. For example, the value dark2 becomes dk2, and a value not
        // listed here has no entry.
        themeSchemeMap = new HashMap<String, String>();
        themeSchemeMap.put("light1", "lt1");
        themeSchemeMap.put("dark1", "dk1");
        themeSchemeMap.put("light2", "lt2");
        themeSchemeMap.put("dark2", "dk2");
        themeSchemeMap.put("accent1", "accent1");
        themeSchemeMap.put("accent2", "accent2");
        themeSchemeMap.put("accent3", "accent3");
        themeSchemeMap.put("accent4", "accent4");
        themeSchemeMap.put("accent5", "accent5");
        themeSchemeMap.put("accent6", "accent6");
        themeSchemeMap.put("hyperlink", "hlink");
        themeSchemeMap.put("followedHyperlink", "folHlink");
    }


    /**
     * Ends the element in a fixed order: base handling, detaching the saver from the parser,
     * telling the saver the element ended, and only then reading positions to build the run.
     */
    @Override
    public void handleEnd(OOXMLParser parser, String name) throws SAXException {
        super.handleEnd(parser, name);

        OOXMLParser.ParseSaver saver;

        // The document itself serves as the saver, so the same object that is told about the end
        // tag also receives the run.
        saver = docRef.get();
        try {
            // Detaches the saver from the parser before the saver hears of the end tag, mirroring
            // setSaver in startElement.
            parser.clearSaver();
            saver.onEndElement(name);
            try {
                // The run starts at the saver's total length and ends at its current position.
                // With a total length of 120 and a position of 180, the run gets start 120 and
                // length 60. The long total length is narrowed to int.
                int end = saver.getCurrentPosition();
                int start = (int) saver.getTotalLength();
                UnknownDataElement ude = new UnknownDataElement(TagCodes.UNKNOWN, start, (end - start));
                docRef.get().addRun(ude);
            } catch (IOException e) {
                // I/O failures from the saver, both here and in the outer block, are rethrown as
                // OOXMLException.
                throw new OOXMLException(e);
            }
        } catch (IOException e) {
            throw new OOXMLException(e);
        }
    }

    @Override
    public void startElement(String name, Attributes attributes, OOXMLParser parser) throws OOXMLException {

        super.startElement(name, attributes, parser);

        OOXMLParser.ParseSaver saver;

        try {
            saver = docRef.get();
            // The document becomes the parser's saver before it is given the start tag, and it
            // stays the saver until handleEnd clears it.
            parser.setSaver(saver);
            saver.onStartElement(name, attributes);
        } catch (IOException e) {
            throw new OOXMLException(e);
        }
    }

    /**
     * Only clrSchemeMapping is inspected, and only when the document already has a theme; without
     * a theme the mapping is ignored.
     */
    @Override
    public void handleChild(OOXMLParser parser, String uri, Attributes attributes) throws SAXException {
        String tag = getLocalName(uri, parser);

        ColorScheme scheme = docRef.get().getTheme();

        if (scheme != null) {
            if (tag.compareTo("clrSchemeMapping") == 0) {
                // A fresh map is built for each clrSchemeMapping element and handed to the scheme
                // whole.
                HashMap<String, String> nmap = new HashMap<String, String>();

                // Each of the twelve attributes is handled the same way: a missing attribute, or a
                // value absent from themeSchemeMap, leaves no entry. So bg1="light1" adds bg1 to
                // lt1, while bg1="purple" adds nothing.
                String value = getAttribute(attributes, "bg1", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("bg1", mappedTo);
                    }
                }

                value = getAttribute(attributes, "t1", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("t1", mappedTo);
                    }
                }

                value = getAttribute(attributes, "bg2", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("bg2", mappedTo);
                    }
                }

                value = getAttribute(attributes, "t2", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("t2", mappedTo);
                    }
                }

                value = getAttribute(attributes, "accent1", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("accent1", mappedTo);
                    }
                }

                value = getAttribute(attributes, "accent2", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("accent2", mappedTo);
                    }
                }

                value = getAttribute(attributes, "accent3", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("accent3", mappedTo);
                    }
                }

                value = getAttribute(attributes, "accent4", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("accent4", mappedTo);
                    }
                }

                value = getAttribute(attributes, "accent5", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("accent5", mappedTo);
                    }
                }

                value = getAttribute(attributes, "accent6", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("accent6", mappedTo);
                    }
                }

                value = getAttribute(attributes, "hyperlink", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("hyperlink", mappedTo);
                    }
                }

                value = getAttribute(attributes, "followedHyperlink", parser);
                if (value != null) {
                    String mappedTo = themeSchemeMap.get(value);
                    if (mappedTo != null) {
                        nmap.put("followedHyperlink", mappedTo);
                    }
                }

                // Fixed mappings for the background and text aliases
                nmap.put("background1", "lt1");
                // These four entries are added whatever the attributes said, so background1 maps
                // to lt1 even when bg1 was mapped elsewhere.
                nmap.put("background2", "lt2");
                nmap.put("text1", "dk1");
                nmap.put("text2", "dk2");

                scheme.setSchemeMapping(nmap);

            }
        }
        // Runs for every child, matched or not, so the nested content of settings children is
        // never parsed by this handler.
        parser.skipElement();
    }


}
