/*
 * Finds the first group container and first shape container among the current container's direct
 * children, and finds a shape by id among the direct children of that first group. Unlike
 * ShapeFinder, the id search does not descend into nested groups.
 */
package com.lanrobex.drawing.service;

import com.lanrobex.escher.ContainerRecord;
import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.container.ContainerRecordService;
import com.lanrobex.escher.containers.EscherSpContainer;
import com.lanrobex.escher.containers.EscherSpgrContainer;

import java.util.Iterator;

/**
 * 类的用处：查找包含的容器以及查找的子节点.
 */
public class ShapeLookup extends ContainerRecordService {

    /**
     * 获得Spgr容器.
     * @return EscherSpgrContainer
     */
    public EscherSpgrContainer findSpgrContainer() {
        EscherSpgrContainer spgr = null;
        for (Iterator<EscherRecord> iter = container.getChildren()
                .iterator(); iter.hasNext();) {
            EscherRecord record = iter.next();
            if (record instanceof EscherSpgrContainer) {
                spgr = (EscherSpgrContainer) record;
                // Stops at the first match, so later group containers are ignored.
                break;
            }
        }
        return spgr;
    }

    /**
     * 获得第一个的Sp容器.
     * @return EscherSpContainer
     */
    public EscherSpContainer findFirstSpContainer() {
        EscherSpContainer spContainer = null;
        for (Iterator<EscherRecord> iter = container.getChildren()
                .iterator(); iter.hasNext();) {
            EscherRecord record = iter.next();
            if (record instanceof EscherSpContainer) {
                spContainer = (EscherSpContainer) record;
                break;
            }
        }
        return spContainer;
    }

    /**
     * 根据id查找形状.
     * @param shapeId id
     * @return EscherSpContainer
     */
    public EscherSpContainer findShapeById(int shapeId) {
        EscherSpgrContainer firstSpgrContainer = findSpgrContainer();

        // Requires a group container to exist; when findSpgrContainer returns null this call
        // throws NullPointerException.
        Iterator<EscherRecord> childIt = firstSpgrContainer.getChildren()
                .iterator();
        ShapeProperties spSvs = new ShapeProperties();
        while (childIt.hasNext()) {
            EscherRecord child = childIt.next();
            // Only children of type -4092 are treated as shapes; everything else, including nested
            // groups, is skipped.
            if (child.getRecordType() != -4092) {
                continue;
            }
            // Each shape's id is read from its own children through ShapeProperties, reusing one
            // instance by swapping its container.
            spSvs.setContainer((ContainerRecord) child);
            int currentShapeId = spSvs.getShapeId();
            if (currentShapeId == shapeId) {
                return (EscherSpContainer) child;
            }
        }
        return null;
    }

}
