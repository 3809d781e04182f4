/*
 * Caches the blip store entries found under the current container and answers lookups by index.
 * The first lookup finds the blip store container among the container's direct children, gathers
 * its entries with ShapeCollector and keeps them in a list that later lookups reuse. The container
 * inherited from ContainerRecordService must be set before any lookup.
 */
package com.lanrobex.drawing.service;

import com.lanrobex.escher.EscherRecord;
import com.lanrobex.escher.container.ContainerRecordService;
import com.lanrobex.escher.containers.EscherBStoreContainer;
import com.lanrobex.core.escher.data.BlipStoreEntryData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类的用处：获得BlipStore.
 */
public class BlipStoreCache extends ContainerRecordService implements Serializable {

    private static final long serialVersionUID = 624501415997370206L;
    /**
     * Null until the first successful load; it is not rebuilt if the container changes afterwards.
     */
    private ArrayList<BlipStoreEntryData> elements;

    /**
     * 通过索引获得元素.
     * @param index
     *            索引
     * @return BlipStoreEntryData
     */
    public BlipStoreEntryData getElement(int index) {
        // Returns null when no blip store exists; an index outside the loaded list throws
        // IndexOutOfBoundsException.
        return loadElements() ? elements.get(index) : null;
    }

    /**
     * 获得BlipStore.
     * 
     * @return EscherBStoreContainer
     */
    public EscherBStoreContainer findBlipStore() {
        EscherBStoreContainer bstore = null;
        // The loop does not stop at the first match, so with several blip store children the last
        // one is returned.
        for (Iterator<EscherRecord> iter = container.getChildren().iterator(); iter
                .hasNext();) {
            EscherRecord record = iter.next();
            if (record instanceof EscherBStoreContainer) {
                bstore = (EscherBStoreContainer) record;
            }
        }
        return bstore;
    }

    /**
     * 通过索引获得的BlipStore的数据长度.
     * @param index
     *            索引
     * @return int 长度
     */
    public int getElementLength(int index) {
        return loadElements() ? elements.get(index).getLength() : -1;
    }

    /**
     * 通过索引获得的BlipStore的偏移量.
     * @param index
     *            索引
     * @return int 偏移量
     */
    public int getElementOffset(int index) {
        return loadElements() ? elements.get(index).getOffset() : -1;
    }

    private boolean loadElements() {
        boolean result = true;
        if (elements == null) {
            elements = new ArrayList<BlipStoreEntryData>();
            EscherBStoreContainer bstore = findBlipStore();
            if (bstore != null) {
                ShapeCollector bstoreService = new ShapeCollector();
                bstoreService.setContainer(bstore);
                elements.addAll(bstoreService.collectShapes());
            } else {
                // Resetting to null instead of keeping an empty list makes the next call search
                // again, and the getters return null or -1 meanwhile.
                elements = null;
                result = false;
            }
        }
        return result;
    }

}
