/*
 * Locates shape containers by shape id within group containers, searching nested groups
 * depth-first, and looks up single child records of the current container by record type.
 * findShapeInGroup works on the group passed in and reads shape ids through ShapeProperties, while
 * the other methods use the inherited container.
 */
package com.lanrobex.drawing.service;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.container.ContainerRecordService;
import com.lanrobex.escher.containers.EscherSpContainer;
import com.lanrobex.escher.containers.EscherSpgrContainer;
import com.lanrobex.office.escher.records.EscherSpgrRecord;
import com.lanrobex.core.escher.data.EscherClientAnchorRecord;

import java.util.Iterator;

/**
 * 类的用处：查找形状
 */
public class ShapeFinder extends ContainerRecordService {

    /**
     * 在组合数据中查找已给id的形状.
     * 
     * @param spgr
     *            组合数据
     * @param shapeId
     *            id
     * @return EscherSpContainer
     */
    public EscherSpContainer findShapeInGroup(EscherSpgrContainer spgr,
            int shapeId) {
        ShapeProperties spService = new ShapeProperties();
        Iterator<EscherRecord> iter = spgr.getChildren().iterator();
        // The group's first child is taken as a shape container without a type check, so an empty
        // group or a different first child throws.
        EscherSpContainer firstSpContainer = (EscherSpContainer) (iter
                .next());
        spService.setContainer(firstSpContainer);
        // When that first shape has the flag option set, the whole group is skipped and null
        // returned without looking at the other children.
        if (spService.hasFlagOption()) {
            return null;
        }
        while (iter.hasNext()) {
            EscherRecord sp = iter.next();
            // Children of type -4092 are compared by shape id and children of type -4093 are
            // searched recursively; the first match in child order wins.
            if (sp.getRecordType() == -4092) {
                spService.setContainer((EscherSpContainer) sp);
                int currentShapeId = spService.getShapeId();
                if (currentShapeId == shapeId) {
                    return (EscherSpContainer) sp;
                }
            } else if (sp.getRecordType() == -4093) {
                EscherSpContainer result = findShapeInGroup(
                        (EscherSpgrContainer) sp, shapeId);
                // A null from a nested group keeps the scan going with the next sibling.
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 获得子节点.
     * 
     * @return EscherClientAnchorRecord
     */
    public EscherClientAnchorRecord getClientAnchor() {
        EscherClientAnchorRecord shape = null;
        // The first child of type -4080 is cast to EscherClientAnchorRecord; null when there is
        // none.
        EscherRecord atom = findRecordByType((short) -4080);
        if (atom != null) {
            shape = (EscherClientAnchorRecord) atom;
        }
        return shape;
    }

    /**
     * 查找指定类型的子节点.
     * 
     * @param recordType
     *            类型
     * @return EscherRecord
     */
    public EscherRecord findRecordByType(short recordType) {
        // Returns the first child with the matching type, scanning only direct children of the
        // container.
        for (Iterator<EscherRecord> iterator = container.getChildren()
                .iterator(); iterator.hasNext();) {
            EscherRecord record = iterator.next();
            if (record.getRecordType() == recordType) {
                return record;
            }
        }
        return null;
    }

    /**
     * 获得客户端的BoundaryAnchor.
     * 
     * @return 客户端的BoundaryAnchor
     */
    public EscherSpgrRecord getSpgr() {
        EscherSpgrRecord spgr = null;
        // Same lookup for type -4087, cast to EscherSpgrRecord.
        EscherRecord atom = findRecordByType((short) -4087);
        if (atom != null) {
            spgr = (EscherSpgrRecord)atom;
        }
        return spgr;
    }

}
