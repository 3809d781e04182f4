/*
 * Maps boxes to int values: get returns 0 for a null box or a box with nothing stored, and put
 * ignores a null box, so a stored zero and an absent entry read the same.
 */
package com.lanrobex.office.word.box;

import com.lanrobex.office.word.table.BaseBox;

import java.util.HashMap;

public class BoxIntMap {
    private HashMap map = new HashMap();

    public int get(BaseBox box) {
        int result;
        if (box != null) {
            Integer value = (Integer) map.get(box);
            result = value != null ? value.intValue() : 0;
        } else {
            result = 0;
        }
        return result;
    }

    public void put(BaseBox box, int value) {
        if (box != null) {
            Integer valueObj = new Integer(value);
            map.put(box, valueObj);
        }
    }
}
