/*
 * Reads shape details from the children of one shape container: the record of type -4086 supplies
 * the shape id, the record of type -4085 holds properties looked up through EscherOptAtom, and the
 * record of type -3806 is checked for a flag. Every lookup takes the first direct child with the
 * wanted type, and callers reuse one instance by calling setContainer before each shape.
 */
package com.lanrobex.drawing.service;

import com.lanrobex.escher.EscherProperty;
import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.container.ContainerRecordService;
import com.lanrobex.drawing.property.SimpleProperty;
import com.lanrobex.office.escher.records.EscherSpRecord;
import com.lanrobex.office.escher.records.EscherOptRecord;
import com.lanrobex.office.escher.records.EscherTertiaryOptRecord;
import com.lanrobex.escher.atoms.EscherOptAtom;

import java.util.Iterator;

/**
 * 类的用处：查找指定类型的子节点.
 */
public class ShapeProperties extends ContainerRecordService {

    /**
     * 查找指定类型的子节点.
     * 
     * @param type
     *            指定类型
     * @return EscherRecord
     */
    public EscherRecord findRecordByType(short type) {
        for (Iterator<EscherRecord> iter = container.getChildren().iterator(); iter
                .hasNext();) {
            EscherRecord record = iter.next();
            if (record.getRecordType() == type) {
                return record;
            }
        }
        return null;
    }

    /**
     * 返回SP数据大小(SIZE).
     * 
     * @return 数据大小
     */
    public int getSpRecordLength() {
        EscherRecord spRecord = findRecordByType((short) -4086);
        // Throws NullPointerException when no child of type -4086 exists; otherwise it returns
        // that record's version.
        return spRecord.getVersion();
    }

    /**
     * 返回SP数据Shape id.
     * 
     * @return id
     */
    public int getShapeId() {
        EscherRecord spRecord = findRecordByType((short) -4086);
        // Also needs a child of type -4086 that is an EscherSpRecord, otherwise it throws.
        return ((EscherSpRecord) spRecord).getShapeId();
    }

    /**
     * 补回OPT数据属性id.
     * 
     * @param type
     *            未使用
     * @param property
     *            EscherOptRecord子节点==property
     * @return id
     */
    public int getPropertyShapeId(short type, short property) {
        // Stays -1 unless the -4085 and -4086 records both exist and the property number is found
        // in the former.
        int id = -1;
        EscherOptRecord opt = (EscherOptRecord) findRecordByType((short) -4085);
        EscherSpRecord shape = (EscherSpRecord) findRecordByType((short) -4086);
        if (opt != null) {
            EscherOptAtom optService = new EscherOptAtom();
            optService.setAtom(opt);
            // The found property is cast to SimpleProperty, so a property of another class throws
            // ClassCastException.
            SimpleProperty simpleProp = (SimpleProperty) optService
                    .findProperty(property);
            if (simpleProp != null && shape != null) {
                return shape.getShapeId();
            }
        }
        return id;
    }

    /**
     * 判断属性数据是否存在.
     * 
     * @return true or false.
     */
    public boolean hasFlagOption() {
        boolean result = false;
        EscherTertiaryOptRecord tertiraryOpt = (EscherTertiaryOptRecord) findRecordByType((short) -3806);
        if (tertiraryOpt != null) {
            // Only the first property is examined; the result is true when its number is 927 and
            // its value is above zero, so 0 or a negative value gives false.
            EscherProperty prop = tertiraryOpt.getProperty(0);
            if (prop.getPropertyNumber() == (short) 927
                    && prop.getValue() > 0) {
                result = true;
            }
        }
        return result;
    }

}
