/*
 * Undo command that swaps one of three property slots (table, row or cell, chosen by
 * propertiesType) on the TableProps entry at a position in the document's table tree. redo must
 * run before undo, because redo records the previous slot value that undo puts back. If no entry
 * begins at the position, redo creates one whose baseCount is taken from getLineStart. undo drops
 * an entry that ends up with refCount at or below zero and all three slots null. clear releases
 * the references, after which neither redo nor undo can run.
 */
package com.lanrobex.office.word.textnode;

import com.lanrobex.office.undo.UndoCommand;
import com.lanrobex.office.word.formatting.ElementProperties;
import com.lanrobex.office.word.formatting.PropertyType;
import com.lanrobex.office.word.pieces.PositionStore;

public class TablePropertyChange extends UndoCommand {
    private static final long serialVersionUID = 6474538371543539272L;
    
    private TextDocument document;
    private int position;
    private ElementProperties properties;
    private ElementProperties oldProperties;
    private PropertyType propertiesType;
    
    public TablePropertyChange(TextDocument document, int position,
    		ElementProperties properties, PropertyType type) {
        this.document = document;
        this.position = position;
        this.properties = properties;
        this.propertiesType = type;
    }

    @Override
    public void clear() {
        document = null;
        properties = null;
        oldProperties = null;
    }

    @Override
    public void redo() {
        PositionStore d = document.getTableTree();
        int depth = document.getLineStart(position);
        TableProps props;
        
        // getStart returns the start of the entry covering position, so a different value means no
        // entry begins exactly here.
        if (position != d.getStart(position)) {
            props = new TableProps();
            props.baseCount = depth;
        } else {
            props = (TableProps) d.get(position);
        }
       
        // Any other propertiesType changes no slot, but the entry is still put, so a newly created
        // empty entry would be stored.
        if (propertiesType == PropertyType.tableProperties) {
            oldProperties = props.tableProperties;
            props.tableProperties = properties;
        } else if (propertiesType == PropertyType.tableRowProperties) {
            oldProperties = props.rowProperties;
            props.rowProperties = properties;
        } else if (propertiesType == PropertyType.cellProperties) {
            oldProperties = props.cellProperties;
            props.cellProperties = properties;
        }

        d.put(props, position);
    }

    @Override
    public void undo() {
        PositionStore d = document.getTableTree();
        
        // With no entry starting at position there is nothing to restore.
        if (position != d.getStart(position)) 
            return;
        
        TableProps props = (TableProps) d.get(position);
        
        if (propertiesType == PropertyType.tableProperties) {
            props.tableProperties = oldProperties;
        } else if (propertiesType == PropertyType.tableRowProperties) {
            props.rowProperties = oldProperties;
        } else if (propertiesType == PropertyType.cellProperties) {
            props.cellProperties = oldProperties;
        }

        // An entry left carrying no references and no properties is removed, so undo does not
        // leave empty entries in the tree.
        if (props.refCount <= 0 && props.cellProperties == null && 
                props.rowProperties == null && props.tableProperties == null) {
            d.clearRange(position, position + 1);
        }
    }
    
}
