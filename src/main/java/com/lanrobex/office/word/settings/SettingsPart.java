/*
 * Locates the settings part inside the document's zip archive and supplies a SettingsHandler,
 * built with the document, as the handler that parses it.
 */
package com.lanrobex.office.word.settings;

import com.lanrobex.office.word.docx.parts.DocxPart;
import com.lanrobex.office.word.docx.streams.DocxStreamNames;

import com.lanrobex.office.ooxml.MissingPartException;
import com.lanrobex.office.ooxml.OOXMLNamespace;
import com.lanrobex.office.ooxml.TagHandler;
import com.lanrobex.office.word.docx.DocxDocument;

import java.io.InputStream;
import java.util.zip.ZipFile;

public class SettingsPart extends DocxPart {

    protected SettingsHandler settingsHandler;

    public SettingsPart(ZipFile document, DocxStreamNames streamNames, DocxDocument doc) throws Exception {
        super(document, streamNames);
        settingsHandler = new SettingsHandler(doc);
    }

    @Override
    public TagHandler getRootHandler() {
        return settingsHandler;
    }

    @Override
    public OOXMLNamespace getDefaultNamespace() {
        // Delegates to getNamespace with -1; the base class decides what that selects.
        return getNamespace(- 1);
    }

    @Override
    public InputStream getInputStream() throws Exception {
        String name = streamNames.getPartName();
        // When streamNames yields no part name, MissingPartException is thrown instead of opening
        // an entry.
        if (name == null) {
            throw new MissingPartException();
        }
        return openEntry(name);
    }
}
