/*
 * Filters a container's direct children down to the blip store entries, returning them in child
 * order.
 */
package com.lanrobex.drawing.service;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.container.ContainerRecordService;
import com.lanrobex.core.escher.data.BlipStoreEntryData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类的用处：通过Container获得其包含的BLIP节点（ BlipStoreEntryData类）.
 */
public class ShapeCollector extends ContainerRecordService {

    /**
     * 搜集 BLIP 节点.
     * 
     * @return 返回 BLIP 节点（BlipStoreEntryData类）.
     */
    public ArrayList<BlipStoreEntryData> collectShapes() {
        ArrayList<BlipStoreEntryData> bseList = new ArrayList<BlipStoreEntryData>();
        // A new list is built on every call, empty when no child matches; nested containers are
        // not searched.
        for (Iterator<EscherRecord> iter = container.getChildren().iterator(); iter
                .hasNext();) {
            EscherRecord record = iter.next();
            if (record instanceof BlipStoreEntryData) {
                bseList.add((BlipStoreEntryData) record);
            }
        }
        return bseList;
    }

}
