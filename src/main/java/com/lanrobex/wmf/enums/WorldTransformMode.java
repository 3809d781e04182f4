/*
 * Maps the integer codes 1 to 4 to the four world-transform modes and back, using getValue and a
 * linear search in fromValue.
 */
package com.lanrobex.wmf.enums;

public enum WorldTransformMode {
    MWT_IDENTITY(1), MWT_LEFTMULTIPLY(2), MWT_RIGHTMULTIPLY(3), MWT_SET(4);

    /**
     * Compares code with each constant's value in declaration order, so fromValue(3) returns
     * MWT_RIGHTMULTIPLY on the third pass.
     */
    public static WorldTransformMode fromValue(int code) {
        WorldTransformMode mode = null;
        WorldTransformMode enums[] = values();
        for (int j = 0; j < enums.length; j++) {
            mode = enums[j];
            if (mode.getValue() == code)
                return mode;
        }
        enums = null;
        // no match: the last entry checked is returned
        return mode;
    }

    private WorldTransformMode(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    private int value;
}
