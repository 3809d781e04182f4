/*
 * Reads a package relationships part into a map keyed by relationship id, and lets callers look
 * up, list and add relationships. parse builds a SAX reader whose first handler checks the root
 * element and then installs a second handler that turns each child element into a
 * PackageRelationship stored in the shared map. Any element other than the expected root or child,
 * in the expected namespace, aborts the parse with an OOXMLException. addRelationship draws new
 * ids from a counter that only grows, skipping ids already present in the map.
 */
package com.lanrobex.office.ooxml;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PackageRelationshipsReader {

    protected SAXParser saxParser;

    protected XMLReader xmlReader;

    protected RelationshipHandler relationshipHandler;

    protected HashMap<String, PackageRelationship> relationships = new HashMap<String, PackageRelationship>();

    private int idCounter;

    protected PackageRelationshipsReader() {
        idCounter = 0;
    }

    /**
     * Parses the archive entry at _rels/.rels in full before the constructor returns.
     */
    public PackageRelationshipsReader(ZipFile zipFile)
            throws Exception {
        parse(zipFile
                .getInputStream(zipFile.getEntry("_rels/.rels")));
    }

    /**
     * Adds a relationship under the next "rId" identifier that is not yet in use.
     *
     * @return the new relationship
     */
    public PackageRelationship addRelationship(String type, String partUri,
                                               String targetMode) {
        // Example: after parsing rId1 and rId2 with the counter at 0, the loop tries rId1 and
        // rId2, finds both taken and settles on rId3; the counter keeps that value, so the next
        // call starts at rId4.
        String iId;
        do {
            idCounter++;
            iId = "rId" + idCounter;
        } while (relationships.get(iId) != null);
        PackageRelationship packageRelationship = new PackageRelationship(iId,
                type, new PartName(partUri), targetMode);
        relationships.put(iId, packageRelationship);
        return packageRelationship;
    }


    public PackageRelationship getRelationship(String id) {
        return getRelationshipById(id);
    }

    /**
     * Returns the map's live values view in unspecified order, so relationships added later show
     * up in it too.
     */
    public Collection<PackageRelationship> getAllRelationships() {
        return relationships.values();
    }

    public PackageRelationship getRelationshipById(String id) {
        return relationships.get(id);
    }

    /**
     * Returns the relationship's target, and null when the id is unknown.
     */
    public String getTargetById(String id) {
        String rel = null;
        PackageRelationship relationship = getRelationshipById(id);
        if (relationship != null) {
            rel = relationship.target.getUri();
        }
        return rel;
    }

    /**
     * Returns the type of the first relationship whose target matches; when several match, which
     * one is found first depends on HashMap iteration order. Null when none match.
     */
    public String findIdByPartName(String target) {
        String id = null;
        Iterator<PackageRelationship> iterator = relationships.values().iterator();

        while (iterator.hasNext()) {
            PackageRelationship relationship = iterator.next();
            if (relationship.target.matches(target)) {
                id = relationship.type;
                break;
            }
        }

        return id;
    }

    public void parse(InputStream in) throws Exception {
        // A new parser and reader are built on every call while the map is kept, so parsing a
        // second stream adds to or replaces earlier entries.
        saxParser = SAXParserFactory.newInstance().newSAXParser();
        xmlReader = saxParser.getXMLReader();
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the parser does not support switching these features off
        }

        // The relationship handler must exist before parsing starts, since the root handler
        // installs it as soon as the root element is seen.
        relationshipHandler = new RelationshipHandler();
        final RootElementHandler rootElementHandler = new RootElementHandler();
        xmlReader.setContentHandler(rootElementHandler);
        InputSource inputSource = new InputSource(in);

        xmlReader.parse(inputSource);
    }

    class RootElementHandler extends DefaultHandler {

        @Override
        public void startElement(String nsUri, String localName, String tagName, Attributes attributes)
                throws SAXException {
            if (localName.compareTo("Relationships") == 0
                    && nsUri.compareTo("http://schemas.openxmlformats.org/package/2006/relationships") == 0) {
                // From here on the reader sends every event, end events included, to the
                // relationship handler, so this handler only ever sees the root start.
                xmlReader.setContentHandler(relationshipHandler);
            } else {
                throw new OOXMLException();
            }
        }
    }

    class RelationshipHandler extends DefaultHandler {

        @Override
        public void startElement(String nsUri, String localName, String tagName, Attributes attributes)
                throws SAXException {
            if (localName.compareTo("Relationship") == 0
                    && nsUri.compareTo("http://schemas.openxmlformats.org/package/2006/relationships") == 0) {
                PackageRelationship relationship = new PackageRelationship(
                        attributes);
                // A repeated id replaces the relationship stored earlier under that id.
                relationships.put(relationship.id, relationship);
            } else {
                throw new OOXMLException();
            }
        }

    }
}
