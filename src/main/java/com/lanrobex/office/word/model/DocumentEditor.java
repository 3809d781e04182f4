/*
 * Editor contract over a document's runs, names and embedded files. Layouts A to E are each a
 * Navigator, which also takes ViewCallbacks events, while getSelection returns only the
 * ViewCallbacks side; flushChanges and refresh push pending edits and redraw.
 */
package com.lanrobex.office.word.model;

import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.ListProperties;
import com.lanrobex.office.word.tablestyle.Style;

public interface DocumentEditor {

    int indexOfRun(ElementProperties textNode);

    void insertRun(ElementProperties textNode);

    void deleteRun(ElementProperties textNode);

    void replaceRun(ElementProperties textNode);

    int findPosition(ListProperties runs);

    int findIndex(Style range);

    int indexOfName(String defaultPara);

    int lengthOfName(String defaultPara);

    int addEmbedded(EmbeddedFile embedded);

    void setName(String name);

    int countName(String name);

    void flushChanges();

    Navigator getLayoutA();

    Navigator getLayoutB();

    Navigator getLayoutC();

    Navigator getLayoutD();

    Navigator getLayoutE();

    ViewCallbacks getSelection();

    void refresh();
}
